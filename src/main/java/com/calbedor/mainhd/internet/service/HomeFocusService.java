/*
 * Loads the home page focus images for both articles and forum topics. sendRequest fetches the
 * fixed focus URL and passes the body to parserJson, which reads success and message. Only when
 * success is 1 does it build the article list from body.focus and the topic list from
 * body.datalist. The raw JSON is saved through saveJsonToDb when the article list is not empty.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.ui.home.entity.HomeFocusDataResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页焦点图Service
 * 
 */
public class HomeFocusService extends
		BaseService<HomeFocusDataResult> {

	private static final String DB_URL = "HomeFocusPicService";

	public HomeFocusService(boolean isRefresh) {
		super(isRefresh, DB_URL);
	}

	@Override
	public HomeFocusDataResult sendRequest()
			throws ExceptionMgr {
		//首页焦点图URL
		String requestUrl = MakeUrl.MakeHomeFocusPicUrl();
		
		//开始请求数据到服务端 
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		return parserJson(responseJson);
	}

	//将服务端返回的Json存到ResultList对象中
	@Override
	public HomeFocusDataResult parserJson(String jsonString)
			throws ExceptionMgr {
		//声明一个ResultList对象
		HomeFocusDataResult mResultList = new HomeFocusDataResult();
		//JSON解析使用
		try {
			//把服务端返回数据转成JSON对象
			JSONObject jsonObject = new JSONObject(jsonString);
			//取首先返回结果code
			mResultList.success = Integer.parseInt(jsonObject
					.get("success").toString());
			//取message
			mResultList.message = jsonObject.get("message")
					.toString();
			//只有成功时，才去阅读具体的数据
			if (mResultList.success == 1) {
				//文章数据解析
				JSONArray jsonArray_articleList = jsonObject
						.getJSONObject("body").getJSONArray("focus");
				//逐条文章 解析文章列表Json
				for (int i = 0; i < jsonArray_articleList.length(); i++) {
					//取每条数据
					JSONObject object = jsonArray_articleList
							.getJSONObject(i);
					//新建一个文章实例，并取信息
					ArticleEntity articleEntity = new ArticleEntity();
					//文章新闻Id 
					articleEntity.setId(object.getInt("newsId") + "");
					//焦点图URL
					articleEntity.setImgUrl(object.getString("picUrl"));
					//第二条放到列表首位
					if(i==1){
						// Only the second entry is moved to the front and the rest keep their
						// order, e.g. entries A, B, C give [A], then [B, A], then [B, A, C]; with
						// a single entry nothing moves.
						mResultList.articleFocusList.add(0,articleEntity);
					}else{
						//添加到焦点列表中
						mResultList.articleFocusList.add(articleEntity);
					}
				}
				//论坛焦点图数据解析
				JSONArray jsonArray_topicList = jsonObject
						.getJSONObject("body").getJSONArray("datalist");
				//逐条帖子 解析帖子列表Json
				for (int i = 0; i < jsonArray_topicList.length(); i++) {
					//取每条数据
					JSONObject object = jsonArray_topicList
							.getJSONObject(i);
					//新建一个帖子实例，并取信息
					TopicEntity topicEntity = new TopicEntity();
					//帖子Id 
					topicEntity.setTopicId(object.getString("topicId"));
					// Ids are read with getString here, so numeric JSON ids arrive in their string
					// form.
					topicEntity.setBbsId(object.getString("bbsId"));
					topicEntity.setBbsType(object.getString("bbsType"));
					topicEntity.setPostUserName(object.getString("postUserName"));
					topicEntity.setTitle(object.getString("title"));
					//焦点图URL
					topicEntity.setSmallPic(object.getString("smallPic"));
					//添加到焦点列表中
					mResultList.topicFocusList.add(topicEntity);
				}
				
				// 本地数据库中存入相应的Json串
				if (mResultList.articleFocusList.size() > 0) {
					// Saving depends only on the article list, so a response with topics but no
					// articles is not cached.
					saveJsonToDb(jsonString, "",
							0, 0);
				}
			}
		} catch (JSONException e) {
			// A missing body, array or field in either list fails the whole result with JSON_ERROR,
			// and no partial lists are returned.
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		// When success is not 1 both lists stay empty, and the caller can read success and message
		// to tell why.
		return mResultList;
	}
}
