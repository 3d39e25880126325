package com.zenvibex.ogre.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.util.HashMap;

/**
 * the core class for share to facebook
 */
public class HFacebook implements PlatformActionListener {

	private static final String TAG = "HFacebook";

	/** the instance of HFacebook */
	private static HFacebook facebook = null;
	/** the context used to show the share dialog */
	private Context mContext;
	/** the object sent by cpp world, passed back on share notifications */
	private Object target;
	/** the platform of facebook */
	private Platform mPlatform;
	
	/**
	 * create a instance of HFacebook.
	 */
	private HFacebook(Context context) {
		// init ShareSDK
		ShareSDK.initSDK(context);
		this.mContext = context;
		// get platform
		mPlatform = ShareSDK.getPlatform(Facebook.NAME);
		// set listener
		mPlatform.setPlatformActionListener(this);
	}
	/** get instance of HFacebook. */
	public static HFacebook getInstance(Context context) {
		if (facebook == null) {
			// Must run on a thread with a Looper. The handler field is built during construction
			// and binds to the constructing thread. The first caller's context is kept, and
			// contexts passed later are ignored.
			facebook = new HFacebook(context);
		}
		return facebook;
	}

	/**set the object sent from cpp*/
	public void setTarget(Object obj) {
		// Read only when a result message is handled, so cpp receives whatever target is set at
		// that moment. Null until set.
		this.target = obj;
	}

	/**share image and text to facebook*/
	public void sendImage(String title, String description, String imgPath) {
		PrintLog.e(TAG, " facebook share title = " + title + " content = " + description + " filePath = " + imgPath);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setImagePath(imgPath);
		oks.setDialogMode();
		oks.setText(description);
		oks.setCallback(this);
		oks.setPlatform(Facebook.NAME);
		oks.show(this.mContext);
	}

	public void sendText(String title, String description) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		// Null becomes empty text before it reaches the dialog. The title is passed as given.
		if (description == null) {
			description = "";
		}
		oks.setDialogMode();
		oks.setText(description);
		oks.setCallback(this);
		oks.setPlatform(Facebook.NAME);
		oks.show(this.mContext);
	}

	public void sendLink(String title, String content, String imgPath, String url) {
		Facebook.ShareParams sp = new Facebook.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// The url follows the content with no separator: "Hi " and "a.b/c" give "Hi a.b/c".
		sp.setText(content + url);
		sp.setImagePath(imgPath);
		PrintLog.d(TAG, "facebook share link -->" + url + " text = " + content);
		// Shares directly, without the dialog. Results still arrive through this listener, which
		// the constructor registered.
		mPlatform.share(sp);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		PrintLog.d(TAG, " shar listener OnCancel--- action = " + action);
		// Posts instead of calling JNI here, so cpp is notified on the thread that created this
		// instance, whatever thread calls the listener.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		PrintLog.d(TAG, " shar listener onComplete-------------------- action = " + action);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		PrintLog.d(TAG, " shar listener onError--- action = " + action + " throwable = " + throwable.getMessage());
		handler.sendEmptyMessage(3);
	}

	/** forwards share results to cpp: 1 success, 2 cancel, 3 fail */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				OgreJNI.FacebookJNI.onFacebookShareSuccessNotify(target);
				break;
			case 2:
				OgreJNI.FacebookJNI.onFacebookShareCancelNotify(target);
				break;
			case 3:
				OgreJNI.FacebookJNI.onFacebookShareFailNotify(target);
				break;
			default:
				break;
			}
		}
	};
}
