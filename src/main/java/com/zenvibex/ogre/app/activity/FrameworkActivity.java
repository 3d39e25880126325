/*
 * Base activity that runs a fixed sequence of hooks for subclasses to override. onCreate registers
 * the activity with the stack manager, runs the layout hook, binds annotated fields, starts data
 * loading on a new thread, sets up widgets, then registers broadcasts. onDestroy unregisters
 * broadcasts and removes the activity from the stack. Clicks go through onClick to widgetClick.
 * The show and skip helpers start another activity, and the skip helpers also finish the calling
 * one.
 */
package com.zenvibex.ogre.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvibex.ogre.app.ActivityStackManager;
import com.zenvibex.ogre.app.AnnotateUtils;
import com.zenvibex.ogre.utils.PrintLog;

/**
 * base Activity
 */
public abstract class FrameworkActivity extends Activity implements View.OnClickListener { 
	/**
	 * initialize data from thread
	 */
	protected void initDataFromThread(){
		
	}
	/**
	 * initialize widget
	 */
	protected void initWidget(){
		PrintLog.i(getClass().getName(), "---------initWidget ");
	}
	/** 初始化操作 包含widget初始化和数据调用 */
	private void  initialize(){
		// initDataFromThread runs on a background thread and may overlap initWidget, so overrides
		// must not touch views directly.
		new Thread(new Runnable() { 
			@Override
			public void run() {
				initDataFromThread();
			}
		}).start();
		initWidget();
	}
	/** default onclick event */
	protected void widgetClick(View v){
		
	}
	/** default onclick */
	public void onClick(View v){
		widgetClick(v);
	}
	protected void registerBroadcast(){ 
		PrintLog.i(getClass().getName(), "---------registerBroadcast ");
	}
	protected void unregisterBroadcast(){ 
		PrintLog.i(getClass().getName(), "---------unregisterBroadcast ");
	}
	protected void setRootView(){
		PrintLog.i(getClass().getName(), "---------setRootView ");
	}
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getSingleton().addActivity(this); 
		PrintLog.i(getClass().getName(), "---------activity add ### count: " + ActivityStackManager.getSingleton().getCount());
		
		// The hook order is layout, field binding, initialization, then broadcast registration.
		setRootView();
		AnnotateUtils.initBindView(this);
		initialize();
		registerBroadcast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		unregisterBroadcast();
		ActivityStackManager.getSingleton().finishActivity(this);
		PrintLog.i(getClass().getName(), "---------activity remove ### count: " + ActivityStackManager.getSingleton().getCount());
	}
	/**
	 * 跳转界面
	 * @param oldActivity
	 * @param newActivityClass
	 */
	public void skipActivity(Activity oldActivity, Class<?> newActivityClass) {
		// Starts the new activity before finishing the old one, so the old one stays in place
		// until the start call returns.
		showActivity(oldActivity, newActivityClass);
		oldActivity.finish();
	}
	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}
	public void skipActivity(Activity oldActivity, Class<?> newActivityClass, Bundle bundle) {
		showActivity(oldActivity, newActivityClass, bundle);
		oldActivity.finish();
	}
	public void showActivity(Activity aty, Class<?> cls) {	
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}
	public void showActivity(Activity aty, Intent it) {	
		aty.startActivity(it);
	}
	public void showActivity(Activity aty, Class<?> cls, Bundle bundle) {	
		Intent intent = new Intent();
		// The bundle's extras are copied into a new Intent, and then the target class is set on
		// it.
		intent.putExtras(bundle);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}
}
