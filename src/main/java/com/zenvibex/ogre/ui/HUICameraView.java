/*
 * Shows a live camera preview inside the view's container and passes photo, flash, camera-switch
 * and thumbnail requests to a shared CameraInterface. create gets that interface and registers a
 * receiver for the "ACTION_CAMERA" broadcast. runCamera then adds a CameraPreview surface: its
 * surfaceCreated callback opens the camera with the chosen facing, and its surfaceChanged callback
 * calls cameraHasOpened to start the preview. The interface and the facing are static, so every
 * instance shares them. stopCamera stops the camera and unregisters the receiver.
 */
package com.zenvibex.ogre.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.camerahelper.CameraInterface;
import com.zenvibex.ogre.camerahelper.CameraPreviewStrategy;
import com.zenvibex.ogre.camerahelper.Thumbnail;
import com.zenvibex.ogre.foundation.HSingleton;
import com.zenvibex.ogre.utils.DensityUtils;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.IOException;

public class HUICameraView extends HUIView implements CameraInterface.CamOpenOverCallback {
	private final static String TAG = "HUICameraView";
	/**
	 * Static, so all camera views share one interface; getCameraIsPre reads it without a null
	 * check and needs create to have run on some instance first.
	 */
	private static CameraInterface mCameraInterface;
	private CameraPreview mCameraPreview;
	/**
	 * Holds a Camera.CameraInfo facing constant, read when the surface opens the camera and when
	 * the broadcast restarts the preview.
	 */
	private static int cameraFacing = 0;
	private SurfaceHolder mSurfaceHolder;
	private BroadcastReceiver mBroadcastReceiver;
	private ImageView thumbnailView;
	private Thumbnail mThumbnail;

	
	public HUICameraView(Context context) {
		super(context);
	}


	/**
	 * Replaces any existing child with a new preview. Opening and starting the camera follow from
	 * the surface callbacks: surfaceCreated opens with cameraFacing, and surfaceChanged starts the
	 * preview.
	 */
	public void runCamera(boolean isFront) {
		PrintLog.i(TAG, " runCamera ---> isFront" + isFront);
		// 判断使用前后摄像头
		if (isFront) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		// 如果添加多个CarmeraView，不让其重叠
		if (mContainer.getChildCount() >= 1) {
			mContainer.removeViewAt(0);
		}

		mCameraPreview = new CameraPreview(mContext);
		mView = mCameraPreview;
		mSurfaceHolder = mCameraPreview.getSurfaceHolder();
		// Match-parent sizing holds until reSetPreViewSize replaces the preview's layout params
		// with explicit sizes.
		mViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mContainer.setBackgroundColor(Color.BLACK);

		mContainer.addView(mView, mViewParams);

	}

    @SuppressWarnings("static-access")
	public void create(String type, final String style) {
		// 初始化CameraInterface
		if (mCameraInterface == null) {
			mCameraInterface = CameraInterface.getInstance(mContext);
		}
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

					// The broadcast restarts the camera only while a preview is running; otherwise
					// it is ignored.
					if (intent.getAction().equals("ACTION_CAMERA") && getIsPreviewing()) {
						handlerData();
					}

                }

