package com.zenvibex.ogre.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;

/** The Bitmap twin of SDImageCache: an in-memory cache of bitmaps by key. */
public class SDBitmapCache {

	private static SDBitmapCache uniqueInstance = null;

	private LruCache<String, Bitmap> mMemoryCache;

	public static synchronized SDBitmapCache getSingleInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SDBitmapCache();
		}
		return uniqueInstance;
	}

	public SDBitmapCache() {
		// Capacity is counted in KB, one eighth of the heap limit, the same unit sizeOf returns.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A bitmap already cached under this key is kept; a null key or bitmap is not stored.
		if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/** A null key, an image path the engine could not resolve, finds nothing. */
	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}

	public void removeFileFormCache(String name) {
		if (name == null) {
			return;
		}
		Bitmap bitmap = mMemoryCache.remove(name);
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	public void clearCache() {
		Map<String, Bitmap> map = mMemoryCache.snapshot();
		for (String key : map.keySet()) {
			removeFileFormCache(key);
		}
	}
}
