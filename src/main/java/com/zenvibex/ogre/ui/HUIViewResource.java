/*
 * Gathers the app's image helpers behind one shared instance. It decodes encoded bytes into
 * bitmaps, turns raw pixel buffers into bitmaps to save, scale or hand back as bytes, clears the
 * image caches, and saves pixels to external storage or the system gallery. The save and convert
 * methods build a temporary Bitmap, write or copy it out, and recycle it before returning. mBitmap
 * is shared by getImageBitmap and writeToPhotosAlbum. The context passed to the first getSingleton
 * call is used by every later call for screen metrics, toasts, broadcasts and gallery inserts.
 */
package com.zenvibex.ogre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.config.AppConfig;
import com.zenvibex.ogre.utils.BitmapConversUtils;
import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.utils.SDBitmapCache;
import com.zenvibex.ogre.utils.SDImageCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class HUIViewResource {
	private Context mContext = null;
	/**
	 * Holds the last bitmap from getImageBitmap or writeToPhotosAlbum. writeToPhotosAlbum recycles
	 * it before replacing it, so a bitmap returned by getImageBitmap becomes unusable after that
	 * call.
	 */
	private Bitmap mBitmap = null;
	/**
	 * Never changed here, so getImageBitmap and loadImage both decode with BitmapFactory defaults:
	 * no subsampling and ARGB_8888 as the preferred config.
	 */
	private BitmapFactory.Options opt = new BitmapFactory.Options();

	private HUIViewResource(Context context) {
		PrintLog.d(getClass().getName(), "HUIViewResource " + this);
		mContext = context;
	}

	private static HUIViewResource uniqueInstance = null;

	/**
	 * Creates the instance lazily on the first call and keeps the context given then; contexts
	 * passed on later calls are ignored.
	 */
	public static HUIViewResource getSingleton(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new HUIViewResource(context);
		}
		return uniqueInstance;
	}

	public Bitmap getImageBitmap(byte[] data, int len) {
		// Decodes only the first len bytes of data. For undecodable input BitmapFactory returns
		// null, which is stored and returned.
		mBitmap = BitmapFactory.decodeByteArray(data, 0, len, opt);
		return mBitmap;
	}

	/**
	 * Maps the real display to one of two logical sizes by its height-to-width ratio. mContext
	 * must be an Activity or the cast below throws.
	 */
	public int[] getScreenSize() {
		int[] dim = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale = (float) dm.heightPixels / dm.widthPixels;
		// 1.6375 lies midway between 480/320 = 1.5 and 568/320 = 1.775, so the nearer shape wins.
		// A 1080x1920 display gives 1.78 and maps to 320x568; a 320x480 display gives 1.5 and maps
		// to 320x480.
		if (scale < 1.6375) {
			dim[0] = 320;
			dim[1] = 480;
		} else {
			dim[0] = 320;
			dim[1] = 568;  
		}
		return dim;
	}
	
	/**
	 * getScreenSize only returns 320x480 or 320x568, and both lie inside the 480x720 bound, so
	 * this returns 1.0 for every display.
	 */
	public float getScreenScale() {
		float scale = 1.0f;
		int[] screenSize = getScreenSize();
		int width = screenSize[0];
		int height = screenSize[1];

		if (width <= 480 && height <= 720){
			scale = 1.0f;
		} else {
			scale=2.0f;
		}
		return scale;
	}

	// 只从内存缓存中取image
	public HUIImage imageFromKey(String key, boolean isDownLoad) {
		// Looks only in the in-memory cache, and a miss returns null.
		HUIImage image = SDImageCache.sharedImageCache().getBitmapFromMemCache(
				key);
		// image不为null或者不需要下载时，直接返回image
		if (image != null || !isDownLoad)
			return image;

		return image;
	}

	public void storeImage(HUIImage bmp, String path, boolean isRewrite) {
		// Caches bmp in memory only, keyed by path, so imageFromKey finds it under the same
		// string.
		SDImageCache.sharedImageCache().addBitmapToMemoryCache(path, bmp);
	}

	public void clearCacheImage(String key1, String key2, String key3,
			String key4) {
		// Each key is evicted from both SDImageCache and SDBitmapCache.
		SDImageCache.sharedImageCache().removeFileFormCache(key1);
		SDImageCache.sharedImageCache().removeFileFormCache(key2);
		SDImageCache.sharedImageCache().removeFileFormCache(key3);
		SDImageCache.sharedImageCache().removeFileFormCache(key4);
		SDBitmapCache.getSingleInstance().removeFileFormCache(key1);
		SDBitmapCache.getSingleInstance().removeFileFormCache(key2);
		SDBitmapCache.getSingleInstance().removeFileFormCache(key3);
		SDBitmapCache.getSingleInstance().removeFileFormCache(key4);
	}

	public void clearAllCacheImages() {
		// Empties both app caches, then Universal Image Loader's memory cache; the loader's disk
		// cache is not touched.
		SDImageCache.sharedImageCache().clearCache();
		SDBitmapCache.getSingleInstance().clearCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void writeToFile(String path, ByteBuffer buffer, float quality,
			int width, int height) {
		// Reads the buffer from its current position as little-endian ints, one per pixel, and
		// uses them directly as ARGB_8888 colors. The buffer must hold at least width*height ints
		// or createBitmap throws.
		IntBuffer ibuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
		int[] colorRGBA = new int[ibuffer.capacity()];
		ibuffer.get(colorRGBA);
		Bitmap bitmap = Bitmap.createBitmap(colorRGBA, width, height,
				Bitmap.Config.ARGB_8888);
		// quality is a fraction from 0 to 1, scaled and truncated to the 0 to 100 range that
		// compress expects: 0.8 gives 80.
		dumpBitmap(path, (int) (100 * quality), bitmap);
	}

	/**
	 * Picks the format from the file suffix, matched case-sensitively: .png or .jpg. Any other
	 * name writes nothing. The bitmap is recycled in every case, so callers must not use it
	 * afterwards.
	 */
	private void dumpBitmap(String pathName, int quality, Bitmap bitmap) {
		if (bitmap != null) {
			FileOutputStream fos = null;
			try {
				if (pathName.endsWith(".png")) {
					fos = new FileOutputStream(pathName);
					// PNG is lossless, so quality has no effect here.
					bitmap.compress(Bitmap.CompressFormat.PNG,
							quality, fos);
				} else if (pathName.endsWith(".jpg")) {
					fos = new FileOutputStream(pathName);
					bitmap.compress(Bitmap.CompressFormat.JPEG,
							quality, fos);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Decodes an encoded image held in buffer and returns its pixels after an 8-byte little-endian
	 * header holding width, then height. The whole capacity is read, so position must be 0 and
	 * limit must equal capacity, or get throws BufferUnderflowException.
	 */
	public ByteBuffer loadImage(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		byte buf[] = new byte[buffer.capacity()];
		buffer.get(buf);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buffer.capacity(), opt);
		// Undecodable data gives a null bitmap, and this line then throws NullPointerException.
		int size = bitmap.getByteCount();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width * height * 3 == size)
			throw new RuntimeException("不应该是3通道图");
		// Header plus pixels: a 2x2 ARGB_8888 image has 16 pixel bytes, so 24 bytes are allocated.
		ByteBuffer result = ByteBuffer.allocateDirect(size + 8)
				.order(ByteOrder.LITTLE_ENDIAN);
		result.putInt(width);
		result.putInt(height);
		// copyPixelsToBuffer advances the position, so the buffer is returned with its position at
		// the end. Callers must rewind it before reading.
		bitmap.copyPixelsToBuffer(result);
		bitmap.recycle();
		return result;
	}

	public byte[] scaleImage(byte dataSource[], int originalWidth, int originalHeight, int destWidth, int destHeight) {
		int[] pixels = BitmapConversUtils.convertByteToColor4WriteToFile(dataSource);
		Bitmap bitmap = Bitmap.createBitmap(pixels, originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
		
		Matrix matrix = new Matrix();
		// These are per-axis scale factors: 128x64 to 64x32 gives 0.5 on each axis.
		matrix.postScale((float) destWidth / originalWidth, (float) destHeight / originalHeight);
		Bitmap zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
		
		// When the sizes match, the matrix is the identity and createBitmap can return the source
		// itself. So the source is recycled only when a separate bitmap was made.
		if (zoomBitmap != bitmap)
			bitmap.recycle();
		// One entry per destination pixel; the result has four bytes per pixel, so 64x32 gives 8192.
		int destPixelCount = destWidth * destHeight;
		byte[] destBuffer = BitmapConversUtils.getBitmapByte(zoomBitmap, destWidth, destHeight, destPixelCount);
		zoomBitmap.recycle();
		return destBuffer;
	}


	// 图片写入到特定的文件夹中
	public void writeToCustomAlbum(String imagePrefixes, int[] pxlData, int width, int height) {
		// Writes the pixels as a PNG in the app folder on external storage, named prefix plus
		// current milliseconds. On success it adds the file to the gallery, asks the media scanner
		// to index it, and shows a toast with the path.
		Bitmap screenBitmap = Bitmap.createBitmap(pxlData, width, height, Bitmap.Config.ARGB_8888);
		
		boolean isSuccess = true;
		File desAppDir = new File(Environment.getExternalStorageDirectory(), AppConfig.APPLICATION_FOLDER);// 公用保存的文件夹路径
			
			if (!desAppDir.exists()) {
				// mkdir creates only the final directory. If the folder still does not exist,
				// opening the stream throws FileNotFoundException and the gallery steps are
				// skipped.
				desAppDir.mkdir();
			}
		String filename = imagePrefixes + System.currentTimeMillis()
				+ ".png";
			File desFile = new File(desAppDir, filename);
			
			try {			
				FileOutputStream fos = new FileOutputStream(desFile);
				try {
					screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					// Closing in finally releases the file even when compress or flush throws.
					fos.close();
				}
			} catch (FileNotFoundException e) {
			isSuccess = false;
				e.printStackTrace();
			} catch (IOException e) {
				isSuccess = false;
				e.printStackTrace();
			}
			
			if (isSuccess) {
					try {
						// A failure to add the gallery entry is only logged; the scan broadcast
						// and the toast still run.
						MediaStore.Images.Media.insertImage(mContext.getContentResolver(), desFile.getAbsolutePath(), filename, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
							Uri.parse("file://" + desFile.getAbsolutePath())));
							Toast.makeText(mContext.getApplicationContext(),
							mContext.getResources().getString(R.string.image_saved)
							+ desFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
			}
	
		// The bitmap is recycled whether or not saving succeeded.
		if (screenBitmap != null && !screenBitmap.isRecycled()) {
			screenBitmap.recycle();
		}
	}
	
	
	// 保存到手机系统相册
	public void writeToPhotosAlbum(int[] pxlData, int width, int height) {
		// Frees the bitmap from any earlier getImageBitmap or writeToPhotosAlbum call before
		// mBitmap is reused. The new bitmap stays held until the next call.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = Bitmap.createBitmap(pxlData, width, height,
				Bitmap.Config.ARGB_8888);
		//保存图片到相册
		String url = MediaStore.Images.Media.insertImage(
				mContext.getContentResolver(), mBitmap,
				String.valueOf(SystemClock.uptimeMillis()), "");
		// insertImage returns the new entry's URI as a string, or null when the insert fails; in
		// that case no scan is requested.
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse(url));
		mContext.sendBroadcast(intent);

	}

}
