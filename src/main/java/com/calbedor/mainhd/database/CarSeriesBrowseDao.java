/*
 * Singleton DAO for the "series" table, which holds car series saved as favorites or as browsing
 * history. It follows the same pattern as ArticleBrowseDao and reuses its FAVORITE and HISTORY
 * values for save_type. add replaces an existing row with the same series id and type and stamps
 * edit_time, which the history query sorts by. Errors in add, search, isExist and delete are
 * logged and swallowed. getSeriesList rethrows them as ExceptionMgr.DB_ERROR.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;

import java.util.ArrayList;

public class CarSeriesBrowseDao extends BaseDao {
	private static CarSeriesBrowseDao carSeriesBrowseDao;

	private CarSeriesBrowseDao () {};

	public static CarSeriesBrowseDao getInstance(){
		if(carSeriesBrowseDao==null)
			carSeriesBrowseDao = new CarSeriesBrowseDao();
		return carSeriesBrowseDao;
	}

	public void add(int id, String name, String brandName, String factoryName, 
			String struct, String transmission,String engine, String imgUrl, String level, String pricebetween, int saveType) {
		try {
			// Delete then insert keeps one row per series and type and refreshes edit_time for
			// history ordering.
			if(isExist(id, saveType)) {
				delete(id, saveType);
			}
			// The twelve values match the column list position by position. Adding a column means
			// changing both lists together.
			mWritableDb.execSQL("insert into series(series_id, series_name, series_brand, factory_name, struct, transmission, engine, img_url, level, guide_price, save_type, edit_time) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[]{id, name, brandName, factoryName, struct, transmission, engine, imgUrl, level, pricebetween, saveType, System.currentTimeMillis()});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "add : " + e);
		}
	}

	public String[] search(String seriesId, int saveType){
		// Ten slots, filled in the SELECT's column order from series_id to guide_price. They stay
		// null when nothing matches, and the last row wins if several do.
		String[] seriesDetail = new String[10];
		Cursor cursor = null;
		try{
			cursor = mReadableDb.rawQuery("select series_id, series_name, series_brand, factory_name,struct, transmission, engine, img_url, level, guide_price from series where series_id = ? and save_type =?", 
					new String[]{seriesId, saveType+""});
			while (cursor.moveToNext()) {
				seriesDetail[0] = cursor.getString(0);
				seriesDetail[1] = cursor.getString(1);
				seriesDetail[2] = cursor.getString(2);
				seriesDetail[3] = cursor.getString(3);
				seriesDetail[4] = cursor.getString(4);
				seriesDetail[5] = cursor.getString(5);
				seriesDetail[6] = cursor.getString(6);
				seriesDetail[7] = cursor.getString(7);
				seriesDetail[8] = cursor.getString(8);
				seriesDetail[9] = cursor.getString(9);
			}
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "search : seriesId = " + seriesId + " (" + e);
		}finally {
			if (cursor != null)
				cursor.close();
		}
		return seriesDetail;
	}

	public boolean isExist(int seriesId, int saveType) {
		Cursor cursor = null;
		try{
			// Only whether a row exists is used, so the shorter column list has no effect on the
			// result.
			cursor = mReadableDb.rawQuery("select series_id, series_name, series_brand, img_url, level, guide_price from series where series_id = ? and save_type =?", 
					new String[]{seriesId+"", saveType+""});
			while (cursor.moveToNext()) {
				return true;
			}
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "search : seriesId = " + seriesId + " (" + e);
		}finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	public void delete(int saveType) {
		try {
			mWritableDb.execSQL("delete from series where save_type =?", new String[]{saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : " + e);
		}
	}

	public void delete(int id, int saveType) {
		try {
			// The int id and type are turned into strings for the bind arguments.
			mWritableDb.execSQL("delete from series where series_id=? and save_type =?", new String[]{id+"", saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : seriesId = " + id + " (" + e);
		}
	}

	public ArrayList<SeriesEntity> getSeriesList(int saveType)throws ExceptionMgr {
		ArrayList<SeriesEntity> seriesList = new ArrayList<SeriesEntity>();
		Cursor cursor = null;
		try {
			// Any other saveType leaves cursor null, so the loop below throws and the caller gets
			// DB_ERROR.
			switch (saveType) {
			case ArticleBrowseDao.FAVORITE:
				cursor = mReadableDb.rawQuery("select series_id, series_name, series_brand, factory_name,struct, transmission, engine, img_url, level, guide_price from series where save_type =?", 
						new String[]{saveType+""});
				break;
			case ArticleBrowseDao.HISTORY:
				cursor = mReadableDb.rawQuery("select series_id, series_name, series_brand, factory_name,struct, transmission, engine, img_url, level, guide_price from series where save_type =? order by edit_time DESC LIMIT 20", 
						new String[]{saveType+""});
				break;
			default:
				break;
			}

			while (cursor.moveToNext()) {
				SeriesEntity series = new SeriesEntity();
				// series_id is read as text and parsed. A null or non-numeric value throws
				// NumberFormatException, which ends the whole listing with DB_ERROR.
				series.setId(Integer.parseInt(cursor.getString(0)));
				series.setName(cursor.getString(1));
				series.setBrandName(cursor.getString(2));
				series.setFactoryName(cursor.getString(3));
				series.setStruct(cursor.getString(4));
				series.setTransmission(cursor.getString(5));
				series.setEngine(cursor.getString(6));
				series.setImgUrl(cursor.getString(7));
				series.setLevel(cursor.getString(8));
				series.setPricebetween(cursor.getString(9));
				// Favorites are inserted at index 0, newest saved first. History keeps the query's
				// newest-first order.
				seriesList.add(saveType == ArticleBrowseDao.HISTORY ? seriesList.size() : 0, series);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "getSeriesList : e = " + e);
			// Wraps the cause so callers can tell a database failure by its type.
			throw new ExceptionMgr(ExceptionMgr.DB_ERROR, e);
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return seriesList;
	}

}
