/*
 * Fetches the list of featured categories and converts each dataList entry into a JingXuanEntity
 * with id, name and colour. sendRequest builds a parameterless URL, fetches it via the RequestApi
 * singleton and parses the reply. A status other than 1 yields an empty result, and saveJsonToDb
 * runs only when at least one category was parsed.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.club.entity.JingXuanEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubMenuJingXuanService extends BaseService<BaseDataResult<JingXuanEntity>>
{
	/**
	 * Log lines from this class are written under this tag, which differs from the class name.
	 */
	public static final String TAG = "ClubSubFourmService"; 
	
	public ClubMenuJingXuanService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<JingXuanEntity> sendRequest() throws ExceptionMgr 
	{
		String url = MakeUrl.makeJingXuanFourmUrl();
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<JingXuanEntity> parserJson(String responseJson) throws ExceptionMgr 
	{
		BaseDataResult<JingXuanEntity> mJingXuanList = new BaseDataResult<JingXuanEntity>();
		try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            // A non-numeric status throws NumberFormatException past the handler below; a numeric
            // status other than 1 returns an empty list.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("dataList");
                    JingXuanEntity jingXuan;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        jingXuan = new JingXuanEntity();
                        // categoryId is read with getString and kept as the reply's text, unlike
                        // the numeric bbsId reads in the other menu services.
                        jingXuan.setCategoryId(obj.getString("categoryId"));
                        jingXuan.setCategoryName(obj.getString("categoryName"));
                        jingXuan.setCategoryColor(obj.getString("categoryColor"));
                        mJingXuanList.resourceList.add(jingXuan);
                    }
                    
                    // Only a reply with at least one category reaches saveJsonToDb, which receives
                    // the whole raw JSON string.
                    if( mJingXuanList.resourceList.size() > 0 )
                    {
                    	saveJsonToDb(responseJson, "", 0, 0);
                    }
                    
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG,"BaseDataResult : e = " + e);
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
		return mJingXuanList;
	}
}
