/*
 * A ListView that keeps a data source and a delegate, puts a click listener built from itself in
 * place on attach, and creates its own TableViewAdapter if none is set. reloadData does not
 * refresh the adapter directly. It posts a message to a main-looper Handler, which then calls
 * notifyDataSetChanged on the UI thread. getContentSize and getInternalAdapter both look through a
 * HeaderViewListAdapter wrapper to reach the TableViewAdapter.
 */
package com.zenvibex.ogre.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.internal.TableViewAdapter;
import com.zenvibex.ogre.widget.internal.TableViewCellClickListener;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;

public class TableView extends ListView {

    private TableViewDataSource<TableView> mDataSource;
    private TableViewDelegate<TableView> mDelegate;
    /**
     * Bound to the main looper, so the refresh runs on the UI thread whichever thread calls
     * reloadData; what 1 marks a refresh request whose obj is the adapter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TableViewAdapter adapter = (TableViewAdapter) msg.obj;
                adapter.notifyDataSetChanged();
            } else {
                // Any other message code gets the default Handler handling.
                super.handleMessage(msg);
            }
        }
    };

    public TableView(Context context) {
        super(context);
        initView();
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

    }

    public TableViewDataSource<TableView> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(TableViewDataSource<TableView> dataSource) {
        this.mDataSource = dataSource;
    }

    public TableViewDelegate<TableView> getDelegate() {
        return mDelegate;
    }

    public void setDelegate(TableViewDelegate<TableView> delegate) {
        this.mDelegate = delegate;
    }

    public void reloadData() {
        TableViewAdapter<TableView> adapter = getInternalAdapter();
        // With no adapter yet, as before the first attach, nothing is posted and only an error is
        // logged.
        if (adapter == null) {
            PrintLog.e(this.getClass().getName(), "adapter is null...");
            return;
        }
        //make sure it will be transported in the next loop.
        Message msg = Message.obtain(mHandler);
        msg.obj = adapter;
        msg.what = 1;
        // Sent at the front of the queue, so this refresh runs before messages already waiting on
        // the main looper, not behind them.
        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    public int getContentSize() {
        TableViewAdapter<TableView> adapter = getInternalAdapter();
        // Throws NullPointerException if called before an adapter exists.
        return adapter.getContentSize();
    }

    public TableViewAdapter<TableView> getInternalAdapter() {

        TableViewAdapter<TableView> adapter;
        // ListView wraps the adapter in a HeaderViewListAdapter when header or footer views are
        // present, so the real adapter is taken from inside it.
        if (getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) getAdapter();
            adapter = (TableViewAdapter<TableView>) headerAdapter.getWrappedAdapter();
        } else {
            adapter = (TableViewAdapter<TableView>) getAdapter();
        }

        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        // Set on every attach, replacing any item click listener the caller set before.
        setOnItemClickListener(new TableViewCellClickListener(this));
        super.onAttachedToWindow();

        ListAdapter listAdapter = getAdapter();
        // The adapter is created lazily on the first attach; on reattach the existing one,
        // unwrapped from any header wrapper, is refreshed.
        if (listAdapter == null) {
            TableViewAdapter<TableView> adapter = new TableViewAdapter<TableView>(this);
            setAdapter(adapter);
        } else {
            TableViewAdapter<TableView> adapter = getInternalAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}
