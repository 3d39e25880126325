package com.zenvibex.ogre.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files under the app's external folders. */
public class FileUtils {

	/** The file name in dir; dir is made if missing. */
	public static File getExternalFiles(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}

	/** Writes the bitmap to path, as JPEG for "jpg" or "jpeg" and as PNG otherwise. */
	public static boolean bitmapToFile(Bitmap bitmap, String path, String type) {
		Bitmap.CompressFormat format = "jpg".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type)
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
