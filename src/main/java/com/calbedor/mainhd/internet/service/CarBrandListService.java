/*
 * Fetches the full car brand list and groups it under first-letter headers for a pinned-header
 * list. sendRequest takes its URL from MakeUrl with no parameters, reads the reply through
 * RequestApi and parses it. parserJson builds one header entity per letter group. When any group
 * was read, it passes the raw reply text to saveJsonToDb.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌列表
 *
 */
public class CarBrandListService extends
        BaseService<BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>>> {

	private final static String DB_URL = "BrandListService";

    /**
     * The key given to the superclass is the fixed DB_URL, because this request takes no
     * arguments.
     */
    public CarBrandListService(boolean isRefresh) {
        super(isRefresh,DB_URL);
    }

    @Override
    public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeCarsBrandsListUrl();
        String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
    }

    @Override
    public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> parserJson(String jsonText) throws ExceptionMgr {
        BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> ret = new BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>>();
        try {
            JSONObject root = new JSONObject(jsonText);
            // success is compared as the string "1", and only the body is read. Neither success
            // nor message is copied into the result, so both keep whatever BaseDataResult starts
            // with.
            if (root.getString("success").equals("1")) {
                JSONArray brandArray = root.getJSONObject("body").getJSONObject("Menu").getJSONArray("Brands");
                for (int i = 0; i < brandArray.length(); i++) {
                    BasePinnedHeaderEntity<String, BrandsEntity> pinnedHeaderEntity = new BasePinnedHeaderEntity<String, BrandsEntity>();
                    JSONObject brandObject = brandArray.getJSONObject(i);
                    JSONArray bandsArray = brandObject.getJSONArray("Items");
                    // Each group's FirstLetter becomes its header. Every entry in its Items array
                    // becomes a BrandsEntity under that header, in reply order, with Id, Name and
                    // LogoPath all required.
                    String letter = brandObject.getString("FirstLetter");
                    pinnedHeaderEntity.mPinnedHeader = letter;
                    for (int j = 0; j < bandsArray.length(); j++) {
                        JSONObject bandObject = bandsArray.getJSONObject(j);
                        BrandsEntity brand = new BrandsEntity();
                        brand.setBrandId(bandObject.getInt("Id"));
                        brand.setBrandName(bandObject.getString("Name"));
                        brand.setBrandIcon(bandObject.getString("LogoPath"));
                        pinnedHeaderEntity.mList.add(brand);
                    }
                    ret.resourceList.add(pinnedHeaderEntity);
                }
            }
            // The reply is stored only when at least one letter group was parsed, so an
            // unsuccessful reply, or one with an empty Brands array, is not saved.
            if(ret.resourceList.size()>0){
                saveJsonToDb(jsonText, "", 0, 0);
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

}
