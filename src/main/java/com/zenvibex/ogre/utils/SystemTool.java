package com.zenvibex.ogre.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Facts about the device and the current time. */
public class SystemTool {

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getDateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The device's Android ID. */
	public static String getDeviceIdentifier(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
