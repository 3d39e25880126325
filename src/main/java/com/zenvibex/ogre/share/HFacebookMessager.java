/*
 * Wraps ShareSDK's FacebookMessenger platform in a lazily created singleton. The first getInstance
 * call initialises ShareSDK with its context, looks up the platform and registers the instance as
 * its action listener. Every send method puts the given path into the params address and shares
 * it. Results are only logged and never reported to native code. isAppInstalled checks for the
 * client package and warns the user with a toast when it is missing.
 */
package com.zenvibex.ogre.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.facebookmessenger.FacebookMessenger;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.utils.PrintLog;

import java.util.HashMap;

public class HFacebookMessager implements PlatformActionListener {

	private static final String TAG = "HFacebookMessager";

	/** The Constant instance */
	private static HFacebookMessager fbMessage;

	private Platform mPlatform;

	private Context mContext;
	
	/**
	 * create a instance of HFacebookMessager.
	 */
	private HFacebookMessager(Context context) {
		// ShareSDK is initialised before the platform lookup on the next line.
		ShareSDK.initSDK(context);
		mPlatform = ShareSDK.getPlatform(FacebookMessenger.NAME);
		mContext = context;
	
		// set listener
		mPlatform.setPlatformActionListener(this);
	}
	
	/**
	 * Gets the single instance of HFacebookMessager
	 * 
	 * @return single instance of HFacebookMessager
	 */
	public static HFacebookMessager getInstance(Context context) {
		// Only the first caller's context is kept; later calls return the existing instance and
		// ignore their argument.
		if (fbMessage == null) {
			fbMessage = new HFacebookMessager(context);
		}
		return fbMessage;
	}

	/**the object sent from cpp is not used by this sharer*/
	public void setTarget(Object obj) {
	}
	
	/**
	 * All four send methods build identical params: only the address is set, with no share type,
	 * and sendGif differs only by its log line.
	 */
	public void sendImage(String imgPath) {
		FacebookMessenger.ShareParams sp = new FacebookMessenger.ShareParams();
		sp.setAddress(imgPath);
		mPlatform.share(sp);
	}

	public void sendVideo(String imgPath) {
		FacebookMessenger.ShareParams sp = new FacebookMessenger.ShareParams();
		sp.setAddress(imgPath);
		mPlatform.share(sp);
	}

	public void sendAudio(String imgPath) {
		FacebookMessenger.ShareParams sp = new FacebookMessenger.ShareParams();
		sp.setAddress(imgPath);
		mPlatform.share(sp);
	}

	public void sendGif(String imgPath) {
		PrintLog.d(TAG, "##############  sendGif  ################");
		FacebookMessenger.ShareParams sp = new FacebookMessenger.ShareParams();
		sp.setAddress(imgPath);
		mPlatform.share(sp);
	}

	public boolean isAppInstalled() {
		PackageManager pm = mContext.getPackageManager();
		boolean isFaceMessage = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means it is installed.
			pm.getPackageInfo("com.facebook.orca", 1);
			isFaceMessage = true;
		} catch (PackageManager.NameNotFoundException e) {
			isFaceMessage = false;
			e.printStackTrace();
		}
		if (!isFaceMessage) {
			// The toast appears on every failed check, so each call to this method while the
			// client is missing shows the message again.
			Toast.makeText(mContext, R.string.not_install_instagram, Toast.LENGTH_LONG).show();
		}
		return isFaceMessage;
	}

	/**
	 * This and the other two callbacks only log the action code; nothing reaches native code,
	 * which matches setTarget keeping nothing.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		PrintLog.e(TAG, " #################### share onCancel action = "+action);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		PrintLog.e(TAG, " #################### share onComplete action = "+action);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		PrintLog.e(TAG, " #################### share onError action = "+action+throwable.getMessage());
	}
}
