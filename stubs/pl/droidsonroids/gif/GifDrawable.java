/*
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load here: it
 * shows the GIF file through the platform's own decoder.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(String filePath) throws IOException {
		super(decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("not a readable GIF: " + filePath);
		}
		return bitmap;
	}
}
