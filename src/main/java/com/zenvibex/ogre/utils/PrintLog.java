/*
 * Wrappers around Android Log at info, error and debug levels; since openLog is false, every call
 * does nothing.
 */
package com.zenvibex.ogre.utils;

import android.util.Log;

public final class PrintLog {

	public static final String TAG = "Java";

	private static final boolean openLog = false;

	public static void i(String tag, String msg) {
		if (openLog)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (openLog)
			Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (openLog)
			Log.d(tag, msg);
	}

}
