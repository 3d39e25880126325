/*
 * Shares to QQ or QZone through ShareSDK using a lazily created singleton that starts on the QQ
 * platform. setPlatform swaps the platform and attaches a listener that only logs results;
 * authorize later replaces that listener with empty callbacks. Send methods do not check for the
 * client. isAppInstalled is a separate, silent check with no toast. Results are never passed to
 * native code.
 */
package com.zenvibex.ogre.share;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.zenvibex.ogre.utils.PrintLog;

import java.util.HashMap;

public class TencentQQ {
	private static TencentQQ mInstance = null;
	private Platform mPlatform;
	private Object mTarget;
	private Context mContext;

	/**
	 * Only the first caller's context is kept; later calls ignore their argument.
	 */
	public static TencentQQ getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TencentQQ(context);
		}
		return mInstance;
	}

	/**
	 * No share type is set. The link is attached as the title's hyperlink, not as a page url.
	 */
	public void sendLink(String title, String description, String thumbfile, String link) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(description);
		sp.setImagePath(thumbfile);
		sp.setTitleUrl(link); // 标题的超链接
		mPlatform.share(sp);
	}

	/**
	 * Only originFile is put into the params as the image path.
	 */
	public void sendImage(String thumbFile, String originFile) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImagePath(originFile);
		mPlatform.share(sp);
	}

	public void setAvatar(String imagePath) {
	}

	/**
	 * The names are exact and case-sensitive: "Friends" gives QQ and "QZone" gives QZone. Anything
	 * else throws before a listener is set, which leaves the previous platform in place.
	 */
	public void setPlatform(String platform) {
		if (platform.equals("Friends")) {
			mPlatform = ShareSDK.getPlatform(QQ.NAME);
		} else if (platform.equals("QZone")) {
			mPlatform = ShareSDK.getPlatform(QZone.NAME);
		} else {
			throw new IllegalArgumentException("Illegal platform name");
		}

		mPlatform.setPlatformActionListener(new PlatformActionListener() {

		@Override
	      public void onCancel(Platform platform, int action) {
	           // Inside the anonymous listener, this.getClass() is the anonymous class, so the log
	           // tag is its generated name rather than TencentQQ.
	           PrintLog.i(this.getClass().getName(), "========== cancel");;
	      }

	      @Override
	      public void onComplete(Platform platform, int action,       HashMap<String, Object> result) {
	           PrintLog.i(this.getClass().getName(), "========== onComplete");;
	      }

	      @Override
	      public void onError(Platform platform, int action, Throwable throwable) {

	           PrintLog.i(this.getClass().getName(), "========== onError " + throwable.getMessage());
	           throwable.printStackTrace();
	      }
	 });

	
	}

	/**
	 * Unlike the other sharers, a missing client gives no toast and no stack trace; the method
	 * only returns false.
	 */
	public boolean isAppInstalled() {
		PackageManager pm = mContext.getPackageManager();
		boolean isqq = false;
		try {
			pm.getPackageInfo("com.tencent.mobileqq", 1);
			isqq = true;
		} catch (PackageManager.NameNotFoundException e) {
			isqq = false;
		}
		return isqq;
	}

	/**
	 * Animated images take the same path as plain images, with no emoji share type.
	 */
	public void sendGif(String thumbFile, String originFile) {
		sendImage(thumbFile, originFile);
	}

	/**
	 * This replaces the logging listener from setPlatform with empty callbacks, so share results
	 * stop being logged until setPlatform runs again.
	 */
	public void authorize() {
		mPlatform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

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

	/**
	 * set the object sent from cpp world
	 */
	public void setTarget(Object obj) {
		mTarget = obj;
	}

	/**
	 * No listener is registered here, so shares made before any setPlatform call produce no log.
	 */
	private TencentQQ(Context context) {
		mContext = context;
		ShareSDK.initSDK(context);
		mPlatform = ShareSDK.getPlatform(QQ.NAME);
	}
}
