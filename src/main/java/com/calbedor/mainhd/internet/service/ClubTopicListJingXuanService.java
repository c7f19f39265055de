/*
 * Fetches one page of topics for a forum id and returns them together with the server's total
 * topic count. The constructor puts page size, page index and the string id into mParams, storing
 * the id under the categoryId key. sendRequest builds the URL with the same builder as the
 * category topic list, fetches it through the RequestApi singleton and parses the reply. The total
 * and the topics are filled only when the status is 1, and saveJsonToDb runs only when at least
 * one topic was parsed.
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

/**
 * Parses topics like ClubJingXuanTopicListService, but takes the id as a string and reads the total.
 */
public class ClubTopicListJingXuanService extends BaseService<BaseDataResult<TopicEntity>>
{
	/**
	 * This tag is the same as ClubJingXuanTopicListService's, so log lines from the two services
	 * cannot be told apart by tag.
	 */
	public static final String TAG = "ClubJingXuanTopicListService"; 
	
	public ClubTopicListJingXuanService(int pageSize,int pageIndex,String bbsId,boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
        // Page numbers are stored as decimal strings, e.g. pageSize 15 and pageIndex 2 become "15"
        // and "2".
        mParams.put("pageSize", String.valueOf(pageSize));
        mParams.put("pageIndex", String.valueOf(pageIndex));
        // The id goes in unchanged under the categoryId key, so the URL builder handles it exactly
        // as it would a category id.
        mParams.put("categoryId", bbsId);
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
            // A non-numeric status escapes as NumberFormatException; a numeric status other than 1
            // leaves both total and the list unset by this method.
            int success = Integer.parseInt(jsonObj.getString("sucess"));
                if( success == 1){
                    // totalCount is read before the list, so a reply without it fails as
                    // JSON_ERROR even when dataList is present and valid.
                    mTopicList.total = jsonObj.getInt("totalCount");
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
                        
                        // topicId and bbsId must be numeric and are kept as strings, e.g. 9001
                        // becomes "9001". A non-numeric value discards the whole page.
                        topicEntity.setTopicId(String.valueOf(obj.getInt("topicId")));
                        topicEntity.setTopicType(obj.getString("topicType"));
                        
                        topicEntity.setBbsId(String.valueOf(obj.getInt("bbsId")));
                        topicEntity.setBbsType(obj.getString("bbsType"));
                        topicEntity.setBbsName(obj.getString("bbsName"));
                        
                        topicEntity.setPostUserName(obj.getString("postUserName"));
                        
                        topicEntity.setReplyCount(obj.getInt("replyCount"));
                        // The reply must use the key "Views" with a capital V, or the parse fails.
                        topicEntity.setViews(obj.getInt("Views"));
                        topicEntity.setIsClosed(obj.getInt("isClosed"));
                        
                        mTopicList.resourceList.add(topicEntity);
                    }
                    
                    // The raw reply is saved only when this page held at least one topic, so an
                    // empty page is never passed to saveJsonToDb.
                    if( mTopicList.resourceList.size() > 0 )
                    {
                    	saveJsonToDb(responseJson, "", 0, 0);
                    }
                    
            }
        }
        catch(JSONException e)
        {
            Log.d(TAG,"BaseDataResult : e = " + e);
            // Any JSONException, including one from a single bad entry, is rethrown as
            // ExceptionMgr JSON_ERROR, and the partly filled result is dropped.
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return mTopicList;
	}
}
