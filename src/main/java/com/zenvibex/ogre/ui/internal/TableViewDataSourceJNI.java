/*
 * Adapts the TableViewDataSource protocol to native code. Each query is forwarded through OgreJNI
 * with its section, its row and the target object given to the constructor. The HUI wrappers that
 * come back are unwrapped into Android views, and a null cell, header or footer passes through as
 * null. Reusable-cell bookkeeping stays in the superclass.
 */
package com.zenvibex.ogre.ui.internal;

import android.view.ViewGroup;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.HUITableCellView;
import com.zenvibex.ogre.ui.HUIView;
import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.view.TableViewCell;

public class TableViewDataSourceJNI<T> extends TableViewDataSource<T> {
	
	/**
	 * Opaque handle for the native table, passed unchanged on every call.
	 */
	private Object mTableViewTarget;
	
	public TableViewDataSourceJNI(Object target) {
		this.mTableViewTarget = target;
	}
	
	@Override
	public TableViewCell cellForRowAtIndexPath(T tableView, IndexPath indexPath) {
		int section = indexPath.getSection();
		int row = indexPath.getRow();
		HUITableCellView cell = OgreJNI.TableViewDataSourceJNI.cellForRowAtIndexPath(section, row, this.mTableViewTarget); //Calls the JNI method. Although the super declares a cellForRowAtIndexPath, it is not the JNI method.
		// The returned wrapper's view is cast to TableViewCell, so the native side must return a
		// cell whose view is one.
		return (cell == null ? null : (TableViewCell)cell.getView());
	}

	@Override
	public int numberOfRowsInSection(T tableView, int section) {
		return OgreJNI.TableViewDataSourceJNI.numberOfRowsInSection(section, this.mTableViewTarget);
	}

	@Override
	public int numberOfSectionsInTableView(T tableView) {
		return OgreJNI.TableViewDataSourceJNI.numberOfSectionsInTableView(this.mTableViewTarget);
	}
	
	@Override
	public void setReusableCell(TableViewCell reusableCell) {
		super.setReusableCell(reusableCell);
	}

	@Override
	public TableViewCell dequeueReusableCellWithIdentifier(String cellIdentifier) {
		return super.dequeueReusableCellWithIdentifier(cellIdentifier);
	}

	@Override
	public ViewGroup viewForHeaderInSection(T tableView, int section) {
		HUIView view = OgreJNI.TableViewDataSourceJNI.viewForHeaderInSection(section, this.mTableViewTarget);
		// Headers and footers hand back the wrapper's container rather than its inner view.
		return (view == null ? null : view.getContainer());
	}

	@Override
	public ViewGroup viewForFooterInSection(T tableView, int section) {
		HUIView view = OgreJNI.TableViewDataSourceJNI.viewForFooterInSection(section, this.mTableViewTarget);
		return (view == null ? null : view.getContainer());
	}
}
