/*
 * Singleton DAO for the "article" table. Each row is keyed by article_id together with save_type,
 * which marks it as a favorite (1) or a history entry (2). add replaces any existing row and
 * stamps edit_time, which history listing sorts by. add, search, isExist and delete log errors and
 * return normally; getArticleList rethrows them as ExceptionMgr.DB_ERROR.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;

import java.util.ArrayList;

public class ArticleBrowseDao extends BaseDao {

	public static final int FAVORITE = 1;
	public static final int HISTORY = 2;
	private static ArticleBrowseDao articleBrowseDao;

	private ArticleBrowseDao() {}

	/**
	 * Lazy singleton. The first call runs the BaseDao constructor, which opens the database.
	 */
	public static ArticleBrowseDao getInstance(){
		if(articleBrowseDao==null)
			articleBrowseDao = new ArticleBrowseDao();
		return articleBrowseDao;
	}

	public void add(String id, String title, String indexDetail, String imgUrl, String viewTime, int saveType) {
		try {
			// Deleting before inserting keeps at most one row per id and type. It also refreshes
			// edit_time, so viewing an article again moves it to the top of history.
			if(isExist(id, saveType)) {
				delete(id, saveType);
			}
			// edit_time is in milliseconds since the epoch, and the history query orders by it.
			mWritableDb.execSQL("insert into article(article_id, title, content, img_url, time, save_type, edit_time) values(?, ?, ?, ?, ?, ?, ?)", 
					new Object[]{id, title, indexDetail, imgUrl, viewTime, saveType, System.currentTimeMillis()});
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "add : " + e);
		}
	}

	public String[] search(String articleId, int saveType){
		// Six slots, but only 0 to 4 are filled, so slot 5 is always null. With no match, every
		// slot stays null. With several matches, the last row wins.
		String[] articleDetail = new String[6];
		Cursor cursor = null;
		try{
			cursor = mReadableDb.rawQuery("select article_id, title, content, img_url, time from article where article_id = ? and save_type =?", new String[]{articleId, saveType+""});
			while (cursor.moveToNext()) {
				articleDetail[0] = cursor.getString(0);
				articleDetail[1] = cursor.getString(1);
				articleDetail[2] = cursor.getString(2);
				articleDetail[3] = cursor.getString(3);
				articleDetail[4] = cursor.getString(4);
			}
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "search : imgurl = " + articleId + " (" + e);
		}finally {
			if (cursor != null)
				cursor.close();
		}
		return articleDetail;
	}
	
	public boolean isExist(String articleId, int saveType){
		Cursor cursor = null;
		try{
			cursor = mReadableDb.rawQuery("select article_id, title, content, img_url, time from article where article_id = ? and save_type =?", new String[]{articleId, saveType+""});
			// Returns on the first row found; the selected columns don't matter.
			while (cursor.moveToNext()) {
				return true;
			}
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "search : imgurl = " + articleId + " (" + e);
		}finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Removes every row of the given type, for example all history at once.
	 */
	public void delete(int saveType) {
		try {
			mWritableDb.execSQL("delete from article where save_type =?", new String[]{saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : " + e);
		}
	}

	public void delete(String id, int saveType) {
		try {
			mWritableDb.execSQL("delete from article where article_id=? and save_type =?", new String[]{id, saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : articleId = " + id + " (" + e);
		}
	}

	/**
	 * Favorites come back newest saved first. History is the 20 newest by edit_time, newest first.
	 */
	public ArrayList<ArticleEntity> getArticleList(int saveType)throws ExceptionMgr {
		ArrayList<ArticleEntity> articleList = new ArrayList<ArticleEntity>();
		Cursor cursor = null;
		try {
			// A saveType other than 1 or 2 leaves cursor null. moveToNext then throws, and that
			// exception is rethrown as DB_ERROR.
			switch (saveType) {
			case FAVORITE:
				cursor = mReadableDb.rawQuery("select article_id, title, content, img_url, time from article where save_type =?", new String[]{FAVORITE + ""});
				break;
			case HISTORY:
				cursor = mReadableDb.rawQuery("select article_id, title, content, img_url, time from article where save_type =? order by edit_time DESC LIMIT 20", new String[]{HISTORY + ""});
				break;
			default:
				break;
			}

			while (cursor.moveToNext()) {
				ArticleEntity item = new ArticleEntity();
				item.setId(cursor.getString(0));
				item.setTitle(cursor.getString(1));
				item.setIndexdetail(cursor.getString(2));
				item.setImgUrl(cursor.getString(3));
				item.setTime(cursor.getString(4));
				// Favorites are inserted at index 0, newest saved first. History keeps the query's
				// newest-first order.
				articleList.add(saveType == HISTORY ? articleList.size() : 0, item);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "getArticleList : e = " + e);
			// The original exception is kept as the cause.
			throw new ExceptionMgr(ExceptionMgr.DB_ERROR, e);
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return articleList;
	}
}
