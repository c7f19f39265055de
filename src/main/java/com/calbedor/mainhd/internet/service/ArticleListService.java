/*
 * Fetches one page of news articles for a city and news type and maps the JSON reply to
 * ArticleEntity items. The constructor stores city, type, page size and page index in mParams,
 * sendRequest builds the URL with MakeUrl and GETs it through RequestApi, and parserJson parses
 * the body. While parsing, each article is checked against the local browse history so the result
 * shows which ones were read, and a page with any articles has its raw JSON saved through the base
 * class.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListService extends
		BaseService<BaseDataResult<ArticleEntity>> {
	private static final String DB_URL = "ArticleListService";

	public ArticleListService(int cityId, String newsType, int pageSize,
			int pageIndex, boolean isRefresh) {
		// The key holds the city, type and page, e.g. city 110100 type "3" page 2 gives
		// "ArticleListService110100_3_2".
		super(isRefresh, DB_URL + cityId + "_" + newsType + "_" + pageIndex);
		mParams.put("cityid", cityId + "");
		mParams.put("newstype", newsType);
		mParams.put("pagesize", pageSize + "");
		mParams.put("pageindex", pageIndex + "");
	}

	@Override
	public BaseDataResult<ArticleEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakeArticleListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<ArticleEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<ArticleEntity> ret = new BaseDataResult<ArticleEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);

			// toString before parseInt accepts the status as a JSON number or a numeric string.
			ret.success = Integer.parseInt(root.get("success").toString());
			ret.message = root.get("message").toString();
			
			if (ret.success == 1) {
				ret.total = root.getJSONObject("body").getInt("total");
				ret.pageCount = root.getJSONObject("body").getInt("pages");

				JSONArray jsonArray_newsList = root.getJSONObject("body")
						.getJSONArray("newsList");
				for (int i = 0; i < jsonArray_newsList.length(); i++) {
					JSONObject object = jsonArray_newsList.getJSONObject(i);

					ArticleEntity articleEntity = new ArticleEntity();
					// The numeric id is stored as text so it matches the string id used by the
					// history lookup below.
					articleEntity.setId(object.getInt("id") + "");
					articleEntity.setIndexdetail(object
							.getString("indexdetail"));
					articleEntity.setTitle(object.getString("title"));
					articleEntity.setType(object.getString("type"));
					// The image URL joins three fields with no separator added, e.g. host "h/",
					// prefix "b_" and pic "p.jpg" give "h/b_p.jpg".
					articleEntity.setImgUrl(object.getString("host")
							+ object.getString("bigPicPrefix")
							+ object.getString("pic"));
					articleEntity.setTime(object.getString("time"));
					articleEntity.setReplycount(object.getString("replycount"));
					// One history query runs per article, marking it read when its id is stored
					// under ArticleBrowseDao.HISTORY.
					articleEntity
							.setHasRead(ArticleBrowseDao.getInstance()
									.isExist(articleEntity.getId(),
											ArticleBrowseDao.HISTORY));
					ret.resourceList.add(articleEntity);
				}
				// The raw text is saved only when at least one article was parsed, so an empty
				// page is never stored.
				if (ret.resourceList.size() > 0) {
					saveJsonToDb(jsonText, "", 0, 0);
				}
			}
		} catch (JSONException ex) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, ex);
		}
		return ret;
	}
}
