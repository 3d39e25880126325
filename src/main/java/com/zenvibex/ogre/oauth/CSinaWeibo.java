package com.zenvibex.ogre.oauth;

import android.content.Intent;

/**
 * Weibo sign-in. The sign-in service is not part of this app: this plain stand-in holds no
 * session, so no instance exists and authorizeCallBack has nothing to complete.
 */
public class CSinaWeibo {
	private static CSinaWeibo sInstance;

	/** The running sign-in, or null when none was started. */
	public static CSinaWeibo getInstance() {
		return sInstance;
	}

	/** Hands an activity result to the sign-in; the stand-in has none to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
