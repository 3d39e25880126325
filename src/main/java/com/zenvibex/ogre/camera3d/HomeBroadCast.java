/*
 * Registers a receiver on the activity for the system's close-dialogs broadcast and maps its
 * reason extra to the listener. A home-key reason calls onHomePressed, a recent-apps reason calls
 * onHomeLongPressed, and any other or missing reason is ignored. startWatch registers and
 * stopWatch unregisters through the same activity, so the two calls pair up.
 */
package com.zenvibex.ogre.camera3d;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast for the home key, between startWatch and
 * stopWatch.
 */
public class HomeBroadCast {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Activity mActivity;
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public HomeBroadCast(Activity activity) {
		mActivity = activity;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// A second startWatch keeps the first receiver, so a single stopWatch balances any number
		// of starts.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// The listener is read when each broadcast arrives, so it can be set or replaced
				// after startWatch.
				if (mListener == null || reason == null) {
					return;
				}
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					mListener.onHomePressed();
				} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					mListener.onHomeLongPressed();
				}
			}
		};
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	public void stopWatch() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
