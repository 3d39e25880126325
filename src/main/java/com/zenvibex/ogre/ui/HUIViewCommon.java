/*
 * Resolves UI image names to file paths through native lookups, loads them as Bitmaps, and caches
 * them in the shared memory cache or in a mirrored directory tree under the external cache dir.
 * getImagePath tries scale-suffixed names first, with an "_en" variant when the device language is
 * not "zh". getUIImage loads the resolved path from memory, or from file on a miss.
 * getCacheUIImage checks memory under the resolved key and then the disk copy under the raw key.
 * The scale is fixed at 2, and the language is read once into a static field.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvibex.ogre.foundation.HFoundation;
import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.BitmapUtils;
import com.zenvibex.ogre.utils.FileUtils;
import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.utils.SDBitmapCache;

import java.io.File;

public class HUIViewCommon {
	/**
	 * Created lazily; the first caller's context is kept and later contexts are ignored.
	 */
	private static HUIViewCommon sInstance = null;
	private Context mContext;
	/**
	 * Shared by all instances and fetched on the first getImagePath call.
	 */
	private static String s_language = null;

	public HUIViewCommon(Context context) {
		mContext = context;
	}

	public static HUIViewCommon getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HUIViewCommon(context);
		}
		return sInstance;
	}

	public android.graphics.Bitmap getUIImage(String fileName) {
		return getUIImage(fileName, true);
	}

	/**
	 * adaptive is not read. A bitmap is stored back into memory only when the file load succeeded.
	 */
	public android.graphics.Bitmap getUIImage(String fileName, boolean adaptive) {
		String path = getImagePath(fileName);
		Bitmap bm = imageFromKey(path, false);
		if (bm == null) {
			bm = getBestImage(path);
			if (bm != null) {
				storeImage(bm, path, false);
			}
		}
		return bm;
	}

	// 如果本地文件有则返回，无则返回null
	public Bitmap getCacheUIImage(String key, boolean adaptiveScreenScale) {
		String resolvedKey;
		// Keys starting with "ui" resolve as local image names; others go through the native URL
		// lookup. The disk fallback uses the unresolved key.
		if (!key.startsWith("ui")) {
			resolvedKey = getImageUrl(key, adaptiveScreenScale);
		} else {
			resolvedKey = getImagePath(key);
		}
		Bitmap bm = imageFromKey(resolvedKey, false);
		if (bm == null) {
			bm = imageFromKey(key, true);
		}
		return bm;
	}

	// 获取图片url的方法
	public String getImageUrl(String fileName, boolean adaptiveScreenScale) {
		// Native code always receives the fixed scale of 2.
		float scale = getScreenScale();
		return OgreJNI.ViewCommonJNI.getImageUrl(fileName, scale,
				adaptiveScreenScale);
	}

	private float getScreenScale() {
		return 2;
	}

	/**
	 * Any exception while loading is printed and becomes a null result.
	 */
	private Bitmap getBestImage(String fileName) {
		PrintLog.d(this.getClass().getName(), "getFullImagePath: " + fileName);
		Bitmap bm = null;
		try {
			bm = BitmapUtils.getBitmapFromFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;

	}

	public String getImagePath(String fileName) {
		int scale = (int) getScreenScale();
		int extPos = fileName.lastIndexOf(".");
		if (extPos == -1) {
			throw new RuntimeException();
		}
		String extension = fileName.substring(extPos);
		String pathWithoutExtension = fileName.substring(0, extPos);
		String newFileName;
		String pathName = "";
		// The directory prefix keeps its trailing slash so it can be prepended directly.
		int pathPos = fileName.lastIndexOf("/");
		if (pathPos != -1) {
			newFileName = pathWithoutExtension.substring(pathPos + 1);
			pathName = pathWithoutExtension.substring(0, pathPos + 1);
		} else {
			newFileName = pathWithoutExtension;
		}
		String result = null;

		if (s_language == null) {
			s_language = new HFoundation(mContext)
					.getLanguage();
		}
		if (!s_language.equals("zh")) {
			String scaledPath = new StringBuilder(pathName).append(newFileName)
					.append("_en").append("@").append(scale).append("x")
					.append(extension).toString();
			result = OgreJNI.ViewCommonJNI.getImagePath(scaledPath, scale);
			if (result == null || result.equals("")) {
				scaledPath = new StringBuilder(pathName).append(newFileName).append("@")
						.append(scale).append("x").append(extension).toString();
				result = OgreJNI.ViewCommonJNI.getImagePath(scaledPath, scale);
				if (result == null || result.equals("")) {
					result = OgreJNI.ViewCommonJNI.getImagePath(fileName, scale);
				}
			}
		} else {
			String scaledPath = new StringBuilder(pathName).append(newFileName).append("@")
					.append(scale).append("x").append(extension).toString();
			result = OgreJNI.ViewCommonJNI.getImagePath(scaledPath, scale);
			if (result == null || result.equals("")) {
				result = OgreJNI.ViewCommonJNI.getImagePath(fileName, scale);
			}
		}
		return result;
	}
	/**
	 * Disk keys map to <external cache>/document/media/<dirs>/<name>, so "a/b/c.png" reads c.png
	 * from <external cache>/document/media/a/b. Memory keys are used as given.
	 */
	private Bitmap imageFromKey(String fileName, boolean fromDisk) {
		// 磁盘cache
		if (fromDisk) {
			StringBuffer buffer = new StringBuffer("/document/media");
			String[] splitArray = fileName.split("/");
			// 预处理成目录层级
			for (int i = 0; i < splitArray.length - 1; i++) {
				buffer.append("/").append(splitArray[i]);
			}

			// Without external storage there is no disk cache.
			File cacheDir = mContext.getExternalCacheDir();
			if (cacheDir == null) {
				return null;
			}
			String path = cacheDir.toString() + buffer;
			File file = FileUtils.getExternalFiles(path,
					splitArray[splitArray.length - 1]);
			return BitmapUtils.getBitmapFromFile(file.getAbsolutePath());
		}
		// 内存cache
		else {
			return SDBitmapCache.getSingleInstance().getBitmapFromMemCache(
					fileName);
		}
	}

	/**
	 * Writes the given Bitmap onto disk or into memory
	 * 
	 * @param bmp   The bitmap to cache
	 * @param toDisk    cache it to disk or put it into memory
	 */
	public void storeImage(Bitmap bmp, String fileName, boolean toDisk) {
		// Writes to the same disk layout that imageFromKey reads.
		if (toDisk) {
			StringBuffer buffer = new StringBuffer("/document/media");
			String[] splitArray = fileName.split("/");
			// 预处理成目录层级
			for (int i = 0; i < splitArray.length - 1; i++) {
				buffer.append("/").append(splitArray[i]);
			}

			// Without external storage there is no disk cache.
			File cacheDir = mContext.getExternalCacheDir();
			if (cacheDir == null) {
				return;
			}
			String path = cacheDir.toString() + buffer;
			File file = FileUtils.getExternalFiles(path,
					splitArray[splitArray.length - 1]);
			String name = splitArray[splitArray.length - 1];
			// The type is everything after the first dot, so "c.9.png" yields "9.png" and "c.png"
			// yields "png".
			String type = name.substring(name.indexOf(".") + 1, name.length());
			FileUtils.bitmapToFile(bmp, file.getAbsolutePath(), type);
		} else {
			SDBitmapCache.getSingleInstance().addBitmapToMemoryCache(fileName,
					bmp);
		}
	}
}
