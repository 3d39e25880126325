/*
 * Stand-in for KJFrame's HTTP callback, which is not available here: the answers of KJHttp's
 * real multipart POST arrive here on the main thread.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
