/*
 * Fetches the theme forum menu and converts each entry of bbsList into a ClubEntity with id, name
 * and type. sendRequest builds a parameterless URL, fetches it via the RequestApi singleton and
 * hands the reply to parserJson. A status other than 1 returns an empty result rather than an
 * error. saveJsonToDb receives the raw reply only when at least one forum was parsed.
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

public class ClubMenuZhuTiService extends BaseService<BaseDataResult<ClubEntity>> 
{

	public static final String TAG = "ClubMenuZhuTiService"; 
	
	public ClubMenuZhuTiService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<ClubEntity> sendRequest() throws ExceptionMgr 
	{
		
		String url = MakeUrl.makeZhuTiFourmUrl();
		
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<ClubEntity> parserJson(String responseJson)
			throws ExceptionMgr 
	{
		BaseDataResult<ClubEntity> mZhuTiFourmList = new BaseDataResult<ClubEntity>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            // A status that is not a number throws NumberFormatException, which the JSONException
            // handler does not convert.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("bbsList");
                    ClubEntity zhuTiFourm;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        zhuTiFourm = new ClubEntity();
                        // bbsId must be a number and is stored as its string form, e.g. 27 becomes
                        // "27".
                        zhuTiFourm.setBbsId(String.valueOf(obj.getInt("bbsId")));
                        zhuTiFourm.setBbsName(obj.getString("bbsName"));
                        zhuTiFourm.setBbsType(obj.getString("bbsType"));
                        mZhuTiFourmList.resourceList.add(zhuTiFourm);
                    }
                    
                    // The whole raw reply is saved, and only when the list is non-empty.
                    if( mZhuTiFourmList.resourceList.size() > 0 )
                    {
                        saveJsonToDb(responseJson, "", 0, 0);
                    }
                    
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG,"BaseDataResult : e = " + e);
            // One missing field on any entry discards the whole list as ExceptionMgr JSON_ERROR.
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return mZhuTiFourmList;
	}
}
