/*
 * A horizontal list that keeps a data source and a delegate and works through a TableViewAdapter
 * built with this view. On attach it installs a new adapter if none is set, or else refreshes the
 * one it has. reloadData and getContentSize both go through that adapter. On detach it removes its
 * child views before the superclass detaches. setPageable writes the inherited isPageable flag.
 */
package com.zenvibex.ogre.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.internal.TableViewAdapter;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;

public class HorizontalTableView extends HorizontalListView {

    /**
     * Held here and handed out through the getters; this class only stores them and never reads
     * them itself.
     */
    private TableViewDataSource<HorizontalTableView> mDataSource;
    private TableViewDelegate<HorizontalTableView> mDelegate;

    public HorizontalTableView(Context context) {
        super(context);
    }

    public HorizontalTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TableViewDataSource<HorizontalTableView> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(TableViewDataSource<HorizontalTableView> dataSource) {
        this.mDataSource = dataSource;
    }

    public TableViewDelegate<HorizontalTableView> getDelegate() {
        return mDelegate;
    }

    public void setDelegate(TableViewDelegate<HorizontalTableView> delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Refreshes synchronously on the calling thread; before any adapter exists, which is the case
     * before the first attach, it only logs an error.
     */
    public void reloadData() {
        TableViewAdapter<HorizontalTableView> adapter = (TableViewAdapter<HorizontalTableView>) getAdapter();
        if (adapter == null) {
            PrintLog.e(this.getClass().getName(), "adapter is null...");
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentSize() {
        // Reads the size from the unwrapped adapter; called before an adapter is set, the null
        // adapter throws NullPointerException.
        TableViewAdapter<HorizontalTableView> adapter = getInternalAdapter();
        return adapter.getContentSize();
    }

    public TableViewAdapter<HorizontalTableView> getInternalAdapter() {
        TableViewAdapter<HorizontalTableView> adapter;
        // If the set adapter is a HeaderViewListAdapter, the adapter it wraps is returned instead,
        // so callers always reach the TableViewAdapter underneath.
        if (getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) getAdapter();
            adapter = (TableViewAdapter<HorizontalTableView>) headerAdapter.getWrappedAdapter();
        } else {
            adapter = (TableViewAdapter<HorizontalTableView>) getAdapter();
        }
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ListAdapter listAdapter = getAdapter();
        // The adapter is created on the first attach only, so an adapter the caller set earlier is
        // kept and, on a later attach, just refreshed.
        if (listAdapter == null) {
            TableViewAdapter<HorizontalTableView> adapter = new TableViewAdapter<HorizontalTableView>(this);
            setAdapter(adapter);
        } else {
            TableViewAdapter<HorizontalTableView> adapter = (TableViewAdapter<HorizontalTableView>) listAdapter;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops child views without requesting a new layout, and does so before the superclass
        // handles the detach.
        removeAllViewsInLayout();
        super.onDetachedFromWindow();
    }

    public void setPageable(boolean pageable) {
        // isPageable is inherited from HorizontalListView; nothing in this class reads it.
        this.isPageable = pageable;
    }
}
