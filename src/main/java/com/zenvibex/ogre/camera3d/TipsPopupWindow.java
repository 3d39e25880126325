package com.zenvibex.ogre.camera3d;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Shows the popup_window layout in its own window, with the layout parameters given. */
public class TipsPopupWindow {
	private final View mView;

	public TipsPopupWindow(Activity activity, WindowManager.LayoutParams params) {
		mView = activity.getLayoutInflater().inflate(R.layout.popup_window, null);
		activity.getWindowManager().addView(mView, params);
	}
}
