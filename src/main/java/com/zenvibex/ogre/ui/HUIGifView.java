/*
 * Plays GIF files in a GifImageView and keeps decoded GifDrawables in a per-view LRU cache keyed
 * by file name, so replaying a file reuses its drawable instead of decoding it again.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.util.LruCache;

import com.zenvibex.ogre.utils.PrintLog;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HUIGifView extends HUIView{

    private final static String TAG = "HUIGifView";
    private String fileName;
    /**
     * Heap limit in KB; one eighth of it bounds the cache, in the same units that sizeOf returns.
     * A 200x100 GIF, for example, counts as 200*100*4/1024 + 1 = 79 KB.
     */
    final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
    final int cacheSize = maxMemory/8;

    private LruCache<String, GifDrawable> cache = new LruCache<String, GifDrawable>(cacheSize) {
        @Override
        protected int sizeOf(String key, GifDrawable value) {
            // In KB, as cacheSize: one ARGB frame of the GIF.
            return value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4 / 1024 + 1;
        }
    };

    public HUIGifView(Context context) {
        super(context);
    }

    @Override
    public void create(String type) {
       PrintLog.d(TAG," GifView create start ---->");

        mView = new GifImageView(mContext);
		mContainer.addView(mView, mViewParams);

    }

	/**
	 * 播放gif帧动画，第一次播放会preLoad数据到内存；
	 * 删除可以调用playGif(null)
	 */
    public void playGif(String fileName) {
		if (fileName == null) {
			// Null empties the cache but leaves the current drawable on the view.
			cache.evictAll();
		} else{
			GifDrawable gifDrawable = cache.get(fileName);
			if (gifDrawable == null) {
				try {
					PrintLog.d(TAG, " ##################new gif##################");
					gifDrawable = new GifDrawable(fileName);
					cache.put(fileName, gifDrawable);

				} catch (IOException e) {
					// When decoding fails, gifDrawable stays null and the view's image is cleared.
					e.printStackTrace();
				}
			}
			((GifImageView) mView).setImageDrawable(gifDrawable);
		}
	}

}
