/*
 * Turns a list item click into the delegate's didSelectRowAtIndexPath call for the table it was
 * built with. The flat list position is mapped to a section and row through the table's internal
 * adapter. For a TableView, the list's own header view count is subtracted first, because those
 * views take the leading positions.
 */
package com.zenvibex.ogre.widget.internal;

import android.view.View;
import android.widget.AdapterView;

import com.zenvibex.ogre.widget.protocol.TableViewDelegate;
import com.zenvibex.ogre.widget.view.HorizontalTableView;
import com.zenvibex.ogre.widget.view.TableView;
import com.zenvibex.ogre.widget.view.TableViewCell;

public class TableViewCellClickListener<T> implements AdapterView.OnItemClickListener {
    private T mTableView;

    public TableViewCellClickListener(T tableView) {
        mTableView = tableView;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Clicks on any view that is not a TableViewCell are ignored.
        if (view instanceof TableViewCell) {
            if (mTableView instanceof TableView) {
                TableViewDelegate<?> delegate = ((TableView) mTableView).getDelegate();
                ((TableViewDelegate<T>) delegate).didSelectRowAtIndexPath(mTableView,
                        ((TableView) mTableView).getInternalAdapter().getIndexPath(pos - ((TableView) mTableView).getHeaderViewsCount()));
            } else {
                TableViewDelegate<?> delegate = ((HorizontalTableView) mTableView).getDelegate();
                ((TableViewDelegate<T>) delegate).didSelectRowAtIndexPath(mTableView,
                        ((HorizontalTableView) mTableView).getInternalAdapter().getIndexPath(pos));
            }
        }
    }
}
