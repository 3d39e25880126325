/*
 * Shares links, images and animated images to WeChat through one ShareSDK platform chosen from
 * three targets. A lazily created singleton starts on the friends platform; setPlatform switches
 * to friends, moments or favorites. Each send method runs isAppInstalled first, which shows a
 * toast and blocks the share when the client is missing. No share listener is registered when the
 * instance is built, and only authorize attaches one, so share results are not reported back from
 * here.
 */
package com.zenvibex.ogre.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvibex.ogre.R;

import java.util.HashMap;

public class HWechat {
	private static HWechat mInstance = null;
	private Platform mPlatform;
	private Object mTarget;
	private int mShareType;
	private Context mContext;

	/**
	 * Only the first caller's context is kept; later arguments are ignored.
	 */
	public static HWechat getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HWechat(context);
		}
		return mInstance;
	}

	/**
	 * Each send method calls this as a guard, so a failed send shows the toast and returns without
	 * sharing.
	 */
	public boolean isAppInstalled() {
		PackageManager pm = mContext.getPackageManager();
		boolean isWechat = false;
		try {
			pm.getPackageInfo("com.tencent.mm", 1);
			isWechat = true;
		} catch (PackageManager.NameNotFoundException e) {
			isWechat = false;
			e.printStackTrace();
		}
		if (!isWechat) {
			Toast.makeText(mContext, R.string.not_install_wechat, Toast.LENGTH_LONG).show();
		}
		return isWechat;
	}

	/**
	 * The thumbfile argument becomes the params image path, and link becomes the webpage url.
	 */
	public void sendLink(String title, String description, String thumbfile, String link) {
		if (isAppInstalled()) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setText(description);
			sp.setImagePath(thumbfile);
			sp.setUrl(link);
			mPlatform.share(sp);
		}
	}

	public void setShareType(int type) {
		mShareType = type;
	}

	/**
	 * The shared image path comes from originFile.
	 */
	public void sendImage(String thumbFile, String originFile) {
		if (isAppInstalled()) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(originFile);
			mPlatform.share(sp);
		}
	}

	public void sendGif(String thumbFile, String originFile) {
		if (isAppInstalled()) {
			Platform.ShareParams sp = new Platform.ShareParams();
			// The SHARE_EMOJI type makes the file go out as an animated emoji rather than a plain
			// image.
			sp.setShareType(Platform.SHARE_EMOJI);
			sp.setImagePath(originFile);
			mPlatform.share(sp);
		}
	}

	/**
	 * The listener is attached to the platform current at this moment, replacing any earlier one;
	 * after a later setPlatform the new platform has none.
	 */
	public void authorize() {

		mPlatform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("onError");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		mPlatform.authorize();
	}

	public void setPlatform(String platform) {
		// The match is exact and case-sensitive: "Moments" selects moments, "moments" throws
		// IllegalArgumentException, and a null name throws NullPointerException from equals.
		if (platform.equals("Friends")) {
			mPlatform = ShareSDK.getPlatform(Wechat.NAME);
		} else if (platform.equals("Moments")) {
			mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
		} else if (platform.equals("Favorite")) {
			mPlatform = ShareSDK.getPlatform(WechatFavorite.NAME);
		} else {
			throw new IllegalArgumentException("Illegal platform name");
		}
	}

	public void setTarget(Object obj) {
		mTarget = obj;
	}

	/**
	 * Friends is the default, so sends work before any setPlatform call.
	 */
	private HWechat(Context context) {
		mContext = context;
		ShareSDK.initSDK(mContext);
		mPlatform = ShareSDK.getPlatform(Wechat.NAME);
	}
}
