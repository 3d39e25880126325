/*
 * Stand-in for the Getui push service, which is not available here: it keeps whether it was
 * initialised and logs it; no push connection is made.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager sInstance = new PushManager();
	private Context mContext;

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		mContext = context;
		System.out.println("push: initialize " + context.getPackageName());
	}

	public boolean isInitialized() {
		return mContext != null;
	}
}
