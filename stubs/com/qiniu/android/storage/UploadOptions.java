/*
 * Stand-in for the Qiniu upload SDK, which must not run here (it falls back to fixed public
 * addresses): UploadManager really sends the form upload (file, key, token) to the host that
 * the system property qiniu.upload.host names, and reports the status and JSON body.
 */
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
	final UpCancellationSignal cancellationSignal;

	/** The progress handler is not used by the callers and is taken as any object. */
	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			Object progressHandler, UpCancellationSignal cancellationSignal) {
		this.cancellationSignal = cancellationSignal;
	}
}
