/*
 * Shows HTML-formatted text in a TextView that create adds to the HUIView container, so create
 * must run before any setter. Alignment codes are the same as HUILabel's.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Create "RTLabel"
 */
public class HUIRTLabel extends HUIView {

	/**
	 * Create "RTLabel"
	 * 
	 * @param context
	 *            the current context
	 */
	public HUIRTLabel(Context context) {
		super(context);
	}

	@Override
	public void create(String style) {
		mView = new TextView(mContext);
		mContainer.addView(mView, mViewParams);
		// disable transparent
		mView.setDrawingCacheBackgroundColor(0);
		mContainer.setDrawingCacheBackgroundColor(0);
	}
	
	/**
	 * Html.fromHtml parses the markup, so tags such as <b> style the text instead of appearing in
	 * it.
	 */
	public void setText(String text) {
		((TextView) mView).setText(Html.fromHtml(text));
	}

	public void setTextColor(float a, float r, float g, float b) {
		((TextView) mView).setTextColor(Color.argb((int) a, (int) r, (int) g,
				(int) b));
	}
	
	/**
	 * Unlike HUILabel, the size here is in scaled pixels, so it follows the user's font-scale
	 * setting.
	 */
	public void setTextFontSize(float size, boolean adaptiveScreenScale) {
		((TextView) mView).setTextSize(size);
	}

	public void textAlignment(int flag) {
		int alignment;
		switch (flag) {
		case 0:
			alignment = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case 1:
			alignment = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			break;
		case 2:
			alignment = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		case 3:
			alignment = Gravity.CENTER_VERTICAL;
			break;
		default:
			alignment = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		}
		((TextView) mView).setGravity(alignment);
	}

}
