/*
 * Fetches the brand-grouped forum menu and builds one CheXiEntity per brand, each holding its own
 * list of ClubEntity forums. sendRequest builds a URL with no parameters, fetches it through the
 * RequestApi singleton and passes the body to parserJson. The parser walks two levels: the outer
 * dataList of brands and, inside each brand, its seriesClub array. A status other than 1 gives an
 * empty result without error, and saveJsonToDb is called only when at least one brand was parsed.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.club.entity.CheXiEntity;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubMenuCheXiService extends BaseService<BaseDataResult<CheXiEntity>>
{
	public static final String TAG = "ClubMenuCheXiService"; 
	
	public ClubMenuCheXiService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<CheXiEntity> sendRequest() throws ExceptionMgr 
	{
		
		String url = MakeUrl.makeCheXiFourmUrl();
		
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<CheXiEntity> parserJson(String responseJson)
			throws ExceptionMgr 
	{
		BaseDataResult<CheXiEntity> mCheXiList = new BaseDataResult<CheXiEntity>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            // A non-numeric status throws NumberFormatException, which is not caught below. A
            // numeric status other than 1 returns an empty result.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("dataList");
                    CheXiEntity menuEntity;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        menuEntity = new CheXiEntity();
                        menuEntity.setBrandName(obj.getString("brandName"));
                        menuEntity.setLetter(obj.getString("letter"));
                        
                        // A fresh list is made per brand so brands never share forum entries. An
                        // empty seriesClub array leaves the brand in the result with an empty list
                        // rather than dropping it.
                        List<ClubEntity> mCheXiSubEntityList = new ArrayList<ClubEntity>();
                        // Every brand must carry a seriesClub array; one brand without it fails
                        // the whole parse.
                        JSONArray seriesClubList = obj.getJSONArray("seriesClub");
                        for( int jdx = 0 ; jdx < seriesClubList.length(); jdx++ ){
                            JSONObject seriesClubObj = seriesClubList.getJSONObject(jdx);
                            ClubEntity cheXiSubEntity = new ClubEntity();
                            // Forum ids arrive as numbers and are kept as strings, e.g. 312
                            // becomes "312".
                            cheXiSubEntity.setBbsId(String.valueOf(seriesClubObj.getInt("bbsId")));
                            cheXiSubEntity.setBbsType(seriesClubObj.getString("bbsType"));
                            cheXiSubEntity.setBbsName(seriesClubObj.getString("bbsName"));
                            mCheXiSubEntityList.add(cheXiSubEntity);
                        }
                        
                        menuEntity.setSeriesClub(mCheXiSubEntityList);
                        
                        mCheXiList.resourceList.add(menuEntity);
                    }
                    
                    // The check counts brands, not forums, so a reply whose brands all have empty
                    // seriesClub arrays is still saved.
                    if( mCheXiList.resourceList.size() > 0 )
                    {
                        saveJsonToDb(responseJson, "", 0, 0);
                    }
                    
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG,"BaseDataResult : e = " + e);
            // Every JSON problem reaches the caller as ExceptionMgr JSON_ERROR.
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return mCheXiList;
	}
}
