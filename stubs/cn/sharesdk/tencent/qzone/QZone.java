/*
 * Stand-in for the ShareSDK share service, which is not available here: a share or authorize
 * reports exactly one result to the listener, built from what was asked; nothing is sent.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
