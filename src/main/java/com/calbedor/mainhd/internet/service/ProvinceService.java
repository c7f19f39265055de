/*
 * Downloads the province list with each province's cities and returns it as a plain list instead
 * of a result wrapper. sendRequest builds the province URL from one fixed parameter, fetches it
 * and parses it. parserJson builds ProvinceEntity objects, each carrying its own CityEntity list.
 * The raw reply is saved through saveJsonToDb only when success is 1 and at least one province was
 * parsed. The constructor declares ExceptionMgr, so callers must handle it even when creating the
 * service.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.location.entity.CityEntity;
import com.calbedor.mainhd.ui.location.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceService extends BaseService<List<ProvinceEntity>> {
	
	public static final String TAG = "ProvinceService";
	
	public ProvinceService(boolean isRefresh) throws ExceptionMgr {
		super(isRefresh, "ProvinceService");
		mParams.put("tag","0");
	}

	@Override
	protected List<ProvinceEntity> sendRequest() throws ExceptionMgr {
		String url = MakeUrl.makeProvinceUrl(mParams);
		String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
	}

	@Override
	protected List<ProvinceEntity> parserJson(String jsonText) throws ExceptionMgr {
		List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
		try {
			JSONObject root = new JSONObject(jsonText);
			// The status is fetched as a string and converted with Integer.parseInt before the
			// comparison below.
			int success = Integer.parseInt(root.getString("success"));
			// Any success value other than 1 returns an empty list without an error, so the caller
			// sees only an empty result.
			if (success == 1) {
				JSONObject bodyJson = root.getJSONObject("body");
				JSONArray provinceArray = bodyJson.getJSONArray("provinces");
				for (int i = 0; i < provinceArray.length(); i++) {
					ProvinceEntity provinceEntity = new ProvinceEntity();
					JSONObject provinceObject = provinceArray.getJSONObject(i);
					provinceEntity.setId(provinceObject.getString("Id"));
					provinceEntity.setName(provinceObject.getString("Name"));
					provinceEntity.setFirstLetter(provinceObject.getString("FirstLetter"));
					// Ids are kept as strings, and each province gets a fresh city list, so an
					// empty Citys array gives a province with an empty list rather than none.
					JSONArray cityArray = provinceObject.getJSONArray("Citys");
					List<CityEntity> cityList = new ArrayList<CityEntity>();
					for (int j = 0; j < cityArray.length(); j++) {
						CityEntity cityEntity = new CityEntity();
						JSONObject cityObject = cityArray.getJSONObject(j);
						cityEntity.setId(cityObject.getString("Id"));
						cityEntity.setName(cityObject.getString("Name"));
						cityEntity.setFirstLetter(cityObject.getString("FirstLetter"));
						cityList.add(cityEntity);
					}
					provinceEntity.setCityList(cityList);
					provinceList.add(provinceEntity);
				}
				if(provinceList.size() > 0){
					saveJsonToDb(jsonText, "", 0, 0);
				}
			}
		} catch (JSONException e) {
			// Only the exception is logged, not the reply text, before it is rethrown as
			// JSON_ERROR.
			Log.d(TAG, "BaseDataResult : e = " + e);
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		return provinceList;
	}
}
