/*
 * Fetches the summary of one article, meaning its title, sub-page titles, counts, share link,
 * description and image, and maps it to a single ArticlePageInfoEntity. The constructor stores the
 * article id in mParams and in the base class key, sendRequest builds the URL with MakeUrl and
 * GETs it through RequestApi, and parserJson parses the reply and saves its raw JSON when the
 * request succeeded.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticlePageInfoEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePageInfoService extends
		BaseService<BaseDataResult<ArticlePageInfoEntity>> {
	private static final String DB_URL = "ArticlePageInfoService";

	public ArticlePageInfoService(String newsId, boolean isRefresh) {
		// The key is the prefix plus the article id, so each article has its own.
		super(isRefresh, DB_URL + newsId);
		mParams.put("newsid", newsId);
	}

	@Override
	public BaseDataResult<ArticlePageInfoEntity> sendRequest()
			throws ExceptionMgr {
		String url = MakeUrl.MakeArticlePageInfoUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<ArticlePageInfoEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<ArticlePageInfoEntity> ret = new BaseDataResult<ArticlePageInfoEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = Integer.parseInt(root.get("success").toString());
			ret.message = root.get("message").toString();
			if (ret.success == 1) {

				// The summary is a single object under "items", so the result holds at most one
				// entity.
				JSONObject object = root.getJSONObject("items");
				ArticlePageInfoEntity articlePageInfoEntity = new ArticlePageInfoEntity();
				articlePageInfoEntity.setType(object.getString("type"));
				articlePageInfoEntity.setTitle(object.getString("title")); // 新闻标题
				articlePageInfoEntity.setReplyCount(object.getInt("replyCount")); // 评论数量
				String tileString = object.getString("pageList");
				ArrayList<String> tileList = new ArrayList<String>();
				// The bar is escaped because split takes a regex: "A|B|C" gives [A, B, C],
				// trailing empty parts are dropped so "A||" gives [A], and an empty string gives
				// one empty title.
				for (String r : tileString.split("\\|")) {
					tileList.add(r);
				}
				articlePageInfoEntity.setPageList(tileList); // 子页标题列表，原文以 '|' 符号分割
				articlePageInfoEntity.setPageCount(object.getInt("pageCount"));
				articlePageInfoEntity.setShareWebUrl(object.getString("webURL"));
				articlePageInfoEntity.setDescription(object
						.getString("description"));
				articlePageInfoEntity.setImgUrl(object.getString("imageURL"));
				articlePageInfoEntity.setTime(object.getString("time"));
				ret.resourceList.add(articlePageInfoEntity);
				// The list holds exactly one entity here, so the save runs whenever success is 1.
				if (ret.resourceList.size() > 0) {
					saveJsonToDb(jsonText, "", 1, 0);
				}
			}
		} catch (JSONException ex) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, ex);
		}
		return ret;
	}
}
