/*
 * Wraps MobclickAgent analytics calls. The static initStatistic configures the agent once for the
 * app: it refreshes online config, turns on encryption and reports an error string. Each instance
 * holds a Context that its page-view and event methods pass to the agent.
 */
package com.zenvibex.ogre.statistic;

import android.content.Context;

import com.zenvibex.ogre.utils.PrintLog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Statistic {

	/**
	 * The simple class name. It tags log output and is also the string that initStatistic passes
	 * to reportError.
	 */
	private static final String TAG = Statistic.class.getSimpleName();
	private Context mContext;

	public Statistic(Context ctx) {
		mContext = ctx;
	}

	public static void initStatistic(Context ctx) {
		MobclickAgent.updateOnlineConfig(ctx);
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.reportError(ctx, TAG);
	}

	public void init() {
	}

	// 开始记录页面统计,pageName 页面名称
	public void beginLogPageView(String pageName){

	  // Pair each call with endLogPageView using the same pageName, so the page start and end, and
	  // the resume and pause, match up.
	  MobclickAgent.onPageStart(pageName);
	  MobclickAgent.onResume(mContext);
	 }
	
   // 结束记录页面统计,pageName 页面名称
	public void endLogPageView(String pageName){
                            
	  MobclickAgent.onPageEnd(pageName);
	  MobclickAgent.onPause(mContext);
	 }
	
	public void recordEvent(String eventID) {
		MobclickAgent.onEvent(mContext, eventID);
	}

	public void recordEventWithAttribute(String eventID,
			HashMap<String, String> attributes) {
		MobclickAgent.onEvent(mContext, eventID, attributes);
	}

	public void recordEventWithAccumulation(String eventID, int accumulation) {
		PrintLog.e(TAG, "未有真正对应");
		// A null map sends no attributes, and accumulation becomes the event's numeric value.
		MobclickAgent.onEventValue(mContext, eventID, null, accumulation);
	}
	
	public void beginRecordEvent(String eventID) {
		PrintLog.e(TAG, "未有真正对应");
		MobclickAgent.onEvent(mContext,eventID,"");
	}
	
	public void endRecordEvent(String eventID) {
		PrintLog.e(TAG, "未有真正对应");
		MobclickAgent.onPageEnd(eventID);
	}

	public void recordLocation(float latitude, float longitude) {
		PrintLog.e(TAG, "参数未对应");
		MobclickAgent.setAutoLocation(true);
	}

	public String getAdURL() {
		PrintLog.e(TAG, "未有真正对应");
		return MobclickAgent.getConfigParams(mContext, "参数id");
	}

}
