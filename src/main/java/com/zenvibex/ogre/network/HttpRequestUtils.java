/*
 * Builds a multipart POST from a string map and sends it asynchronously with xUtils HttpUtils,
 * passing upload progress, success and failure to native code through OgreJNI along with the
 * stored target object. The keys "video" and "video_thumb" are replaced by fixed files under the
 * external storage root, and every other entry is sent as text. Call setTarget before sending,
 * because the callbacks read mTarget when they fire, not when the request starts.
 */
package com.zenvibex.ogre.network;

import android.os.Environment;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestUtils {
	
	 /** 调试标识 */
    private static final String TAG = HttpRequestUtils.class.getSimpleName();
    /**
     * Passed unchanged as the first argument to every OgreJNI callback, and null until setTarget
     * is called.
     */
    protected Object mTarget = null;
    /*
	 * 保存文件根路径
	 */
    private final static String externalPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;

    public void setTarget(Object target) {
        mTarget = target;
    }
    /**
	 * 获取欲上传的文件
	 * @param mPath 文件所在目录，不存在时创建
	 * @param dex 文件名
	 * @return 对应的文件
	 */
	public static File getFilePath(String dir, String name) {
		File filePath = null;
		makeRootDirectory(dir);
		try {
			// The directory and name are joined with no separator, so dir must end in one, as
			// externalPath does (for example "/storage/emulated/0/" + "show.mp4").
			filePath = new File(dir + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	 /**
	  * 目录不存在时创建目录
	  * @param path
	  */
	public static void makeRootDirectory(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				// mkdir creates only the last path level, so the parent directory must already
				// exist.
				file.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     *  异步请求网络    
     * @param httpMethod  请求方式（未使用，始终为 POST）
     * @param url   请求 URL
     * @param map   请求参数
     */
    public void httpAsynRequest(
    		String httpMethod, 
    		String url, 
    		HashMap<String, String> map) {
    	// With an empty map nothing is sent and no callback reaches native code.
    	if (!map.isEmpty()) {
    		RequestParams params = new RequestParams();
    		 for (Map.Entry<String, String> entry : map.entrySet()) {
    			 PrintLog.e(TAG, "视频上传参数集合: " + entry.getKey() + "=" + entry.getValue());
    		 		if ("video".equals(entry.getKey()))
						params.addBodyParameter(entry.getKey(), getFilePath(externalPath, "show.mp4"));
    		 		else if ("video_thumb".equals(entry.getKey()))
						params.addBodyParameter(entry.getKey(), getFilePath(externalPath, "girl.png"));
    		 		else
						params.addBodyParameter(entry.getKey(), entry.getValue());
				}    		

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					PrintLog.e(TAG, "开始...");
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Only upload progress is forwarded to native code, and download progress is
					// only logged.
					if (isUploading) {
						PrintLog.e(TAG, "正在上传---" + current + "/" + total);
						OgreJNI.HttpRequestUtilsJNI.onLoading(mTarget, total, current, isUploading);
					} else {
						PrintLog.e(TAG, "上传完成---" + current + "/" + total);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					PrintLog.e(TAG, "成功信息: " + responseInfo.result);
					System.out.println("成功信息: " + responseInfo.result);
					// The response body arrives as a String and goes to native code with the same
					// target.
					OgreJNI.HttpRequestUtilsJNI.onSuccess(mTarget, responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					PrintLog.e(TAG, "失败信息: " + msg);
					System.out.println("失败信息: " + msg);
					OgreJNI.HttpRequestUtilsJNI.onFailure(mTarget, msg);
				}
			});
 		}
    }
}
