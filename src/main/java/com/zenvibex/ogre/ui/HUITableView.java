/*
 * Wraps a list view for the native side: a vertical TableView while mDirection is not 1, or a
 * HorizontalTableView when it is 1. The data source and delegate wrap the JNI target and are
 * handed to whichever view is current; setTableViewDirection swaps the view inside mContainer and
 * rebinds them. Every query casts mView according to mDirection, so the two must change together,
 * as they do in setTableViewDirection. Visible cells are reported as a flat int array of (section,
 * row) pairs, and getTableCellView maps a shown cell back to the native object held by its
 * HUITableCellView wrapper.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.internal.TableViewDataSourceJNI;
import com.zenvibex.ogre.ui.internal.TableViewDelegateJNI;
import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.internal.TableViewAdapter;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;
import com.zenvibex.ogre.widget.view.HorizontalListView;
import com.zenvibex.ogre.widget.view.HorizontalTableView;
import com.zenvibex.ogre.widget.view.TableView;
import com.zenvibex.ogre.widget.view.TableViewCell;

import java.util.ArrayList;
import java.util.List;

public class HUITableView extends HUIView {

    /**
     * Built in setTarget and rebuilt when the view turns horizontal; getTableCellView does not use
     * them.
     */
    private TableViewDataSource mDataSource;
    private TableViewDelegate mDelegate;
    /**
     * 1 selects the horizontal view; 0 and any other value select the vertical one in every
     * method.
     */
    private int mDirection = 0;

    public HUITableView(Context context) {
        super(context);
    }

    @Override
    public void create(String style) {
        PrintLog.i(getClass().getName(), "create: " + style);
        // "Grouped" is only logged; a plain TableView is built for every style.
        if (style.equals("Grouped")) {
            PrintLog.e(getClass().getName(), "not Grouped type");
        }
        mView =  new TableView(mContext);
        mContainer.addView(mView, mViewParams);
        ((TableView)mView).setDivider(null);
        mView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        mContainer.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setTarget(Object target) {
        // create must have run first, since mView is cast to TableView below. A later call with
        // another target leaves the existing data source and delegate built around the first
        // target.
        super.setTarget(target);
        // the data source and delegate are only created once
        if (mDataSource == null || mDelegate == null) {
            mDataSource = new TableViewDataSourceJNI<>(target);
            mDelegate = new TableViewDelegateJNI<>(target);
            ((TableView)mView).setDataSource(mDataSource);
            ((TableView)mView).setDelegate(mDelegate);
        }
    }

    public boolean dequeueReusableCellWithIdentifier(String identifier, HUITableCellView cell) {
        TableViewCell dequeueCell = mDataSource.dequeueReusableCellWithIdentifier(identifier);
        // True only when the data source hands back the very same TableViewCell object that this
        // wrapper holds; a null dequeue, or a wrapper whose view is not a TableViewCell, gives
        // false.
        return dequeueCell == null ? false : ((cell.getView() instanceof TableViewCell) && dequeueCell == ((TableViewCell)cell.getView()));
    }

    public void setSeparatorStyle(int style) {
        PrintLog.e(getClass().getName(), "setSeparatorStyle ");
    }

    public void setSeparatorColor(int alpha, int red, int green, int blue) {
        PrintLog.e(getClass().getName(), "setSeparatorColor ");
    }

    public void addTableCellView(HUITableCellView cell) {
        PrintLog.e(getClass().getName(), "addTableCellView ");
    }

    public void setCellName(int section, int row, String name) {
        PrintLog.e(getClass().getName(), "setCellName ");
    }

    public String getCellName(int section, int row) {
        PrintLog.e(getClass().getName(), "getCellName ");
        return null;
    }

    public int getDirection() {
        PrintLog.e(getClass().getName(), "getDirection ");
        return 0;
    }

    public void setTableViewDirection(int direction) {
        PrintLog.i(getClass().getName(), "setmDirectionn ");
        // Setting the current direction again does nothing, so the view and its scroll position
        // survive repeated calls.
        if(mDirection != direction) {
            mDirection = direction;
            if (mDirection == 1) {
                // Only removes the old view when it is really a child of mContainer.
                if (mView != null && mView.getParent() != null && mView.getParent() == mContainer) {
                    mContainer.removeView(mView);
                }
                mView =  new HorizontalTableView(mContext);
                ((HorizontalTableView)mView).setDivider(null);
                mContainer.addView(mView, mViewParams);
                // The horizontal view gets a fresh data source and delegate built from mTarget;
                // the vertical branch below reuses whichever ones already exist.
                mDataSource = new TableViewDataSourceJNI<>(mTarget);
                mDelegate = new TableViewDelegateJNI<>(mTarget);
                ((HorizontalTableView)mView).setDataSource(mDataSource);
                ((HorizontalTableView)mView).setDelegate(mDelegate);
                ((HorizontalTableView)mView).setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
                    @Override
                    public void onScrollStateChanged(ScrollState scrollState) {
                        // Only the end of a scroll, SCROLL_STATE_IDLE, is reported to native;
                        // touch scrolling and fling only log the content size.
                        switch (scrollState) {
                            case SCROLL_STATE_IDLE:
                                PrintLog.d(this.getClass().getName(), "getContentSize 2 = " + getContentSize());
                                OgreJNI.TableViewDelegateJNI.tableViewDidScroll(mTarget);
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                PrintLog.d(this.getClass().getName(), "getContentSize 3 = " + getContentSize());
                                break;
                            case SCROLL_STATE_FLING:
                                PrintLog.d(this.getClass().getName(), "getContentSize 1 = " + getContentSize());
                                break;
                            default:
                                break;

                        }
                    }
                });
            } else {
                // Going back to vertical builds a new TableView, so the scroll position of the old
                // view is not kept.
                mContainer.removeView(mView);
                mView =  new TableView(mContext);
                ((TableView)mView).setDivider(null);
                ((TableView)mView).setDataSource(mDataSource);
                ((TableView)mView).setDelegate(mDelegate);
                mContainer.addView(mView, mViewParams);
            }
            mView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            mContainer.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        }
    }

    public float getContentSize() {
        // The cast follows mDirection, so mView must be the view type that setTableViewDirection
        // last built.
        return mDirection != 1 ? ((TableView)mView).getContentSize()
                : ((HorizontalTableView)mView).getContentSize();
    }

    public float getContentOffsetY() {
        // The vertical view always reports 0 here; only the horizontal view tracks this offset.
        return mDirection != 1 ? 0 : ((HorizontalTableView)mView).getContentOffsetY();
    }

    public void reloadData() {
        if (mDirection == 1) {
            ((HorizontalTableView)mView).reloadData();
        } else {
            ((TableView)mView).reloadData();
        }
    }

    public void reloadRow(int section, int row) {
        if (mDirection == 1) {
            ((HorizontalTableView)mView).reloadRow(section, row);
        } else {
            ((TableView)mView).reloadData();
        }
    }

    public void setTableViewType(int type) {
        PrintLog.e(getClass().getName(), "setTableViewType ");
    }

    public void setHeaderStatusLabel(String normalLabel, String loadingLabel, String pullingLabel) {
        PrintLog.e(getClass().getName(), "setHeaderStatusLabel ");
    }

    public void setHeaderLastUpdateParams(String tip, String dateFormatter, String amSymbol, String pmSymbol) {
        PrintLog.e(getClass().getName(), "setHeaderLastUpdateParams ");
    }

    public void setFootStatusLabel(String normalLabel, String loadingLabel, String pullingLabel) {
        PrintLog.e(getClass().getName(), "setFootStatusLabel ");
    }

    public void setFootLastUpdateParams(String tip, String dateFormatter, String amSymbol, String pmSymbol) {
        PrintLog.e(getClass().getName(), "setFootLastUpdateParams ");
    }

    public void setPageable(boolean enabled) {
        // Paging applies only to the horizontal view; on the vertical view the call is ignored.
        if (mDirection == 1) {
           ((HorizontalTableView)mView).setPageable(enabled);
        }
    }

    public int[] getVisibleIndexPaths() {
        int[] indexpaths = null;
        if (mDirection == 1) {
            int firstPosition = ((HorizontalTableView)mView).getFirstVisiblePosition();
            int lastPosition = ((HorizontalTableView)mView).getLastVisiblePosition();
            // The horizontal view returns null when either end is AdapterView.INVALID_POSITION;
            // the vertical branch passes its positions on unchecked.
            if(firstPosition != AdapterView.INVALID_POSITION && lastPosition != AdapterView.INVALID_POSITION) {
                indexpaths = getIndexPaths(((HorizontalTableView)mView).getInternalAdapter(), firstPosition, lastPosition);
            }
        } else {
            int firstPosition = ((TableView)mView).getFirstVisiblePosition();
            int lastPosition = ((TableView)mView).getLastVisiblePosition();
            indexpaths = getIndexPaths(((TableView)mView).getInternalAdapter(), firstPosition, lastPosition);
        }
        return indexpaths;
    }

    /**
     * The (section, row) of each cell shown from firstPosition to lastPosition, through the
     * adapter's index paths. Headers and footers are not TableViewCells and are left out.
     */
    private int[] getIndexPaths(TableViewAdapter<?> adapter, int firstPosition, int lastPosition) {
        List<Integer> cells = new ArrayList<Integer>();
        // Child index is the adapter position minus firstPosition. Example: positions 3 to 5 map
        // to children 0 to 2; if child 1 is a header, the result is {s3, r3, s5, r5}, the index
        // paths of positions 3 and 5.
        for (int i = firstPosition; i < lastPosition + 1; i++) {
            if (((ViewGroup)mView).getChildAt(i - firstPosition) instanceof TableViewCell) {
                IndexPath indexPath = adapter.getIndexPath(i);
                cells.add(indexPath.getSection());
                cells.add(indexPath.getRow());
            }
        }
        // Pairs are laid out flat: element 2k is a section and element 2k + 1 its row.
        int[] indexpaths = new int[cells.size()]; // (section , row )
        for (int j = 0; j < indexpaths.length; j++) {
            indexpaths[j] = cells.get(j);
        }
        return indexpaths;
    }

    /**
     * The child index of the shown cell at (section, row), else -1.
     */
    private int getChildIndex(TableViewAdapter<?> adapter, int section, int row) {
        int firstPosition = ((AdapterView<?>)mView).getFirstVisiblePosition();
        // Only the children on screen are searched, so a cell that is scrolled off gives -1.
        for (int i = 0; i < ((ViewGroup)mView).getChildCount(); i++) {
            IndexPath indexPath = adapter.getIndexPath(firstPosition + i);
            if (((ViewGroup)mView).getChildAt(i) instanceof TableViewCell
                    && indexPath.getSection() == section && indexPath.getRow() == row) {
                return i;
            }
        }
        return -1;
    }

    public int getTableCellView(int section, int row) {
        int cellPtr = 0;
        if (mDirection == 1) {
            // A -1 child index makes getChildAt return null, so a cell that is not shown yields 0.
            View cellView = ((HorizontalTableView)mView).getChildAt(getChildIndex(((HorizontalTableView)mView).getInternalAdapter(), section, row));
            if (cellView != null && cellView instanceof TableViewCell) {
                Object wrapper = ((TableViewCell)cellView).getWrapClass();
                // A cell without an HUITableCellView wrapper also returns 0, the same value as a
                // cell that is not found.
                if (wrapper == null || !(wrapper instanceof HUITableCellView)) {
                    return cellPtr;
                }
                cellPtr = ((HUITableCellView)wrapper).mCppObject;
            }
        } else {
            View cellView = ((TableView)mView).getChildAt(getChildIndex(((TableView)mView).getInternalAdapter(), section, row));
            if (cellView != null && cellView instanceof TableViewCell) {
                Object wrapper = ((TableViewCell)cellView).getWrapClass();
                if (wrapper == null || !(wrapper instanceof HUITableCellView)) {
                   return cellPtr;
                }
                cellPtr = ((HUITableCellView)wrapper).mCppObject;
            }
        }
        return cellPtr;
    }
}
