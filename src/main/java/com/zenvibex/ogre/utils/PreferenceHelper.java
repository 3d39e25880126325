/*
 * Stores booleans and ints in a private SharedPreferences file chosen by name on each call,
 * opening it through the context every time.
 */
package com.zenvibex.ogre.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes values in the SharedPreferences file named by fileName. */
public class PreferenceHelper {

	private static SharedPreferences preferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		// commit writes to storage before returning, on the calling thread.
		preferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, int value) {
		preferences(context, fileName).edit().putInt(key, value).commit();
	}

	public static boolean readBoolean(Context context, String fileName, String key,
			boolean defValue) {
		// A missing key gives defValue; a key written as an int and read here throws
		// ClassCastException.
		return preferences(context, fileName).getBoolean(key, defValue);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		return preferences(context, fileName).getInt(key, defValue);
	}
}
