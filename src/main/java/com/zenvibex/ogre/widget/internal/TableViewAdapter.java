/*
 * Flattens a sectioned table into the single position list that an Android list view reads: each
 * section adds an optional header, then its rows, then an optional footer. initialize() asks the
 * data source and delegate once for the section count, row counts and every height, and caches
 * them in parallel per-section lists. getCount, getIndexPath, isHeaderRow and isFooterRow then
 * walk those caches to turn a flat position back into a section and row. getView builds a header,
 * footer or cell from that mapping and sizes it from the cached heights. The caches stay as they
 * are until notifyDataSetChanged rebuilds them, which it does before telling the list.
 */
package com.zenvibex.ogre.widget.internal;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;
import com.zenvibex.ogre.widget.view.HorizontalTableView;
import com.zenvibex.ogre.widget.view.TableView;
import com.zenvibex.ogre.widget.view.TableViewCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for TableView.
 */
public class TableViewAdapter<T> extends BaseAdapter {
    // Original data source and delegator.
    private T mTableView;
    /**
     * Read from the table view on each initialize() call, not held live, so a data source or
     * delegate set later is used only after the next reload.
     */
    private TableViewDataSource<T> mDataSource;
    private TableViewDelegate<T> mDelegate;

    // Number of getView calls, used for logging.
    private int mCount = 0;

    // Header/footer tag list.
    private List<Boolean> mHasHeaderList;
    /**
     * These lists, and the two below, hold exactly one entry per section at that section's index,
     * all filled together in initialize().
     */
    private List<Boolean> mHasFooterList;
    // Header/footer height list.
    private List<Integer> mHeaderHeightList;
    private List<Integer> mFooterHeightList;
    // Cell count & height list for each section.
    private List<Integer> mRowsInSectionList;
    /**
     * Inner lists are indexed by row within the section.
     */
    private List<List<Integer>> mRowHeightList;

    // The content size.
    private int mContentSize;

    // Task for notify data change.
    private NotifyTask mNotifyTask;

    /**
     * Builds the caches at once, so the table view must already have its data source and delegate
     * when the adapter is created.
     */
    public TableViewAdapter(T tableView) {
        mTableView = tableView;
        initialize();
    }

    private void initialize() {
        // Fresh lists replace the old ones, so a reload through notifyDataSetChanged starts empty
        // and mContentSize restarts at zero.
        mHasHeaderList = new ArrayList<Boolean>();
        mHasFooterList = new ArrayList<Boolean>();
        mHeaderHeightList = new ArrayList<Integer>();
        mFooterHeightList = new ArrayList<Integer>();
        mRowsInSectionList = new ArrayList<Integer>();
        mRowHeightList = new ArrayList<List<Integer>>();
        mContentSize = 0;

        // Copy original data source and delegate.
        if (mTableView instanceof TableView) {
            mDataSource = (TableViewDataSource<T>) ((TableView) mTableView).getDataSource();
            mDelegate = (TableViewDelegate<T>) ((TableView) mTableView).getDelegate();
        } else {
            // Any table other than a TableView is treated as a HorizontalTableView; a table of
            // another type would fail this cast with ClassCastException.
            mDataSource = (TableViewDataSource<T>) ((HorizontalTableView) mTableView).getDataSource();
            mDelegate = (TableViewDelegate<T>) ((HorizontalTableView) mTableView).getDelegate();
        }

        // Get section. Load height information for section header/footer & rows.
        int sectionNumber = mDataSource.numberOfSectionsInTableView(mTableView);
        for (int section = 0; section < sectionNumber; section++) {
            Boolean hasHeader = false;
            Boolean hasFooter = false;

            // Header.
            int headerHeight = mDelegate.heightForHeaderInSection(mTableView, section);
            // Only a positive height creates a header position; zero, or the delegate's default of
            // -1, means the section has no header, though the height is still cached.
            if (headerHeight > 0) {
                hasHeader = true;
            }
            mHeaderHeightList.add(headerHeight);
            mHasHeaderList.add(hasHeader);

            // Footer.
            int footerHeight = mDelegate.heightForFooterInSection(mTableView, section);
            if (footerHeight > 0) {
                hasFooter = true;
            }
            mFooterHeightList.add(footerHeight);
            mHasFooterList.add(hasFooter);

            // Get rows count & height.
            int rowCount = mDataSource.numberOfRowsInSection(mTableView, section);
            // A section with zero rows still takes up positions for its header and footer, if it
            // has them.
            mRowsInSectionList.add(rowCount);

            int rowIndex = rowCount - 1;
            List<Integer> rowHeightsInSection = new ArrayList<Integer>();
            for (; rowIndex >= 0; rowIndex--) {
                IndexPath indexPath = IndexPath.getInstance(section, rowIndex);
                int itemHeight = mDelegate.heightForRowAtIndexPath(mTableView, indexPath);
                // Rows are visited backwards, so insert at the front to keep list index == row.
                rowHeightsInSection.add(0, itemHeight);

                // Only row heights are summed; header and footer heights are not part of the
                // content size. For example, rows of 40, 40 and 60 add 140.
                mContentSize += itemHeight;
            }

            mRowHeightList.add(rowHeightsInSection);
        }
    }

