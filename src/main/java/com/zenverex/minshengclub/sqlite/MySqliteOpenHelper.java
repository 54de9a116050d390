/*
 * Creates the city, push and jounery tables on first open and rebuilds them when the version
 * rises.
 */
package com.zenverex.minshengclub.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Column order here fixes the cursor positions DBUtil reads; each table has an autoincrement
	 * _id at 0, and columns without a declared type keep values as inserted.
	 */
	private String create_table1 = "create table city(_id integer primary key autoincrement,id,name,lke,sortNum integer,root,spell,initial)";
	private String create_table2 = "create table push(_id integer primary key autoincrement,id,type,dateTime)";
	private String create_table3 = "create table jounery(_id integer primary key autoincrement,userId,plane,planeType,startPosition,endPosition,startPositionId,endPositionId,startTime,peersNumber)";

	public MySqliteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create_table1);
		db.execSQL(create_table2);
		db.execSQL(create_table3);
	}

	/**
	 * Every upgrade drops all three tables and their rows, whatever the old and new versions are,
	 * so stored sites, push entries and journeys are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table IF EXISTS city");
		db.execSQL(create_table1);
		db.execSQL("drop table IF EXISTS push");
		db.execSQL(create_table2);
		db.execSQL("drop table IF EXISTS jounery");
		db.execSQL(create_table3);
	}

}
