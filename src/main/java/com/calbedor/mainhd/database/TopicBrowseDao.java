/*
 * Stores forum topics in a topic table under the favorite or history save type, through one lazily
 * created shared instance. Favorites are inserted once. History rows get their edit_time refreshed
 * on a repeat add, and findAll lists favorites or the newest 20 history entries. SQL runs on the
 * databases inherited from BaseDao, and only findAll reports failures, as ExceptionMgr.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import java.util.ArrayList;

public class TopicBrowseDao extends BaseDao {

	private TopicBrowseDao() {
	}

	private static TopicBrowseDao topicBrowseDao;

	public static TopicBrowseDao getInstance() {
		if (topicBrowseDao == null) {
			topicBrowseDao = new TopicBrowseDao();
		}
		return topicBrowseDao;
	}

	public static final String TAG = "TopicBrowseDao";

	/**
	 * 保存和修改帖子的方法
	 * 
	 * @param topicId
	 * @param topicName
	 * @param bbsId
	 * @param bbsType
	 * @param saveType
	 *            保存的类型
	 */
	public void add(String topicId, String topicName, String bbsId,
			String bbsType, int saveType) {
		try {
			// A null bbsType is stored as an empty string, so both inserts below write a non-null
			// bbs_type; topicId and bbsId pass through unchanged.
			if (bbsType == null) {
				bbsType = "";
			}
			if (ArticleBrowseDao.FAVORITE == saveType) {
				// A favorite that already exists for this topic id is left untouched, including
				// its title and board fields.
				if (!isExist(topicId, saveType)) {
					mWritableDb
							.execSQL("insert into topic(topic_id, topic_name, bbs_id, bbs_type, save_type, edit_time) values(?, ?, ?, ?, ?, ?)",
									new Object[] { topicId, topicName, bbsId,
											bbsType, saveType,
											System.currentTimeMillis() });
					Log.i(TAG, "Add topic for favorite success");
				}
			} else if (ArticleBrowseDao.HISTORY == saveType) {
				// For history only edit_time changes on a repeat add, which moves the topic to the
				// front of findAll's history list. Any other save type writes nothing.
				if (isExist(topicId, saveType)) {
					mWritableDb.execSQL(
							"UPDATE topic SET edit_time=? WHERE topic_id=? AND save_type=?",
							new Object[] { System.currentTimeMillis(), topicId,
									saveType });
					Log.i(TAG, "Edit topic for history success");
				} else {
					mWritableDb
							.execSQL("insert into topic(topic_id, topic_name, bbs_id, bbs_type, save_type, edit_time) values(?, ?, ?, ?, ?, ?)",
									new Object[] { topicId, topicName, bbsId,
											bbsType, saveType,
											System.currentTimeMillis() });
					Log.i(TAG, "Add topic for history success");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检索topic的方法
	 * 
	 * @param topicId
	 * @param saveType
	 * @return String[]
	 */
	public String[] search(String topicId, int saveType) {
		// Slots 0 to 4 hold topic id, title, board id, board type and save type as strings. All
		// stay null when nothing matches or the query throws, and the last matching row wins if
		// there are several.
		String[] result = new String[5];
		try {
			Cursor cursor = mReadableDb
					.rawQuery(
							"select topic_id, topic_name, bbs_id, bbs_type, save_type from topic where topic_id = ? and save_type =?",
							new String[] { topicId,
									String.valueOf(saveType) });
			while (cursor.moveToNext()) {
				result[0] = cursor.getString(0);
				result[1] = cursor.getString(1);
				result[2] = cursor.getString(2);
				result[3] = cursor.getString(3);
				result[4] = cursor.getString(4);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检索topic是否存在
	 * 
	 * @param topicId
	 * @param saveType
	 */
	public boolean isExist(String topicId, int saveType) {
		try {
			Cursor cursor = mReadableDb
					.rawQuery(
							"select topic_id, topic_name, bbs_id, bbs_type, save_type from topic where topic_id = ? and save_type =?",
							new String[] { topicId,
									String.valueOf(saveType) });
			// Existence is only whether the query returned a row; an exception is logged and
			// treated as not existing.
			boolean exist = cursor.moveToNext();
			cursor.close();
			if (exist) {
				Log.i(TAG, "Topic exist");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Topic not exist");
		return false;
	}

	/**
	 * 按类型删除相关记录的方法
	 * 
	 * @param saveType
	 */
	public void delete(int saveType) {
		try {
			mWritableDb.execSQL("delete from topic where save_type =?",
					new String[] { String.valueOf(saveType) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据topic id删除一条相关记录的方法
	 * 
	 * @param topicId
	 * @param saveType
	 */
	public void delete(String topicId, int saveType) {
		try {
			mWritableDb.execSQL(
					"delete from topic where topic_id=? and save_type =?",
					new String[] { topicId,
							String.valueOf(saveType) });
			Log.i(TAG, "Delete topic success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param saveType
	 * @throws ExceptionMgr
	 */
	public ArrayList<TopicEntity> findAll(int saveType) throws ExceptionMgr {
		ArrayList<TopicEntity> topicList = new ArrayList<TopicEntity>();
		try {
			String sql = "select topic_id, topic_name, bbs_id, bbs_type, save_type from topic where save_type=? ";
			// History is ordered newest first by edit_time and capped at 20 rows; favorites come
			// back in whatever order the table yields.
			if (saveType == ArticleBrowseDao.HISTORY) {
				sql += "order by edit_time DESC LIMIT 20";
			}
			Cursor cursor = mReadableDb.rawQuery(sql,
					new String[] { String.valueOf(saveType) });
			while (cursor.moveToNext()) {
				TopicEntity topic = new TopicEntity();
				topic.setTopicId(cursor.getString(0));
				topic.setTitle(cursor.getString(1));
				topic.setBbsId(cursor.getString(2));
				topic.setBbsType(cursor.getString(3));
				// Index size() appends, keeping history newest first, while index 0 prepends,
				// reversing favorites. With cursor rows T1, T2 the history list is T1, T2 and the
				// favorite list is T2, T1.
				topicList.add(saveType == ArticleBrowseDao.HISTORY ? topicList.size() : 0, topic);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionMgr(ExceptionMgr.DB_ERROR, e);
		}
		return topicList;
	}
}
