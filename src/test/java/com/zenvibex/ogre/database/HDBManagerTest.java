/*
 * Runs HDBManager against a real SQLite database under Robolectric. It covers creating a table and
 * checking that it exists, updates that return false on error instead of throwing, row counts, and
 * the engine's cursor walk, where each step yields the next row or null.
 */
package com.zenvibex.ogre.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HDBManagerTest {

	@Test
	public void createsFillsQueriesAndCountsATable() {
		HDBManager db = new HDBManager(RuntimeEnvironment.getApplication(), "idols.db");
		assertFalse(db.isTableExist("idol"));
		assertTrue(db.createTable("create table idol (id integer primary key, name text)"));
		assertTrue(db.isTableExist("idol"));
		// Creating a table that already exists returns false.
		assertFalse(db.createTable("create table idol (id integer primary key, name text)"));
		db.executeUpdate("insert into idol (name) values ('Mika')");
		db.executeUpdate("insert into idol (name) values ('Rin')");
		db.executeUpdate("insert into idol (name) values ('Uzuki')");
		assertTrue(db.executeUpdate("update idol set name = 'Mika2' where name = 'Mika'"));
		// A SQL error shows up as false; the failed insert adds no row, so the count stays at 3.
		assertFalse(db.executeUpdate("insert into nowhere values (1)"));
		assertEquals(3, db.countTableRow("idol"));

		// the engine's walk over a query
		Cursor rows = db.executeQueryOneRow("select name from idol order by id");
		StringBuilder names = new StringBuilder();
		// The length cap stops the loop even if getNextResult never returns null.
		for (Cursor row = rows; row != null && names.length() < 100; row = db.getNextResult(row)) {
			names.append(db.queryKeyFromResult(row, "name")).append(' ');
		}
		assertEquals("Mika2 Rin Uzuki ", names.toString());
		db.releaseCursor(rows);
		// A query that matches nothing yields null rather than an empty cursor.
		assertNull(db.executeQueryOneRow("select name from idol where id = 99"));
		db.close();
		// After close, the existence check reports false.
		assertFalse(db.isTableExist("idol"));
	}
}
