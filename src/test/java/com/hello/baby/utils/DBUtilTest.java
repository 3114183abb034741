/*
 * Creates an in-memory SQLite database and makes the person table and the demo table. It then
 * drives DBUtil through add, update, query and delete, reading the uids back in id order after
 * each change.
 */
package com.hello.baby.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** An example run of the database demo code, which no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@Test
	public void addsUpdatesAndDeletesRows() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(TableManager.PERSON_TABLE.CREATE_TABLE);
		// The autoincrement id gives the row order that uids reads by.
		db.execSQL("create table " + DBUtil.DEMO_DB_NAME + "(id integer primary key autoincrement, uid text)");
		DBUtil dbUtil = new DBUtil(db);
		dbUtil.add("1");
		dbUtil.add("2");
		// Only row "1" is expected to change, to newUid.
		dbUtil.update("1");
		assertEquals("newUid,2", uids(db));
		// Nothing is asserted here; the call only has to run without throwing.
		dbUtil.queryLastRecord();
		dbUtil.delete("2");
		assertEquals("newUid", uids(db));
		// With no argument, delete is expected to empty the table.
		dbUtil.delete();
		assertEquals("", uids(db));
		db.close();
	}

	/**
	 * Joins the uids with commas; an empty table gives "".
	 */
	private static String uids(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select uid from " + DBUtil.DEMO_DB_NAME + " order by id", null);
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			sb.append(sb.length() > 0 ? "," : "").append(cursor.getString(0));
		}
		cursor.close();
		return sb.toString();
	}
}
