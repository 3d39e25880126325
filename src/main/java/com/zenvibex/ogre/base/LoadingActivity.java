/*
 * Portrait loading screen shown while an archive is unpacked into the app's external files folder.
 * initWidget scales an SD-card graphic against a 640x1136 design and shows an apology on devices
 * under 512 MiB of RAM. It then starts UpdateDataTask once. The task's extraction listener writes
 * fileSize and currentProgress, and ProgressHander reads them on the UI thread every 200 ms. When
 * the task ends it sets isFinish and sends message 1, which runs the bar to 100% and opens
 * MainActivity. On success the task first records the installed version in preferences and keeps
 * the screen up for at least 3 s. A second back press within 3.5 s kills the process.
 */
package com.zenvibex.ogre.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvibex.ogre.app.activity.BaseActivity;
import com.zenvibex.ogre.app.activity.FrameworkActivity;
import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;
import com.zenvibex.ogre.utils.DensityUtils;
import com.zenvibex.ogre.utils.DownloadStateListner;
import com.zenvibex.ogre.utils.ExtractZipArchive;
import com.zenvibex.ogre.utils.PreferenceHelper;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.File;

public class LoadingActivity extends BaseActivity {

    /**
     * Design screen size in pixels that the graphic's sizes and margins are scaled from.
     */
    private static final float StandardWidth = 640.0f;
    private static final float StandardHeight = 1136.0f;

    private TextView percentTextView;
    private long fileSize;
    private long currentProgress;
    private ProgressHander mProgressHander;
    private UpdateDataTask mUpdateDataTask;
    private boolean isFinish;
    private ProgressBar mProgressBar;
    private long mLastBackPress;
    private final static long mBackPressThreshold = 3500;

    public LoadingActivity() {
        super();
        setAllowFullScreen(false);
        setScreenOrientation(ScreenOrientation.VERTICAL);
        setHiddenActionBar(true);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_loading);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        percentTextView = (TextView) findViewById(R.id.textView2);

        int screenWidth = DensityUtils.getScreenW(this);
        int screenHeight = DensityUtils.getScreenH(this);
        float widthScale = screenWidth / StandardWidth;
        float heightScale = screenHeight / StandardHeight;
        boolean isFitWidth = true;
        // The smaller scale wins so the graphic fits both ways. A 1080x1920 screen gives
        // widthScale 1.6875 and heightScale 1.690, so width is fitted.
        if (heightScale > widthScale) {
            isFitWidth = true;
        } else {
            isFitWidth = false;
        }

        RelativeLayout sdcard_layout = (RelativeLayout) findViewById(R.id.sdcard_layout);
        RelativeLayout.LayoutParams mSDcardParams = (RelativeLayout.LayoutParams) sdcard_layout.getLayoutParams();

        RelativeLayout.LayoutParams mPercentParams = (RelativeLayout.LayoutParams) percentTextView.getLayoutParams();
       
        // Design size of the graphic; rate is about 1.317.
        float width = 82, height = 108;
        float rate = height / width;
        int w,h,top;
        if (isFitWidth) {
            // 适应宽度
            w = (int) (widthScale * width);
            // For 1080x1920: w = (int)(1.6875*82) = 138, h = (int)(138*1.317) = 181, and topMargin
            // = (int)(387*1.690) = 654.
            h = (int) (w * rate);
            
            mSDcardParams.width = w;
            mSDcardParams.height = h;
            mSDcardParams.topMargin = (int) (387 * heightScale);
            sdcard_layout.setLayoutParams(mSDcardParams);
            // Puts the percentage text 55% of the graphic's height down, 99 px for h = 181.
            mPercentParams.topMargin = (int)(h*0.55f);
            percentTextView.setLayoutParams(mPercentParams);
            
        } else {
            // 适应高度
            h = (int) (108 * heightScale);
            w = (int) (h / rate);
            mSDcardParams.width = w;
            mSDcardParams.height = h;
            // Equals 387*heightScale up to rounding, the same top margin as the fit-width branch.
            mSDcardParams.topMargin = (int) (h*387/108f);
            sdcard_layout.setLayoutParams(mSDcardParams);
            mPercentParams.topMargin = (int)(h*0.55f);
            percentTextView.setLayoutParams(mPercentParams);
        }

        /* 获取手机内存 */
        ActivityManager mgr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(memoryInfo);

        // totalMem is in bytes; the bound is 536870912.
        if (memoryInfo.totalMem < 0.5 * 1024 * 1024 * 1024) {
            TextView apology_textView = (TextView) findViewById(R.id.apology);
            apology_textView.setVisibility(View.VISIBLE);
        }

