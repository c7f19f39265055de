/*
 * Fetches the popular forum menu and converts each entry of bbsList into a ClubEntity with name,
 * id, type and picture path. sendRequest builds a parameterless URL, fetches it via the RequestApi
 * singleton and parses the reply. A status other than 1 gives an empty result without error. The
 * raw reply is passed to saveJsonToDb only when at least one forum was parsed.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubMenuReMenService extends BaseService<BaseDataResult<ClubEntity>>
{
	/**
	 * This tag differs from the class name, so log lines appear under it.
	 */
	public static final String TAG = "ClubHotFourmService"; 
	
	public ClubMenuReMenService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<ClubEntity> sendRequest() throws ExceptionMgr 
	{
		
		String url = MakeUrl.makeReMenFourmUrl();
		
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<ClubEntity> parserJson(String responseJson)throws ExceptionMgr 
	{
		BaseDataResult<ClubEntity> mHotFourmList = new BaseDataResult<ClubEntity>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("bbsList");
                    ClubEntity mHotFourm;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        mHotFourm = new ClubEntity();
                        mHotFourm.setBbsName(obj.getString("bbsName"));
                        // bbsId is read with getString here, while the other menu parsers read it
                        // with getInt and convert the number. The stored value is the reply's text
                        // for that key.
                        mHotFourm.setBbsId(obj.getString("bbsId"));
                        mHotFourm.setBbsType(obj.getString("bbsType"));
                        // The picture key is "PicPath" with a capital P; an entry without it fails
                        // the whole parse as JSON_ERROR.
                        mHotFourm.setPicPath(obj.getString("PicPath"));
                        mHotFourmList.resourceList.add(mHotFourm);
                    }
                    
                    // An empty bbsList or a non-1 status never reaches saveJsonToDb.
                    if( mHotFourmList.resourceList.size() > 0 )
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
        return mHotFourmList;
	}
}
