/*
 * Fetches the large and small image lists of one article and turns the JSON reply into a
 * BigImgDataResult. The constructor puts the image link and article id into the inherited mParams,
 * sendRequest builds the URL from them with MakeUrl and issues a GET through RequestApi, and
 * parserJson builds the result. Every instance passes the same fixed key to the base class,
 * whatever article it is for.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.picture.entity.BigImgDataResult;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBigImgListService extends
		BaseService<BigImgDataResult<PictureEntity>> {
	private static final String DB_URL = "ArticleBigImgListService";
	private int mType;

	public ArticleBigImgListService(String newsId, String imgUrl,
			boolean isRefresh) {
		super(isRefresh, DB_URL);
		mParams.put("href", imgUrl);
		mParams.put("newsid", newsId);
	}

	@Override
	public BigImgDataResult<PictureEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakeArticleBigImgListUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	/**
	 * Fields of body are read only when success is 1. Otherwise only success and message are set
	 * and both lists stay empty. A missing key throws and becomes ExceptionMgr JSON_ERROR.
	 */
	@Override
	public BigImgDataResult<PictureEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BigImgDataResult<PictureEntity> ret = new BigImgDataResult<PictureEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);

			ret.success = root.getInt("success");
			// get().toString() accepts a message of any JSON type; a number comes back as its
			// text.
			ret.message = root.get("message").toString();
			
			if (ret.success == 1) {
				// Index and total are copied as given, with no check that the index lies within
				// the total.
				ret.index = root.getJSONObject("body").getInt("index");
				ret.total = root.getJSONObject("body").getInt("total");

				JSONArray jsonArray_imageUrl = root.getJSONObject("body")
						.getJSONArray("images");
				// Entries under "images" fill bigPicList in order, one PictureEntity per URL
				// string.
				for (int i = 0; i < jsonArray_imageUrl.length(); i++) {
					PictureEntity pictureEntity = new PictureEntity();
					pictureEntity.setPicUrl(jsonArray_imageUrl.getString(i));
					ret.bigPicList.add(pictureEntity);
				}

				JSONArray jsonArray_sImageUrl = root.getJSONObject("body")
						.getJSONArray("simages");
				// Entries under "simages" fill resourceList in the same way, so the two lists can
				// differ in length.
				for (int i = 0; i < jsonArray_sImageUrl.length(); i++) {
					PictureEntity pictureEntity = new PictureEntity();
					pictureEntity.setPicUrl(jsonArray_sImageUrl.getString(i));
					ret.resourceList.add(pictureEntity);

				}

			}
		} catch (JSONException ex) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, ex);
		}
		return ret;
	}
}
