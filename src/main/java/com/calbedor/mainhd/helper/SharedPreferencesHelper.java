/*
 * Reads and writes app settings in a private SharedPreferences file named "autohome": the
 * GPS-detected and user-selected city (id and name), a web text size, and a refresh label for each
 * list. The city, text-size and refresh-time accessors all go through private getX/commitX pairs.
 * The getters read with a fallback default, and the savers write with a synchronous commit that
 * reports success. A separate version check keeps the last recorded versionName in its own
 * "FIRST_TIME_RUN" file. Callers test isFirstTimeStart before calling setFirstTimeStart, because
 * setting it first makes the check report false.
 */
package com.calbedor.mainhd.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbedor.mainhd.MyApplication;

public class SharedPreferencesHelper {
    /**
     * Loaded once when the class initializes, so MyApplication.getInstance() must already return
     * the application before this class is first touched; every instance shares this one object.
     */
    private static SharedPreferences mySharedPreferences = MyApplication.getInstance().getSharedPreferences(
            "autohome", Context.MODE_PRIVATE);

    private static SharedPreferencesHelper sPreferencesHelper = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; it has no
     * fields of its own, since all data lives in the static preferences.
     */
    public static SharedPreferencesHelper getInstance() {
        if (sPreferencesHelper == null) {
            sPreferencesHelper = new SharedPreferencesHelper();
        }
        return sPreferencesHelper;
    }

    private static final String GPS_CITY_ID = "gps_city_id";
    private static final String GPS_CITY_NAME = "gps_city_name";
    private static final String SELECTED_CITY_ID = "selected_city_id";
    private static final String SELECTED_CITY_NAME = "selected_city_name";
    private static final String WEB_TEXT_SIZE = "web_text_size";
    private static final String AF_LISTVIEW_REFRESH_TIME = "af_listview_refresh_time";

    /**
     * Falls back to the fixed id 110100 when nothing is saved; the selected-city getter uses the
     * same fallback, and both name getters share one default name.
     */
    public int getGPSCityId() {
        return getInt(GPS_CITY_ID, 110100);
    }

    public boolean saveGPSCityId(int gpsCityId) {
        return commitInt(GPS_CITY_ID, gpsCityId);
    }

    public String getGPSCityName() {
        return getString(GPS_CITY_NAME, "北京");
    }

    public boolean saveGPSCityName(String gpsCityName) {
        return commitString(GPS_CITY_NAME, gpsCityName);
    }

    public int getSelectedCityId() {
        return getInt(SELECTED_CITY_ID, 110100);
    }

    public boolean saveSelectedCityId(int myCityId) {
        return commitInt(SELECTED_CITY_ID, myCityId);
    }

    public String getSelectedCityName() {
        return getString(SELECTED_CITY_NAME, "北京");
    }

    public boolean saveSelectedCityName(String selectedCityName) {
        return commitString(SELECTED_CITY_NAME, selectedCityName);
    }

    /**
     * Keys are per list: id 3 reads and writes "af_listview_refresh_time3", so each list keeps its
     * own label, which defaults to a fixed text until saved.
     */
    public String getAFListViewRefreshTime(int id) {
        return getString(AF_LISTVIEW_REFRESH_TIME + id, "刚刚");
    }

    public boolean saveAFListViewRefreshTime(int id, String time) {
        return commitString(AF_LISTVIEW_REFRESH_TIME + id, time);
    }

    /**
     * The caller supplies the fallback, which is returned as given until saveWebTextSize stores a
     * value.
     */
    public int getWebTextSize(int defaultValue) {
        return getInt(WEB_TEXT_SIZE, defaultValue);
    }

    public boolean saveWebTextSize(int textSize) {
        return commitInt(WEB_TEXT_SIZE, textSize);
    }

    private String getString(String key) {
        return mySharedPreferences.getString(key, "");
    }

    private String getString(String key, String defaultValue) {
        return mySharedPreferences.getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread and returns false if the write failed;
     * the save methods pass that result straight back.
     */
    private boolean commitString(String key, String value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * With no explicit default this overload returns 1 for a missing key, while getString(key)
     * returns an empty string.
     */
    private int getInt(String key) {
        return mySharedPreferences.getInt(key, 1);
    }

    private int getInt(String key, int defaultValue) {
        return mySharedPreferences.getInt(key, defaultValue);
    }

    private boolean commitInt(String key, int value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return mySharedPreferences.getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return mySharedPreferences.getBoolean(key, defaultValue);
    }

    private boolean commitBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    
    /**
     * 设置第一次运行应用程序标志位
     * @param context  设置标志位所需要的context,传入ActivityActivity的this或MyApplication.getInstance()
     */
    public void setFirstTimeStart(Context context) { 
        String versionNo = getVersionNo(context); 
        SharedPreferences preferences = context.getSharedPreferences( 
                "FIRST_TIME_RUN", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = preferences.edit(); 
        // Stores the current versionName, so a later isFirstTimeStart call under the same version
        // returns false.
        editor.putString("version", versionNo); 
        editor.commit(); 
    } 
    /**
     * 判断是否是升级后第一次运行程序
     * @param context  设置标志位所需要的context,传入ActivityActivity的this或MyApplication.getInstance()
     * @return  返回是否是第一次运行
     */
    
    public boolean isFirstTimeStart(Context context) { 
        String versionNo = getVersionNo(context); 
        SharedPreferences preferences = context.getSharedPreferences( 
                "FIRST_TIME_RUN", Context.MODE_PRIVATE); 
        String version = preferences.getString("version", ""); 
        // 注意，第一次运行手机中根本不存在这个值，所以version为“”，if结果为true 
        return !version.equals(versionNo); 
    } 
    /**
     * 获取应用程序版本号
     * @param context 获取版本号所需要的application中的context,比如Activity的this或MyApplication.getInstance()
     * @return  返回版本号
     */
     
    public String getVersionNo(Context context) { 
        // Returned when the package lookup throws NameNotFoundException; otherwise the result is
        // the manifest versionName, not the numeric version code.
        String versionCode = "none"; 
        try { 
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( 
                    context.getPackageName(), 0); 
            versionCode = packageInfo.versionName; 
        } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
        } 
        return versionCode; 
    } 

}
