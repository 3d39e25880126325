/*
 * Stand-in for the ShareSDK share service, which is not available here: a share or authorize
 * reports exactly one result to the listener, built from what was asked; nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private PlatformActionListener mCallback;

	public void setTitle(String title) {
		mParams.setTitle(title);
	}

	public void setText(String text) {
		mParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		mParams.setImagePath(imagePath);
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	/** Shares to the platform set, or to the share sheet's own "OnekeyShare" entry. */
	public void show(Context context) {
		Platform platform = ShareSDK.getPlatform(mPlatform == null ? "OnekeyShare" : mPlatform);
		if (mCallback != null) {
			platform.setPlatformActionListener(mCallback);
		}
		platform.share(mParams);
	}
}
