package com.zenvibex.ogre.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.util.HashMap;

public class HTwitter implements PlatformActionListener {

	private static final String TAG = "HTwitter";

	/** the instance of HTwitter */
	private static HTwitter mTwitter = null;
	/** the context used to show the share dialog */
	private Context mContext;

	/**
	 * create a instance of HTwitter.
	 */
	private HTwitter(Context context) {
		this.mContext = context;
		// init ShareSDK
		ShareSDK.initSDK(context);
		// get platform
		this.twitter = ShareSDK.getPlatform(Twitter.NAME);
		// set listener
		this.twitter.setPlatformActionListener(this);
	}

	/** get instance of HTwitter. */
	public static HTwitter getInstance(Context context) {
		if (mTwitter == null) {
			// Must run on a thread with a Looper, because the handler field binds to the
			// constructing thread. Only the first caller's context is kept.
			mTwitter = new HTwitter(context);
		}
		return mTwitter;
	}

	/** the platform of twitter */
	private Platform twitter;

	/** the object sent from cpp */
	private Object target;

	/**
	 * set the object sent from cpp
	 * 
	 * @param obj
	 *            the object that cpp needs notified with
	 */
	public void setTarget(Object obj) {
		// Read only when a result is handled, so a later setTarget redirects a pending
		// notification. Null until set.
		this.target = obj;
	}

	/**
	 * share image and text to twitter
	 * 
	 * @param title
	 *            the title to be shared
	 * @param description
	 *            the content to be shared
	 * @param imgPath
	 *            the picture file location to be shared
	 */
	public void sendImage(String title, String description, String imgPath) {
		OnekeyShare oks = new OnekeyShare();
		// Both fields are replaced by empty strings when null, before the dialog receives them.
		if (description == null) {
			description = "";
		}
		if (title == null) {
			title = "";
		}
		oks.setPlatform(Twitter.NAME);
		oks.setImagePath(imgPath);
		oks.setDialogMode();
		oks.setTitle(title);
		oks.setText(description);
		oks.setCallback(this);
		oks.show(this.mContext);
		PrintLog.e(TAG, "share to twitter with image---------> title = title content = " + description
				+ " filePath = " + imgPath);
	}

	/**
	 * share to twitter with text only.
	 * 
	 * @param title
	 *            the title to be shared
	 * @param description
	 *            the content to be shared.
	 */
	public void sendText(String title, String description) {
		// Only description is defaulted here. A null title reaches setTitle unchanged.
		if (description == null) {
			description = "";
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(Twitter.NAME);
		oks.setDialogMode();
		oks.setTitle(title);
		oks.setText(description);
		oks.setCallback(this);
		oks.show(this.mContext);
	}

	/**
	 * send link to twitter with multiple field
	 * 
	 * @param title
	 *            the title to be shared
	 * @param description
	 *            the content to be shared, followed by the url.
	 * @param imgPath
	 *            the path of image to be shared.
	 * @param url
	 *            the url address.
	 */
	public void sendLink(String title, String description, String imgPath, String url) {
		Twitter.ShareParams sp = new Twitter.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// The url is appended with no separator, "Go " and "a.b/c" giving "Go a.b/c", and is also
		// set on its own field below.
		sp.setText((description == null ? "" : description) + url);
		sp.setImagePath(imgPath);
		sp.setUrl(url);
		// Bypasses the dialog. Results reach this class through the listener registered in the
		// constructor.
		twitter.share(sp);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		PrintLog.d(TAG, " Twitter shar linstener OnCalcel---- action = " + action);
		// Posts instead of calling JNI, so cpp is notified on the thread that created this
		// instance.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		PrintLog.d(TAG, " Twitter shar linstener onComplete---- action = " + action);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		PrintLog.d(TAG, " Twitter shar linstener onError---- action = " + action + " throwable = " + throwable.getMessage());
		handler.sendEmptyMessage(3);
	}

	/** forwards share results to cpp: 1 success, 2 cancel, 3 fail */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Codes other than 1, 2 and 3 are ignored and cpp is not notified.
			switch (msg.what) {
			case 1:
				OgreJNI.TwitterJNI.onTwitterShareSuccessNotify(target);
				break;
			case 2:
				OgreJNI.TwitterJNI.onTwitterShareCancelNotify(target);
				break;
			case 3:
				OgreJNI.TwitterJNI.onTwitterShareFailNotify(target);
				break;
			}
		}
	};
}