                // restarts the preview with the current camera
                private void handlerData() {
                    PrintLog.i(getClass().getName(), "CameraView Receivebroadcast----->");
                    mCameraInterface = CameraInterface.getInstance(mContext);
                    mCameraInterface.setIsPreviewing(false);
					if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						runCamera(true);
					} else {
						runCamera(false);
					}
                }
            };
			registerBoradcastReceiver();
		}

	}

	@Override
	public void cameraHasOpened(SurfaceHolder holder) {
		// The preview is added back only when the container has no child, so a repeated surface
		// change never adds it twice.
		if (mContainer.getChildCount() <= 0) {
			mContainer.addView(mView, mViewParams);
		}
		mCameraInterface.doStartPreview(holder);
		mView.invalidate();
	}

	public static boolean getCameraIsPre() {
		return mCameraInterface.getIsPreviewing();
	}

	public void stopCamera() {
		if (mCameraInterface != null) {
			mCameraInterface.doStopCamera();
			mCameraInterface.setIsPreviewing(false);
		}
		if (!getIsPreviewing()) {
			if (mBroadcastReceiver != null) {
				PrintLog.i(getClass().getName(), "CameraView unregisterBroadcastReceiver---->" + getIsPreviewing());
				unregisterBroadcastReceiver();

			}
		}
		if (mCameraPreview != null) {
			mCameraPreview = null;
		}
	}



	public boolean getIsPreviewing() {
		return mCameraInterface != null && mCameraInterface.getIsPreviewing();
	}

	public void toggleCamera() {
		if (mCameraInterface != null) {
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The new facing is stored, so later openings from surfaceCreated and broadcast
				// restarts use it.
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			} else {
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}

			// Uses the holder saved by the most recent runCamera call.
			mCameraInterface.doChangeCamera(mSurfaceHolder);

		}
	}

	public void takePhoto() {
		if (mCameraInterface != null && mCameraPreview != null) {
			mCameraInterface.doTakePicture(mTarget);
		} else {
			PrintLog.e(getClass().getName(), "the camera is not init!!!!");
		}
	}

	public void setFlashMode(int mode) {
		if (mCameraInterface != null) {
			mCameraInterface.setFlashMode(mode);
		}
	}

	/**
	 * 
	 * 点击拿到viewTarget<必须>
	 * 
	 * @param button imageButton的view，为了显示缩略图
	 * 
	 */
	public void getThumbnail(HUIImageView button) {
		// The image view is kept in a field so the task's onPostExecute can draw the thumbnail
		// into it.
		thumbnailView = (ImageView) button.getView();
		new UpdateThumbnailButtonTask(mContext).execute();
	}
	
	public void getThumbnail() {
		PrintLog.i(getClass().getName(), "getThumbnail");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The target is stored in the singleton so it is at hand when the activity receives the
		// picker result for request CAMEAR_SELECT.
		HSingleton.getInstance().setCameraViewTarget(mTarget);
		((Activity) mContext).startActivityForResult(intent, HSingleton.CAMEAR_SELECT);
	}

	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is filtered, matching the action check in onReceive.
		intentFilter.addAction("ACTION_CAMERA");
		// 注册广播
		((Activity) mContext).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unregisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			((Activity) mContext).unregisterReceiver(mBroadcastReceiver);
			// Clearing the field lets a later create build and register a new receiver, and stops
			// a second unregister from running.
			mBroadcastReceiver = null;
		}
	}

	/**
	 * 继承SurfaceView实现CameraPreviewStrategy，默认添加callback，打开相机等操作
	 */
	private class CameraPreview extends SurfaceView implements CameraPreviewStrategy, SurfaceHolder.Callback {
		private static final String TAG = "CameraPreview";
		private SurfaceHolder mHolder = null;

		public CameraPreview(Context context) {
			super(context);
			mHolder = this.getHolder();
			// Registering the view itself as the callback lets the surface lifecycle drive
			// opening, starting and stopping the camera.
			mHolder.addCallback(this);
		} 

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			PrintLog.i(TAG, "HUICameraView.CameraPreview->surfaceCreated");
			// 传递holder参数
			mCameraInterface.doOpenCamera(HUICameraView.this, holder, cameraFacing);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			PrintLog.i(TAG, "HUICameraView.CameraPreview->surfaceChanged");
			HUICameraView.this.cameraHasOpened(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			PrintLog.i(TAG, "HUICameraView.CameraPreview->surfaceDestroyed");
			mCameraInterface.doStopCamera();
			// Once destroyed, this surface sends no further callbacks to the camera.
			mHolder.removeCallback(this);
		}

		@Override
		public void attach(Camera camera) throws IOException {
			camera.setPreviewDisplay(mHolder);
		}

		public SurfaceHolder getSurfaceHolder() {
			return mHolder;
		}

	}

	@Override
	public void reSetPreViewSize(int previewWidth, int previewHeight) {
		// Margins start at zero, and at most one of topMargin or leftMargin is set below, which
		// centres the preview along the axis that has room to spare.
		RelativeLayout.LayoutParams previewLayout = new RelativeLayout.LayoutParams(0, 0);
		float screenW = DensityUtils.getScreenW((Activity) mContext);
		float screenH = DensityUtils.getScreenH((Activity) mContext);
		float screenHW = screenH / screenW;
		float previewHW = (float) previewWidth / previewHeight;

		// Within 0.02 the preview fills the screen. For example, a 1080x1920 screen and a
		// 1920x1080 preview both give about 1.778.
		if ((Math.abs(previewHW - screenHW)) <= 0.02) {
			previewLayout.width = (int) screenW;
			previewLayout.height = (int) screenH;
		} else {
			// preview is rotated, so its height maps to the screen width
			float scaleX = screenW / previewHeight;
			float scaleY = screenH / previewWidth;
			// Taking the smaller scale keeps the whole preview on screen. On a 1080x1920 screen, a
			// 1280x960 preview gives scaleX 1.125 and scaleY 1.5, so it becomes 1080x1440 with
			// topMargin (1920-1440)/2 = 240.
			if (scaleX < scaleY) {
				previewLayout.width = (int) (previewHeight * scaleX);
				previewLayout.height = (int) (previewWidth * scaleX);
				previewLayout.topMargin = (((int) screenH) - previewLayout.height) / 2;
			} else {
				previewLayout.width = (int) (previewHeight * scaleY);
				previewLayout.height = (int) (previewWidth * scaleY);
				previewLayout.leftMargin = (((int) screenW) - previewLayout.width) / 2;
			}
		}

		mCameraPreview.setLayoutParams(previewLayout);
		mCameraPreview.invalidate();

	}

	private class UpdateThumbnailButtonTask extends AsyncTask<Void, Void, Void> {

		public UpdateThumbnailButtonTask(Context context) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the result reaches onPostExecute through the mThumbnail
			// field.
			mThumbnail = Thumbnail.getLastThumbnail(mContext.getContentResolver());
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (mThumbnail != null) {
				Bitmap bm = mThumbnail.getBitmap();
				if (bm != null && bm.getHeight() > 0 && bm.getWidth() > 0) {
					System.gc();
					try {
						// Both size arguments use the view's width, so the rounded thumbnail is
						// square.
						Bitmap rounded = Thumbnail.getRoundedCornerBitmap(bm, thumbnailView.getWidth(), thumbnailView.getWidth());
						if (thumbnailView != null) {
							thumbnailView.setImageBitmap(rounded);
						}
					} catch (Exception e) {
						Log.v("AlmalenceGUI", "Can't set thumbnail");
					}
				}
			}
			else {
				// With no recent thumbnail, the default album picture becomes the view's
				// background.
				thumbnailView.setBackgroundResource(R.drawable.album_default_pic);
			}
		}
	}

}
