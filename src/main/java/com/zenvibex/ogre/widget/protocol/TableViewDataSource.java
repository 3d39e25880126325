package com.zenvibex.ogre.widget.protocol;

import android.view.ViewGroup;

import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.view.TableViewCell;

/**
 * Answers a table's sections, rows, cells, headers and footers. The table hands each cell it
 * recycles to setReusableCell before asking for a new one, and
 * dequeueReusableCellWithIdentifier gives it back when its reuse identifier matches.
 */
public abstract class TableViewDataSource<T> {
	private TableViewCell mReusableCell;

	public abstract int numberOfSectionsInTableView(T tableView);

	public abstract int numberOfRowsInSection(T tableView, int section);

	public abstract TableViewCell cellForRowAtIndexPath(T tableView, IndexPath indexPath);

	public ViewGroup viewForHeaderInSection(T tableView, int section) {
		return null;
	}

	public ViewGroup viewForFooterInSection(T tableView, int section) {
		return null;
	}

	public void setReusableCell(TableViewCell reusableCell) {
		mReusableCell = reusableCell;
	}

	/** The stored cell whose reuse identifier matches, else null. */
	public TableViewCell dequeueReusableCellWithIdentifier(String cellIdentifier) {
		if (mReusableCell != null && cellIdentifier != null
				&& cellIdentifier.equals(mReusableCell.getReuseIdentifier())) {
			return mReusableCell;
		}
		return null;
	}
}
