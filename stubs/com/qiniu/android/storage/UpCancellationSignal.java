/*
 * Stand-in for the Qiniu upload SDK, which must not run here (it falls back to fixed public
 * addresses): UploadManager really sends the form upload (file, key, token) to the host that
 * the system property qiniu.upload.host names, and reports the status and JSON body.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
	boolean isCancelled();
}
