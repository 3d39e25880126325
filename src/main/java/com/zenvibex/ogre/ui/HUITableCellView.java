/*
 * Wraps a TableViewCell for the native side. create(cellStyle, reuseidentifier) builds the cell,
 * tags it with its reuse identifier and links it back to this wrapper, so that
 * HUITableView.getTableCellView can find the wrapper of a shown cell and return mCppObject.
 * Content subviews go into the cell's internal container, so the two-argument create must run
 * before addContentSubview; the one-argument create only logs.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.graphics.Color;

import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.view.TableViewCell;

public class HUITableCellView extends HUIView {

    /**
     * Returned by HUITableView.getTableCellView for the cell shown at a given section and row;
     * that method returns 0 when no such cell is found.
     */
    public int mCppObject;

    public HUITableCellView(Context context) {
        super(context);
    }

    @Override
    public void create(String cellStyle) {
        PrintLog.e(getClass().getName(), "create ");
    }

    public void create(String cellStyle, String reuseidentifier) {
        // A style other than "default" is only logged; the same default cell is built for every
        // style.
        if (!cellStyle.equals("default")) {
            PrintLog.e(getClass().getName(), "create style: " + cellStyle);
        }
        mView = new TableViewCell(mContext);
        ((TableViewCell)mView).setWrapClass(this);
        mContainer.addView(mView, mViewParams);
        ((TableViewCell) mView).setReuseIdentifier(reuseidentifier);
        mView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        mContainer.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    }

    public void disableCellSelect() {
        PrintLog.e(getClass().getName(), "disableCellSelect ");
    }

    public void setSelectedBackGroundColor(float a, float r, float g, float b) {
        PrintLog.e(getClass().getName(), "setSelectBackGroundColor ");
    }

    public void setDirection(int direction) {
        PrintLog.e(getClass().getName(), "setDirection ");
    }

    public void addContentSubview(HUIView contentview) {
        ((TableViewCell)mView).getInternalContainer().addView(contentview.mContainer, contentview.mContainerParams);
    }
}
