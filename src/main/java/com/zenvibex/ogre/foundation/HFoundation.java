/*
 * Gives an Activity access to device services: screen size and scale factors, screenshots and
 * blurring as int pixel arrays, saving a video to a public folder, sharing, the
 * signing-certificate hash, locale and image-cache lookups. httpAsyncRequest uploads files either
 * through a shared Qiniu UploadManager or a KJHttp multipart post. Either way it reports the
 * outcome through OgreJNI.HttpRequestUtilsJNI with the object given to setStringObject, so that
 * object is set first. cancelRequest sets a flag that the Qiniu upload polls, and each upload
 * resets that flag when it starts.
 */
package com.zenvibex.ogre.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.config.AppConfig;
import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.view.OgreView;
import com.zenvibex.ogre.utils.BitmapUtils;
import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.utils.SystemTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.KJFileParams;
import org.kymjs.kjframe.http.KJHttp;

public class HFoundation {

	private Activity mActivity;
	private Display mDisplay;
	private Rect mOutRect;
	private KJHttp kjh;
	/**
	 * Set through setStringObject and passed to every OgreJNI success or failure callback.
	 */
	private Object mTarget;
	/**
	 * Polled by the Qiniu cancellation signal, reset to false when an upload starts and set to
	 * true by cancelRequest.
	 */
	private boolean isCancelled;

	/**
	 * Static, so one upload manager is shared by all instances; it is created on the first Qiniu
	 * upload.
	 */
	private static UploadManager mgr;

	/**
	 * The Context must be an Activity or the cast throws; the display size is read once here, so
	 * getScreenWidth and getScreenHeight report it as it was at construction.
	 */
	public HFoundation(Context pActivity) {
		mActivity = (Activity) pActivity;
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		mOutRect = new Rect();
		mDisplay.getRectSize(mOutRect);
	}

	public String getDeviceModel()
	{
		return Build.MODEL;
	}

