package com.zenvibex.ogre.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvibex.ogre.utils.PrintLog;

/**
 * Hears connectivity changes while MainActivity enables it. s_JniStart is true while the native
 * engine is running.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	public static boolean s_JniStart = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		PrintLog.i(getClass().getName(), "connectivity changed, engine running: " + s_JniStart);
	}
}
