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
		db.createTable("create table idol (id integer primary key, name text)");
		assertTrue(db.isTableExist("idol"));
		db.executeUpdate("insert into idol (name) values ('Mika')");
		db.executeUpdate("insert into idol (name) values ('Rin')");
		db.executeUpdate("update idol set name = 'Mika2' where name = 'Mika'");
		db.executeUpdate("insert into nowhere values (1)");
		assertEquals(2, db.countTableRow("idol"));

		Cursor rows = db.executeQueryOneRow("select name from idol order by id");
		assertEquals("Mika2", db.queryKeyFromResult(rows, "name"));
		Cursor next = db.getNextResult(rows);
		assertEquals("Rin", next.getString(0));
		assertNull(db.getNextResult(next));
		db.releaseCursor(rows);
		assertNull(db.executeQueryOneRow("select name from idol where id = 99"));
		db.close();
		assertFalse(db.isTableExist("idol"));
	}
}
