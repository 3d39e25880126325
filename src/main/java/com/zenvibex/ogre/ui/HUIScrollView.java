/*
 * Wraps either a horizontal or a vertical Android scroll view around one RelativeLayout that holds
 * every child view, so content size and scroll offset can be set apart from the frame. create must
 * run first: it builds mContentView, which setContentSize and addSubview use, and sets mView,
 * which setContentOffset scrolls. Subviews go into the content layout rather than straight into
 * the scroll view, because an Android scroll view hosts only one direct child.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvibex.ogre.utils.PrintLog;

/**
 * it used to separate normal UIView and scrollView view.
 */
public class HUIScrollView extends HUIView {
    /**
     * Each create call sets only one of these two, matching the style passed; the other stays
     * null.
     */
    private HorizontalScrollView mHorizontalScrollView;
    private ScrollView mScrollView;
    private RelativeLayout mContentView;

    public HUIScrollView(Context context) {
        super(context);
    }

    @Override
    public void create(String scrollViewStyle) {
        PrintLog.d("HUIScrollView", " create scrollview style = " + scrollViewStyle);
        // The content starts as MATCH_PARENT in both directions; setContentSize later replaces
        // either dimension.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView = new RelativeLayout(mContext);
        // Any style other than exactly "horizontal", null included, gives a vertical ScrollView.
        if ("horizontal".equals(scrollViewStyle)) {
            PrintLog.d("HUIScrollView", " ########create scrollview style = " + scrollViewStyle);
            mHorizontalScrollView = new HorizontalScrollView(mContext);
            mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            mHorizontalScrollView.addView(mContentView, contentParams);
            mView = mHorizontalScrollView;
        }else {
            PrintLog.d("HUIScrollView", " --------create scrollview style = " + scrollViewStyle);
            mScrollView = new ScrollView(mContext);
            mScrollView.setVerticalScrollBarEnabled(false);
            mScrollView.addView(mContentView, contentParams);
            mView = mScrollView;
        }
        mContainer.addView(mView, mViewParams);
        mView.setDrawingCacheBackgroundColor(0);
        mContainer.setDrawingCacheBackgroundColor(0);
    }

    /**
     * The scroll view measures its content unbounded in the scrolled direction, so the size is
     * also kept as the content's minimum there.
     */
    public void setContentSize(float width, float height, boolean widthDirty, boolean heightDirty) {
        // These are the params given to addView in create, so create must have run first.
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // Each dirty flag lets the caller change one dimension alone; a dimension whose flag is
        // false keeps its previous value. Sizes are truncated, so 320.7 becomes 320.
        if (widthDirty) {
            params.width = (int) width;
            mContentView.setMinimumWidth((int) width);
        }
        if (heightDirty) {
            params.height = (int) height;
            mContentView.setMinimumHeight((int) height);
        }
        mContentView.setLayoutParams(params);
    }

    /**
     * Scrolls once a pending layout is done, so an offset set with the content size is not
     * clamped to the old size.
     */
    public void setContentOffset(final float offsetX, final float offsetY, final boolean xDirty, final boolean yDirty) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                // An axis whose flag is false keeps its current scroll position, so only the
                // flagged coordinate moves.
                mView.scrollTo(xDirty ? (int) offsetX : mView.getScrollX(), yDirty ? (int) offsetY : mView.getScrollY());
            }
        });
    }

    @Override
    public void addSubview(HUIView subView) {
        // Android's addView throws when the child already has a parent, so the subview's container
        // is detached from its old parent first.
        if (subView.mContainer.getParent() != null) {
            PrintLog.d(getClass().getName(), "debug-- why this happened... ");
            ((RelativeLayout)subView.mContainer.getParent()).removeView(subView.mContainer);
        }
        mContentView.addView(subView.mContainer, subView.mContainerParams);
    }
}
