/*
 * Drives the camera view on a Robolectric device that has one back camera and one front camera,
 * and each test starts from a fresh main screen built in start. ShadowPhotoCamera stands in for
 * the shutter, so takePhoto yields a real JPEG. Gallery stands in for the media provider, so the
 * album thumbnail has one photo or none to read. Tests open the preview through open, which fires
 * the surface callbacks by hand, and they inspect the device through opened, which reads it out of
 * the CameraInterface singleton.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;
import com.zenvibex.ogre.camerahelper.CameraInterface;
import com.zenvibex.ogre.foundation.HSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.ShadowPhotoCamera.class)
public class CameraTest {
	private MainActivity main;
	private HUICameraView camera;

	/** The device's camera: its picture is a 12 x 9 JPEG. */
	@Implements(Camera.class)
	public static class ShadowPhotoCamera extends ShadowCamera {
		/**
		 * The Camera this shadow belongs to, handed back to the JPEG callback as the picture's
		 * source.
		 */
		@RealObject
		private Camera real;

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// The shutter and raw callbacks are never invoked. Only the JPEG callback receives the
			// 12 x 9 image, compressed at quality 90, which is why the first test expects a bitmap
			// 12 pixels wide.
			Bitmap photo = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), real);
		}
	}

	/** The gallery: one photo, or none. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared between the test and the provider instance. When it is null, query returns an
		 * empty cursor; openFile opens this file read-only, so it must be set before anything
		 * reads the photo.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The provider offers a single "_id" column, and when a photo is present the cursor
			// holds exactly one row.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
			if (photo != null) {
				cursor.addRow(new Object[] {7L});
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() {
		// Camera ids 0 and 1 are registered as back and front, so runCamera(false) and
		// runCamera(true) each find a device and toggleCamera has a second one to switch to.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		main = EngineRun.start();
		camera = new HUICameraView(main);
		camera.create("", "");
		camera.setTarget("camera");
		// This 320 x 470 size is the one open later reports through surfaceChanged, so the preview
		// fitting in the first test is measured against it.
		camera.setSize(320, 470, false, false);
		camera.addToRootView();
	}

	/** The platform's part: the preview surface is created and sized. */
	private SurfaceView open(boolean front) {
		// Robolectric's fake surface holder only records its callbacks, so each registered
		// callback is called by hand, created before changed, at 320 x 470, as a real surface
		// would report them.
		camera.runCamera(front);
		SurfaceView preview = (SurfaceView) camera.getView();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 470);
		}
		return preview;
	}

	private static Camera opened() {
		// Reads the private mCamera field of the CameraInterface singleton by reflection. It is
		// called afresh after each step, so every assertion sees the field's current device.
		return ReflectionHelpers.getField(CameraInterface.getInstance(null), "mCamera");
	}

	@Test
	public void previewsTogglesFlashesTakesAPhotoAndStops() {
		SurfaceView preview = open(false);
		assertTrue(camera.getIsPreviewing());
		Camera.Size size = opened().getParameters().getPreviewSize();
		ViewGroup.LayoutParams fitted = preview.getLayoutParams();
		// The expected 426 is 320 × 640 / 480 = 426.67 with the fraction dropped: the 640 x 480
		// preview fitted to the 320-pixel width with its long side vertical.
		assertEquals("640x480", size.width + "x" + size.height);
		assertEquals(320, fitted.width);
		assertEquals(426, fitted.height);

		camera.toggleCamera();
		assertTrue(camera.getIsPreviewing());
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(1, info);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, info.facing);
		assertTrue(shadowOf(opened()).isPreviewing());

		// Flash mode 1 must appear as FLASH_MODE_ON in the opened device's parameters.
		camera.setFlashMode(1);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, opened().getParameters().getFlashMode());

		camera.takePhoto();
		// The photo reaches the engine as takePhotoResultNotify, with the view's target first and
		// the decoded bitmap second.
		Engine.Call photo = Engine.calls("takePhotoResultNotify").get(0);
		assertEquals("camera", photo.args[0]);
		assertEquals(12, ((Bitmap) photo.args[1]).getWidth());

		camera.stopCamera();
		assertFalse(camera.getIsPreviewing());
	}

	@Test
	public void resumeBroadcastRebuildsARunningPreview() {
		SurfaceView first = open(true);
		// The broadcast is delivered on the main looper, so idling lets the view react. The
		// rebuilt preview must be a new SurfaceView instance, not the first one.
		main.sendBroadcast(new Intent("ACTION_CAMERA"));
		EngineRun.idle(10);
		assertNotSame(first, camera.getView());
		assertTrue(camera.getView() instanceof SurfaceView);
	}

	@Test
	public void albumButtonShowsTheNewestPhotoOrTheDefaultPicture() throws Exception {
		// Registers Gallery under the "media" authority used by the platform's media store URIs,
		// so the view's media queries reach it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		HUIImageView button = new HUIImageView(main);
		button.create("");
		button.setSize(40, 40, false, false);
		button.addToRootView();
		EngineRun.idle(10);

		// With no photo the cursor is empty, and the button must fall back to album_default_pic as
		// its background. The loop both idles the looper and sleeps, for at most 50 rounds, to
		// allow for work finishing on another thread.
		Gallery.photo = null;
		camera.getThumbnail(button);
		for (int i = 0; i < 50 && button.getView().getBackground() == null; i++) {
			EngineRun.idle(20);
			Thread.sleep(10);
		}
		assertEquals(R.drawable.album_default_pic,
				shadowOf(button.getView().getBackground()).getCreatedFromResId());

		// The newest photo is a 20 x 20 blue PNG, yet the shown bitmap is expected to be 40 wide,
		// the button's size, and blue at its middle pixel (20, 20).
		Bitmap newest = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		newest.eraseColor(Color.BLUE);
		Gallery.photo = new File(main.getCacheDir(), "newest.png");
		FileOutputStream out = new FileOutputStream(Gallery.photo);
		newest.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		camera.getThumbnail(button);
		ImageView view = (ImageView) button.getView();
		for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
			EngineRun.idle(20);
			Thread.sleep(10);
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(Color.BLUE, shown.getPixel(20, 20));

		// The no-argument form instead starts the system content picker for a result and records
		// this view's target in HSingleton. assertSame requires the very String that was given to
		// setTarget.
		camera.getThumbnail();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(538181906, picker.requestCode);
		assertSame("camera", HSingleton.getInstance().getCameraViewTarget());
	}
}
