/*
 * Splash screen. The constructor asks BaseActivity for full-screen portrait mode with no action
 * bar, and setRootView makes a stretched ImageView the whole content. initWidget then calls
 * redirectTo, which reads the stored first-install flag and calls checkAppVersion only on later
 * launches.
 */
package com.zenvibex.ogre.template;

import android.widget.ImageView;

import com.zenvibex.ogre.app.activity.BaseActivity;
import com.zenvibex.ogre.base.Configuration;
import com.zenvibex.ogre.utils.PreferenceHelper;

public class SplashActivity extends BaseActivity {

	private ImageView mImageView;

	public SplashActivity() {
		super();
		
		setAllowFullScreen(true);
		setScreenOrientation(ScreenOrientation.VERTICAL);
		setHiddenActionBar(true);
	}

	@Override
	protected void setRootView() {
		super.setRootView();
		mImageView = new ImageView(this);
		// FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
		// ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		setSplashImage();

		setContentView(mImageView);
	}

	private void setSplashImage() {
	}

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
	}

	@Override
	protected void initWidget() {
		super.initWidget();

		redirectTo();
	}

	/**
	 * Defaults to true, so a device with no stored value counts as a first install and skips
	 * checkAppVersion.
	 */
	private boolean isFirstInstall() {
		return PreferenceHelper.readBoolean(getApplicationContext(),
				Configuration.PREFERENCE_NAME, Configuration.FIRST_INSTALL, true);
	}

	 private void checkAppVersion() {
		 
	 }
	private void redirectTo() {
		if (!isFirstInstall()) {

			checkAppVersion();
		}
	}

}
