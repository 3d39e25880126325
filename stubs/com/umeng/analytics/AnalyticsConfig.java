/*
 * Stand-in for the Umeng analytics settings, which are not available here: it keeps what it is
 * told through MobclickAgent's record.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enabled) {
		MobclickAgent.keep("enableEncrypt " + enabled);
	}
}
