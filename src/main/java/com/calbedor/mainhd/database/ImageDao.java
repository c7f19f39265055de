/*
 * Maps image URLs to cached file paths in an imagecache table through one lazily created shared
 * instance, with add, lookup by URL, delete by URL and delete of every row. Errors are logged,
 * never thrown.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

public class ImageDao extends BaseDao{
	private static ImageDao imageDao;
	private ImageDao(){
	}
	public static ImageDao getInstance(){
		if(imageDao == null){
			imageDao = new ImageDao();
		}
		return imageDao;
	}
	/**
	 * add the record
	 * @param url
	 * @param path
	 */
	public void add(String url,String path){
		try {
			// No existence check is made, so adding a URL twice can leave two rows, and search
			// then returns the path from the last row read.
			mWritableDb.execSQL("insert into imagecache(img_url, img_path) values(?, ? )", new String[]{url, path});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "add : "+e);
		}
	}
	
	/**
	 * delete the record
	 * @param imgurl
	 */
	public void delete(String imgurl){
		try {
			mWritableDb.execSQL("delete from imagecache where img_url=?", new String[]{imgurl});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : imgurl = "+imgurl+" ("+e);
		}
	}
	
	/**
	 * search the cached image path by url
	 * @param imgurl
	 * @return
	 */
	public String search(String imgurl){
		// An empty string means no cached path, whether the URL is absent or the query failed.
		String imgpath = "";
		Cursor cursor = null;
		try {
			cursor = mReadableDb.rawQuery("select img_path from imagecache where img_url = ?", new String[]{imgurl});
			while(cursor.moveToNext()){
				imgpath = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "search : imgurl = "+imgurl+" ("+e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return imgpath;
	}

	public void delete(){
		try {
			mWritableDb.execSQL("delete from imagecache ", new String[]{});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "imageDao delete : "+e);
		}
	}
}