    public int getContentSize() {
        return mContentSize;
    }

    private boolean hasHeaderInSection(int section) {
        // Sections past the end of the cache report no header instead of throwing.
        return section < mHasHeaderList.size() ? mHasHeaderList.get(section) : false;
    }

    private boolean hasFooterInSection(int section) {
        return section < mHasFooterList.size() ? mHasFooterList.get(section) : false;
    }

    private int getSectionOffset(int section) {
        // The number of extra positions (0, 1 or 2) a section takes beyond its rows.
        return (hasHeaderInSection(section) ? 1 : 0) + (hasFooterInSection(section) ? 1 : 0);
    }

    // Judge whether the position is a header row.
    public boolean isHeaderRow(int position) {
        // Each loop subtracts a section's full span from position, so 0 lands on the first
        // position of the section now being checked. For example, section 0 with a header, 3 rows
        // and a footer spans 5; position 5 becomes 0 at section 1 and is a header if section 1 has
        // one. Once position turns negative, no later section can match.
        int sections = mRowsInSectionList.size();
        for (int s = 0; s < sections; s++) {
            // Header.
            if (hasHeaderInSection(s) && position == 0) {
                return true;
            }

            position -= mRowsInSectionList.get(s) + getSectionOffset(s);
        }

        return false;
    }

    // Judge whether the position is a footer row.
    public boolean isFooterRow(int position) {
        int count = 0;
        int sections = mRowsInSectionList.size();
        for (int s = 0; s < sections; s++) {
            count += mRowsInSectionList.get(s) + getSectionOffset(s);
            // count is the exclusive end of section s, so its footer sits at count - 1. With the
            // 5-position section above, position 4 gives 4 - 5 = -1.
            if (hasFooterInSection(s) && (position - count) == -1) {
                return true;
            }
        }

        return false;
    }

    // Get IndexPath by position.
    public IndexPath getIndexPath(int position) {
        // offset counts header and footer positions of earlier sections, count counts their rows,
        // and limit is the exclusive end of section s.
        int offset = 0;
        int count = 0;
        int limit = 0;

        int sections = mRowsInSectionList.size();
        for (int s = 0; s < sections; s++) {
            int c = mRowsInSectionList.get(s);
            limit += getSectionOffset(s) + c;
            if (position < limit) {
                // Calculate actual position for cell item list.
                int p = position - offset - count - (hasHeaderInSection(s) ? 1 : 0);
                return IndexPath.getInstance(s, p);
            }
            offset += getSectionOffset(s);
            count += c;
        }

        // Reached when position is at or past getCount().
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // The caches must be rebuilt before super notifies observers, or the list would call
        // getCount and getView against the old counts.
        initialize();
        super.notifyDataSetChanged();
    }

    /**
     * Reloads on the main thread after a background pass. Calls made while a task is still
     * pending are dropped. mNotifyTask is cleared in onPostExecute.
     */
    public void notifyDataChange() {
        if (mNotifyTask == null) {
            mNotifyTask = new NotifyTask(this);
            mNotifyTask.execute();
        }
    }

