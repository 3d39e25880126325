package com.zenvibex.ogre.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of live activities: each adds itself when created and is removed when destroyed.
 */
public class ActivityStackManager {
	private static final ActivityStackManager sInstance = new ActivityStackManager();
	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static ActivityStackManager getSingleton() {
		return sInstance;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Removes the activity from the stack and finishes it if it is still running. */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null && mActivities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public synchronized int getCount() {
		return mActivities.size();
	}
}
