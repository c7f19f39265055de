/*
 * Fetches the filter choices for a series' pictures: the series id, picture count and lists of
 * specs, categories and colours, all in one PictureTypeDataResult. The type given to the
 * constructor is sent in the request and also steers parsing. Type 1 also reads SpecId, and type 2
 * also reads SpecList. The base-class name combines type, series id and spec id, so each
 * combination is stored apart. The save through saveJsonToDb depends on the spec list, which
 * parsing fills only when type is 2.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.picture.entity.PictureCategoryEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureColorEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureSpecEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureTypeDataResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureTypeListService extends BaseService<PictureTypeDataResult>{
	
	private final static String DB_URL = "PictureTypeListService";
	/**
	 * parserJson reads this to choose which optional body fields to parse, so it has to match the
	 * type sent in the request.
	 */
	private int mType;
	public PictureTypeListService(int type,int seriesId, int specId,
			boolean isRefresh)  {
		// For type 2, series 10 and spec 0 the name is
		// "PictureTypeListServicetype2seriesId10specId0".
		super(isRefresh, DB_URL + "type"+type + "seriesId"+seriesId+"specId"+specId);
		mType = type;
		mParams.put("type", type+"");
		mParams.put("seriesid", seriesId+"");
		mParams.put("specid", specId+"");
	}

	@Override
	public PictureTypeDataResult sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakePictureTypeListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public PictureTypeDataResult parserJson(String jsonText)
			throws ExceptionMgr {
		PictureTypeDataResult ret = new PictureTypeDataResult();
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = root.getInt("success");
			ret.message = root.getString("message");
			if (ret.success == 1&&!root.isNull("body")) {
				JSONObject bodyJson = root.getJSONObject("body");
				ret.seriesId = bodyJson.getInt("SeriesId");
				// SpecId is read only for type 1, so with any other type its absence causes no
				// error.
				if(mType == 1){
					ret.specId = bodyJson.getInt("SpecId");
				}
				// PicNum, CategoryList and ColorList are read for every type, so a reply missing
				// any of them fails the whole parse with JSON_ERROR.
				ret.picNum = bodyJson.getInt("PicNum");
				if(mType == 2){
					JSONArray specArray = bodyJson.getJSONArray("SpecList");
					for (int i = 0;i < specArray.length();i++){
						JSONObject specObject = specArray.getJSONObject(i);
						PictureSpecEntity pictureSpec = new PictureSpecEntity();
						pictureSpec.setId(specObject.getInt("Id"));
						pictureSpec.setName(specObject.getString("Name"));
						pictureSpec.setPicNum(specObject.getInt("PicNum"));
						ret.mPictureSpecList.add(pictureSpec);
					}
				}
				JSONArray categoryArray = bodyJson.getJSONArray("CategoryList");
				for (int i = 0;i < categoryArray.length();i++){
					JSONObject categoryObject = categoryArray.getJSONObject(i);
					PictureCategoryEntity pictureCategory = new PictureCategoryEntity();
					pictureCategory.setId(categoryObject.getInt("Id"));
					pictureCategory.setName(categoryObject.getString("Name"));
					pictureCategory.setPicUrl(categoryObject.getString("PicPath"));
					pictureCategory.setPicNum(categoryObject.getInt("PicNum"));
					ret.mPictureCategoryList.add(pictureCategory);
				}
				JSONArray colorArray = bodyJson.getJSONArray("ColorList");
				for (int i = 0;i < colorArray.length();i++){
					JSONObject colorObject = colorArray.getJSONObject(i);
					PictureColorEntity pictureColor = new PictureColorEntity();
					pictureColor.setId(colorObject.getInt("Id"));
					pictureColor.setName(colorObject.getString("Name"));
					pictureColor.setPicNum(colorObject.getInt("PicNum"));
					ret.mPictureColorList.add(pictureColor);
				}
				
			}
			// Only the spec list is checked, so a reply with categories and colours but no specs
			// is not saved.
			if (ret.mPictureSpecList.size() > 0) {
				saveJsonToDb(jsonText, "", 1, 0);
			}
		} catch (JSONException e) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return ret;
	}
}
