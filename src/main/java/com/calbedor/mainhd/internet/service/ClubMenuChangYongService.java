/*
 * Turns a JSON reply holding a club list under userInfo.clubList into ClubEntity objects.
 * sendRequest fetches nothing; it calls parserJson directly with an empty string. Unlike the
 * sibling services, parserJson here is public and never calls saveJsonToDb, so this service stores
 * nothing.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubMenuChangYongService extends BaseService<BaseDataResult<ClubEntity>>
{
	public static final String TAG = "ClubMenuChangYongService"; 
	
	public ClubMenuChangYongService(boolean isRefresh,String dbUrl)
	{
        super(isRefresh,dbUrl);
	}
	
	@Override
	protected BaseDataResult<ClubEntity> sendRequest() throws ExceptionMgr 
	{
		return parserJson("");
	}

	@Override
	public BaseDataResult<ClubEntity> parserJson(String responseJson) throws ExceptionMgr 
	{
		BaseDataResult<ClubEntity> mChangYongFourmList = new BaseDataResult<ClubEntity>();
		
		try {
			JSONObject json = new JSONObject(responseJson);
			// A status other than 1 raises ExceptionMgr NETWORK_ERROR carrying the server's message,
			// unlike the other menu services, which return an empty result. If "message" is
			// absent, this surfaces as JSON_ERROR instead.
			int success = Integer.parseInt(json.getString("sucess"));
			if (success == 1) {
				JSONObject userInfo = json.getJSONObject("userInfo");
				if (userInfo != null) {
					JSONArray clubList = userInfo.getJSONArray("clubList");
					if (clubList != null) {
						ClubEntity bbs;
						for (int idx = 0; idx < clubList.length(); ++idx) {
							JSONObject obj = clubList.getJSONObject(idx);
							bbs = new ClubEntity();
							// bbsId is read as a number and kept as its string form, e.g. 88
							// becomes "88".
							bbs.setBbsId(String.valueOf(obj.getInt("bbsId")));
							bbs.setBbsName(obj.getString("bbsName"));
							bbs.setBbsType(obj.getString("bbsType"));
							mChangYongFourmList.resourceList.add(bbs);
						}
					}
				}
			} else {
				throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR, json.getString("message"));
			}
		} catch (JSONException e) {
			// Both malformed JSON and a missing key end here, so the caller sees JSON_ERROR and
			// never a partial list.
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}

		return mChangYongFourmList;
	}
}
