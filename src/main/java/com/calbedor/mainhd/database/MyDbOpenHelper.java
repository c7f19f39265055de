/*
 * Defines the app's SQLite database file and its eight tables: image cache, HTTP cache, users,
 * articles, clubs, topics, car series and car specs. `getInstance` lazily builds one shared helper
 * from `MyApplication.getInstance()`. `SQLiteOpenHelper` calls `onCreate` when the file is new,
 * which runs every CREATE TABLE in turn and then `initDb`. When the stored version is below the
 * version passed to the super constructor, it calls `onUpgrade`, which drops all eight tables and
 * rebuilds them through `onCreate`.
 */
package com.calbedor.mainhd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainhd.MyApplication;
import com.calbedor.mainhd.helper.DebugHelper;

public class MyDbOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Created on the first `getInstance` call and reused afterwards. The method is synchronized,
	 * so two threads racing on the first call still create only one helper through this path.
	 */
	private static MyDbOpenHelper sDbOpenHelper = null;
	
	public static synchronized MyDbOpenHelper getInstance() {		
		if (sDbOpenHelper == null) {
			sDbOpenHelper = new MyDbOpenHelper(MyApplication.getInstance());
		}
		return sDbOpenHelper;
	}

	/**
	 * The constructor is public, so code can bypass `getInstance` and open a second helper on the
	 * same file. Version 1 is the schema number: raising it makes existing installs run
	 * `onUpgrade`, while fresh installs run only `onCreate`. The null factory selects the default
	 * cursor.
	 */
	public MyDbOpenHelper(Context context) {
		super(context, "autohome_mainhd.db", null, 1);
	}
	
	/**
	 * <p>Description: 创建表单</p>
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only for a database with no stored version, inside the transaction
		// `SQLiteOpenHelper` opens. An `execSQL` failure throws, so the version is not recorded
		// and creation is retried on the next open.
		DebugHelper.logD(MyDbOpenHelper.class.toString(), "onCreate", "creat table");
		// 创建图片缓存表
		String create_imgcache = "create table IF NOT EXISTS imagecache (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "img_url varchar(200) not null,\n" 
				+ "img_path varchar(200) not null,\n" 
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200)\n"
				+ ");";
		// IF NOT EXISTS makes each statement a no-op when the table is already present instead of
		// failing the whole create.
		db.execSQL(create_imgcache);
		// 创建HTTP缓存表
		String create_httpcache = "create table IF NOT EXISTS httpcache (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "url varchar(400) not null,\n" 
				+ "content text not null,\n" 
				+ "tag INTEGER default(0),\n" 
				+ "flag INTEGER default(0),\n"
				+ "time varchar(100),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200)\n"
				+ ");";
		// Rows inserted without `tag` or `flag` get 0 for those columns.
		db.execSQL(create_httpcache);
		// 创建用户账号表
		String create_users = "create table IF NOT EXISTS users (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "user_name varchar(50) not null,\n" 
				+ "login_name varchar(50) not null,\n" 
				+ "is_autologin int not null,\n" 
				+ "pwd varchar(50) not null,\n"
				+ "key varchar(200) not null,\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200)\n"
				+ ");";
		db.execSQL(create_users);
		// 创建文章表
		String create_article = "create table IF NOT EXISTS article (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "article_id varchar(20) not null,\n" 
				+ "title varchar(50),\n" 
				+ "content varchar(200),\n" 
				+ "img_url varchar(100),\n"
				+ "time varchar(50),\n"
				+ "save_type INTEGER,\n"
				+ "edit_time varchar(50),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200),\n"
				+ "attri3 varchar(200),\n"
				+ "attri4 varchar(200)\n"
				+ ");";
		db.execSQL(create_article);
		// 创建论坛表单
		String create_club = "create table IF NOT EXISTS club (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "bbs_type varchar(20) not null,\n" 
				+ "bbs_id varchar(20),\n" 
				+ "bbs_name varchar(50),\n"
				+ "save_type INTEGER,\n"
				+ "edit_time varchar(50),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200),\n"
				+ "attri3 varchar(200),\n"
				+ "attri4 varchar(200)\n"
				+ ");";
		db.execSQL(create_club);
		// 创建论坛topic表单
		String create_topic = "create table IF NOT EXISTS topic (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "bbs_type varchar(20) not null,\n" 
				+ "bbs_id varchar(20),\n" 
				+ "topic_id varchar(20),\n"
				+ "topic_name varchar(200),\n"
				+ "save_type INTEGER,\n"
				+ "edit_time varchar(50),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200),\n"
				+ "attri3 varchar(200),\n"
				+ "attri4 varchar(200)\n"
				+ ");";
		db.execSQL(create_topic);
		// 创建车系表单
		String create_series = "create table IF NOT EXISTS series (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "series_id varchar(20) not null,\n" 
				+ "series_name varchar(50),\n" 
				+ "series_brand varchar(50),\n"
				+ "factory_name varchar(50),\n"
				+ "img_url varchar(100),\n"
				+ "level varchar(20),\n"
				+ "struct varchar(20),\n"
				+ "engine varchar(50),\n"
				+ "transmission varchar(50),\n"
				+ "guide_price varchar(50),\n"
				+ "save_type INTEGER,\n"
				+ "edit_time varchar(50),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200),\n"
				+ "attri3 varchar(200),\n"
				+ "attri4 varchar(200),\n"
				+ "attri5 varchar(200),\n"
				+ "attri6 varchar(200)\n"
				+ ");";
		db.execSQL(create_series);
		// 创建车型表单
		String create_spec = "create table IF NOT EXISTS spec (\n"
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n"
				+ "spec_id varchar(20) not null,\n" 
				+ "spec_name varchar(50),\n" 
				+ "spec_brand varchar(20),\n"
				+ "series_id varchar(20),\n"
				+ "series_name varchar(50),\n"
				+ "img_url varchar(100),\n"
				+ "guide_price varchar(50),\n"
				+ "save_type INTEGER,\n"
				+ "edit_time varchar(50),\n"
				+ "attri1 varchar(200),\n"
				+ "attri2 varchar(200),\n"
				+ "attri3 varchar(200),\n"
				+ "attri4 varchar(200),\n"
				+ "attri5 varchar(200),\n"
				+ "attri6 varchar(200)\n"
				+ ");";
		// Every table has been created at this point, so `initDb` may write to any of them.
		db.execSQL(create_spec);
		// 初始化数据
		initDb(db);
		
	}

	/**
	 * Initial data step after the tables exist. No DAO needs seed rows: every table starts empty
	 * and is filled by the DAOs and the HTTP cache.
	 */
	private void initDb(SQLiteDatabase db) {
	}

	/**
	 * Drops every table and creates them again, so cached and saved rows are lost on an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come before `onCreate`. Its IF NOT EXISTS statements would otherwise
		// leave an old table with its old columns in place.
		db.execSQL("DROP TABLE IF EXISTS imagecache");
		db.execSQL("DROP TABLE IF EXISTS httpcache");
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS article");
		db.execSQL("DROP TABLE IF EXISTS club");
		db.execSQL("DROP TABLE IF EXISTS topic");
		db.execSQL("DROP TABLE IF EXISTS series");
		db.execSQL("DROP TABLE IF EXISTS spec");
		// Rebuilds all tables with the current column layout and runs `initDb` again, because
		// `onCreate` calls it.
		onCreate(db);
	}

}
