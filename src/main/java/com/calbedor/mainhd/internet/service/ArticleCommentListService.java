/*
 * Loads one page of reader comments for an article and maps the JSON reply to ArticleCommentEntity
 * items. The constructor stores the article id, page index, page size and order in mParams,
 * sendRequest builds the URL with MakeUrl and fetches it through RequestApi.getURL, and parserJson
 * fills a BaseDataResult. The base class key carries only the page index, so the same page of
 * different articles shares one key.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleCommentEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentListService extends
		BaseService<BaseDataResult<ArticleCommentEntity>> {
	private static final String DB_URL = "ArticleCommentListService";

	public ArticleCommentListService(String newsId, int pageIndex,
			int pageSize, int order, boolean isRefresh) {
		// The key is the prefix plus the page, e.g. page 3 gives "ArticleCommentListService3".
		super(isRefresh, DB_URL + pageIndex);
		mParams.put("newsid", newsId);
		mParams.put("pageIndex", pageIndex + "");
		mParams.put("pageSize", pageSize + "");
		mParams.put("order", order + "");
	}

	@Override
	public BaseDataResult<ArticleCommentEntity> sendRequest()
			throws ExceptionMgr {
		String url = MakeUrl.MakeArticleCommentUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<ArticleCommentEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<ArticleCommentEntity> ret = new BaseDataResult<ArticleCommentEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);

			// The status is read under the key "sucess" as text and parsed, so both 1 and "1" give
			// 1.
			ret.success = Integer.parseInt(root.getString("sucess"));
			ret.message = root.getString("message");
			
			if (ret.success == 1) {
				// Totals and pages come from the "items" object, not from "body" as in the article
				// list services.
				ret.total = root.getJSONObject("items").getInt("total");
				ret.pageCount = root.getJSONObject("items").getInt("pages");

				JSONArray jsonArray = root.getJSONObject("items")
						.getJSONArray("replayList");
				// Each entry of "replayList" becomes one entity in order; a missing field or a
				// non-boolean "isadd" throws JSONException and fails the whole page.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					ArticleCommentEntity entity = new ArticleCommentEntity();
					entity.setId(object.getString("id"));
					entity.setFloor(object.getInt("floor"));
					entity.setUsername(object.getString("name"));
					entity.setReplytime(object.getString("time"));
					entity.setReplycontent(object.getString("content"));
					entity.setIsadd(object.getBoolean("isadd"));
					entity.setSourcename(object.getString("sourcename"));
					entity.setSourcecontent(object.getString("sourcecontent"));
					ret.resourceList.add(entity);
				}
			}
		} catch (JSONException ex) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, ex);
		}
		return ret;
	}
}
