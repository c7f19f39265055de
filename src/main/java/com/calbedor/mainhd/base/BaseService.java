/*
 * Base for services that return a T either from the HTTP cache table or from a fresh request.
 * getData parses the cached JSON for mDbUrl unless a refresh was asked for or the cache entry is
 * missing or empty. Otherwise it sets mIsRefresh and calls sendRequest. saveJsonToDb writes only
 * while mIsRefresh is true, so data that came from the cache is not written back.
 */
package com.calbedor.mainhd.base;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.HttpCacheDao;
import com.calbedor.mainhd.entity.StringHashMap;

public abstract class BaseService<T> {
    protected boolean mIsRefresh = false;
    protected String mDbUrl = null;
    protected StringHashMap mParams = new StringHashMap();

    protected abstract T sendRequest() throws ExceptionMgr;

    protected abstract T parserJson(String jsonText) throws ExceptionMgr;

    public BaseService(boolean isRefresh, String dbUrl) {
        this.mIsRefresh = isRefresh;
        this.mDbUrl = dbUrl;
    }

    public T getData() throws ExceptionMgr {
        String jsonFromDb;
        if (!this.mIsRefresh && (jsonFromDb = getJsonFromDb()) != null && !jsonFromDb.equals("")) {
            return parserJson(jsonFromDb);
        }
        this.mIsRefresh = true;
        return sendRequest();
    }

    protected String getJsonFromDb() {
        return HttpCacheDao.getInstance().search(this.mDbUrl)[1];
    }

    protected void saveJsonToDb(String jsonText, String time, int flag, int tag) {
        if (this.mIsRefresh) {
            HttpCacheDao.getInstance().add(this.mDbUrl, jsonText, time, flag, tag);
        }
    }
}