	/**
	 * 保存视频到相册目录
	 */
	public int writeVideoToPhotoAlbum(String filepath) {
		// The marker is removed before the source is opened, so the file read is the one without
		// it; e.g. /a/clip_composeFile.mp4 becomes /a/clip.mp4, and fileName becomes /clip.mp4,
		// keeping its leading slash.
		filepath = filepath.replace("_composeFile", "");
		File sourceFile = new File(filepath);
		String fileName = filepath.substring(filepath.lastIndexOf("/"));
		File mfile = new File(Environment.getExternalStorageDirectory()
				+ "/" + AppConfig.APPLICATION_FOLDER, fileName);
		// The folder is made on storage that has none yet.
		mfile.getParentFile().mkdirs();
		// An existing file of equal size counts as already saved and only gets the toast; a
		// different size moves the old file aside before the copy.
		if (mfile.exists()) {
			long saveSize = mfile.length();
			long sourceSize = sourceFile.length();

			if (saveSize != sourceSize) {
				// The timestamp name, pattern yyyy-MM-dd-HH-mm-ss plus .mp4, frees the original
				// name for the new copy.
				String newFileName = SystemTool.getDateTime("yyyy-MM-dd-HH-mm-ss") + ".mp4";
				File destFile = new File(Environment.getExternalStorageDirectory()
                        + "/" + AppConfig.APPLICATION_FOLDER, newFileName);
				mfile.renameTo(destFile);

				mfile = new File(Environment.getExternalStorageDirectory()
                        + "/" + AppConfig.APPLICATION_FOLDER, fileName);

				if (!fileChannelCopy(sourceFile, mfile)) {
					return 0;
				}
				// The media scanner broadcast makes the copied file appear in gallery apps.
				mActivity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
								+ mfile.getAbsolutePath())));
				Toast.makeText(
						mActivity.getApplicationContext(),
						mActivity.getResources().getString(R.string.video_saved)
								+ mfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(
                        mActivity.getApplicationContext(),
                        mActivity.getResources().getString(R.string.video_saved)
                                + mfile.getAbsolutePath(),
                        Toast.LENGTH_LONG).show();

            }
        }
        else {

            if (!fileChannelCopy(sourceFile, mfile)) {
                return 0;
            }
            mActivity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + mfile.getAbsolutePath())));
            Toast.makeText(
                    mActivity.getApplicationContext(),
                    mActivity.getResources().getString(
                            R.string.video_saved)
                            + mfile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        }


		// 0 is returned on every path, for a successful copy and a failed one alike.
		return 0;
	}


	/**
	 * Copies in one transferTo call; IO errors are printed, not thrown, and give false.
	 */
	private boolean fileChannelCopy(File source, File target) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(source);
			fo = new FileOutputStream(target);
			in = fi.getChannel();
			out = fo.getChannel();
			in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fi != null) fi.close();
				if (in != null) in.close();
				if (fo != null) fo.close();
				if (out != null) out.close();
			} catch (IOException e) {
				// A failed close is only printed and doesn't change the result returned below.
				e.printStackTrace();
			}
		}
		return true;
	}

	public float getScreenWidth()
	{
		return mOutRect.width();
	}

	public float getScreenHeight()
	{
		return mOutRect.height();
	}

	/**
	 * Orientation 0 or any unknown value divides width by 320, and 1 divides height by 480; e.g. a
	 * screen 640 wide in orientation 0 gives 2.0.
	 */
	public float getWScale(int screenOrientation)
	{
		float wScale = 0;
		switch (screenOrientation) {
		case 0:
			wScale = this.getScreenWidth() / 320;
			break;
		case 1:
			wScale = this.getScreenHeight() / 480;
			break;
		default:
			wScale = this.getScreenWidth() / 320;
			break;
		}
		return wScale;

	}

	/**
	 * DisplayMetrics.density, e.g. 2.0 on a 320 dpi screen.
	 */
	public float getScaleFactor()
	{
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Mirror of getWScale: orientation 0 or unknown divides height by 480, and 1 divides width by
	 * 320; e.g. height 960 in orientation 0 gives 2.0.
	 */
	public float getHScale(int screenOrientation)
	{
		float hScale = 0;
		switch (screenOrientation) {
		case 0:
			hScale = this.getScreenHeight() / 480;
			break;
		case 1:
			hScale = this.getScreenWidth() / 320;
			break;
		default:
			hScale = this.getScreenHeight() / 480;
			break;
		}
		return hScale;
	}




	public View getViewById(int pId) {
		View view = mActivity.findViewById(pId);
		return view;
	}




	/**
	 * Returns an array with a header: index 0 holds the byte size w*h*4, index 1 the width and
	 * index 2 the height, and pixels start at index 3; e.g. a 2x3 screenshot gives size 24 in an
	 * array of 9.
	 */
	public int[] getScreenImage() {
		Bitmap bm = BitmapUtils.snapShotWithoutStatusBar(mActivity);
		int w = bm.getWidth();
		int h = bm.getHeight();
		int size = w * h * 4;
		int pixels[] = new int[w * h + 3];
		bm.getPixels(pixels, 3, w, 0, 0, w, h);
		bm.recycle();

		pixels[0] = size;
		pixels[1] = w;
		pixels[2] = h;
		return pixels;
	}

	public int getSDKVersion()
	{
        return SystemTool.getSDKVersion();
	}

	/**
	 * pixels must hold at least w*h ARGB values in row order; the blurred result is a new array of
	 * exactly w*h, without the header getScreenImage adds.
	 */
	public int[] stackBlur(int[] pixels,int radius,int w,int h)
	{
		Bitmap mBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		Bitmap rBitmap = BitmapUtils.blur(mActivity, mBitmap, radius);
		mBitmap.recycle();
		int size = w * h;
		int []iData = new int[size];
		rBitmap.getPixels(iData, 0, w, 0, 0, w, h);
		return iData;
	}

	public String getDeviceIdentifier()
	{
		return SystemTool.getDeviceIdentifier(mActivity);
	}

	/**
	 * Shares only an image, given by its file path.
	 */
	public void showShare(String imagePath)
	{

		PrintLog.i(this.getClass().getName(), imagePath + " showShare");

		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(imagePath);
		//启动分享GUI
		oks.show(mActivity);
	}

	/**
	 * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until this is called with true.
	 */
	public void setUserInteractionEnabled(boolean enable)
	{
		if(!enable)
		{
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}

	public void setStringObject(Object target)
	{
		mTarget = target;
	}


	/**
	 * Special keys steer the request: G_Url is the target, G_UploadFileName holds file paths
	 * joined by ';' and G_UploadFileName_Title holds the matching form field names. Every other
	 * entry becomes a form field, and key and token are also kept for Qiniu.
	 */
	public void httpAsyncRequest(String key ,HashMap<String , String> params)
	{
		KJFileParams kfParams = new KJFileParams();

		String fileNameTitle = null;
		String fileName = null;
		String myUrl = null;

		String qnKey = null;
		String qnToken = null;


		for (Entry<String, String> entry : params.entrySet()) {

			// The token value is masked in the log; all other values are logged as given.
			String logValue = "token".equals(entry.getKey()) ? "***" : entry.getValue();
			PrintLog.i("" , "foundationdd key: " + entry.getKey() + ", value: " +  logValue);

			if ("G_Url".equals(entry.getKey())) {
				myUrl = entry.getValue();
			} else if ("G_UploadFileName_Title".equals(entry.getKey())) {
				fileNameTitle = entry.getValue();
			} else if ("G_UploadFileName".equals(entry.getKey())) {
				fileName = entry.getValue();
			} else {
				kfParams.put(entry.getKey(), entry.getValue());

				if ("key".equals(entry.getKey())) {
					qnKey = entry.getValue();
				}

				if ("token".equals(entry.getKey())) {
					qnToken = entry.getValue();
				}
			}
		}

		if (null == fileNameTitle) {
			// The default titles cover two files, both under the field name file.
			fileNameTitle = "file" + ";" + "file";
		}

		// Titles are matched to files by index, so there must be at least as many titles as files;
		// a path that can't be opened is printed and left out.
		String[] fileNames = fileName.split(";");
		String[] fileNameTitles = fileNameTitle.split(";");

		for (int i = 0; i < fileNames.length; ++i) {
			try {
				kfParams.put(fileNameTitles[i],
						new FileInputStream(fileNames[i]), fileNames[i]);
			} catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

		// The Qiniu branch uploads fileName as given, without the ';' split, using key and token;
		// the form fields built above go only to the KJHttp branch.
		if ("http://upload.qiniu.com".equals(myUrl)) {

			if (null == mgr) {
				mgr = new UploadManager();
			}
			isCancelled = false;
			mgr.put(fileName, qnKey, qnToken,
					new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Status 200 passes the response JSON as text to onSuccess; any other
                            // status sends the string failure to onFailure.
                            if (info.statusCode == 200)
                                OgreJNI.HttpRequestUtilsJNI.onSuccess(mTarget, response.toString());
                            else
                                OgreJNI.HttpRequestUtilsJNI.onFailure(mTarget, "failure");
                        }
                    }, new UploadOptions(null, null, false, null,
							new UpCancellationSignal() {

								@Override
								public boolean isCancelled() {
									// Reads the instance flag, so it reports what cancelRequest on
									// this object has set.
									return isCancelled;
								}
							}));
		}else {
			// Each post gets a new KJHttp client, with the read timeout set to 250000.
			kjh = new KJHttp(mActivity);
			kjh.setReadTimeout(250000);
			kjh.post(mActivity, myUrl, kfParams, new HttpCallBack() {
						@Override
						public void onLoading(long count, long current) {

						}

						@Override
						public void onSuccess(Object t) {
							// The response is cast to String before it is logged and passed on.
							PrintLog.i(this.getClass().getName(), "kjhttp " + "success: " + (String) t);
							OgreJNI.HttpRequestUtilsJNI.onSuccess(mTarget, (String) t);//用JSON封装一下现在只是字符串
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // Only the library's message, not the error number, reaches onFailure.
                            t.printStackTrace();
                            PrintLog.i(this.getClass().getName(),  "kjhttp " + "errorNo: " + errorNo + " failure: " + strMsg);
                            OgreJNI.HttpRequestUtilsJNI.onFailure(mTarget, strMsg);//用JSON封装一下现在只是字符串

                        }
					});

		}


	}

    public void cancelRequest() {
        isCancelled = true;
    }

	/**
	 * Returns the MD5 of the app's first signing certificate as uppercase hex pairs joined by
	 * colons, e.g. bytes 0x0a and 0xff give 0A:FF, and 16 bytes give 47 characters. The result is
	 * an empty string if the package info or MD5 is unavailable.
	 */
	public String getSingatureInfo() {
		Signature sign = null;
		try {
			sign = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String signStr = "";
		if (sign == null) {
			return signStr;
		}

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(sign.toByteArray());
			byte[] digestedSign = messageDigest.digest();
			for (int i = 0; i < digestedSign.length; i++) {
				if (i != 0) signStr += ":";
				// The & 0xff turns a negative byte such as -1 into 255 before hex conversion.
				int b = digestedSign[i] & 0xff;
				String hex = Integer.toHexString(b);
				// Pads single-digit values, so 0x0a gives 0a rather than a.
				if (hex.length() == 1) signStr += "0";
				signStr += hex;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		signStr = signStr.toUpperCase();

        return signStr;
    }

    public String getCacheFile(String url) {
        String result = null;
        // The path of the Universal Image Loader disk-cache file for url, or null when that url
        // isn't cached.
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (cacheFile != null) {
            result = cacheFile.getAbsolutePath();
        }
        return  result;
    }

    public void setOgreRenderDelay (boolean isDelay) {
        OgreView.setRenderDelay(isDelay);
    }

	public String getLanguage() {
		Locale locale = Locale.getDefault();
		// The language code only, such as en, without the country.
		return locale.getLanguage();
	}
}
