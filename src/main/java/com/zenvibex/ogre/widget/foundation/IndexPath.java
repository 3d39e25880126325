package com.zenvibex.ogre.widget.foundation;

/** A row's place in a table: its section and its row within the section. */
public class IndexPath {
	private final int mSection;
	private final int mRow;

	private IndexPath(int section, int row) {
		mSection = section;
		mRow = row;
	}

	public static IndexPath getInstance(int section, int row) {
		return new IndexPath(section, row);
	}

	public int getSection() {
		return mSection;
	}

	public int getRow() {
		return mRow;
	}
}
