package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

public class HttpCacheDao extends BaseDao {
	
	private static HttpCacheDao sHttpCacheDb = null;

	public static HttpCacheDao getInstance() {
		if (sHttpCacheDb == null) {
			sHttpCacheDb = new HttpCacheDao();
		}
		return sHttpCacheDb;
	}

	/**
	 * add the record, replacing any existing one with the same url
	 * 
	 * @param url
	 * @param content
	 * @param time
	 * @param flag
	 * @param tag
	 */
	public void add(String url, String content, String time, int flag, int tag) {
		try {
			if(isExist(url)){
				delete(url);
			}

			mWritableDb
					.execSQL(
							"insert into httpcache(url, content, time, flag, tag) values( ?, ?, ?, ?, ?)",
							new Object[] { url, content, time, flag, tag });
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "add : " + e);
		}
	}

	/**
	 * add the record
	 * 
	 * @param url
	 * @param content
	 * @param time
	 */
	public void add(String url, String content, String time) {
		add(url, content, time, 0, 0);
	}

	/**
	 * add the record
	 * 
	 * @param url
	 * @param content
	 * @param time
	 * @param tag
	 */
	public void add(String url, String content, String time, int tag) {
		add(url, content, time, 0, tag);
	}

	/**
	 * delete the record
	 * 
	 * @param url
	 */
	public void delete(String url) {
		try {
			mWritableDb.execSQL("delete from httpcache where url=?",
					new String[] { url });
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : " + e);
		}

	}

	public void delete(String url, int flag) {
		try {
			mWritableDb.execSQL("delete from httpcache where url=? and flag=?",
					new Object[] { 	url,flag });
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : " + e);
		}
	}

	/**
	 * update the record
	 * 
	 * @param content
	 * @param time
	 * @param url
	 */
	public void update(final String content, final String time,
			final String url) {

		try {
			mWritableDb.execSQL(
					"update httpcache set content=?,time=? where url=?",
					new String[] { content, time, url });
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "update : " + e);
		}

	}

	/**
	 * search the record by url
	 * 
	 * @param url
	 * @return url, content, time, tag, flag
	 */
	public String[] search(String url) {
		String[] data = new String[5];
		Cursor cursor = null;
		try {
			cursor = mReadableDb.rawQuery(
					"select url,content,time,tag,flag from httpcache where url = ?",
					new String[] { url });
			while (cursor.moveToNext()) {
				data[0] = cursor.getString(0);
				data[1] = cursor.getString(1);
				data[2] = cursor.getString(2);
				data[3] = cursor.getInt(3) + "";
				data[4] = cursor.getInt(4) + "";
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;
	}

	public boolean isExist(String url) {
		Cursor cursor = null;
		try {
			cursor = mReadableDb.rawQuery(
					"select url,content,time,tag,flag from httpcache where url = ?",
					new String[] { url });
			if(cursor.moveToNext()){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.toString();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
}
