/*
 * Forwards the TableViewDelegate row, header and footer height queries and row selection to native
 * code through OgreJNI. Each IndexPath is split into section and row, and the target object from
 * the constructor is added. Heights are returned exactly as the native side gives them.
 */
package com.zenvibex.ogre.ui.internal;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;

public class TableViewDelegateJNI<T> extends TableViewDelegate<T> {

	/**
	 * Opaque handle naming the native table.
	 */
	private Object mTableViewTarget;
	
	public TableViewDelegateJNI(Object target) {
		this.mTableViewTarget = target;
	}
	
	@Override
	public int heightForRowAtIndexPath(T tableView, IndexPath path) {
		return OgreJNI.TableViewDelegateJNI.heightForRowAtIndexPath(path.getSection(), path.getRow(), this.mTableViewTarget);
	}

	@Override
	public int heightForHeaderInSection(T tableView, int section) {
		return OgreJNI.TableViewDelegateJNI.heightForHeaderInSection(section, this.mTableViewTarget);
	}

	@Override
	public int heightForFooterInSection(T tableView, int section) {
		return OgreJNI.TableViewDelegateJNI.heightForFooterInSection(section, this.mTableViewTarget);
	}

	@Override
	public void didSelectRowAtIndexPath(T tableView, IndexPath indexPath) {
		OgreJNI.TableViewDelegateJNI.didSelectRowAtIndexPath(indexPath.getSection(), indexPath.getRow(), this.mTableViewTarget);
	}
}
