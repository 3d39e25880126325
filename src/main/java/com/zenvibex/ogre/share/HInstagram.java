/*
 * Shares images, text and links to Instagram through ShareSDK using a lazily created singleton.
 * Building the instance initialises ShareSDK, fetches the Instagram platform and registers the
 * instance as its listener. Each send method first checks that the client is installed, then fills
 * Instagram.ShareParams with a share type and calls share. SDK callbacks post codes 1, 2 or 3 to a
 * Handler, which passes the stored target to the matching OgreJNI.InstagramJNI notify method. The
 * no-argument Handler binds to the Looper of the thread that first calls getInstance, so that
 * thread needs a Looper.
 */
package com.zenvibex.ogre.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.util.HashMap;

public class HInstagram implements PlatformActionListener {

	private final static String TAG = "HInstagram";

	/** the instance of HInstagram */
	private static HInstagram mInstagram = null;

	/**
	 * Used both for the PackageManager query and for showing the not-installed toast.
	 */
	private Context mContext;
	private Platform instagram;

	/**
	 * create a instance of HInstagram.
	 */
	private HInstagram(Context context) {
		// init ShareSDK
		ShareSDK.initSDK(context);
		this.mContext = context;
		// get platform
		instagram = ShareSDK.getPlatform(Instagram.NAME);
		// set listener
		instagram.setPlatformActionListener(this);
	}

	/** get instance of HInstagram. */
	public static HInstagram getInstance(Context context) {
		// The first context passed in is the one kept for the lifetime of the singleton.
		if (mInstagram == null) {
			mInstagram = new HInstagram(context);
		}
		return mInstagram;
	}

	/** the object sent from cpp */
	private Object target;

	/**
	 * The target is read only when the handler runs. Calling this again before a pending share
	 * finishes therefore changes which object that result is reported with.
	 */
	public void setTarget(Object obj) {
		this.target = obj;
	}

	public void sendImage(String title, String description, String imgPath) {
		PrintLog.e(TAG, "######instagram title = " + title + " content = " + description + " filePath = " + imgPath);
		// When the client is missing, share is never called, so no callback fires and native code
		// gets no notification; the user sees only the toast.
		if (isInstallClient()) {
			Instagram.ShareParams sp = new Instagram.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imgPath);
			sp.setTitle(title);
			sp.setText(description);
			instagram.share(sp);
		}
	}

	/**
	 * Only the description is shared; the title is not put into the params.
	 */
	public void sendText(String title, String description) {
		if (isInstallClient()) {
			Instagram.ShareParams sp = new Instagram.ShareParams();
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(description);
			instagram.share(sp);
		}
	}

	public void sendLink(String title, String description, String imgPath, String url) {
		if (isInstallClient()) {
			Instagram.ShareParams sp = new Instagram.ShareParams();
			// Webpage shares carry the url separately from the text, unlike the text-only share.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(imgPath);
			sp.setUrl(url);
			sp.setTitle(title);
			sp.setText(description);
			instagram.share(sp);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		PrintLog.d(TAG, " shar listener OnCancel--- action = " + action);
		// The result is posted rather than passed to JNI directly, so the native notify runs on
		// the handler's thread, not on the SDK callback thread.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		PrintLog.d(TAG, " shar listener onComplete--- action = " + action);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The stack trace is printed before the failure code 3 is posted.
		throwable.printStackTrace();
		PrintLog.d(TAG, " shar listener onComplete--- action = " + action + " throwable = " +throwable.getMessage());
		handler.sendEmptyMessage(3);
	}

	/** forwards share results to cpp: 1 success, 2 cancel, 3 fail */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Codes other than 1 to 3 fall through the switch and are ignored.
			switch (msg.what) {
			case 1:
				OgreJNI.InstagramJNI.onInstagramShareSuccessNotify(target);
				break;
			case 2:
				OgreJNI.InstagramJNI.onInstagramShareCancelNotify(target);
				break;
			case 3:
				OgreJNI.InstagramJNI.onInstagramShareFailNotify(target);
				break;
			}
		}
	};

	/**
	 * Same installed check as the send guards, with a toast when the package lookup fails.
	 */
	private boolean isInstallClient() {
		PackageManager pm = mContext.getPackageManager();
		boolean isInstragram = false;
		try {
			pm.getPackageInfo("com.instagram.android", 1);
			isInstragram = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstragram = false;
			e.printStackTrace();
		}
		if (!isInstragram) {
			Toast.makeText(mContext, R.string.not_install_instagram, Toast.LENGTH_LONG).show();
		}
		return isInstragram;
	}
}
