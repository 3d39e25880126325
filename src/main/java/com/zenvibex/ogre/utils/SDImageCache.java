/*
 * Keeps a shared, lazily created LRU map of HUIImage by string key. It is capped at one eighth of
 * the VM heap limit, and entries are sized in kilobytes. The remove and clear methods call
 * releaseBmp on each image they take out.
 */
package com.zenvibex.ogre.utils;

import android.util.LruCache;

import com.zenvibex.ogre.ui.HUIImage;

import java.util.Map;

public class SDImageCache {

	private static SDImageCache uniqueInstance = null;

	private LruCache<String, HUIImage> mMemoryCache;

	public static SDImageCache sharedImageCache() {
		if (uniqueInstance == null) {
			uniqueInstance = new SDImageCache();
		}
		return uniqueInstance;
	}

	public SDImageCache() {
		// The heap limit is taken in KB, so a 256 MB limit gives 262144 and a 32768 KB cap.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, HUIImage>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, HUIImage value) {
				// Returns KB to match the unit of the cap.
				return value.mBitmap.getByteCount() / 1024;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, HUIImage bitmap) {
		// When the key already exists, the cached image is kept and the new one is ignored.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public HUIImage getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void removeFileFormCache(String name) {
		HUIImage image = mMemoryCache.remove(name);
		if (image != null) {
			image.releaseBmp();
		}
	}

	public void clearCache() {
		// Loops over a snapshot copy so entries can be removed from the live cache during the
		// loop.
		Map<String, HUIImage> snapshot = mMemoryCache.snapshot();
		for (String key : snapshot.keySet()) {
			HUIImage image = mMemoryCache.remove(key);
			if (image != null) {
				image.releaseBmp();
			}
		}
	}
}
