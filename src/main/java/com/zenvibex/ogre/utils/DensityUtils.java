/*
 * Reports the default display's width and height in pixels, filling a fresh DisplayMetrics on each
 * call so the values follow the current rotation.
 */
package com.zenvibex.ogre.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class DensityUtils {

	public static int getScreenW(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenH(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
