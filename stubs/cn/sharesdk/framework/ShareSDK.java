/*
 * Stand-in for the ShareSDK share service, which is not available here: a share or authorize
 * reports exactly one result to the listener, built from what was asked; nothing is sent.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	/** The result the next shares and authorizations report: "complete", "cancel" or "error". */
	static String sOutcome = "complete";
	private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			sPlatforms.put(name, platform);
		}
		return platform;
	}

	/** Sets the result that later shares report, as the user's choice would. */
	public static void setOutcome(String outcome) {
		sOutcome = outcome;
	}
}
