/*
 * Singleton DAO for the "spec" table, which holds car specs saved as favorites or history. Each
 * row also records its series id and name. The flow matches the other browse DAOs: add replaces a
 * row with the same spec id and type and stamps edit_time, while search and isExist look up one
 * spec. getSpecList builds entities for one type and rethrows any failure as
 * ExceptionMgr.DB_ERROR. The other methods only log failures.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;

import java.util.ArrayList;

public class CarSpecBrowseDao extends BaseDao{
	private static CarSpecBrowseDao carSpecBrowseDao;

	private CarSpecBrowseDao () {};

	public static CarSpecBrowseDao getInstance(){
		if(carSpecBrowseDao==null)
			carSpecBrowseDao = new CarSpecBrowseDao();
		return carSpecBrowseDao;
	}

	public void add(int specId, String specName, String brandName, String imgUrl,
			int seriesId, String seriesName, String price, int saveType) {
		try {
			// Removing the old row first keeps specs unique per type and moves a re-viewed spec to
			// the top of history.
			if(isExist(specId, saveType)) {
				delete(specId, saveType);
			}
			// Nine values in the same order as the column list. series_id is stored so listings
			// can link back to the series.
			mWritableDb.execSQL("insert into spec(spec_id, spec_name, spec_brand, img_url, series_id, series_name, guide_price, save_type, edit_time) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[]{specId, specName, brandName, imgUrl, seriesId, seriesName, price, saveType, System.currentTimeMillis()});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "add : " + e);
		}
	}

	public String[] search(String id, int saveType){
		// Six slots hold spec_id, spec_name, spec_brand, img_url, series_name and guide_price;
		// series_id is not returned here. All slots are null when nothing matches.
		String[] specDetail = new String[6];
		Cursor cursor = null;
		try{
			cursor = mReadableDb.rawQuery("select spec_id, spec_name, spec_brand, img_url, series_name, guide_price from spec where spec_id = ? and save_type =?", new String[]{id, saveType+""});
			while (cursor.moveToNext()) {
				specDetail[0] = cursor.getString(0);
				specDetail[1] = cursor.getString(1);
				specDetail[2] = cursor.getString(2);
				specDetail[3] = cursor.getString(3);
				specDetail[4] = cursor.getString(4);
				specDetail[5] = cursor.getString(5);
			}
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "search : specId = " + id + " (" + e);
		}finally {
			if (cursor != null)
				cursor.close();
		}
		return specDetail;
	}

	public boolean isExist(int specId, int saveType) {
		Cursor cursor = null;
		try {
			cursor = mReadableDb.rawQuery("select spec_id, spec_name, spec_brand, img_url, series_name, guide_price from spec where spec_id = ? and save_type =?", 
					new String[]{specId+"", saveType+""});
			// The first row is enough to return true.
			while (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "search : specId = " + specId + " (" + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	public void delete(int saveType) {
		try {
			mWritableDb.execSQL("delete from spec where save_type =?", new String[]{saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : " + e);
		}
	}

	public void delete(int id, int saveType) {
		try {
			mWritableDb.execSQL("delete from spec where spec_id=? and save_type =?", new String[]{id+"", saveType+""});
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "delete : specId = " + id + " (" + e);
		}
	}

	public ArrayList<SpecEntity> getSpecList(int saveType)throws ExceptionMgr {
		ArrayList<SpecEntity> specList = new ArrayList<SpecEntity>();
		Cursor cursor = null;
		try {
			// Only 1 and 2 set a cursor. Any other value makes the loop throw, and the caller gets
			// DB_ERROR.
			switch (saveType) {
			case ArticleBrowseDao.FAVORITE:
				cursor = mReadableDb.rawQuery("select spec_id, spec_name, spec_brand, img_url, series_id, series_name, guide_price from spec where save_type =?", 
						new String[]{saveType+""});
				break;
			case ArticleBrowseDao.HISTORY:
				cursor = mReadableDb.rawQuery("select spec_id, spec_name, spec_brand, img_url, series_id, series_name, guide_price from spec where save_type =? order by edit_time DESC LIMIT 20", 
						new String[]{saveType+""});
				break;
			default:
				break;
			}

			while (cursor.moveToNext()) {
				SpecEntity specEntity = new SpecEntity();
				// Both spec_id and series_id are parsed from text, so a null or non-numeric value
				// in either ends the listing with DB_ERROR.
				specEntity.setSpecId(Integer.parseInt(cursor.getString(0)));
				specEntity.setSpecName(cursor.getString(1));
				specEntity.setBrandName(cursor.getString(2));
				specEntity.setImgUrl(cursor.getString(3));
				specEntity.setSeriesId(Integer.parseInt(cursor.getString(4)));
				specEntity.setSeriesName(cursor.getString(5));
				specEntity.setPrice(cursor.getString(6));
				// Favorites are inserted at index 0, newest saved first. History keeps the query's
				// newest-first order.
				specList.add(saveType == ArticleBrowseDao.HISTORY ? specList.size() : 0, specEntity);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "getSpecList : e = " + e);
			// The cause is kept, and the cursor is still closed in finally.
			throw new ExceptionMgr(ExceptionMgr.DB_ERROR, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return specList;
	}
}
