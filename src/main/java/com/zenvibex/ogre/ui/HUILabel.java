/*
 * Shows plain text in a TextView inside the HUIView container, starting at 15 sp black, vertically
 * centred and left aligned, with no extra font padding. create must run before any setter, since
 * each one casts mView. Colours can be given as channel values or as hex strings with or without a
 * leading '#'.
 */
package com.zenvibex.ogre.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class HUILabel extends HUIView {

	public HUILabel(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	public void create(String path) {
		mView = new TextView(mContext);
		mContainer.addView(mView, mViewParams);
		((TextView) mView).setIncludeFontPadding(false);
		((TextView) mView).setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		((TextView) mView).setTextSize(15);
		((TextView) mView).setTextColor(0xFF000000);
		
		//disable transparent
		mView.setDrawingCacheBackgroundColor(0); 
		mContainer.setDrawingCacheBackgroundColor(0);
	}

	public void setText(String text) {
		((TextView) mView).setText(text);
		// New text can change the measured size, so the container is laid out and redrawn again.
		mContainer.requestLayout();
		mContainer.invalidate();
	}

	/**
	 * The size is in raw pixels and is truncated to an int first, so 15.7 gives 15 px.
	 */
	public void setTextFontSize(float size, boolean adaptiveScreenScale) {
		((TextView) mView).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
	}

	public void setTextFontBold(boolean bold) {
		if (bold) {
			((TextView) mView).setTypeface(null, Typeface.BOLD);
		} else {
			((TextView) mView).setTypeface(null, Typeface.NORMAL);
		}

	}

	/**
	 * Each channel is truncated to an int and is expected to lie in 0–255.
	 */
	public void setTextColor(float a, float r, float g, float b) {
		((TextView) mView).setTextColor(Color.argb((int) a, (int) r, (int) g,
				(int) b));
	}

	/**
	 * Parses the hex colour, adding '#' if absent, then replaces its alpha with a: a = 128 with
	 * "FF0000" gives 0x80FF0000. Color.parseColor throws IllegalArgumentException for a string it
	 * cannot read.
	 */
	public void setTextColor(float a, String color) {
		StringBuffer newStr = new StringBuffer();
		if (color.startsWith("#")) {
			newStr = newStr.append(color);
		} else {
			newStr = newStr.append("#").append(color);
		}

		((TextView) mView).setTextColor(Color.parseColor(newStr.toString()));
		int oldColor = ((TextView) mView).getCurrentTextColor();
		((TextView) mView).setTextColor(Color.argb((int) a,
				Color.red(oldColor), Color.green(oldColor),
				Color.blue(oldColor)));
	}

	public void setTextColor(String color) {
		StringBuffer newStr = new StringBuffer();
		if (color.startsWith("#")) {
			newStr = newStr.append(color);
		} else {
			newStr = newStr.append("#").append(color);
		}
		((TextView) mView).setTextColor(Color.parseColor(newStr.toString()));
	}

	/**
	 * Maps 0 to left, 1 to centred, 2 to right and 3 to vertical centring alone; any other value
	 * falls back to left. Every case keeps the text vertically centred.
	 */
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
