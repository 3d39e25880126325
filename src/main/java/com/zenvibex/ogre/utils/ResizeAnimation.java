/*
 * Shrinks a view's background away from the bottom by putting it inside a ClipDrawable anchored at
 * the top. The level then drops from 10000 to 0 in 100 steps. The constructor runs init, which
 * needs the view to already have a background. On start, a Timer thread posts messages to a
 * Handler, so each level change runs on that Handler's thread.
 */
package com.zenvibex.ogre.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ResizeAnimation {

	private long mPeriod;

	private final long mDuration;

	private final long mDelay;

	private final float mTargetWidth;

	private final float mTargetHeight;

	private final int MAX_LEVEL = 10000;

	private final int MIN_LEVEL = 0;

	private final int INTERVAL_LEVEL = 100;

	private final View mView;

	private ClipDrawable mClipDrawable;

	public ResizeAnimation(View v, float width, float height, long duration,
			long delayTime) {
		mView = v;
		mTargetWidth = width;
		mTargetHeight = height;
		mDuration = duration;
		mDelay = delayTime;
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		final Drawable clip = mView.getBackground();
		if (clip == null) {
			PrintLog.e(PrintLog.TAG, "FrameAnimation.java "
					+ "Oops, this view does not have a drawable.");
		} else {
			mClipDrawable = new ClipDrawable(clip, Gravity.TOP,
					ClipDrawable.VERTICAL);
			mView.setBackground(mClipDrawable);
			mClipDrawable.setLevel(MAX_LEVEL);
			// Spreads the duration over 100 steps: 2000 ms gives one step every 20 ms, and
			// anything under 100 ms gives 0.
			mPeriod = mDuration / (MAX_LEVEL / INTERVAL_LEVEL);
		}
	}

	@SuppressLint("HandlerLeak")
	public void start() {
		// If there is no background or the period is zero, no animation runs.
		if (mClipDrawable == null || mPeriod <= 0) {
			return;
		}
		final Timer timer = new Timer();
		// The no-argument Handler binds to the calling thread's Looper, so start must be called on
		// a Looper thread such as the UI thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x123) {
					// Steps of 100 from 10000 reach exactly 0, and the timer is cancelled there.
					if (mClipDrawable.getLevel() == MIN_LEVEL) {
						timer.cancel();
					} else {
						mClipDrawable.setLevel(mClipDrawable.getLevel()
								- INTERVAL_LEVEL);
					}
				}
			}

		};
		// The first tick comes after mDelay and the rest every mPeriod.
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 0x123;
				handler.sendMessage(msg);
			}
		}, mDelay, mPeriod);
	}

}
