/*
 * Asks the server for the reply count of one topic: the constructor sets topicId, bbsId, bbsType
 * and owner, sendRequest builds the URL and fetches it, and parserJson reads replyCount from the
 * response.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubTopicReplyTotalCountService extends BaseService<Integer> {

	public static final String TAG = "ClubTopicReplyTotalCountService";

	/**
	 * 帖子 回复总数
	 * 
	 * @param topicId
	 * @param bbsId
	 * @param bbsType
	 * @param isOwner
	 */
	public ClubTopicReplyTotalCountService(String topicId,String bbsId,
			String bbsType, int isOwner) {
		// Always refreshes and passes an empty cache key; parserJson never calls saveJsonToDb.
		super(true, "");
		mParams.put("topicId", topicId + "");
		mParams.put("bbsId", bbsId);
		mParams.put("bbsType", bbsType);
		// isOwner is sent as its decimal string, e.g. 1 becomes "1".
		mParams.put("owner", isOwner + "");

	}

	@Override
	protected Integer sendRequest() throws ExceptionMgr {
		String requestUrl = MakeUrl.makeTopicReplyTotalCountUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		Log.i(TAG, "responseJson = " + responseJson);
		return parserJson(responseJson);
	}

	@Override
	protected Integer parserJson(String jsonString)
			throws ExceptionMgr {

		// Stays 0 when the status is not 1, so a failed lookup reads the same as a topic with no
		// replies.
		Integer total = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			if (Integer.parseInt(jsonObject.getString("sucess")) == 1) {
				// 回复总数
				total = jsonObject.getInt("replyCount");

			}

		} catch (JSONException e) {
			// A missing "sucess" or "replyCount" field fails with JSON_ERROR instead of returning 0.
			Log.d(TAG, "BaseDataResult : e = " + e);
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return total;
	}
}
