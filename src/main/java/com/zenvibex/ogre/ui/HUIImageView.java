/*
 * Shows a single image inside the HUIView container, using a TouchImageView for the "touchimage"
 * style and a stretched ImageView otherwise. The image can come from a named file decoded on the
 * calling thread, a raw ARGB pixel array, or a name that HUIViewCommon resolves to either a local
 * file or a remote URL. Local and remote names are loaded through the shared Universal Image
 * Loader instance. After a remote load finishes, DisplayListener reports the pixel size and URL to
 * native code through OgreJNI. create must run before any other method, since each one casts
 * mView.
 */
package com.zenvibex.ogre.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.view.TouchImageView;
import com.zenvibex.ogre.utils.BitmapUtils;
import com.zenvibex.ogre.utils.PrintLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class HUIImageView extends HUIView {
	private final static String TAG = "HUIImageView";

	private HUIImage mHuiImage;

	/**
	 * Holds the style passed to create; setImage(int[], …) reads it to choose between
	 * TouchImageView.init and a plain drawable.
	 */
	private String style;

	/**
	 * Shared options for remote images: cached in memory and on disk and decoded as 32-bit ARGB.
	 * They are used whenever no placeholder bitmap is available.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	/**
	 * Options for files already on disk: no caching; the loader decodes the file off the calling
	 * thread and shows it when done.
	 */
	static DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	public HUIImageView(Context context) {
		super(context);

	}

	@Override
	public void create(String style) {
		PrintLog.i(TAG, "HUIImageView create style = " + style);
		this.style = style;
		if (style.equals("touchimage")) {
			mView = null;
			PrintLog.i("TouchImageView", "TouchImageView create");
			mView = new TouchImageView((Activity) mContext);
		} else {
			mView = new ImageView(mContext);
			((ImageView) mView).setScaleType(ImageView.ScaleType.FIT_XY);
		}
		mContainer.addView(mView, mViewParams);
	}

	public void imageNamed(String filePath) {
		// The name is resolved by native code and decoded synchronously, so a large file blocks
		// the caller.
		String fullPath = OgreJNI.ViewCommonJNI.getFullImagePath(filePath);
		Bitmap bm = BitmapFactory.decodeFile(fullPath);
		Drawable drawable = new BitmapDrawable(mContext.getResources(), bm);
		((ImageView) mView).setImageDrawable(drawable);

	}

	/**
	 * Follows the same path as the three-argument setImage, but a holderFile bitmap found by
	 * HUIViewCommon becomes the loading image shown while the remote image arrives. A null or
	 * empty fileName clears the view.
	 */
	public void setImage(String fileName, String holderFile,
			boolean adaptiveScreenScale, boolean onlyCache) {
		if (fileName == null || fileName.length() == 0) {
			((ImageView) mView).setImageDrawable(null);
			return;
		}

		HUIViewCommon common = HUIViewCommon.getInstance(mContext);
		String localPath = common.getImagePath(fileName);
		// No local path is known for this name, so the image can only come from the network.
		if (localPath == null) {
			Bitmap bm = common.getUIImage(holderFile, adaptiveScreenScale);
			DisplayImageOptions loadingOptions = null;
			if (bm != null) {
				Drawable drawable = new BitmapDrawable(mContext.getResources(),
						bm);
				// New options are built on each call so that each placeholder drawable goes with
				// its own request; without a holder bitmap the shared options are used.
				loadingOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).showImageOnLoading(drawable).build();
			}
			// Names starting with "ui" are never fetched remotely, so with no local file nothing
			// is requested and the view keeps what it showed before.
			if (!fileName.startsWith("ui")) {
				String url = common.getImageUrl(fileName, adaptiveScreenScale);
				ImageLoader
						.getInstance()
						.displayImage(
								url,
								(ImageView) mView,
								loadingOptions == null ? options : loadingOptions,
								new DisplayListener(mTarget, fileName, url,
										true));
			}
		} else {
			File localFile = new File(localPath);
			// A path can be known while its file is missing; that case falls back to the URL and
			// placeholder just like an unknown path.
			if (localFile.exists()) {
				ImageLoader.getInstance().displayImage("file://" + localPath,
						(ImageView) mView, localOptions);
			} else {
				Bitmap bm = common.getUIImage(holderFile, adaptiveScreenScale);
				DisplayImageOptions loadingOptions = null;
				if (bm != null) {
					Drawable drawable = new BitmapDrawable(
							mContext.getResources(), bm);
					loadingOptions = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.showImageOnLoading(drawable).build();
				}
				if (!fileName.startsWith("ui")) {
					String url = common.getImageUrl(fileName,
							adaptiveScreenScale);
					ImageLoader
							.getInstance()
							.displayImage(
									url,
									(ImageView) mView,
									loadingOptions == null ? options : loadingOptions,
									new DisplayListener(mTarget, fileName, url,
											true));
				}
			}
		}
	}

	/**
	 * Resolves fileName through HUIViewCommon. An existing local file is loaded directly with no
	 * caching; otherwise the URL from getImageUrl is loaded with the cached options, unless the
	 * name starts with "ui".
	 */
	public void setImage(String fileName, boolean adaptiveScreenScale, boolean onlyCache) {
		if (fileName == null || fileName.length() == 0) {
			((ImageView) mView).setImageDrawable(null);
			return;
		}
		HUIViewCommon common = HUIViewCommon.getInstance(mContext);
		String localPath = common.getImagePath(fileName);

		if (localPath == null) {
			if (!fileName.startsWith("ui")) {
				String url = common.getImageUrl(fileName, adaptiveScreenScale);
				ImageLoader.getInstance().displayImage(
						url, (ImageView) mView, options,
						new DisplayListener(mTarget, fileName, url, true));
			}
		} else {
			File localFile = new File(localPath);
			if (localFile.exists()) {
				ImageLoader.getInstance().displayImage("file://" + localPath,
						(ImageView) mView, localOptions);
				
			} else {
				if (!fileName.startsWith("ui")) {
					String url = common.getImageUrl(fileName,
							adaptiveScreenScale);
					ImageLoader
							.getInstance()
							.displayImage(
									url,
									(ImageView) mView,
									options,
									new DisplayListener(mTarget, fileName, url,
											true));
				}

			}
		}

	}

	/**
	 * pixels holds one ARGB int per pixel, row by row, and must contain at least width * height
	 * entries.
	 */
	public void setImage(final int[] pixels, final int width,
			final int height) {
		// A null array clears the view; otherwise a new bitmap is built from the pixels on each
		// call.
		if (pixels == null) {
			((ImageView) mView).setImageDrawable(null);
		} else {
			// Bitmap.createBitmap throws for a non-positive size or for an array shorter than
			// width * height. Such failures, and a null style before create, are caught and
			// logged, and the view is left unchanged.
			try {
				Bitmap bitmap = Bitmap.createBitmap(pixels, width, height,
						Bitmap.Config.ARGB_8888);

				// TouchImageView takes the bitmap through init rather than as a drawable, so the
				// two view types need different calls.
				if (style.equals("touchimage")) {
					int[] location = new int[2];
					mView.getLocationOnScreen(location);
					PrintLog.i(TAG, "the TouchImageView's X of screen = "
							+ location[1] + " isAttachedToWindow ");

					((TouchImageView) mView).init(bitmap);

				} else {
					((ImageView) mView)
							.setImageDrawable(new BitmapDrawable(mContext
									.getResources(), bitmap));
				}
			} catch (Exception e) {
				e.printStackTrace();
				PrintLog.e(getClass().getName(),
						"IO Exception: " + e.getMessage());
			}
		}
	}

	public HUIImage getJavaHUIImage() {
		return mHuiImage;
	}

	/**
	 * Spins mContainer, not the inner view, around the centre computed from this view's size.
	 * 3599000 degrees over 10000000 * duration ms is 359.9 / duration degrees a second, so
	 * duration 2.0 gives about one turn every two seconds. The INFINITE repeat restarts the cycle,
	 * and nothing happens if mContainer is null.
	 */
	public void runSpinAnimationOnView(float duration) {
		if (mContainer != null) {
			float pivotX = this.getWidth() / 2.0f;
			float pivotY = this.getHeight() / 2.0f;
			RotateAnimation rotateAnimation = new RotateAnimation(0,
					3599000.0f, pivotX, pivotY);
			rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
			rotateAnimation.setDuration((long) (10000000 * duration));
			rotateAnimation.setInterpolator(new LinearInterpolator());
			mContainer.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Returns a copy of bitmap with corners rounded by mCorner, scaled from container width to
	 * bitmap pixels: a 200 px bitmap in a 100 wide container with mCorner 8 gets a 16 px radius. A
	 * rounded rectangle is drawn first as a mask, in the background colour when that is not fully
	 * transparent. SRC_IN then keeps bitmap pixels only where the mask was painted.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		float scale = ((float) bitmap.getWidth()) / mContainerParams.width;
		final float roundPx = scale * mCorner;
		paint.setAntiAlias(true);
		// Starts from full transparency so the area outside the rounded rectangle stays empty.
		canvas.drawARGB(0, 0, 0, 0);

		if (mBgDrawable.getPaint().getAlpha() > 0){
			paint.setColor(mBgDrawable.getPaint().getColor());
		}
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Fetches mUrl on a background thread and decodes it with BitmapUtils. On the main thread it
	 * stores the result through HUIViewCommon under both the file name and the URL, shows it, and
	 * reports its size to native code. A failed fetch logs the error and yields null, and then
	 * nothing is stored or shown.
	 */
	private class BitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * A weak reference lets the view be collected while the task is still pending.
		 */
		private final WeakReference<ImageView> mImageViewReference;
		private String mUrl;
		private String mFileName;
		private boolean mAdaptive;
		private boolean mCache;

		public BitmapAsyncTask(ImageView imageView, String url,
				String fileName, boolean adaptive, boolean cache) {
			mImageViewReference = new WeakReference<ImageView>(imageView);
			mUrl = url;
			mFileName = fileName;
			mAdaptive = adaptive;
			mCache = cache;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			InputStream is = null;
			try {
				is = (InputStream) new URL(mUrl).getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return (is == null) ? null : BitmapUtils
					.getBitmapFromInputStream(is);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			ImageView imageView = mImageViewReference.get();
			if (result != null) {
				HUIViewCommon common = HUIViewCommon.getInstance(mContext);
				common.storeImage(result, mFileName, true);
				common.storeImage(result, mUrl, false);
				Drawable drawable = new BitmapDrawable(
						mContext.getResources(), result);
				imageView.setImageDrawable(drawable);
				OgreJNI.ImageViewJNI.onPostExecuteNotify(mTarget, mUrl,
						result.getWidth(), result.getHeight());
			}
		}
	}

	/**
	 * Decodes mFilePath off the main thread and sets the result as the drawable; a failed decode
	 * leaves the view unchanged.
	 */
	private class ImageNamedAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> mReference;
		private String mFilePath;

		public ImageNamedAsyncTask(ImageView imageView, String filePath) {
			mReference = new WeakReference<ImageView>(imageView);
			mFilePath = filePath;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return BitmapFactory.decodeFile(mFilePath);
		}

		@TargetApi(16)
		@Override
		protected void onPostExecute(Bitmap result) {
			ImageView imageView = mReference.get();
			if (result != null) {
				Drawable drawable = new BitmapDrawable(
						mContext.getResources(), result);
				imageView.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Static, so it keeps no reference to the outer view. Only a successful load is reported: the
	 * URL and the bitmap's pixel width and height go to native code for target.
	 */
	private static class DisplayListener extends SimpleImageLoadingListener {
		private Object target;
		private String mFileName;
		private String mUrl;
		private boolean saveToFile;

		public DisplayListener(Object target, String fileName, String url,
				boolean saveToFile) {
			this.target = target;
			this.mFileName = fileName;
			this.mUrl = url;
			this.saveToFile = saveToFile;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			OgreJNI.ImageViewJNI.onPostExecuteNotify(target, mUrl,
					loadedImage.getWidth(), loadedImage.getHeight());
		}

	}
}
