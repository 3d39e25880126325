/*
 * Stand-in for the Qiniu upload SDK, which must not run here (it falls back to fixed public
 * addresses): UploadManager really sends the form upload (file, key, token) to the host that
 * the system property qiniu.upload.host names, and reports the status and JSON body.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;

import multipart.MultipartPost;

public class UploadManager {

	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler handler, final UploadOptions options) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String host = System.getProperty("qiniu.upload.host", "http://upload.qiniu.com");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject json = null;
				if (cancelled(options)) {
					info = new ResponseInfo(-2, "cancelled by user");
				} else {
					try {
						MultipartPost post = new MultipartPost();
						if (key != null) {
							post.addField("key", key);
						}
						post.addField("token", token);
						post.addFile("file", new File(filePath));
						MultipartPost.Response response = post.send(host, main, null);
						if (cancelled(options)) {
							info = new ResponseInfo(-2, "cancelled by user");
						} else {
							info = new ResponseInfo(response.status, null);
							json = new JSONObject(response.body);
						}
					} catch (Exception e) {
						info = new ResponseInfo(-1, e.toString());
					}
				}
				final ResponseInfo answer = info;
				final JSONObject body = json;
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, answer, body);
					}
				});
			}
		}).start();
	}

	private static boolean cancelled(UploadOptions options) {
		return options != null && options.cancellationSignal != null
				&& options.cancellationSignal.isCancelled();
	}
}
