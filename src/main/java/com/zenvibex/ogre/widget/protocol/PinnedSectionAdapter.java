/*
 * Adds to a list adapter a query, by view type and position, for whether that item is pinned.
 */
package com.zenvibex.ogre.widget.protocol;

import android.widget.ListAdapter;

public interface PinnedSectionAdapter extends ListAdapter {
    boolean isItemViewTypePinned(int viewType, int position);
}
