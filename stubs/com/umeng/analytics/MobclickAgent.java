/*
 * Stand-in for the Umeng analytics agent, which is not available here: it keeps, in order, one
 * line for each thing it is told, and prints it; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	private static final List<String> sTold = new ArrayList<String>();

	static synchronized void keep(String line) {
		sTold.add(line);
		System.out.println("analytics: " + line);
	}

	/** What the agent was told, in order. */
	public static synchronized List<String> told() {
		return new ArrayList<String>(sTold);
	}

	public static void updateOnlineConfig(Context context) {
		keep("updateOnlineConfig");
	}

	public static void reportError(Context context, String error) {
		keep("reportError " + error);
	}

	public static void onPageStart(String page) {
		keep("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		keep("onPageEnd " + page);
	}

	public static void onResume(Context context) {
		keep("onResume");
	}

	public static void onPause(Context context) {
		keep("onPause");
	}

	public static void onEvent(Context context, String eventId) {
		keep("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		keep("onEvent " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		keep("onEvent " + eventId + " " + attributes);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes,
			int value) {
		keep("onEventValue " + eventId + " " + attributes + " " + value);
	}

	public static void setAutoLocation(boolean enabled) {
		keep("setAutoLocation " + enabled);
	}

	/** Online parameters come from the analytics server; none is configured here. */
	public static String getConfigParams(Context context, String key) {
		keep("getConfigParams " + key);
		return "";
	}

	public static void onKillProcess(Context context) {
		keep("onKillProcess");
	}
}
