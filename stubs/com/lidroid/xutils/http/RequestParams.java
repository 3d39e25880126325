/*
 * Stand-in for the xUtils HTTP client, which is not available here: HttpUtils really sends the
 * multipart POST off the main thread and reports progress, the body or the failure through the
 * callback on the main thread.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	public final Map<String, Object> parts = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		parts.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		parts.put(name, file);
	}
}
