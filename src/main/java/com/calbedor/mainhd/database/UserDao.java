/*
 * Manages saved login accounts in a users table through one lazily created shared instance. Its
 * instance methods are all synchronized on it, so threads calling them run one at a time. add
 * never checks for an existing login_name, while update and isExist match on it. The auto-login
 * flag is set per user with setAutoLoginUser, cleared for everyone with clearAutoLoginUser, and
 * read back by isAutoLogin and getAutoLoginUser.
 */
package com.calbedor.mainhd.database;

import android.database.Cursor;
import android.util.Log;

import com.calbedor.mainhd.entity.UserEntity;

import java.util.ArrayList;

/**
 * 用户信息数据操作DAO类
 */
public class UserDao extends BaseDao {
	public static final String TAG = "UserDao";
	private UserDao() {
	}
	private static UserDao userDao;
	public static UserDao getInstance() {
		if (userDao == null) {
			userDao = new UserDao();
		}
		return userDao;
	}
	/**
	 * 将用户信息写入数据库
	 */
	public synchronized void add(UserEntity userEntity) {
		try {
			// New rows always start with is_autologin 0; only a later setAutoLoginUser call sets
			// it to 1.
			String sql = "insert into users(user_name,is_autologin,login_name,pwd,key) "
					+ "values( ?,0,?,?,?)";
			mWritableDb.execSQL(sql, new String[] { userEntity.getUserName(), userEntity.getLoginName(),
					userEntity.getPassword(), userEntity.getKey() });
			Log.i(TAG, "User saved: " + userEntity.getLoginName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新用户信息
	 */
	public synchronized void update(UserEntity userEntity) {
		try {
			// Matches on login_name, so it changes nothing when no stored row has that name;
			// is_autologin keeps its value.
			String sql = "update users set pwd=?,user_name=?,key=? where login_name=?";
			mWritableDb.execSQL(sql, new String[] { userEntity.getPassword(), userEntity.getUserName(),
					userEntity.getKey(), userEntity.getLoginName() });
			Log.i(TAG, "User updated: " + userEntity.getLoginName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 用户是否存在
	 */
	public synchronized boolean isExist(UserEntity userEntity) {
		boolean isflag = false;
		try {
			String sql = "select login_name from users where login_name=?";
			Cursor cursor = mWritableDb.rawQuery(sql, new String[] { userEntity.getLoginName() });
			while (cursor.moveToNext()) {
				isflag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "User isExist: " + isflag);
		return isflag;
	}
	/**
	 * 获取用户信息表
	 */
	public synchronized ArrayList<UserEntity> search() {
		ArrayList<UserEntity> items = new ArrayList<UserEntity>();
		try {
			// The most recently inserted accounts come first, by descending _id, and each entity
			// carries only login name and password.
			String sql = "select login_name,pwd from users order by _id desc";
			Cursor cursor = mReadableDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				UserEntity user = new UserEntity();
				user.setLoginName(cursor.getString(0));
				user.setPassword(cursor.getString(1));
				items.add(user);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
	/**
	 * 获取autoLogin字段
	 */
	public synchronized boolean isAutoLogin() {
		boolean flag = false;
		try {
			// True when at least one row is flagged, however many.
			String sql = "select is_autologin from users where is_autologin=1";
			Cursor cursor = mReadableDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "has autoLogin user: " + flag);
		return flag;
	}
	/**
	 * 设置用户autoLogin字段为true
	 */
	public synchronized void setAutoLoginUser(UserEntity userEntity) {
		try {
			// Only this user's row changes; flags already set on other rows stay.
			String sql = "update users set is_autologin=1 where login_name=?";
			mWritableDb.execSQL(sql, new String[] { userEntity.getLoginName() });
			Log.i(TAG, "set user " + userEntity.getLoginName() + " auto login");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取自动登录的用户
	 */
	public synchronized UserEntity getAutoLoginUser() {
		// Returns an empty entity, not null, when no user is flagged or the query fails; with
		// several flagged rows the last one read wins. Only user name and key are filled in.
		UserEntity user = new UserEntity();
		try {
			String sql = "select user_name, key from users where is_autologin=1";
			Cursor cursor = mWritableDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				user.setUserName(cursor.getString(0));
				user.setKey(cursor.getString(1));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "getAutoLoginUser: " + user.getUserName());
		return user;
	}
	/**
	 * 在数据库中清除所有用户自动登陆项
	 */
	public synchronized void clearAutoLoginUser() {
		try {
			String sql = "update users set is_autologin=?";
			mWritableDb.execSQL(sql, new String[] { "0" });
			Log.i(TAG, "set all users is_autologin = 0 success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
