/*
 * Stand-in for the ShareSDK share service, which is not available here: a share or authorize
 * reports exactly one result to the listener, built from what was asked; nothing is sent.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_EMOJI = 9;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, params.values);
	}

	public void authorize() {
		report(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/**
	 * Reports at once on the calling thread, with the outcome taken from ShareSDK.sOutcome, and
	 * only prints the request, unlike ShareSDK, which sends the share to the platform.
	 */
	private void report(int action, HashMap<String, Object> asked) {
		System.out.println("ShareSDK " + mName + " action " + action + " " + asked);
		if (mListener == null) {
			return;
		}
		if ("cancel".equals(ShareSDK.sOutcome)) {
			mListener.onCancel(this, action);
		} else if ("error".equals(ShareSDK.sOutcome)) {
			mListener.onError(this, action, new Throwable(mName + " share failed"));
		} else {
			mListener.onComplete(this, action, new HashMap<String, Object>(asked));
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setAddress(String address) {
			values.put("address", address);
		}
	}
}
