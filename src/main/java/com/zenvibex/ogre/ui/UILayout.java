/*
 * Places children at absolute pixel frames. Each child is measured at exactly its layout width and
 * height and positioned by its left and top margins. A child with MATCH_PARENT in either dimension
 * fills the whole layout from the origin. The frames are written by reflection into the private
 * mLeft, mTop, mRight and mBottom fields of RelativeLayout.LayoutParams during onMeasure.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class UILayout extends RelativeLayout {
	/**
	 * These reflective handles are looked up once on first use and shared by all instances.
	 */
	private static Field mLeftField;
	private static Field mTopField;
	private static Field mRightField;
	private static Field mBottomField;

	public UILayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UILayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UILayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's spec sizes are used as given, whatever their mode, and become this layout's
		// own measured size.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Every child must carry RelativeLayout.LayoutParams or this cast throws.
			LayoutParams params = (LayoutParams) v.getLayoutParams();

			int childWidth = params.width;
			int childHeight = params.height;
			boolean isMATCH = false;
			// MATCH_PARENT on either axis makes both axes full size. In a 320x480 layout, a child
			// that is MATCH_PARENT wide and 50 high gets 320x480.
			if (childWidth == LayoutParams.MATCH_PARENT || childHeight == LayoutParams.MATCH_PARENT) {
				childWidth = widthSize;
				childHeight = heightSize;
				isMATCH = true;
			}
			//修改子view的LayoutParams 指定absoluteLayout
			params = specifyLayoutFrame(params,childWidth, childHeight,isMATCH);
			v.setLayoutParams(params);
			// Any other width or height is taken as an exact pixel size.
			int wfullSpec = MeasureSpec.makeMeasureSpec(childWidth,	MeasureSpec.EXACTLY);
			int hfullSpec = MeasureSpec.makeMeasureSpec(childHeight,MeasureSpec.EXACTLY);
			v.measure(wfullSpec, hfullSpec);
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onMeasure is never called, so RelativeLayout does not recompute the frames, and
		// its onLayout places each child from the values written in specifyLayoutFrame.
		super.onLayout(changed, l, t, r, b);
	}

	void obtainField(Field field, LayoutParams params, String fieldName) {
		if (field == null) {
			try {
				field = params.getClass().getDeclaredField(fieldName);
				field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Here right and bottom carry the child's width and height, not edges. A child that does not
	 * match, with margins 10 and 20 and size 100x50, gets the frame 10,20,110,70. A matching child
	 * gets 0,0,width,height, and its margins are dropped.
	 */
	private RelativeLayout.LayoutParams specifyLayoutFrame(
			RelativeLayout.LayoutParams params, int right, int bottom,
			boolean isMATCH) {
		int left = params.leftMargin;
		int top = params.topMargin;
		if (mLeftField == null) {
			try {
				// getDeclaredField searches only the runtime class of params. If the lookup fails,
				// the handle stays null and the setInt calls below throw NullPointerException.
				mLeftField = params.getClass().getDeclaredField("mLeft");
				mLeftField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if (mTopField == null) {
			try {
				mTopField = params.getClass().getDeclaredField("mTop");
				mTopField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if (mRightField == null) {
			try {
				mRightField = params.getClass().getDeclaredField("mRight");
				mRightField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if (mBottomField == null) {
			try {
				mBottomField = params.getClass().getDeclaredField("mBottom");
				mBottomField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		if (isMATCH) {
			try {
				mLeftField.setInt(params, 0);
				mTopField.setInt(params, 0);
				mRightField.setInt(params, right);
				mBottomField.setInt(params, bottom);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mLeftField.setInt(params, left);
				mTopField.setInt(params, top);
				mRightField.setInt(params, left + right);
				mBottomField.setInt(params, top + bottom);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return params;
	}
}