    @Override
    public int getCount() {
        // Uses the same spans as the position mapping; sections of 5 and 3 positions give 8.
        int count = 0;
        for (int section = 0; section < mRowsInSectionList.size(); section++) {
            count += mRowsInSectionList.get(section) + getSectionOffset(section);
        }

        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header, 1 a footer and 2 a cell, matching getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeadRow = isHeaderRow(position);
        boolean isFooterRow = isFooterRow(position);

        // The header check wins. A header and a footer never share a position, since a section
        // with both spans at least 2.
        return isHeadRow ? 0 : (isFooterRow ? 1 : 2);
    }

    @Override
    public Object getItem(int i) {
        // Nothing.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // This is null only for out-of-range positions; the header and footer branches use only
        // its section.
        final IndexPath indexPath = getIndexPath(position);
        int type = getItemViewType(position);
        PrintLog.d(getClass().getName(), TableViewAdapter.this + ", count = " + (mCount++) +
                ", type = " + type + ", position = " + position + " , getView");

        // Section header.
        if (type == 0) {
            // Header and footer views are never recycled. The data source builds a fresh view each
            // time, and it may return null, which the list gets as an empty view.
            view = null;
            int section = indexPath.getSection();
            if (mHeaderHeightList.get(section) > 0) {
                view = mDataSource.viewForHeaderInSection(mTableView, section);
                if (view != null) {
                    int height = mHeaderHeightList.get(section);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                    view.setLayoutParams(lp);
                }
            }
            return view != null ? view : new View(viewGroup.getContext());
        } else if (type == 1) {
            // Section footer.
            view = null;
            int section = indexPath.getSection();
            if (mFooterHeightList.get(section) > 0) {
                view = mDataSource.viewForFooterInSection(mTableView, section);
                if (view != null) {
                    int height = mFooterHeightList.get(section);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                    view.setLayoutParams(lp);
                }
            }
            return view != null ? view : new View(viewGroup.getContext());
        } else {
            // The recycled view goes to the data source through setReusableCell before it is asked
            // for a cell. The list passes back only views of the same type, which for type 2 are
            // cells returned here.
            TableViewCell cell = (TableViewCell) view;
            mDataSource.setReusableCell(cell);

            // Cell for row.
            cell = mDataSource.cellForRowAtIndexPath(mTableView, indexPath);

            if (cell != null) {
                // A new listener is set on every bind and captures this call's indexPath, so a
                // recycled cell reports its current row.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelegate.didSelectRowAtIndexPath(mTableView, indexPath);
                    }
                });
                int height = mRowHeightList.get(indexPath.getSection()).get(indexPath.getRow());
                // The cached row height becomes the cell's height in a TableView and its width
                // otherwise.
                if (mTableView instanceof TableView) {
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
                    cell.setLayoutParams(lp);
                } else {
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
                    cell.setLayoutParams(lp);
                }
            }

            return cell;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // Only headers are disabled; footers and cells stay enabled.
        return type != 0;
    }

    // Get view height by position.
    public int getViewHeight(int position) {
        // getIndexPath returns null at or past getCount(), so such positions throw
        // NullPointerException here; row is only read for cells, where it is valid.
        final IndexPath indexPath = getIndexPath(position);
        int section = indexPath.getSection();
        int row = indexPath.getRow();

        int type = getItemViewType(position);

        return type == 0 ? mHeaderHeightList.get(section) : (type == 1 ?  mFooterHeightList.get(section) :
                mRowHeightList.get(section).get(row));
    }

    // Async-task for notify data change of the adapter.
    class NotifyTask extends AsyncTask<Void, Void, Void> {
        /**
         * This is the same adapter as the outer instance, since notifyDataChange passes this.
         */
        TableViewAdapter mAdapter;

        public NotifyTask(TableViewAdapter adapter) {
            mAdapter = adapter;
        }
        @Override
        protected Void doInBackground(Void... values) {
            // Nothing is read here: onPostExecute calls notifyDataSetChanged, which runs
            // initialize() on the main thread, where the list reads the caches.

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mAdapter.notifyDataSetChanged();
            mNotifyTask = null;
        }
    }
}