        // Guards against starting the task more than once for this activity instance.
        if (mUpdateDataTask == null) {
            mProgressHander = new ProgressHander();
            mUpdateDataTask = new UpdateDataTask(this);
            mUpdateDataTask.execute();
        }
       
    }
    
    @Override
    public void onBackPressed() {
        final Toast pressBackToast = Toast.makeText(getApplicationContext(), R.string.press_back_again_to_exit,
                Toast.LENGTH_SHORT);
        long currentTime = System.currentTimeMillis();
        // A first press, or one more than 3500 ms after the last, only shows the toast and records
        // the time. A press within the window leaves.
        if (Math.abs(currentTime - mLastBackPress) > mBackPressThreshold) {
            pressBackToast.show();
            mLastBackPress = currentTime;
        } else {
            pressBackToast.cancel();
            finish();
            // Ends the whole app process, not just this screen.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back key down goes to the superclass too, which tracks it so onBackPressed runs.
        switch (keyCode) {  
            case KeyEvent.KEYCODE_BACK:  
                break;
        }  
        return super.onKeyDown(keyCode, event);  
    }  

    /**
     * Updates the progress display: message 0 follows the extraction progress,
     * any other message runs the bar up to 100% and then opens the main screen.
     */
    class ProgressHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            if (msgType == 0) {
                /*计算百分比进度*/
                if (fileSize > 0) {
                    // fileSize is set to twice totalSize, so with totalSize 100 and 100 written,
                    // this gives 100/200 = 50%.
                    float percent = (float) (currentProgress * 1.0 / fileSize);
                    int result = (int) (percent * 100);
                    // Capped at 99 so that 100% is reached only by the final run below.
                    if (result > 99){
                        result = 99;
                    }
                    percentTextView.setText(result + "%");
                    /*进度条显示百分比*/
                    mProgressBar.setSecondaryProgress(result);
                } else {
                    mProgressBar.setSecondaryProgress(0);
                    percentTextView.setText("0%");
                }
                if (!isFinish) {
                    // Reposts every 200 ms until isFinish is set.
                    sendEmptyMessageDelayed(msgType, 200);
                }
            } else {
                // Adds one percent every 50 ms, so going from 40% to 100% takes 60 steps, about 3
                // s.
                int progress = mProgressBar.getSecondaryProgress();
                if (progress < 100) {
                    mProgressBar.setSecondaryProgress(++progress);
                    percentTextView.setText(progress + "%");
                    sendEmptyMessageDelayed(msgType, 50);
                } else {
                    skipActivity(LoadingActivity.this, MainActivity.class);
                }
            }
        }

    }

    class UpdateDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Used to find the target folder and to build the extractor.
         */
        FrameworkActivity mActivity;

        public UpdateDataTask(FrameworkActivity activity) {
            mActivity = activity;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Wall-clock time since boot, so waiting on the disk counts too.
            long time1 = SystemClock.uptimeMillis();

            File f = mActivity.getExternalFilesDir(null);
            ExtractZipArchive eza = new ExtractZipArchive(mActivity);
            eza.setStateListner(new DownloadStateListner() {
                @Override
                public void onDownloadStart(long totalSize) {
                    // The progress fields are written here on the extraction side and read by
                    // ProgressHander on the UI thread.
                    fileSize = totalSize*2;
                }

                @Override
                public void onDownloadProgress(long writenSize) {
                    currentProgress = writenSize;
                }

                @Override
                public void onDownloadComplemet() {
                }
            });
            boolean result = eza.startExtract(f.toString());

            if (result) {
                PrintLog.i(this.getClass().getName(), "startExtract true");
                // Sets a minimum display time of 3000 ms: an extraction taking 1200 ms is followed
                // by an 1800 ms sleep.
                long time2 = SystemClock.uptimeMillis() - time1;
                long delay_time = 3000;
                if (time2 < delay_time) {
                    SystemClock.sleep(delay_time - time2);
                }

                // The first-install flag and version code are saved only after a successful
                // extraction.
                PreferenceHelper.write(getApplicationContext(), Configuration.PREFERENCE_NAME, Configuration.FIRST_INSTALL, false);

                PackageManager packageManager = getPackageManager();
                PackageInfo packInfo = null;
                try {
                    packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    int versionNum = packInfo.versionCode;
                    PreferenceHelper.write(getApplicationContext(), Configuration.PREFERENCE_NAME, Configuration.VERSION_NUM, versionNum);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not extraction succeeded. isFinish stops further reposts, and
            // removeMessages drops a pending poll so it cannot overwrite the final run started by
            // message 1.
            isFinish = true;
            mProgressHander.removeMessages(0);
            mProgressHander.sendEmptyMessage(1);
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground and starts the 200 ms polling.
         */
        protected void onPreExecute() {
            mProgressHander.sendEmptyMessage(0);
        }

    }

}
