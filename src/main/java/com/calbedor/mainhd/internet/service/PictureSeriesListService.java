/*
 * Lists a brand's car series for picture browsing. The base class gets a name built from DB_URL
 * plus the brand id, so each brand is stored under its own entry. sendRequest fetches the series
 * URL, and parserJson flattens the grouped reply into one list of SeriesEntity. The raw JSON is
 * saved only when that flattened list is non-empty.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureSeriesListService extends BaseService<BaseDataResult<SeriesEntity>>{

	private final static String DB_URL = "PictureSeriesListService";
	
	public PictureSeriesListService( int brandId, boolean isRefresh) {
		// For brandId 15 the name becomes "PictureSeriesListServicebrandId15".
		super(isRefresh, DB_URL + "brandId"+brandId);
		mParams.put("brandId", brandId + "");
		mParams.put("type", "2");
	}

	@Override
	public BaseDataResult<SeriesEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakePictureSeriesUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<SeriesEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<SeriesEntity> ret = new BaseDataResult<SeriesEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = root.getInt("success");
			ret.message = root.getString("message");
			if (ret.success == 1) {
				JSONObject bodyJson = root.getJSONObject("body");
				// The body groups series under each FctItems entry; the nested loops append every
				// SeriesItems entry in turn, so groups of 3 and 2 series give a list of 5 with
				// group order kept.
				JSONArray fctArray = bodyJson.getJSONArray("FctItems");
				for (int j = 0; j < fctArray.length(); j++) {
					JSONObject fctObject = fctArray.getJSONObject(j);
					JSONArray seriesArray = fctObject.getJSONArray("SeriesItems");
					for (int i = 0; i < seriesArray.length(); i++) {
						JSONObject seriesObject = seriesArray.getJSONObject(i);
						SeriesEntity seriesEntity = new SeriesEntity();
						seriesEntity.setId(seriesObject.getInt("Id"));
						seriesEntity.setName(seriesObject.getString("Name"));
						seriesEntity.setImgUrl(seriesObject.getString("ImgUrl"));
						ret.resourceList.add(seriesEntity);
					}
				}
			}
			// A success of 1 with no series in any group skips the save, as does any other success
			// value.
			if (ret.resourceList.size() > 0) {
				saveJsonToDb(jsonText, "", 0, 0);
			}
		} catch (JSONException e) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return ret;
	}

}
