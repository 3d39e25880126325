/*
 * Default delegate answers; subclasses override only the sizes or selection handling they need.
 */
package com.zenvibex.ogre.widget.protocol;

import com.zenvibex.ogre.utils.PrintLog;
import com.zenvibex.ogre.widget.foundation.IndexPath;

public abstract class TableViewDelegate<T> {
    /**
     * By default rows get zero height.
     */
    public int heightForRowAtIndexPath(T tableView, IndexPath indexPath) {
        return 0;
    }

    public int heightForHeaderInSection(T tableView, int section) {
        // -1 means no header, because the adapter creates a header position only for heights above
        // zero; the footer default works the same way.
        return -1;
    }

    public int heightForFooterInSection(T tableView, int section) {
        return -1;
    }

    public void didSelectRowAtIndexPath(T tableView, IndexPath indexPath) {
        PrintLog.e(getClass().getName(), "tableview cell click, row: " + indexPath.getRow() +
                " scetion: " + indexPath.getSection());
    }
}
