/*
 * Lets a subclass choose full screen, a hidden title bar and a fixed orientation through setters,
 * then applies those choices to the window in onCreate before handing over to FrameworkActivity.
 * The setters only take effect when called before onCreate runs, as from the subclass constructor.
 */
package com.zenvibex.ogre.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity with window settings chosen in the subclass constructor and applied in onCreate,
 * before setRootView.
 */
public abstract class BaseActivity extends FrameworkActivity {

	public enum ScreenOrientation {
		HORIZONTAL, VERTICAL, AUTO
	}

	private boolean mAllowFullScreen = false;
	private boolean mHiddenActionBar = false;
	private ScreenOrientation mOrientation = ScreenOrientation.AUTO;

	public void setAllowFullScreen(boolean allowFullScreen) {
		mAllowFullScreen = allowFullScreen;
	}

	public void setScreenOrientation(ScreenOrientation orientation) {
		mOrientation = orientation;
	}

	public void setHiddenActionBar(boolean hiddenActionBar) {
		mHiddenActionBar = hiddenActionBar;
	}

	/**
	 * Window changes come first and super.onCreate last, because requestWindowFeature fails once
	 * content has been set; AUTO requests no orientation and leaves the one the system or manifest
	 * gives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mHiddenActionBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (mAllowFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (mOrientation == ScreenOrientation.VERTICAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mOrientation == ScreenOrientation.HORIZONTAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
	}
}
