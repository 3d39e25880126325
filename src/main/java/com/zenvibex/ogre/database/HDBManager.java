/*
 * Wraps one SQLite database, opened by name in the app's private storage, that runs raw SQL
 * strings and hands out cursors. A read starts with executeQueryOneRow, which gives a cursor on
 * the first row. getNextResult moves that cursor forward, queryKeyFromResult reads a column of the
 * current row, and releaseCursor closes it. If opening fails the handle stays null, and only
 * isTableExist and countTableRow check for that.
 */
package com.zenvibex.ogre.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenvibex.ogre.utils.PrintLog;

public class HDBManager {

	private SQLiteDatabase mDatabase;

	public HDBManager(Context pContext, String pDBName) {
		mDatabase = null;

		try {
			// MODE_PRIVATE limits the file to this app; on SQLiteException the error is logged and
			// mDatabase stays null.
			mDatabase = pContext.openOrCreateDatabase(pDBName,
					Context.MODE_PRIVATE, null);
		} catch (SQLiteException e) {

			PrintLog.e(this.getClass().getName(), "Error: " + e.getMessage());
		}
	}

	/**
	 * Runs any statement through execSQL, exactly as executeUpdate does, and returns false after
	 * logging when SQLite rejects it.
	 */
	public boolean createTable(String pSQL) {
		try {
			mDatabase.execSQL(pSQL);
			return true;
		} catch (SQLiteException e) {
			PrintLog.e(this.getClass().getName(), "Error: " + e.getMessage());
			return false;
		}
	}

	public boolean executeUpdate(String pSQL) {
		try {
			mDatabase.execSQL(pSQL);
			return true;
		} catch (SQLiteException e) {
			PrintLog.e(this.getClass().getName(), "Error: " + e.getMessage());
			return false;
		}
	}

	public Cursor executeQueryOneRow(String pSQL) {
		Cursor cursor = mDatabase.rawQuery(pSQL, null);
		// An empty result closes the cursor and returns null, so callers test for null and don't
		// call moveToFirst themselves.
		if (null != cursor && cursor.moveToFirst()) {

		} else {
			if (null != cursor) {
				cursor.close();
			}
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Returns the same cursor one row further on, or null past the last row; the cursor isn't
	 * closed here, so the caller keeps its first reference for releaseCursor.
	 */
	public Cursor getNextResult(Cursor pCursor) {
		Cursor cursor = null;
		if (null != pCursor) {
			cursor = pCursor;
			boolean hasNext = cursor.moveToNext();
			if (!hasNext) {
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Reads the row the cursor stands on, where executeQueryOneRow and getNextResult leave it;
	 * null or empty cursors give null.
	 */
	public String queryKeyFromResult(Cursor pCursor, String pKey) {
		String value;
		if (null != pCursor && pCursor.getCount() > 0) {
			value = pCursor.getString(pCursor.getColumnIndex(pKey));
		} else
			value = null;
		return value;

	}

	public boolean isTableExist(String pTableName) {
		boolean exists = false;
		if (null != pTableName && null != mDatabase && mDatabase.isOpen()) {
			String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
			Cursor cursor = mDatabase.rawQuery(sql, new String[] { pTableName });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					exists = true;
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		return exists;
	}

	public int countTableRow(String pTableName) {
		int row = 0;
		if (null != pTableName && null != mDatabase) {
			// 表名无法参数化，转义单引号
			String sql = "select * from '" + pTableName.replace("'", "''") + "'";
			Cursor cursor = mDatabase.rawQuery(sql, null);
			if (cursor != null) {
				row = cursor.getCount();
				cursor.close();
			}
		}
		return row;
	}

	public void close() {
		mDatabase.close();
	}

	public void releaseCursor(Cursor pCursor) {

		if (null != pCursor)
			pCursor.close();
	}
}
