/*
 * Base for the DAOs: its constructor takes the shared MyDbOpenHelper and opens writable and
 * readable handles, so creating a subclass opens the database.
 */
package com.calbedor.mainhd.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDao {
	
	private SQLiteOpenHelper mDbHelper = null;
	protected SQLiteDatabase mWritableDb = null;
	protected SQLiteDatabase mReadableDb = null;
	
	public BaseDao () {
		mDbHelper = MyDbOpenHelper.getInstance();
		mWritableDb = mDbHelper.getWritableDatabase();
		mReadableDb = mDbHelper.getReadableDatabase();
	}
}
