/*
 * Stand-in for KJFrame's HTTP client, which is not available here: post really sends the
 * multipart form off the main thread and reports progress, the body or the failure on the main
 * thread.
 */
package org.kymjs.kjframe.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Map;

import multipart.MultipartPost;

/**
 * Runs the post on a new thread through MultipartPost and posts progress and the result to the
 * main looper; a 2xx status goes to onSuccess, any other status or exception to onFailure.
 */
public class KJHttp {
	private int mReadTimeout = 30000;

	public KJHttp(Context context) {
	}

	public void setReadTimeout(int millis) {
		mReadTimeout = millis;
	}

	public void post(Context context, final String url, final KJFileParams params,
			final HttpCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MultipartPost post = new MultipartPost();
					post.setReadTimeout(mReadTimeout);
					for (Map.Entry<String, String> field : params.fields.entrySet()) {
						post.addField(field.getKey(), field.getValue());
					}
					for (Object[] file : params.files) {
						post.addFile((String) file[0], (String) file[2], (InputStream) file[1]);
					}
					final MultipartPost.Response response = post.send(url, main, new MultipartPost.Progress() {
						@Override
						public void onProgress(long total, long current) {
							callBack.onLoading(total, current);
						}
					});
					main.post(new Runnable() {
						@Override
						public void run() {
							if (response.status / 100 == 2) {
								callBack.onSuccess(response.body);
							} else {
								callBack.onFailure(new Exception(response.body), response.status,
										response.body);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, -1, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
