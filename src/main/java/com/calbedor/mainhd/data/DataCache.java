/*
 * Process-wide static cache of display metrics, the GPS city, the user-selected city and the
 * current user. City setters write to memory and also to SharedPreferencesHelper. City getters
 * reread preferences while the field still holds its start value, so the first read after a
 * restart comes from preferences. The user is loaded lazily from UserDao's auto-login user.
 */
package com.calbedor.mainhd.data;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.entity.UserEntity;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;

public class DataCache {
	/**
	 * Filled from the first Activity passed to getDisplayMetrics. Later calls return that object
	 * and ignore their own argument.
	 */
	private static DisplayMetrics mDisplayMetrics = null;
	/**
	 * 110100 is both the start value and the "not loaded" marker in getGPSCityId. A real id equal
	 * to 110100 therefore sends every call back to preferences.
	 */
	private static int  mGPSCityId       = 110100;//110100是默认北京
	private static String mGPSCityName 	 = "北京";
	private static int	mSelectedCityId  = 110100;//110100是默认北京
	private static String mSelectedCityName = "北京";
	private static UserEntity user;

	public static boolean mIsLogin = false;

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		if (mDisplayMetrics == null) {
			mDisplayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		}
		return mDisplayMetrics;
	}

	public static void setDisplayMetrics(DisplayMetrics dm) {
		mDisplayMetrics = dm;
	}

	public static int getGPSCityId() {
		// Once preferences return an id other than 110100, it stays in the field and later calls
		// skip preferences.
		if(mGPSCityId == 110100){
			mGPSCityId = SharedPreferencesHelper.getInstance().getGPSCityId();
		}
		return mGPSCityId;
	}

	public static void setGPSCityid(int GPSCityid) {
		mGPSCityId = GPSCityid;
		SharedPreferencesHelper.getInstance().saveGPSCityId(GPSCityid);
	}

	public static String getGPSCityName() {
		// A null, empty or default name triggers a reread. If preferences also return the default,
		// every call reads them again.
		if(mGPSCityName == null || mGPSCityName.equals("") || mGPSCityName.equals("北京")){
			mGPSCityName = SharedPreferencesHelper.getInstance().getGPSCityName();
		}
		return mGPSCityName;
	}

	public static void setGPSCityName(String GPSCityName) {
		mGPSCityName = GPSCityName;
		SharedPreferencesHelper.getInstance().saveGPSCityName(mGPSCityName);
	}

	public static int getSelectedCityId() {
		if(mSelectedCityId == 110100){
			mSelectedCityId = SharedPreferencesHelper.getInstance().getSelectedCityId();
		}
		return mSelectedCityId;
	}

	public static void setSelectedCityId(int selectedCityid) {
		mSelectedCityId = selectedCityid;
		SharedPreferencesHelper.getInstance().saveSelectedCityId(mSelectedCityId);
	}

	public static String getSelectedCityName() {
		if(mSelectedCityName == null || mSelectedCityName.equals("") || mSelectedCityName.equals("北京")){
			mSelectedCityName = SharedPreferencesHelper.getInstance().getSelectedCityName();
		}
		return mSelectedCityName;
	}

	public static void setSelectedCityName(String selectedCityName) {
		mSelectedCityName = selectedCityName;
		SharedPreferencesHelper.getInstance().saveSelectedCityName(mSelectedCityName);
	}

	/**
	 * The DAO result is cached only when it is not null. A null result means the next call queries
	 * UserDao again.
	 */
	public static UserEntity getUser() {
		if (user == null) {
			UserDao db = UserDao.getInstance();
			user = db.getAutoLoginUser();
		}
		return user;
	}

	/**
	 * Passing null clears the cache, so the next getUser reloads from UserDao.
	 */
	public static void setUser(UserEntity user) {
		DataCache.user = user;
	}

	/**
	 * Does the same as setGPSCityid: updates the field and saves it to preferences.
	 */
	public static void setLocationCityid(int locationCityid) {
		mGPSCityId = locationCityid;
		SharedPreferencesHelper.getInstance().saveGPSCityId(mGPSCityId);
	}

	public static void setLocationCityName(String locationCityName) {
		mGPSCityName = locationCityName;
		SharedPreferencesHelper.getInstance().saveGPSCityName(mGPSCityName);
	}
}
