/*
 * Loads the article categories used as the main page menu. sendRequest first puts the tag cached
 * for this service's DB_URL row into mParams, then fetches the config URL. parserJson reads the
 * status and a fresh tag, builds one ArticleTypeEntity per newstype entry, and saves the raw JSON
 * together with that tag when any category was read.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.HttpCacheDao;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章分类，作为主页面目录 Service
 */

public class ConfigService extends
		BaseService<BaseDataResult<ArticleTypeEntity>> {

	private static final String DB_URL = "ConfigService";

	public ConfigService(boolean isRefresh) {
		super(isRefresh, DB_URL);
	}

	@Override
	protected BaseDataResult<ArticleTypeEntity> sendRequest()
			throws ExceptionMgr {
		mParams.put("tag", getTagFromDb());

		String requestUrl = MakeUrl.MakeConfigUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		// An empty body returns null instead of a result, so callers must handle null here.
		if (responseJson.equals("")) {
			return null;
		}
		return parserJson(responseJson);
	}

	@Override
	protected BaseDataResult<ArticleTypeEntity> parserJson(String jsonString)
			throws ExceptionMgr {
		BaseDataResult<ArticleTypeEntity> mArticleTypeDataResult = new BaseDataResult<ArticleTypeEntity>();

		int tag = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			mArticleTypeDataResult.success = Integer.parseInt(jsonObject.get(
					"success").toString());

			// 取当前最新tag值
			tag = Integer.parseInt(jsonObject.get("tag").toString());

			if (mArticleTypeDataResult.success == 1) {
				JSONArray articleTypeJsonArray = jsonObject
						.getJSONObject("body").getJSONArray("newstype");

				for (int i = 0; i < articleTypeJsonArray.length(); i++) {

					JSONObject articleTypeObjectJson = articleTypeJsonArray
							.getJSONObject(i);

					ArticleTypeEntity article = new ArticleTypeEntity(
							articleTypeObjectJson.getString("newsid"),
							articleTypeObjectJson.getString("newstitle"));

					mArticleTypeDataResult.resourceList.add(article);
				}
			}

		} catch (Exception e) {
			Log.e(this.getClass().getName(), "parserJson : " + e);
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		// 存本地数据库
		if (mArticleTypeDataResult != null
				&& mArticleTypeDataResult.resourceList.size() > 0) {
			saveJsonToDb(jsonString, "", 0, tag);
		}
		return mArticleTypeDataResult;
	}

	private String getTagFromDb() {
		String tag = "0";

		String[] result = HttpCacheDao.getInstance().search(mDbUrl);
		// The tag is taken from index 3 of the cached row for mDbUrl; null or empty falls back to
		// "0".
		tag = result[3];
		if (tag == null || tag.equals("")) {
			tag = "0";
		}
		return tag;
	}
}
