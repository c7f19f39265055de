/*
 * Keeps forum entries in a club table under two save types, favorite and history, through one
 * lazily created shared instance whose private constructor stops other code making more. add calls
 * isExist first to choose between inserting and refreshing edit_time; search and isExist read by
 * id and type; the delete forms remove by type or by id and type; findAll builds the entity list.
 * SQL runs on the writable and readable databases inherited from BaseDao, and every method but
 * findAll logs and swallows its exceptions.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

public class ClubBrowseDao extends BaseDao {
	public static final String TAG = "ClubBrowseDao";

	private ClubBrowseDao() {
	}

	private static ClubBrowseDao clubBrowseDao;

	public static ClubBrowseDao getInstance() {
		if (clubBrowseDao == null) {
			clubBrowseDao = new ClubBrowseDao();
		}
		return clubBrowseDao;
	}

	/**
	 * 保存和修改论坛记录的方法
	 * 
	 * @param bbsId
	 * @param bbsName
	 * @param bbsType
	 * @param saveType
	 *            保存的类型
	 */
	public void add(String bbsId, String bbsName, String bbsType, int saveType) {
		try {
			// Favorites are written once: a second add for the same id and type does nothing, so
			// the name and type stay as first saved.
			if (ArticleBrowseDao.FAVORITE == saveType) {
				if (!isExist(bbsId, saveType)) {
					mWritableDb
							.execSQL("insert into club(bbs_id, bbs_name, bbs_type, save_type, edit_time) values(?, ?, ?, ?, ?)",
									new Object[] { bbsId, bbsName, bbsType,
											saveType,
											System.currentTimeMillis() });
					Log.i(TAG, "Add club for favorite success");
				}
			} else if (ArticleBrowseDao.HISTORY == saveType) {
				if (isExist(bbsId, saveType)) {
					mWritableDb.execSQL(
							"UPDATE club SET edit_time=? WHERE bbs_id=? AND save_type=?",
							new Object[] { System.currentTimeMillis(), bbsId,
									saveType });
					Log.i(TAG, "Edit club for history success");
				} else {
					mWritableDb
							.execSQL("insert into club(bbs_id, bbs_name, bbs_type, save_type, edit_time) values(?, ?, ?, ?, ?)",
									new Object[] { bbsId, bbsName, bbsType,
											saveType,
											System.currentTimeMillis() });
					Log.i(TAG, "Add club for history success");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检索club的方法
	 * 
	 * @param bbsId
	 * @param saveType
	 * @return String[]
	 */
	public String[] search(String bbsId, int saveType) {
		// Slots 0 to 3 hold id, name, type and save type as strings. They stay null when no row
		// matches or the query throws, and if several rows match, the last one read wins.
		String[] result = new String[4];
		try {
			Cursor cursor = mReadableDb
					.rawQuery(
							"select bbs_id, bbs_name, bbs_type, save_type from club where bbs_id=? and save_type=?",
							new String[] { bbsId,
									String.valueOf(saveType) });
			while (cursor.moveToNext()) {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
				result[2] = cursor.getString(2);
				result[3] = cursor.getString(3);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检索club是否存在
	 * 
	 * @param bbsId
	 * @param saveType
	 */
	public boolean isExist(String bbsId, int saveType) {
		try {
			Cursor cursor = mReadableDb
					.rawQuery(
							"select bbs_id, bbs_name, bbs_type, save_type from club where bbs_id=? and save_type=?",
							new String[] { bbsId,
									String.valueOf(saveType) });
			boolean exist = cursor.moveToNext();
			cursor.close();
			if (exist) {
				Log.i(TAG, "Club exist");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Club not exist");
		return false;
	}

	/**
	 * 按类型删除相关记录的方法
	 * 
	 * @param saveType
	 */
	public void delete(int saveType) {
		try {
			mWritableDb.execSQL("delete from club where save_type=?",
					new String[] { String.valueOf(saveType) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据bbs id删除一条相关记录的方法
	 * 
	 * @param bbsId
	 * @param saveType
	 */
	public void delete(String bbsId, int saveType) {
		try {
			mWritableDb.execSQL("delete from club where bbs_id=? and save_type=?",
					new String[] { bbsId, String.valueOf(saveType) });
			Log.i(TAG, "Delete club success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param saveType
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ClubEntity> findAll(int saveType)
			throws ExceptionMgr {
		BaseDataResult<ClubEntity> clubEntityList = new BaseDataResult<ClubEntity>();
		try {
			String sql = "select bbs_id, bbs_name, bbs_type from club where save_type=? ";
			// History comes back as the newest 20 rows by edit_time; favorites are neither sorted
			// nor limited.
			if (saveType == ArticleBrowseDao.HISTORY) {
				sql += "order by edit_time DESC LIMIT 20";
			}
			Cursor cursor = mReadableDb.rawQuery(sql, new String[] { String.valueOf(saveType) });
			while (cursor.moveToNext()) {
				ClubEntity clubEntity = new ClubEntity();
				clubEntity.setBbsId(cursor.getString(0));
				clubEntity.setBbsName(cursor.getString(1));
				clubEntity.setBbsType(cursor.getString(2));
				// History rows are appended, so the list stays newest first, while favorite rows
				// go in at index 0 and come out in reverse of the cursor's order. For example,
				// cursor rows A, B, C give A, B, C for history and C, B, A for favorites.
				clubEntityList.resourceList.add(saveType == ArticleBrowseDao.HISTORY ? clubEntityList.resourceList.size() : 0, clubEntity);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, a database failure here reaches the caller as ExceptionMgr
			// with DB_ERROR instead of a partial list.
			throw new ExceptionMgr(ExceptionMgr.DB_ERROR, e);
		}
		return clubEntityList;
	}
}
