/*
 * Fetches the region forum menu and converts each entry of bbsList into a ClubEntity carrying id,
 * name, type and first letter. sendRequest builds a parameterless URL, fetches it through the
 * RequestApi singleton and hands the reply to parserJson. A status other than 1 returns an empty
 * result. The raw reply goes to saveJsonToDb only when at least one forum was parsed.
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

public class ClubMenuDiQuService extends BaseService<BaseDataResult<ClubEntity>>
{
	public static final String TAG = "ClubMenuDiQuService"; 
	
	public ClubMenuDiQuService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<ClubEntity> sendRequest() throws ExceptionMgr 
	{
		
		String url = MakeUrl.makeDiQuFourmUrl();
		
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<ClubEntity> parserJson(String responseJson)
			throws ExceptionMgr 
	{
		BaseDataResult<ClubEntity> mDiQuFourmList = new BaseDataResult<ClubEntity>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            // A non-numeric status escapes as NumberFormatException; any numeric status other than
            // 1 yields an empty list with no error.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("bbsList");
                    ClubEntity diQuFourm;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        diQuFourm = new ClubEntity();
                        // bbsId must be numeric and is kept as text, e.g. 1401 becomes "1401".
                        diQuFourm.setBbsId(String.valueOf(obj.getInt("bbsId")));
                        diQuFourm.setBbsName(obj.getString("bbsName"));
                        diQuFourm.setBbsType(obj.getString("bbsType"));
                        // firstLetter is required; an entry without it throws JSONException, and
                        // the whole list is discarded as JSON_ERROR.
                        diQuFourm.setFirstLetter(obj.getString("firstLetter"));
                        mDiQuFourmList.resourceList.add(diQuFourm);
                    }
                    
                    // An empty bbsList is returned as an empty result and is not passed to
                    // saveJsonToDb.
                    if( mDiQuFourmList.resourceList.size() > 0 )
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
        return mDiQuFourmList;
	}
}
