/*
 * Hosts the native rendering engine: the static block loads the media and engine libraries, and
 * onCreate prepares storage folders for the JNI layer before building the layered view tree around
 * OgreView. Lifecycle callbacks forward pause, resume and destroy to OgreView, the media player
 * and the native side. They also enable the ConnectivityReceiver component only while the activity
 * is in the foreground and start or stop the home-key watcher. onActivityResult handles two kinds
 * of result: it passes every result to the Weibo login object, and for a picked camera image it
 * decodes a downsampled bitmap and hands it to native code.
 */
package com.zenvibex.ogre.camera3d;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.zenvibex.ogre.foundation.HSingleton;
import com.zenvibex.ogre.nativejni.OgreActivityJNI;
import com.zenvibex.ogre.nativejni.OgreJNI.CameraViewNotifyJNI;
import com.zenvibex.ogre.network.ConnectivityReceiver;
import com.zenvibex.ogre.oauth.CSinaWeibo;
import com.zenvibex.ogre.statistic.Statistic;
import com.zenvibex.ogre.ui.HMediaPlayer;
import com.zenvibex.ogre.ui.HUIImageView;
import com.zenvibex.ogre.ui.HUIView;
import com.zenvibex.ogre.ui.view.OgreView;
import com.zenvibex.ogre.ui.view.TouchView;
import com.zenvibex.ogre.utils.BitmapConversUtils;
import com.zenvibex.ogre.utils.DensityUtils;
import com.zenvibex.ogre.utils.PrintLog;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * function: MainActivity
 */
public class MainActivity extends Activity {
	/**
	 * Milliseconds within which a second back press exits.
	 */
	private static final long mBackPressThreshold = 3500;
	private OgreView mOgreView;
	private TipsPopupWindow mTipsPopWindowView;
	private LayoutParams mPopupWindowLayoutParams;
	/**
	 * 0 at start, so the first back press always just shows the toast.
	 */
	private long mLastBackPress;
	private HomeBroadCast mHome;
	/**
	 * Video position saved in onPause; -1 means nothing is saved.
	 */
	private int mPlayPosition = -1;
	
	static {
		// Each call stops the block if it throws; an UnsatisfiedLinkError skips the libraries
		// after the failing one and is only logged, so a later native call can still fail.
		try {
			System.loadLibrary("avutil-54");
			System.loadLibrary("swresample-1");
			System.loadLibrary("swscale-3");
			System.loadLibrary("avcodec-56");
			System.loadLibrary("avformat-56");
			System.loadLibrary("postproc-53");
			System.loadLibrary("avfilter-5");
			System.loadLibrary("avdevice-56");
			System.loadLibrary("gif");
			System.loadLibrary("OgreJNI");
		} catch (UnsatisfiedLinkError ule) {
			PrintLog.e("OgreJNI",
					"Error: could not load native library: " + ule.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PrintLog.i(getClass().getName(), "onCreate");
		long begin = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		// Storage paths and the context reach the JNI layer before initSurface creates OgreView.
		setupJNIContent();
		initSurface();
		// Cleared again in onDestroy.
		ConnectivityReceiver.s_JniStart = true;
		Statistic.initStatistic(this);
		OgreView.setRenderDelay(true);
		judgePushManager();
		addHomeBroadcast();
		long end = System.currentTimeMillis();
		// Logs how long onCreate took.
		PrintLog.d(getClass().getName(), (end - begin) + " milliseconds");
	}

	private void judgePushManager() {
		// 支持个推服务
		PushManager.getInstance().initialize(getApplicationContext());
	}

	/**
	 * Builds layout params for a wrap-content overlay pinned to the top-left corner; NOT_FOCUSABLE
	 * and NOT_TOUCH_MODAL let key input and touches outside the popup reach windows behind it.
	 */
	private void initPopUpWindow() {
		mPopupWindowLayoutParams = new LayoutParams();
		mPopupWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mPopupWindowLayoutParams.flags |= LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_HARDWARE_ACCELERATED;
		mPopupWindowLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mPopupWindowLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mPopupWindowLayoutParams.token = null;
		mTipsPopWindowView = new TipsPopupWindow(this, mPopupWindowLayoutParams);
	}

	/**
	 * The listener bodies are empty; watching is started in onResume and stopped in onPause, so
	 * mHome must exist before the first onResume.
	 */
	private void addHomeBroadcast() {

		mHome = new HomeBroadCast(this);
		mHome.setOnHomePressedListener(new HomeBroadCast.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				// widget press home button
			}

			@Override
			public void onHomeLongPressed() {
				// widget press home button long time
			}
		});
	}

