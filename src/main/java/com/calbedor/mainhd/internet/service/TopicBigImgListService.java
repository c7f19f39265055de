/*
 * Loads the set of pictures around one image in a topic. The constructor sends the image link and
 * topic id, sendRequest fetches the big-image URL, and parserJson returns the position index, the
 * total and two parallel lists. Each picItems entry adds one small picture to resourceList and one
 * big picture to bigPicList, so the same index refers to the same item in both. Nothing is saved
 * through saveJsonToDb, and DB_URL does not vary with topic or image.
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

public class TopicBigImgListService extends BaseService<BigImgDataResult<PictureEntity>> {

	private final static String DB_URL = "TopicBigImgListService";

	public TopicBigImgListService(String topicId, String imgUrl,
			boolean isRefresh)  {
		super(isRefresh, DB_URL);
		mParams.put("picHref", imgUrl);
		mParams.put("topicid", topicId);
		mParams.put("replyid", "0");
	}
	
	@Override
	public BigImgDataResult<PictureEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.MakeTopicBigImgListUrl(mParams);

		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	public BigImgDataResult<PictureEntity> parserJson(String jsonText)
			throws ExceptionMgr {
		BigImgDataResult<PictureEntity> ret = new BigImgDataResult<PictureEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);
			ret.success = root.getInt("success");
			// message is read with get(...).toString(), so a non-string value is turned into text
			// rather than rejected, while a missing key still throws.
			ret.message = root.get("message").toString();
			if (ret.success == 1) {
				ret.index = root.getJSONObject("body").getInt("index");
				ret.total = root.getJSONObject("body").getInt("total");
				JSONArray jsonArray_imageUrl = root.getJSONObject("body").getJSONArray("picItems");
				// If smallPic or bigPic is missing on any entry, the thrown exception discards the
				// whole result, so no caller receives lists of unequal length.
				for (int i = 0; i < jsonArray_imageUrl.length(); i++) {
					JSONObject configObject = jsonArray_imageUrl.getJSONObject(i);
					
					PictureEntity smallPictureEntity = new  PictureEntity();
					smallPictureEntity.setPicUrl(configObject.getString("smallPic"));
					ret.resourceList.add(smallPictureEntity);
					
					PictureEntity bigPictureEntity = new  PictureEntity();
					bigPictureEntity.setPicUrl(configObject.getString("bigPic"));
					ret.bigPicList.add(bigPictureEntity);
				}
			}
		} catch (JSONException e) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return ret;
	}

}
