package com.zenvibex.ogre.ui.internal;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;

/**
 * A delegate that forwards row sizes and selection to native code with the target given at
 * construction. Each IndexPath is passed as separate section and row ints.
 */
public class TableViewDelegateJNI<T> extends TableViewDelegate<T> {

	private Object mTableViewTarget;
	
	public TableViewDelegateJNI(Object obj) {
		super();
		this.mTableViewTarget = obj;
	}
	
	@Override
	public int heightForRowAtIndexPath(T tableView, IndexPath path) {
		int section = path.getSection();
		int row = path.getRow();
		int height = OgreJNI.TableViewDelegateJNI.heightForRowAtIndexPath(section, row, this.mTableViewTarget);
		return height;
	}

	@Override
	public int heightForHeaderInSection(T tableView, int section) {
		int height = OgreJNI.TableViewDelegateJNI.heightForHeaderInSection(section, this.mTableViewTarget);
		return height;
	}

	@Override
	public int heightForFooterInSection(T tableView, int section) {
		int height = OgreJNI.TableViewDelegateJNI.heightForFooterInSection(section, this.mTableViewTarget);
		return height;
	}

	@Override
	public void didSelectRowAtIndexPath(T tableView, IndexPath indexPath) {
		OgreJNI.TableViewDelegateJNI.didSelectRowAtIndexPath(indexPath.getSection(), indexPath.getRow(), this.mTableViewTarget);
	}
}
