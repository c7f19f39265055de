/*
 * Fetches one page of feedback entries and their answers. The constructor puts did, pid, sid and
 * paging values in mParams and keys the cache per page; sendRequest builds the URL, fetches it and
 * passes the body to parserJson. On success parserJson fills total, pageCount and one
 * FeedbackEntity per item, records the server time in shared preferences and saves the raw JSON
 * when any item was read.
 */
package com.calbedor.mainhd.internet.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calbedor.mainhd.MyApplication;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.setting.entity.FeedbackEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackService extends BaseService<BaseDataResult<FeedbackEntity>> {
	private static final String TAG = "FeedbackActivity";

	public FeedbackService(String did, int pid, int sid, int pageindex,
			int pagesize,boolean isRefresh) {
		// The cache key adds the page index to TAG, so each page is stored apart, e.g. page 2 uses
		// "FeedbackActivity2".
		super(isRefresh,TAG+pageindex);
		mParams.put("did", did);
		mParams.put("pid", pid + "");
		mParams.put("sid", sid + "");
		mParams.put("pageindex", pageindex + "");
		mParams.put("pagesize", pagesize + "");
	}

	@Override
	protected BaseDataResult<FeedbackEntity> sendRequest() throws ExceptionMgr {
		String requestUrl = MakeUrl.makeFeedbackUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<FeedbackEntity> parserJson(String jsonString) throws ExceptionMgr {
		BaseDataResult<FeedbackEntity> mBaseDataResult=new BaseDataResult<FeedbackEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			int success = Integer.parseInt(jsonObject.getString("success"));
			// message is read but its value is dropped. Reading it still makes a response without
			// it fail with JSON_ERROR.
			jsonObject.getString("message");
			
			if (success == 1) {
				// currenttime is required only when success is 1; a missing value there fails the
				// page with JSON_ERROR.
				String currenttime = jsonObject.getString("currenttime");
				System.out.println("时间"+currenttime);
				//总数
				mBaseDataResult.total=jsonObject.getJSONObject("body").getInt("total");
				//页数
				mBaseDataResult.pageCount=jsonObject.getJSONObject("body").getInt("page");
				
				// body must hold total, page and an item array; each item needs ID, Content,
				// ctime, IsAnswer, AnswerContent and rtime, or the whole page fails.
				JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject feedbackObject = jsonArray.getJSONObject(i);
					
					FeedbackEntity feedback=new FeedbackEntity();
					//id
					feedback.setId(feedbackObject.getInt("ID"));
					//反馈内容
					feedback.setFeedcontent(feedbackObject
							.getString("Content"));
					//反馈时间
					feedback.setFeedtime(feedbackObject
							.getString("ctime"));
					//是否回复
					feedback.setIsanswer(feedbackObject
							.getInt("IsAnswer"));
					//回复内容
					feedback.setAnswercontent(feedbackObject.getString("AnswerContent"));
					//回复时间
					feedback.setAnswertime(feedbackObject.getString("rtime"));
					
					mBaseDataResult.resourceList.add(feedback);
					
				}
				//把最新的系统时间储存在sharedPreferences里
				if(!currenttime.equals("")){
					
					// The latest server time is kept under "feedtime" in the private "autohome"
					// preferences, and an empty value leaves the stored one unchanged; commit
					// writes it synchronously before parsing returns.
					SharedPreferences setting = MyApplication.getInstance().getSharedPreferences("autohome",
				 			 	 Context.MODE_PRIVATE);
				 			 SharedPreferences.Editor  edit = setting.edit();
				 			 edit.putString("feedtime", currenttime);
				 			//保存
							 edit.commit();
				}
			
				if(mBaseDataResult.resourceList.size()>0){
					saveJsonToDb(jsonString, "", 0, 0);
				}
			
		}
		}catch (JSONException e) {
			Log.d(TAG, "BaseDataResult : e = " + e);
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}

		return mBaseDataResult;
		
	}
}
