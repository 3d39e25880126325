/*
 * Shows a full-screen splash picture and checks whether the device model appears in the bundled
 * blacklist.txt asset. setRootView does the check and picks the picture from the screen's
 * height-to-width ratio; its result is stored in isSupport. initWidget reads isSupport and, only
 * for supported devices, schedules redirectTo after one second. redirectTo requires mounted
 * external storage, then startApp opens LoadingActivity or MainActivity depending on the install
 * and version preferences. A second back press within the threshold ends the process.
 */
package com.zenvibex.ogre.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvibex.ogre.app.activity.BaseActivity;
import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;
import com.zenvibex.ogre.utils.PreferenceHelper;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * function: SplashActivity
 */
public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private static final long mBackPressThreshold = 3500;

    private ImageView mImageView;
    private Handler   mHandler;
    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * only shows the toast.
     */
    private long      mLastBackPress;
    
    /**
     * Stays true unless the current Build.MODEL is found in blacklist.txt.
     */
    private boolean isSupport = true;

    public SplashActivity() {
        // Used only to post the delayed redirect from initWidget.
        mHandler = new Handler();
        setAllowFullScreen(true);
        setScreenOrientation(ScreenOrientation.VERTICAL);
        setHiddenActionBar(true);
    }

    /**
     * Picks the drawable from height divided by width, matching within 0.01 of each listed ratio
     * in turn; only a ratio near 1.78 gets theme178, every other branch including the fallback
     * sets theme167.
     */
    private void setSplashImage() {
        float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        float screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Example: 1920 / 1080 = 1.777…, which is within 0.01 of 1.78 and selects theme178; 1280 /
        // 800 = 1.6 matches no branch and falls through to the default.
        float ratio = screenHeight / screenWidth;
        if (Math.abs(ratio - 1.78) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 178 image------");
            mImageView.setImageResource(R.drawable.theme178);
        } else if (Math.abs(ratio - 1.67) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 167 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.64) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 164 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.5) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 150 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.33) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 133 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else {
            PrintLog.d(this.getClass().getName(), "-----> use default image------");
            mImageView.setImageResource(R.drawable.theme167);
        }
    }
    
    /**
     * Uses the same ratio table and drawables as setSplashImage, so unsupported devices see the
     * same pictures.
     */
    private void setSorryImage() {
        float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        float screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        float ratio = screenHeight / screenWidth;
        if (Math.abs(ratio - 1.78) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 178 image------");
            mImageView.setImageResource(R.drawable.theme178);
        } else if (Math.abs(ratio - 1.67) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 167 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.64) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 164 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.5) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 150 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else if (Math.abs(ratio - 1.33) <= 0.01) {
            PrintLog.d(this.getClass().getName(), "-----> use 133 image------");
            mImageView.setImageResource(R.drawable.theme167);
        } else {
            PrintLog.d(this.getClass().getName(), "-----> use default image------");
            mImageView.setImageResource(R.drawable.theme167);
        }
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        mImageView = new ImageView(this);
        // FIT_XY stretches the picture to fill the view regardless of its own aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        AssetManager am = getAssets();
        // If blacklist.txt is missing, open throws IOException, which is caught below and leaves
        // isSupport true.
        InputStream is = null;
        try {
            is = am.open("blacklist.txt");
            
            // devices listed in the blacklist are not supported
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            // The loop body is empty: it reads until end of file or until a line equals the model
            // exactly, case and whitespace included.
            try {
                while ((line = br.readLine()) != null && !line.equals(Build.MODEL));
                // line is non-null only when the loop stopped on a matching model.
                if (line != null) isSupport = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Runs after the blacklist scan so the chosen picture reflects isSupport.
        if (!isSupport) setSorryImage();
        else setSplashImage();
        
        setContentView(mImageView);
    }
    
    @Override
    protected void initWidget() {
        super.initWidget();
        // Unsupported devices get no redirect and remain on the splash picture.
        if (isSupport) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redirectTo();
                }
            }, 1000);
        }
    }
    
	/**
	 * Returns true when the FIRST_INSTALL preference is true (it defaults to true when absent) or
	 * the installed versionCode differs from the stored VERSION_NUM (default -1); it only reads
	 * preferences and writes none.
	 */
	private boolean isFirstInstall() {
		// 读取是否第一次安装
		boolean firstInstall = PreferenceHelper.readBoolean( getApplicationContext(),
				Configuration.PREFERENCE_NAME, Configuration.FIRST_INSTALL, true);
		// 读取当前版本号
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		// Stays 0 if the package lookup fails, which then differs from a stored version unless
		// that was 0.
		int version_num = 0;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version_num = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 读取旧版本号
		int last_version_num = PreferenceHelper.readInt(getApplicationContext(),Configuration.PREFERENCE_NAME, 
				Configuration.VERSION_NUM, -1);
		
			// Example: stored flag false, stored version 5, installed version 6 gives true; stored
			// version 6 gives false.
			if (firstInstall || (version_num != last_version_num)) { // 第一次安装或
																// 新版本
			return true;
		} else {
			return false;
		}
	}
	
	
    private void redirectTo(){
        // Without mounted external storage the app cannot continue, so only the dialog is shown
        // and navigation stops.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.unmounted));
            // Not cancelable, so the only way out is the OK button, which ends the process.
            dialog.setCancelable(false);
            dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            dialog.create();
            dialog.show();
        }
        else {
            startApp();
        }
    }

   
    /**
     * New installs and upgrades go through LoadingActivity; otherwise MainActivity opens directly.
     */
    private void startApp() {
    	if (isFirstInstall()){
    		skipActivity(this, LoadingActivity.class);
    	}
    	else{
    		 skipActivity(this, MainActivity.class);
    	}
       
    }
    
    @Override
    public void onBackPressed() {
        Toast pressBackToast = Toast.makeText(getApplicationContext(), R.string.press_back_again_to_exit,
                Toast.LENGTH_SHORT);

        long now = System.currentTimeMillis();
        // Example: a press at 10,000 ms after one at 8,000 ms is 2,000 ms apart, under 3,500, so
        // the process exits; a press at 12,000 ms would only show the toast again.
        if (Math.abs(now - mLastBackPress) > mBackPressThreshold) {
            pressBackToast.show();
            mLastBackPress = now;
        }
        else {
            pressBackToast.cancel();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // BACK goes to super.onKeyDown as all other keys, which tracks it so
                // onBackPressed runs.
                break;
            }
            default: {
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
