/*
 * Runs insert, delete, update and query calls against the table named by DEMO_DB_NAME through a
 * SQLiteDatabase handed in by the caller, matching rows on the uid column. The constructor only
 * stores the database; nothing here opens, creates or closes it, so the table must already exist
 * with a uid column, and with an id column for queryLastRecord. The query methods walk their
 * cursor, read uid from each row into a local, close the cursor and return nothing.
 */
package com.hello.baby.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作
 *
 */
public class DBUtil {

    /**
     * 表名
     */
    public static final String DEMO_DB_NAME = "demo_db_name";

    /**
     * SQLite数据库操作类
     */
    private SQLiteDatabase sqLiteDatabase;

    public DBUtil(SQLiteDatabase sqLiteDatabase){
        this.sqLiteDatabase = sqLiteDatabase;
    }

    /**
     * 插入数据
     * @param uid uid
     */
    public void add(String uid){
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        sqLiteDatabase.insert(DEMO_DB_NAME, null, values);
    }

    /**
     * 删除全部的数据
     */
    public void delete(){
        // A null where clause makes SQLite delete every row.
        sqLiteDatabase.delete(DEMO_DB_NAME, null, null);
    }

    /**
     * 删除某条数据
     * @param uid uid
     */
    public void delete(String uid){
        String whereClause = "uid = ? ";
        // The uid is bound to the ? placeholder as a value rather than spliced into the SQL text.
        sqLiteDatabase.delete(DEMO_DB_NAME, whereClause, new String[]{uid});
    }

    /**
     * 更新全部的数据
     */
    public void update(){
        ContentValues values = new ContentValues();
        values.put("uid", "newUid");
        // With no where clause, every row's uid becomes the literal newUid.
        sqLiteDatabase.update(DEMO_DB_NAME, values, null, null);
    }

    /**
     * 更新某条数据
     * @param uid uid
     */
    public void update(String uid){
        ContentValues values = new ContentValues();
        values.put("uid", "newUid");
        String whereClause = "uid = ? ";
        String[] whereArgs = new String[]{uid};
        sqLiteDatabase.update(DEMO_DB_NAME, values, whereClause, whereArgs);
    }

    /**
     * 查询
     */
    public void query(){
        Cursor cursor = sqLiteDatabase.query(DEMO_DB_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()){
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询某一条记录
     * @param uid uid
     */
    public void query(String uid){
        String selection = "uid = ? ";
        String[] selectionArgs = new String[]{uid};
        Cursor cursor = sqLiteDatabase.query(DEMO_DB_NAME, null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()){
            String id = cursor.getString(cursor.getColumnIndex("uid"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询最后一条记录
     */
    public void queryLastRecord(){
        // Descending id with LIMIT 1 yields only the row with the largest id; on an empty table
        // the loop body never runs.
        String querySql = "select * from "+DEMO_DB_NAME+" order by id desc LIMIT 1";
        Cursor cursor = sqLiteDatabase.rawQuery(querySql, null);
        while (cursor.moveToNext()){
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
