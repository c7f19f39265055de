/*
 * Fetches one page of forum topics and turns it into TopicEntity objects. The constructor packs
 * paging, board and sort options into mParams; sendRequest builds the topic-list URL from them,
 * fetches it through RequestApi and passes the body to parserJson. parserJson fills total and
 * resourceList, and stores the raw JSON through saveJsonToDb only when at least one topic was
 * parsed.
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

public class ClubTopicListService extends BaseService<BaseDataResult<TopicEntity>> {

	public static final String TAG = "ClubTopicListService";

	/**
	 * 论坛帖子列表，orderBy 为 "refine" 时取精华帖
	 */
	public ClubTopicListService(int pageSize, String orderBy, String bbsId,
			String bbsType, int pageIndex, boolean isRefresh, String dbUrl) {
		// isRefresh and dbUrl go straight to BaseService; this class uses them only indirectly,
		// through saveJsonToDb.
		super(isRefresh, dbUrl);
		mParams.put("pageSize", pageSize + "");
		mParams.put("bbsId", bbsId);
		mParams.put("bbs", bbsType);
		mParams.put("pageIndex", pageIndex + "");

		// orderBy must not be null, since equals is called on it. The value "refine" is not sent
		// as a sort order: it becomes refine=jing and no orderBy key is put, so "refine" sends
		// pageSize, bbsId, bbs, pageIndex and refine only.
		if (orderBy.equals("refine")) {
			mParams.put("refine", "jing");
		} else {
			mParams.put("orderBy", orderBy);
		}

	}

	@Override
	protected BaseDataResult<TopicEntity> sendRequest() throws ExceptionMgr {
		String requestUrl = MakeUrl.makeTopicListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		Log.i(TAG, "responseJson = " + responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<TopicEntity> parserJson(String jsonString)
			throws ExceptionMgr {

		BaseDataResult<TopicEntity> mBaseDataResult = new BaseDataResult<TopicEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			// Only a status of 1 fills the result; any other value returns the fresh
			// BaseDataResult with an empty list and nothing saved.
			if (Integer.parseInt(jsonObject.getString("sucess")) == 1) {
				// 总条数
				mBaseDataResult.total = jsonObject.getInt("totalCount");
				// List
				JSONArray jsonArray = jsonObject.getJSONArray("dataList");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject topicObject = jsonArray.getJSONObject(i);

					// 实例化一个TopicEntity，并取相关数据
					TopicEntity mTopicEntity = new TopicEntity();
					// 标题
					mTopicEntity.setTitle(topicObject.getString("title"));
					// 发帖时间
					mTopicEntity.setPostTopicDate(topicObject
							.getString("postTopicDate"));
					// 最后回复时间
					mTopicEntity.setLastReplyDate(topicObject
							.getString("lastReplyDate"));
					// id
					mTopicEntity.setTopicId(topicObject.getInt("topicId") + "");
					// topictype
					mTopicEntity.setTopicType(topicObject.getString("topicType"));
					// bbsId
					mTopicEntity.setBbsId(topicObject.getInt("bbsId") + "");
					// bbsType
					mTopicEntity.setBbsType(topicObject.getString("bbsType"));
					// bbsName
					mTopicEntity.setBbsName(topicObject.getString("bbsName"));
					
					// postUserName
					mTopicEntity.setPostUserName(topicObject
							.getString("postUserName"));
					// replyCounts
					mTopicEntity.setReplyCount(topicObject.getInt("replyCounts"));
					// isView
					mTopicEntity.setIsView(topicObject.getInt("isView"));
					// isClosed
					mTopicEntity.setIsClosed(topicObject.getInt("isClosed"));
					

					mBaseDataResult.resourceList.add(mTopicEntity);
				}

				// 有数据时，存数据库
				if (mBaseDataResult.resourceList.size() > 0) {
					saveJsonToDb(jsonString, "", 0, 0);
				}

			}

		} catch (JSONException e) {
			// One missing or mistyped field in any topic fails the whole page with JSON_ERROR, rather
			// than skipping that topic.
			Log.d(TAG, "BaseDataResult : e = " + e);
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return mBaseDataResult;
	}
}
