package com.zenvibex.ogre.camerahelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.zenvibex.ogre.nativejni.OgreJNI.CameraViewNotifyJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.IOException;
import java.util.List;

/**
 * The one camera the app uses: opens it by facing, runs its preview in a surface, switches
 * between the back and front cameras, sets the flash and takes pictures.
 */
public class CameraInterface {

	public interface CamOpenOverCallback {
		void cameraHasOpened(SurfaceHolder holder);

		void reSetPreViewSize(int previewWidth, int previewHeight);
	}

	private static final String TAG = "CameraInterface";
	private static CameraInterface sInstance;
	private Camera mCamera;
	private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	private boolean isPreviewing = false;
	private CamOpenOverCallback mCallback;

	private CameraInterface() {
	}

	public static synchronized CameraInterface getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CameraInterface();
		}
		return sInstance;
	}

	/** Opens the camera with the facing given (Camera.CameraInfo.CAMERA_FACING_*). */
	public void doOpenCamera(CamOpenOverCallback callback, SurfaceHolder holder, int cameraId) {
		mCallback = callback;
		mFacing = cameraId;
		if (mCamera != null) {
			doStopCamera();
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraId) {
				mCamera = Camera.open(i);
				return;
			}
		}
		PrintLog.e(TAG, "no camera with facing " + cameraId);
	}

	/** Starts the preview at the largest preview size and tells the callback that size. */
	public void doStartPreview(SurfaceHolder holder) {
		if (mCamera == null || isPreviewing) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (best == null || size.width * size.height > best.width * best.height) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			mCamera.setParameters(parameters);
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mCamera.startPreview();
		isPreviewing = true;
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		if (mCallback != null && size != null) {
			mCallback.reSetPreViewSize(size.width, size.height);
		}
	}

	public boolean getIsPreviewing() {
		return isPreviewing;
	}

	public void setIsPreviewing(boolean previewing) {
		isPreviewing = previewing;
	}

	public void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		isPreviewing = false;
	}

	/** Switches between the back and front cameras and previews the other one in the holder. */
	public void doChangeCamera(SurfaceHolder holder) {
		int facing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		doStopCamera();
		doOpenCamera(mCallback, holder, facing);
		doStartPreview(holder);
	}

	/** Takes a picture; it reaches the engine as takePhotoResultNotify with the target. */
	public void doTakePicture(final Object target) {
		if (mCamera == null || !isPreviewing) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				CameraViewNotifyJNI.takePhotoResultNotify(target, bitmap);
				camera.startPreview();
			}
		});
	}

	/** 0 turns the flash off, 1 on, 2 automatic. */
	public void setFlashMode(int mode) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(mode == 1 ? Camera.Parameters.FLASH_MODE_ON
				: mode == 2 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
	}
}
