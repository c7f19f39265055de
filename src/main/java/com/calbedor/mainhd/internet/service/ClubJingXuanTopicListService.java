/*
 * Fetches one page of topics for a category and turns the JSON reply into TopicEntity objects. The
 * constructor stores page size, page index and category id as strings in the inherited mParams.
 * sendRequest builds the URL from those params, fetches it through the RequestApi singleton and
 * hands the body to parserJson. parserJson returns an empty result when the status is not 1. It
 * passes the raw reply to saveJsonToDb only when at least one topic was parsed.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubJingXuanTopicListService extends BaseService<BaseDataResult<TopicEntity>>
{
	public static final String TAG = "ClubJingXuanTopicListService"; 
	
	public ClubJingXuanTopicListService(int pageSize,int pageIndex,int categoryId,boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
        // Each int is stored as its decimal string because the URL builder reads these values from
        // mParams; for example, pageSize 20 and pageIndex 1 become "20" and "1".
        mParams.put("pageSize", String.valueOf(pageSize));
        mParams.put("pageIndex", String.valueOf(pageIndex));
        mParams.put("categoryId", String.valueOf(categoryId));
	}
	
	@Override
	protected BaseDataResult<TopicEntity> sendRequest() throws ExceptionMgr 
	{
		
		String url = MakeUrl.makeJingXuanFourmTopicListUrl(mParams);
		
		String responseJson = RequestApi.getInstance().getURL(url);
		Log.i(TAG, "responseJson = "+responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<TopicEntity> parserJson(String responseJson)
			throws ExceptionMgr 
	{
		BaseDataResult<TopicEntity> mTopicList = new BaseDataResult<TopicEntity>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseJson);
            // A status that is not a number throws NumberFormatException, which the JSONException
            // handler below does not catch. Any numeric status other than 1 skips parsing and
            // yields an empty result with no error.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    JSONArray arrayRank = jsonObj.getJSONArray("dataList");
                    TopicEntity topicEntity;
                    for ( int idx = 0; idx < arrayRank.length(); ++idx )
                    {
                        JSONObject obj = arrayRank.getJSONObject(idx);
                        topicEntity = new TopicEntity();
                        topicEntity.setTitle(obj.getString("title"));
                        topicEntity.setBigPic(obj.getString("bigPic"));
                        topicEntity.setSmallPic(obj.getString("smallPic"));
                        topicEntity.setLastReplyDate(obj.getString("lastReplyDate"));
                        
                        // Numeric ids are turned into strings, e.g. topicId 5021 becomes "5021". A
                        // missing key or a non-numeric value throws JSONException, and the whole
                        // page is lost.
                        topicEntity.setTopicId(String.valueOf(obj.getInt("topicId")));
                        topicEntity.setTopicType(obj.getString("topicType"));
                        
                        topicEntity.setBbsId(String.valueOf(obj.getInt("bbsId")));
                        topicEntity.setBbsType(obj.getString("bbsType"));
                        topicEntity.setBbsName(obj.getString("bbsName"));
                        
                        topicEntity.setPostUserName(obj.getString("postUserName"));
                        
                        topicEntity.setReplyCount(obj.getInt("replyCount"));
                        // The key is "Views" with a capital V; an entry lacking exactly that key
                        // fails the parse.
                        topicEntity.setViews(obj.getInt("Views"));
                        topicEntity.setIsClosed(obj.getInt("isClosed"));
                        
                        mTopicList.resourceList.add(topicEntity);
                    }
                    
                    // Only a reply that produced at least one topic is passed to saveJsonToDb, and
                    // what is stored is the full raw JSON, not the parsed list.
                    if( mTopicList.resourceList.size() > 0 )
                    {
                    	saveJsonToDb(responseJson, "", 0, 0);
                    }
                    
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG,"BaseDataResult : e = " + e);
            // Malformed JSON and missing or mistyped fields all reach the caller as ExceptionMgr
            // JSON_ERROR wrapping the original exception.
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return mTopicList;
	}
}
