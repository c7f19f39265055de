/*
 * Fetches one page of articles tied to a car series and maps the JSON reply to ArticleEntity
 * items. The constructor stores the class, series, page size, page index and, for type "2" only,
 * the city in mParams; sendRequest builds the URL with MakeUrl and GETs it through RequestApi, and
 * parserJson fills a BaseDataResult. Unlike ArticleListService, it neither looks up read history
 * nor saves the raw reply.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarArticleListService extends
		BaseService<BaseDataResult<ArticleEntity>> {
	private static final String DB_URL = "CarArticleListService";

	public CarArticleListService(int cityId, String newsType, int seriesId,
			int pageSize, int pageIndex, boolean isRefresh) {
		// Same key scheme as ArticleListService under its own prefix, plus the series, e.g. city
		// 110100 series 3001 type "2" page 1 gives "CarArticleListService110100_3001_2_1".
		super(isRefresh, DB_URL + cityId + "_" + seriesId + "_" + newsType + "_" + pageIndex);
		// Only type "2" sends the city; other types omit it, though the key still includes cityId.
		// A null newsType throws here.
		if (newsType.equals("2"))
			mParams.put("cityid", cityId + "");

		// The news type is sent under the name "classid".
		mParams.put("classid", newsType);
		mParams.put("seriesid", seriesId + "");
		mParams.put("pagesize", pageSize + "");
		mParams.put("pageindex", pageIndex + "");
	}

	@Override
	public BaseDataResult<ArticleEntity> sendRequest()
			throws ExceptionMgr {
		String url = MakeUrl.MakeCarArticleListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<ArticleEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<ArticleEntity> ret = new BaseDataResult<ArticleEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);

			// getString turns a numeric status into text, so both 1 and "1" parse to 1.
			ret.success = Integer.parseInt(root.getString("success"));
			ret.message = root.getString("message");
			
			if (ret.success == 1) {
				ret.total = root.getJSONObject("body").getInt("total");
				ret.pageCount = root.getJSONObject("body").getInt("pages");

				// Articles are read from the "item" array of "body".
				JSONArray jsonArray = root.getJSONObject("body")
						.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					ArticleEntity entity = new ArticleEntity();
					entity.setId(object.getInt("id") + "");
					entity.setTitle(object.getString("title"));
					// The reply count must be a JSON number here and is stored as its text.
					entity.setReplycount(object.getInt("replycount") + "");
					entity.setTime(object.getString("time"));
					// The image URL is taken whole from "smallpic", with no host or prefix joined
					// on.
					entity.setImgUrl(object.getString("smallpic"));
					entity.setIndexdetail(object.getString("indexdetail"));
					ret.resourceList.add(entity);
				}
			}
		} catch (JSONException ex) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, ex);
		}
		return ret;
	}
}
