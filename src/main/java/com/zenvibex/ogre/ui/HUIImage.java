/*
 * Wraps one Android Bitmap and changes it in place: rotate, clip, scale and stack-two-images each
 * build a new bitmap, recycle the old one unless the platform handed back the same object, and
 * store the result in mBitmap. Callers must therefore not keep an earlier reference to mBitmap
 * after a transform. Raw byte buffers with one, three or four channels (BGR, BGRA or RGBA order)
 * are turned into pixels, and pixels are exported back as BGRA, ARGB or one gray byte each. Saving
 * goes to the system gallery, to a .png/.jpg path, or to the app folder on a background AsyncTask
 * that works on a snapshot copy.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.widget.Toast;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.config.AppConfig;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HUIImage {

	public int mCppObject;

	/**
	 * The bitmap this object owns; it may be null, and most methods below read it without
	 * checking, so they require a live bitmap.
	 */
	public Bitmap mBitmap = null;

	private Context mContext;

	private static final String PATH = Environment.getExternalStorageDirectory()
			+ "/DCIM/";

	public HUIImage(Context context) {
		mContext = context;
	}

	public HUIImage(Context context, Bitmap bmp) {
		mContext = context;
		mBitmap = bmp;
	}

	/**
	 * An already-recycled bitmap is left in the field rather than cleared, so isRecycled must
	 * still be checked where that matters, as getBmpPixels does.
	 */
	public void releaseBmp() {
		if (mBitmap != null && (!mBitmap.isRecycled())) {
			mBitmap.recycle();
			mBitmap = null;
		}

	}

	/**
	 * The copy keeps the source's config and mutability and shares the same Context; a null bitmap
	 * yields a new image whose bitmap is also null.
	 */
	public HUIImage cloneBitmap() {
		Bitmap newBitmap = null;
		if (mBitmap != null) {
			newBitmap = mBitmap.copy(mBitmap.getConfig(), mBitmap.isMutable());
		}

		return new HUIImage(mContext, newBitmap);
	}

	public void rotate(float degree) {
		// A zero angle is skipped so no copy is made for a no-op rotation.
		if (degree != 0 && mBitmap != null) {
			Matrix matrix = new Matrix();
			// The pivot is the centre, e.g. (100, 50) for a 200x100 bitmap; createBitmap then
			// sizes the output to the rotated bounds.
			matrix.setRotate(degree, (float) mBitmap.getWidth() / 2,
					(float) mBitmap.getHeight() / 2);

			// On OutOfMemoryError the catch leaves mBitmap untouched, so the image silently keeps
			// its previous orientation.
			try {
				Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				// createBitmap may return the source itself; releasing it in that case would
				// recycle the bitmap just returned.
				if (mBitmap != newBitmap) {
					releaseBmp();
				}
				mBitmap = newBitmap;
			} catch (OutOfMemoryError ex) {
			}
		}
	}

	public void clipImage(int x, int y, int width, int height) {

		try {
			// The rectangle must lie inside the current bitmap, and mBitmap must be non-null.
			Bitmap newBitmap = Bitmap.createBitmap(mBitmap, x, y, width, height);

			if (mBitmap != newBitmap) {
				releaseBmp();
			}
			mBitmap = newBitmap;
		} catch (OutOfMemoryError ex) {
		}
	}

	// 将bitmap压缩到指定大小
	public void scaleImage(int newWidth, int newHeight) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The factors map the whole source onto the target size: a 200x100 bitmap with a target of
		// 100x50 gives 0.5 and 0.5; filtering is on.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap scaleBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
				matrix, true);

		if (scaleBitmap != mBitmap) {
			releaseBmp();
		}
		mBitmap = scaleBitmap;
	}

	public void combineImage(HUIImage image) {
		// Width comes from this image and height is the sum of both, e.g. 300x100 plus 300x50
		// gives 300x150 with the second image drawn from y = 100; the passed image is not
		// recycled.
		Bitmap newImage = Bitmap.createBitmap(bitmap_getWidth(),
				bitmap_getHeight() + image.bitmap_getHeight(),
				Config.ARGB_8888);

		Canvas canvas = new Canvas(newImage);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawBitmap(image.mBitmap, 0, bitmap_getHeight(), null);

		// The old bitmap is recycled only after the canvas has drawn it.
		releaseBmp();
		mBitmap = newImage;
	}

	// 保存到自定义文件下面
	public void writeToCustomAlbum(String strFilePath) {
		if (mBitmap != null) {
			// The null check matters because constructing the task copies mBitmap in its field
			// initializer.
			new WriteToCustomAsyncTask().execute(strFilePath);
		}
	}

	private class WriteToCustomAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Assigned in doInBackground and read later in onPostExecute on the main thread.
		 */
		File mFile;
		// Copied when the save starts, so a rotate, scale or release meanwhile does not reach it.
		Bitmap mSaved = mBitmap.copy(mBitmap.getConfig(), false);

		@Override
		protected Boolean doInBackground(String... params) {

			boolean isSuccess = true;
			File appDir = new File(Environment.getExternalStorageDirectory(),
					AppConfig.APPLICATION_FOLDER);
			// mkdir creates only the last folder level and its result is not checked; a failed
			// create surfaces as FileNotFoundException below.
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			// The argument is used as a name prefix followed by the current time in milliseconds,
			// so repeated saves get distinct names.
			String fileName = params[0] + System.currentTimeMillis() + ".png";
			mFile = new File(appDir, fileName);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(mFile);
				try {
					mSaved.compress(CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				isSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
			}

			if (isSuccess) {
				// A failure while inserting into MediaStore is only printed; the file already
				// exists, so the task still reports success.
				try {
					PrintLog.d("HUIImage", " writeToCustomAlbum -- file.getAbsolutePath() = "
							+ mFile.getAbsolutePath());
					MediaStore.Images.Media.insertImage(
							mContext.getContentResolver(),
							mFile.getAbsolutePath(), fileName, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// The snapshot is recycled here whether or not the write succeeded, since nothing else
			// holds it.
			mSaved.recycle();
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The toast with the path is shown only when the file was written.
			if (result) {
				// Asks the media scanner to index the new file by its file URI.
				mContext.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + mFile.getAbsolutePath())));
				Toast.makeText(
						mContext.getApplicationContext(),
						new StringBuilder(mContext.getResources().getString(
								R.string.image_saved)).append(mFile.getAbsolutePath()).toString(),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	// 保存到系统相册
	public void writeToPhotosAlbum() {

		// Inserts the bitmap itself into the gallery with the uptime in milliseconds as title; a
		// null URL means the insert failed, so nothing is broadcast.
		String url = Images.Media.insertImage(mContext.getContentResolver(),
				mBitmap, String.valueOf(SystemClock.uptimeMillis()), "");
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse(url));
		mContext.sendBroadcast(intent);
	}

	public void writeToFile(String filename, float quality) {
		// Quality is a fraction turned into a percent, e.g. 0.8 becomes 80 and 1.0 becomes 100.
		dumpBitmap(filename, (int) (100.0f * quality));
	}

	// 只写入.png或.jpg文件，写完后回收传入的bitmap。
	private void dumpBitmap(String filename, int quality, Bitmap bitmap) {
		if (bitmap != null) {
			FileOutputStream stream = null;
			try {
				if (filename.endsWith(".png")) {
					stream = new FileOutputStream(filename);
					bitmap.compress(CompressFormat.PNG, quality, stream);
				}
				else if (filename.endsWith(".jpg")) {
					stream = new FileOutputStream(filename);
					bitmap.compress(CompressFormat.JPEG, quality, stream);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
				
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	// 只写入.png或.jpg文件。
	private void dumpBitmap(String filename, int quality) {
		// Only names ending in .png or .jpg open a file; any other suffix writes nothing and
		// raises no error. PNG output is lossless, so quality affects only JPEG.
		if (mBitmap != null) {
			FileOutputStream stream = null;
			try {
				if (filename.endsWith(".png")) {
					stream = new FileOutputStream(filename);
					mBitmap.compress(CompressFormat.PNG, quality, stream);
				}
				else if (filename.endsWith(".jpg")) {
					stream = new FileOutputStream(filename);
					mBitmap.compress(CompressFormat.JPEG, quality, stream);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally whichever branch ran, and a failing close is
				// ignored.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private Bitmap convertABGRToARGB() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] pix = new int[w * h];
		mBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int index = 0; index < w * h; index++) {
			int color = pix[index];
			int alpha = color & 0xff000000;
			int blue = (color & 0x00ff0000) >> 16;
			int green = (color & 0x0000ff00);
			int red = (color & 0x00ff0000);
			pix[index] = alpha | red | green | blue;
		}
		return Bitmap.createBitmap(pix, w, h, Config.ARGB_8888);
	}

	/**
	 * Reads mBitmap directly, so a null bitmap throws here.
	 */
	public int bitmap_getWidth() {
		return mBitmap.getWidth();
	}

	public int bitmap_getHeight() {
		return mBitmap.getHeight();
	}

	public int convertByteToInt(byte data) {
		// Turns a signed byte into 0 to 255 by splitting it into nibbles: byte -1 gives high 15
		// and low 15, so 15 * 16 + 15 = 255.
		int highBits = (data >>> 4) & 0x0F;
		int lowBits = 0x0F & data;
		return highBits * 16 + lowBits;
	}

	/**
	 * A buffer whose length equals width * height is taken as one byte per pixel and built as an
	 * ALPHA_8 bitmap; any other length is read as BGRA, e.g. a 4x2 image is 8 bytes in the first
	 * case and 32 in the second. An empty buffer of the second kind yields null colors and leaves
	 * the bitmap unchanged.
	 */
	public void imageWithCVMat(byte[] data, int width, int height) {

		int length = data.length;
		if (length == width * height) {
			int[] colors = convertByteToColor1(data);
			if (colors != null) {
				Bitmap newBitmap = Bitmap.createBitmap(colors, 0, width,
						width, height, Config.ALPHA_8);
				releaseBmp();
				mBitmap = newBitmap;
			}
		} else {
			int[] colors = convertByteToColor4(data);
			if (colors != null) {
				Bitmap newBitmap = Bitmap.createBitmap(colors, 0, width,
						width, height, Config.ARGB_8888);
				releaseBmp();
				mBitmap = newBitmap;
			}
		}
	}

	public int[] convertByteToColor1(byte[] data) {
		int[] color = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte lands in the top eight bits, the alpha channel, which is all ALPHA_8
			// keeps: byte -1 becomes 0xFF000000 and 0x40 becomes 0x40000000.
			color[i] = data[i] << 24;
		}
		return color;
	}

	public void initFromDataByChanal3(byte[] data, int width, int height) {
		// Each pixel is three bytes in blue, green, red order with alpha forced to 255; the color
		// array must cover width * height entries.
		int[] colors = convertByteToColor3(data);
		if (colors != null) {
			Bitmap newBitmap = Bitmap.createBitmap(colors, 0, width, width,
					height, Config.ARGB_8888);
			releaseBmp();
			mBitmap = newBitmap;
		}
	}

	// 3通道数据转换为不透明颜色，长度不是3的倍数时最后一个点为黑色。
	public int[] convertByteToColor3(byte[] data) {
		int[] color = null;
		if (data.length == 0) {
			return color;
		}

		// A partial trailing pixel still gets a slot: 7 bytes give 7 / 3 + 1 = 3 colors, two from
		// bytes 0 to 5, and byte 6 is dropped in favour of opaque black.
		color = new int[data.length / 3
				+ ((data.length % 3 == 0) ? 0 : 1)];

		boolean lastBlack = data.length % 3 != 0;
		if (lastBlack) {
			// The bytes are taken as blue, green, red, as below.
			for (int i = 0; i < color.length - 1; i++) {
				int blue = convertByteToInt(data[i * 3]);
				int green = convertByteToInt(data[i * 3 + 1]);
				int red = convertByteToInt(data[i * 3 + 2]);
				color[i] = (255 << 24) | (red << 16) | (green << 8)
						| blue;
			}

			color[color.length - 1]     = 0xff000000;
			
		} else {
			for (int i = 0; i < color.length; i++) {
				int blue = convertByteToInt(data[i * 3]);
				int green = convertByteToInt(data[i * 3 + 1]);
				int red = convertByteToInt(data[i * 3 + 2]);

				color[i] = (255 << 24) | (red << 16) | (green << 8)
						| blue;
			}
		}

		return color;
	}

	public void initFromDataByChanal4(byte[] data, int width, int height,
			boolean justForMemory) {

		int[] colors;

		// Data kept in memory is read as BGRA, data for a file as RGBA.
		if (justForMemory) {
			colors = convertByteToColor4(data);
		} else {
			colors = convertByteToColor4WriteToFile(data);
		}

		if (colors != null) {
			Bitmap newBitmap = Bitmap.createBitmap(colors, 0, width, width,
					height, Config.ARGB_8888);
			releaseBmp();
			mBitmap = newBitmap;
		}
	}

	// BGRA数据转换为颜色，长度不是4的倍数时最后一个点为黑色。
	public int[] convertByteToColor4(byte[] data) {
		int[] color = null;
		if (data.length == 0) {
			return color;
		}

		// As with three channels, 10 bytes give 3 colors; bytes 8 and 9 are discarded and the last
		// pixel is opaque black.
		color = new int[data.length / 4
				+ ((data.length % 4 == 0) ? 0 : 1)];

		boolean lastBlack = data.length % 4 != 0;
		if (lastBlack) {
			for (int i = 0; i < color.length - 1; i++) {
				int blue = convertByteToInt(data[i * 4]);
				int green = convertByteToInt(data[i * 4 + 1]);
				int red = convertByteToInt(data[i * 4 + 2]);
				int alpha = convertByteToInt(data[i * 4 + 3]);

				// Bytes 10, 20, 30, 40 become alpha 40, red 30, green 20, blue 10, i.e.
				// 0x281E140A.
				color[i] = (alpha << 24) | (red << 16) | (green << 8)
						| blue;
			}

			color[color.length - 1] = 0xff000000;

		} else {
			for (int i = 0; i < color.length; i++) {
				int blue = convertByteToInt(data[i * 4]);
				int green = convertByteToInt(data[i * 4 + 1]);
				int red = convertByteToInt(data[i * 4 + 2]);
				int alpha = convertByteToInt(data[i * 4 + 3]);

				color[i] = (alpha << 24) | (red << 16) | (green << 8)
						| blue;
			}
		}

		return color;
	}

	// RGBA数据转换为颜色，长度不是4的倍数时最后一个点为黑色。
	public int[] convertByteToColor4WriteToFile(byte[] data) {
		int[] color = null;
		if (data.length == 0) {
			return color;
		}

		color = new int[data.length / 4
				+ ((data.length % 4 == 0) ? 0 : 1)];

		boolean lastBlack = data.length % 4 != 0;
		if (lastBlack) {
			for (int i = 0; i < color.length - 1; i++) {
				// The same bytes 10, 20, 30, 40 read as RGBA give 0x280A141E, with red and blue
				// swapped relative to convertByteToColor4.
				int red = convertByteToInt(data[i * 4]);
				int green = convertByteToInt(data[i * 4 + 1]);
				int blue = convertByteToInt(data[i * 4 + 2]);
				int alpha = convertByteToInt(data[i * 4 + 3]);

				color[i] = (alpha << 24) | (red << 16) | (green << 8)
						| blue;
			}

			color[color.length - 1] = 0xff000000;

		} else {
			for (int i = 0; i < color.length; i++) {
				int red = convertByteToInt(data[i * 4]);
				int green = convertByteToInt(data[i * 4 + 1]);
				int blue = convertByteToInt(data[i * 4 + 2]);
				int alpha = convertByteToInt(data[i * 4 + 3]);

				color[i] = (alpha << 24) | (red << 16) | (green << 8)
						| blue;
			}
		}

		return color;
	}

	/**
	 * Both 32-bit and 16-bit ARGB count as four channels, RGB_565 as three, and any other config,
	 * including ALPHA_8, as one.
	 */
	public int getChannels() {
		Config config = mBitmap.getConfig();
		if (config == Bitmap.Config.ARGB_8888) {
			
			return 4;
		} else if (config == Bitmap.Config.ARGB_4444) {
			
			return 4;
		} else if (config == Bitmap.Config.RGB_565) {
			
			return 3;
		} else {
			
			return 1;
		}
	}
	
	/**
	 * Pixels come out as packed ARGB ints; only ARGB_8888 bitmaps are exported, every other config
	 * throws.
	 */
	public byte[] copyImageData() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] data = new int[w * h];
		mBitmap.getPixels(data, 0, w, 0, 0, w, h);

		Config config = mBitmap.getConfig();
		if (config == Bitmap.Config.ARGB_8888) {
			
			return convertColorToByte4(data);
		} else {
			throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdargb8888\ufffd\ufffd\u714e\ufffd\ufffd");
		}
	}
	// 图片数据。
	public byte[] convertColorToByte4(int[] data) {
		int bytesPerPixel = 4;

		int count = data.length;
		byte[] result = new byte[count * bytesPerPixel];

		for (int i = 0; i < count; i++) {
			// Each pixel is written in the byte order convertIntToByte produces, BGRA, which is
			// the order convertByteToColor4 reads back.
			byte[] pixel = convertIntToByte(data[i]);
			for (int j = 0; j < bytesPerPixel; j++) {
				result[i * bytesPerPixel + j] = pixel[j];
			}
		}

		return result;
	}

	// 一个点的。
	public byte[] convertIntToByte(int data) {
		byte[] result = new byte[4];
		// Little-endian split: 0x80FF4010 becomes 0x10, 0x40, 0xFF, 0x80; the byte cast keeps only
		// the low eight bits, so the arithmetic shift for alpha does no harm.
		result[0] = (byte) ((0x000000ff) & data); // blue
		result[1] = (byte) ((0x0000ff00 & data) >> 8); // green
		result[2] = (byte) ((0x00ff0000 & data) >> 16); // red
		result[3] = (byte) ((0xff000000 & data) >> 24); // alpha
		
		return result;
	}
	
	
	public byte[] getBmpPixels() {
		
		// Unlike copyImageData, a missing or recycled bitmap is logged and reported as null
		// instead of failing.
		if (mBitmap == null || mBitmap.isRecycled()) {
			PrintLog.e("##########getBmpPixels", "bitmap 不存在或者已经释放");
			return null;
		}

		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] data = new int[w * h];
		mBitmap.getPixels(data, 0, w, 0, 0, w, h);

		Config config = mBitmap.getConfig();
		if (config == Bitmap.Config.ARGB_8888) {
			
			return convertColorToByte4Straight(data);
		} else {
			throw new RuntimeException("只支持argb8888");
		}
	}
	
	
	/**
	 * Produces one gray byte per pixel; mBitmap must be present and ARGB_8888.
	 */
	public byte[] getBmpPixelsForGray() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] data = new int[w * h];
		mBitmap.getPixels(data, 0, w, 0, 0, w, h);

		Config config = mBitmap.getConfig();
		if (config == Bitmap.Config.ARGB_8888) {
			return convertColorToByte1Straight(data);
		} else {
			throw new RuntimeException("只支持argb8888");
		}
	}

	// 返回内存中的像素值。
	public byte[] convertColorToByte4Straight(int[] data) {
		int bytesPerPixel = 4;

		int count = data.length;
		byte[] result = new byte[count * bytesPerPixel];

		for (int i = 0; i < count; i++) {
			byte[] pixel = convertIntToByte(data[i]);
			for (int j = 0; j < bytesPerPixel; j++) {
				// Reversing the BGRA bytes yields A, R, G, B: 0x80FF4010 is stored as 0x80, 0xFF,
				// 0x40, 0x10.
				result[i * bytesPerPixel + j] = pixel[bytesPerPixel - j - 1];
			}
		}

		return result;
	}

	public byte[] convertColorToByte1Straight(int[] data) {
		int bytesPerPixel = 1;

		int count = data.length;
		byte[] result = new byte[count * bytesPerPixel];

		for (int i = 0; i < count; i++) {
			// The gray level of each pixel from its red, green and blue.
			byte gray = (byte) ((((data[i] >> 16) & 0xff) * 299 + ((data[i] >> 8) & 0xff) * 587
					+ (data[i] & 0xff) * 114) / 1000);
			result[i * bytesPerPixel + 0] = gray;
		}

		return result;
	}

}
