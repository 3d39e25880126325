/*
 * Stand-in for the xUtils HTTP client, which is not available here: HttpUtils really sends the
 * multipart POST off the main thread and reports progress, the body or the failure through the
 * callback on the main thread.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
