/*
 * Requests one page of dealers for a series, spec and city, and maps each returned item to a
 * DealerEntity. The constructor loads every query value into mParams. sendRequest builds the URL
 * from them, fetches the reply through RequestApi and parses it. The result carries the dealer
 * total and page count from the body, along with the current page's entries. Nothing from this
 * reply is passed to saveJsonToDb.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.car.entity.DealerEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型经销商信息列表
 *
 */
public class CarDealerListService extends
        BaseService<BaseDataResult<DealerEntity>> {

    private final static String DB_URL = "CarDealerListService";

    /**
     * Ids and paging values are sent as decimal strings, and action is a fixed value. The key
     * given to the superclass is DB_URL alone, with none of these values added.
     */
    public CarDealerListService(int seriesId, int specId, int cityId,
                                int pageIndex, int pageSize, boolean isRefresh) {
        super(isRefresh,DB_URL);
        mParams.put("seriesid", seriesId + "");
        mParams.put("specid", specId + "");
        mParams.put("cityid", cityId + "");
        mParams.put("pageindex", pageIndex + "");
        mParams.put("pagesize", pageSize + "");
        mParams.put("action", "0x40B2");
    }

    @Override
    public BaseDataResult<DealerEntity> sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeDealerListUrl(mParams);
        String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
    }

    @Override
    public BaseDataResult<DealerEntity> parserJson(String jsonText) throws ExceptionMgr {
        BaseDataResult<DealerEntity> ret = new BaseDataResult<DealerEntity>();
        try {
            JSONObject root = new JSONObject(jsonText);
            // success is read with getInt, so a number or a numeric string is accepted. A
            // non-numeric value raises JSONException and becomes a JSON_ERROR.
            ret.success = root.getInt("success");
            ret.message = root.getString("message");
            if (ret.success == 1) {
                JSONObject bodyJson = root.getJSONObject("body");
                ret.total = bodyJson.getInt("total");
                ret.pageCount = bodyJson.getInt("pages");
                // Every field read below is required. A missing key or wrong type in any one item
                // aborts the whole parse with JSON_ERROR, rather than skipping that dealer.
                JSONArray dealerArray = bodyJson.getJSONArray("item");
                for (int i = 0; i < dealerArray.length(); i++) {
                    DealerEntity dealerEntity = new DealerEntity();
                    JSONObject dealerObject = dealerArray.getJSONObject(i);
                    dealerEntity.setNewsId(dealerObject.getInt("NewsId"));
                    dealerEntity.setNewsTitle(dealerObject.getString("NewsTitle"));
                    dealerEntity.setImgUrl(dealerObject.getString("DealerImage"));
                    dealerEntity.setAddress(dealerObject.getString("Address"));
                    // The numeric id is stored as its decimal string, while NewsId stays an int.
                    dealerEntity.setId(dealerObject.getInt("id")+"");
                    dealerEntity.setName(dealerObject.getString("name"));
                    dealerEntity.setIs24H(dealerObject.getBoolean("Show24H"));
                    dealerEntity.setShowAuth(dealerObject.getBoolean("ShowAuth"));
                    dealerEntity.setTelNum(dealerObject.getString("Tel"));
                    dealerEntity.setDealerPrice(dealerObject.getString("DealerPrice"));
                    dealerEntity.setQuotedPrice(dealerObject.getString("QuotedPrice"));
                    dealerEntity.setPrice(dealerObject.getString("Price"));
                    dealerEntity.setLowPrice(dealerObject.getString("LowPrice"));
                    ret.resourceList.add(dealerEntity);
                }
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

}
