/*
 * Stand-in for the Qiniu upload SDK, which must not run here (it falls back to fixed public
 * addresses): UploadManager really sends the form upload (file, key, token) to the host that
 * the system property qiniu.upload.host names, and reports the status and JSON body.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
