/*
 * Application subclass set up once at process start. It installs a CrashHandler whose listener
 * logs each crash-log file path and clears ConnectivityReceiver.s_JniStart. It then keeps the
 * application context for static access, logs the per-app heap limit, and configures the shared
 * Universal Image Loader.
 */
package com.zenvibex.ogre.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenvibex.ogre.network.ConnectivityReceiver;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AppContext extends Application {
    /**
     * Null until onCreate runs, so getContext returns null before then.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler handler = CrashHandler.create(this);
        handler.setCrashListener(new CrashHandler.CrashListener() {
            @Override
            public void onUploadLog(String[] files) {
                for(String path :files){
                    Log.i(getClass().toString(), path);
                }

                // Reset when crash logs are reported.
                ConnectivityReceiver.s_JniStart = false;
            }
        });

        mContext = getApplicationContext();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes.
        Log.i(getClass().toString(), "java object heap max: " + activityManager.getMemoryClass());

        initImageLoader(getApplicationContext());
    }

    /**
     * Worker priority is 3 (NORM_PRIORITY 5 minus 2), with 3 threads in FIFO order. The disk cache
     * is 200 MiB with MD5 file names, and the memory cache is 50 MiB. init must run before the
     * ImageLoader singleton is used.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(200 * 1024 * 1024) // 200 MiB
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPoolSize(3)
                .memoryCacheSize(50 * 1024 * 1024);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public static Context getContext() {
        return mContext;
    }

}
