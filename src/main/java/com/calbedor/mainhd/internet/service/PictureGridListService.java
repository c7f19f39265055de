/*
 * Fetches one page of pictures filtered by series, spec, category and colour, and turns the JSON
 * reply into a result holding a success flag, message, total count and list of picture entities.
 * The constructor stores each filter as a string in mParams. sendRequest builds the URL from those
 * parameters, fetches it through the shared RequestApi instance and hands the text to parserJson.
 * Unlike the other list services here, parsing writes nothing through saveJsonToDb, and the DB_URL
 * name given to the base class does not change with the filters.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureGridListService extends BaseService<BaseDataResult<PictureEntity>>{

	private final static String DB_URL = "PictureGridListService";
	private int mType;
	/**
	 * Each int is appended to "" so mParams holds decimal strings, e.g. pageIndex 2 becomes "2";
	 * colorId is sent under the key "color".
	 */
	public PictureGridListService( int type, int seriesId, int specId, int categoryId, int colorId, int pageIndex, int pageSize,
			boolean isRefresh)  {
		super(isRefresh, DB_URL);
		mType = type;
		mParams.put("type", type+"");
		mParams.put("seriesid", seriesId+"");
		mParams.put("specid", specId+"");
		mParams.put("categoryid", categoryId+"");
		mParams.put("color", colorId+"");
		mParams.put("page", pageIndex+"");
		mParams.put("size", pageSize+"");
	}

	@Override
	public BaseDataResult<PictureEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakePictureGridListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BaseDataResult<PictureEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BaseDataResult<PictureEntity> ret = new BaseDataResult<PictureEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = root.getInt("success");
			ret.message = root.getString("message");
			// A success of 1 with a missing or null body gives an empty list and leaves total
			// unset here, rather than raising an error.
			if (ret.success == 1&&!root.isNull("body")) {
				JSONObject bodyJson = root.getJSONObject("body");
				ret.total = bodyJson.getInt("Total");
				JSONArray picJsonArray = bodyJson.getJSONArray("Items");
				// Picture ids are read as numbers and stored as strings, so "PicId": 42 becomes
				// "42"; a missing key or wrong type raises JSONException, which is rethrown as
				// ExceptionMgr with JSON_ERROR and discards any items already parsed.
				for (int i = 0;i < picJsonArray.length();i++){
					JSONObject picJsonObject = picJsonArray.getJSONObject(i);
					PictureEntity pictureEntity = new PictureEntity();
					pictureEntity.setPicId(picJsonObject.getInt("PicId")+"");
					pictureEntity.setPicUrl(picJsonObject.getString("PicPath"));
					pictureEntity.setSpecId(picJsonObject.getInt("SpecId"));
					pictureEntity.setSpecName(picJsonObject.getString("SpecName"));
					ret.resourceList.add(pictureEntity);
				}
				
			}
		} catch (JSONException e) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return ret;
	}
}