	private void setupJNIContent() {
		// getExternalFilesDir returns null when external storage is unavailable, so the standard
		// app-specific path is assembled by hand.
		File resourceDir = this.getExternalFilesDir(null);
		// Built by hand, as the cache path below, when external storage does not give it.
		if (resourceDir == null) {
			resourceDir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/Android/data/" + this.getPackageName() + "/files");
		}
		File resource = new File(resourceDir.toString() + "/resource");
		if (!resource.exists()) {
			resource.mkdirs();
		}
		File document;
		// The document folder lives under the cache directory, with the same by-hand fallback when
		// the platform returns null.
		File documentDir = this.getExternalCacheDir();
		if (documentDir == null) {
			StringBuilder userfiles = new StringBuilder();
			userfiles.append(Environment.getExternalStorageDirectory().getPath())
					.append("/Android/data/")
					.append(this.getPackageName()).append("/cache");
			File cache = new File(userfiles.toString());
			if (!cache.exists()) {
				boolean created = cache.mkdirs();
				// A failed mkdirs only shows a toast; the document folder creation below is still
				// attempted.
				if (!created) {
					Toast toast = Toast.makeText(this.getApplicationContext(),
									R.string.cache_tips,Toast.LENGTH_LONG);
					toast.show();
				}
			}
			document = new File(
					userfiles.toString() + "/document");
			if (!document.exists()) {
				document.mkdirs();
			}

		} else {
			document = new File(
					documentDir.toString() + "/document");
			if (!document.exists()) {
				document.mkdirs();
			}
		}

		OgreActivityJNI.setContext(this);
		OgreActivityJNI.setResourcePath(resource.toString());
		OgreActivityJNI.setDocumentPath(document.toString());

		// clear temporary media files left over from the last run
		File tempFile = new File(document, "/media/temp");
		// Only entries directly inside media/temp are deleted; File.delete leaves non-empty
		// subdirectories in place.
		if (tempFile.exists()) {
			File[] files = tempFile.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Builds a full-screen root with four full-screen children added in this order: an empty
	 * ground layer, the OgreView surface, the launch image and a TouchView layer, each given a
	 * fixed view id.
	 */
	private void initSurface() {

		mOgreView = new OgreView(this);

		int width = DensityUtils.getScreenW(this);
		int height = DensityUtils.getScreenH(this);
		HUIView root = new HUIView(this);
		root.create("root");
		root.setSize(width, height, false, false);
		root.setPosition(0, 0, false, false);
		root.setBackgroundColor(0, 0, 0, 0);
		root.addToRootView();
		root.getView().setId(777);

		HUIView ground = new HUIView(this);
		ground.create("ground");
		ground.setSize(width, height, false, false);
		ground.setPosition(0, 0, false, false);
		ground.setBackgroundColor(0, 0, 0, 0);
		root.addSubview(ground);
		ground.getView().setId(888);

		HUIView ogre = new HUIView(this);
		ogre.initWithSurfaceView(mOgreView);
		ogre.setSize(width, height, false, false);
		ogre.setBackgroundColor(0, 0, 0, 0);
		root.addSubview(ogre);
		ogre.getView().setId(999);

		HUIImageView launch = new HUIImageView(this);
		launch.create("default");
		// The launch image is laid over the engine surface.
		int resourcesId = getLoadingResourceId();
		launch.getView().setBackgroundResource(resourcesId);
		launch.setSize(width, height, false, false);
		root.addSubview(launch);
		launch.getView().setId(666);

		HUIView touch = new HUIView(this);
		TouchView touchView = new TouchView(this);
		touch.initWithTouchView(touchView);
		touch.setSize(width, height, false, false);
		touch.setBackgroundColor(0, 0, 0, 0);
		root.addSubview(touch);
		touch.getView().setId(1000);
	}

	/**
	 * Compares height divided by width against descending thresholds; every branch returns
	 * splash167, so the result is the same for any ratio.
	 */
	private int getLoadingResourceId() {
		float screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		float screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();

		float ratio = screenHeight / screenWidth;
		int resId;
		if (1.725 < ratio && ratio <= 2) {
			resId = R.drawable.splash167;
		} else if (1.655 < ratio) {
			resId = R.drawable.splash167;
		} else if (1.57 < ratio) {
			resId = R.drawable.splash167;
		} else if (1.415 < ratio) {
			resId = R.drawable.splash167;
		} else if (1.3 < ratio) {
			resId = R.drawable.splash167;
		} else {
			resId = R.drawable.splash167;
		}
		return resId;
	}

	@Override
	protected void onPause() {
		PrintLog.i(getClass().getName(), "onPause");
		super.onPause();
		// Pausing the render view first, then the video, then the receiver and the native side.
		mOgreView.pause();
		// Saves the video position so onResume can seek back to it.
		if (HMediaPlayer.s_hasShow) {
			mPlayPosition = HMediaPlayer.getInstance(this).mVideoView
					.getCurrentPosition();
			HMediaPlayer.getInstance(this).mVideoView.pause();
		}
		// Disabling the manifest receiver means connectivity broadcasts are not delivered while
		// the activity is in the background.
		disableConnectivityReceiver();
		OgreActivityJNI.onEnterBackground();
		mHome.stopWatch();
	}

	@Override
	protected void onResume() {
		PrintLog.i(getClass().getName(), "onResume");
		super.onResume();
		mOgreView.resume();
		// Seeks only when onPause saved a position, then clears it so a later resume does not seek
		// again.
		if (HMediaPlayer.s_hasShow && mPlayPosition >= 0) {
			HMediaPlayer.getInstance(this).mVideoView.seekTo(mPlayPosition);
			mPlayPosition = -1;
		}
		// Sends the plain action string ACTION_CAMERA each time the activity resumes.
		sendResumeBroadcast();
		enableConnectivityReceiver();
		OgreActivityJNI.onBringtoFront();
		mHome.startWatch();
	}

	@Override
	protected void onDestroy() {
		PrintLog.i(getClass().getName(), "onDestroy");
		super.onDestroy();

		// super.onDestroy runs before the engine and video are torn down here.
		mOgreView.destroy();
		if (HMediaPlayer.s_hasShow)
			HMediaPlayer.getInstance(this).mVideoView.stopPlayback();

		disableConnectivityReceiver();

		// Resets shared HUIView state and the JNI-start flag for the next onCreate.
		HUIView.resetState(false);
		ConnectivityReceiver.s_JniStart = false;
	}

	private void sendResumeBroadcast() {
		sendBroadcast(new Intent("ACTION_CAMERA"));
		PrintLog.e("CameraView", "CameraView send broadcast---->");
	}

	@Override
	public void onBackPressed() {
		Toast pressBackToast = Toast.makeText(this.getApplicationContext(),
				R.string.press_back_again_to_exit, Toast.LENGTH_SHORT);

		long now = System.currentTimeMillis();
		// Same double-press rule as the splash screen, but the exit path also disables the
		// receiver and destroys OgreView first.
		if (Math.abs(now - mLastBackPress) > mBackPressThreshold) {
			pressBackToast.show();
			mLastBackPress = now;
		} else {
			pressBackToast.cancel();
			disableConnectivityReceiver();
			mOgreView.destroy();

			// Called before killProcess so the analytics library is told the process is ending.
			MobclickAgent.onKillProcess(this);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Weibo object when one exists, whatever the request
		// code.
		if (CSinaWeibo.getInstance() != null) {
			CSinaWeibo.getInstance().authorizeCallBack(requestCode,
					resultCode, data);
		}
		// Only a successful image pick with the camera-select request code is decoded.
		if (resultCode == RESULT_OK
				&& requestCode == HSingleton.CAMEAR_SELECT) {
			ContentResolver resolver = this.getContentResolver();
			Object target = HSingleton.getInstance().getCameraViewTarget();
			try {
				// first pass reads only the bounds to compute the sample size
				InputStream is = resolver.openInputStream(data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeStream fills in only the image dimensions in
				// options and returns no bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				// The bounds pass consumed the stream, so it is closed and reopened from the same
				// URI for the real decode.
				is.close();
				is = resolver.openInputStream(data.getData());
				int maxWidth = DensityUtils.getScreenW(this);
				int maxHeight = DensityUtils.getScreenH(this);
				// The pixel limit is the screen area, e.g. 1080 × 1920 = 2,073,600 pixels, so a
				// larger photo is decoded at a reduced sample size.
				options.inSampleSize = BitmapConversUtils.computeSampleSize(
						options, -1, maxWidth * maxHeight);
				options.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeStream(is, null, options);
				is.close();
				// target was read from HSingleton before decoding and identifies the native
				// receiver of the bitmap.
				CameraViewNotifyJNI.takePhotoResultNotify(target, bm);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On any open or read failure the native side still gets a callback, with a null
				// bitmap.
				CameraViewNotifyJNI.takePhotoResultNotify(target, null);
			} catch (IOException e) {
				e.printStackTrace();
				CameraViewNotifyJNI.takePhotoResultNotify(target, null);
			}
		}

	}

	/**
	 * DONT_KILL_APP changes the component state without stopping the running app; the setting is
	 * stored by PackageManager until changed again.
	 */
	public void enableConnectivityReceiver() {
		ComponentName receiver = new ComponentName(
				this.getApplicationContext(), ConnectivityReceiver.class);
		PackageManager pm = this.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Disable (but not delete) a broadcast receiver
	 */
	public void disableConnectivityReceiver() {
		// Mirrors enableConnectivityReceiver with the disabled state, again keeping the process
		// alive.
		ComponentName receiver = new ComponentName(
				this.getApplicationContext(), ConnectivityReceiver.class);
		PackageManager pm = this.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
