/*
 * Finds the newest image in the device's media store and decodes it at full size, and separately
 * scales any bitmap into a rounded-corner copy. getLastThumbnail returns null rather than throwing
 * when there is no cursor, no row, an image that will not decode, or a read error.
 */
package com.zenvibex.ogre.camerahelper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/** The newest photo of the gallery, for the album button. */
public class Thumbnail {
	private final Bitmap mBitmap;

	private Thumbnail(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** The newest image in the media store, or null when there is none. */
	public static Thumbnail getLastThumbnail(ContentResolver resolver) {
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the _ID column is fetched, ordered by DATE_TAKEN descending, so the first row is
		// the newest photo and its id builds the content URI.
		Cursor cursor = resolver.query(images, new String[] {MediaStore.Images.ImageColumns._ID},
				null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Uri uri = ContentUris.withAppendedId(images, cursor.getLong(0));
			InputStream in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : new Thumbnail(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, the early returns included, so the cursor is closed each time.
			cursor.close();
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** The bitmap scaled to width x height with rounded corners. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, width, height);
		// For a 120 x 80 target the corner radius is 80 / 8 = 10 pixels.
		float radius = Math.min(width, height) / 8f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The rounded rectangle drawn first acts as a mask; SRC_IN keeps the bitmap's pixels only
		// where it is opaque. The whole source is stretched to width x height, so its aspect ratio
		// is not kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new Rect(0, 0, width, height), paint);
		return output;
	}
}
