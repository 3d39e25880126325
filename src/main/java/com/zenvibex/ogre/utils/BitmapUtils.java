package com.zenvibex.ogre.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** Screenshots, blurring and decoding of bitmaps. */
public class BitmapUtils {

	/** The activity's window content, less the status bar at its top. */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = Math.min(Math.max(0, frame.top), height - 1);
		Bitmap result = Bitmap.createBitmap(shot, 0, statusBarHeight, width, height - statusBarHeight);
		if (result != shot) {
			shot.recycle();
		}
		return result;
	}

	/**
	 * A new bitmap with the input blurred by a box blur of the given radius, run twice each way;
	 * the caller recycles its input.
	 */
	public static Bitmap blur(Context context, Bitmap input, int radius) {
		int w = input.getWidth();
		int h = input.getHeight();
		int[] pixels = new int[w * h];
		input.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] temp = new int[w * h];
			for (int pass = 0; pass < 2; pass++) {
				boxBlur(pixels, temp, w, h, radius, true);
				boxBlur(temp, pixels, w, h, radius, false);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean rows) {
		int lines = rows ? h : w;
		int length = rows ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[rows ? line * w + k : k * w + line];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	/** Decodes the stream and closes it; null when it holds no image. */
	public static Bitmap getBitmapFromInputStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
