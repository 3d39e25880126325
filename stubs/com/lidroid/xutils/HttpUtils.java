/*
 * Stand-in for the xUtils HTTP client, which is not available here: HttpUtils really sends the
 * multipart POST off the main thread and reports progress, the body or the failure through the
 * callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

import multipart.MultipartPost;

public class HttpUtils {

	/**
	 * The method argument is ignored, so every request goes as a multipart POST, unlike xUtils,
	 * which uses the method given; onLoading always reports an upload.
	 */
	public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MultipartPost post = new MultipartPost();
					for (Map.Entry<String, Object> part : params.parts.entrySet()) {
						if (part.getValue() instanceof File) {
							post.addFile(part.getKey(), (File) part.getValue());
						} else {
							post.addField(part.getKey(), (String) part.getValue());
						}
					}
					final MultipartPost.Response response = post.send(url, main, new MultipartPost.Progress() {
						@Override
						public void onProgress(long total, long current) {
							callBack.onLoading(total, current, true);
						}
					});
					main.post(new Runnable() {
						@Override
						public void run() {
							if (response.status / 100 == 2) {
								callBack.onSuccess(new ResponseInfo<String>(response.body));
							} else {
								callBack.onFailure(new HttpException(response.body), response.body);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString()), e.toString());
						}
					});
				}
			}
		}).start();
	}
}
