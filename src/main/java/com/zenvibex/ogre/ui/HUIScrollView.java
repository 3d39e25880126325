package com.zenvibex.ogre.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvibex.ogre.utils.PrintLog;

/**
 * it used to separate normal UIView and scrollView view.
 */
public class HUIScrollView extends HUIView {
    private HorizontalScrollView mHorizontalScrollView;
    private ScrollView mScrollView;
    private RelativeLayout mContentView;

    public HUIScrollView(Context context) {
        super(context);
    }

    @Override
    public void create(String scrollViewStyle) {
        PrintLog.d("HUIScrollView", " create scrollview style = " + scrollViewStyle);
        RelativeLayout.LayoutParams mContentViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView = new RelativeLayout(mContext);
        if ("horizontal".equals(scrollViewStyle)) {
            PrintLog.d("HUIScrollView", " ########create scrollview style = " + scrollViewStyle);
            mHorizontalScrollView = new HorizontalScrollView(mContext);
            mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            mHorizontalScrollView.addView(mContentView, mContentViewParams);
            mView = mHorizontalScrollView;
        }else {
            PrintLog.d("HUIScrollView", " --------create scrollview style = " + scrollViewStyle);
            mScrollView = new ScrollView(mContext);
            mScrollView.setVerticalScrollBarEnabled(false);
            mScrollView.addView(mContentView, mContentViewParams);
            mView = mScrollView;
        }
        mContainer.addView(mView, mViewParams);
        mView.setDrawingCacheBackgroundColor(0);
        mContainer.setDrawingCacheBackgroundColor(0);
    }

    public void setContentSize(float width, float height, boolean widthDirty, boolean heightDirty) {
        // TODO Implement me
    }

    public void setContentOffset(float offsetX, float offsetY, boolean xDirty, boolean yDirty) {
        // TODO Implement me
    }

    @Override
    public void addSubview(HUIView subView) {
        if (subView.mContainer.getParent() != null) {
            PrintLog.d(getClass().getName(), "debug-- why this happened... ");
            ((RelativeLayout)subView.mContainer.getParent()).removeView(subView.mContainer);
        }
        mContentView.addView(subView.mContainer, subView.mContainerParams);
    }
}
