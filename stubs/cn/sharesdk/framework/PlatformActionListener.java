/*
 * Stand-in for the ShareSDK share service, which is not available here: a share or authorize
 * reports exactly one result to the listener, built from what was asked; nothing is sent.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
