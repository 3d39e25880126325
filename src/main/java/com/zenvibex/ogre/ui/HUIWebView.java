/*
 * Shows an Android WebView as an HUIView and reports each finished page load to native code
 * through OgreJNI, passing the inherited mTarget.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

public class HUIWebView extends HUIView {

	public HUIWebView(Context context) {
		super(context);
	}

	@Override
	public void create(String style) {
		mView = new WebView(mContext);
		mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mContainer.addView(mView, mViewParams);

	}

	/**
	 * Every call installs a new WebViewClient, which replaces the one set by the previous call.
	 */
	public void loadUrl(String url) {
		((WebView) mView).loadUrl(url);
		
		((WebView) mView).setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Here getClass() names the anonymous WebViewClient subclass, not HUIWebView.
				PrintLog.i(getClass().getName(), "HUIWebView.java onPageFinished " + url);
				OgreJNI.WebViewClientJNI.onPageFinished(mTarget);
			}

		});
	}
}
