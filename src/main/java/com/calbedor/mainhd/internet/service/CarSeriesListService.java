/*
 * Fetches one page of car series for a brand and turns each item into a SeriesEntity with
 * display-ready text. sendRequest builds the URL from the brand, page and size parameters, reads
 * the reply and parses it. parserJson reads the total and the items from body.Content, formats the
 * price range, and joins three array fields into single strings. The raw reply is passed to
 * saveJsonToDb only when at least one series was parsed.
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

/**
 * 车系列表接口
 *
 */
public class CarSeriesListService extends
        BaseService<BaseDataResult<SeriesEntity>> {

    private final static String DB_URL = "SeriesListService";

    public CarSeriesListService(int brandId, int pageIndex, int pageSize,
                                boolean isRefresh) {
		// The superclass key combines the brand id and page index: brand 5, page 2 gives
		// "SeriesListServicebrandId5pageIndex2".
		super(isRefresh,DB_URL + "brandId" + brandId+"pageIndex"+pageIndex);
		mParams.put("brand", brandId + "");
        mParams.put("page", pageIndex + "");
        mParams.put("size", pageSize + "");
    }

    @Override
    public BaseDataResult<SeriesEntity> sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeSeriesListUrl(mParams);
        String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
    }

    @Override
    public BaseDataResult<SeriesEntity> parserJson(String jsonText) throws ExceptionMgr {
        BaseDataResult<SeriesEntity> ret = new BaseDataResult<SeriesEntity>();
        try {
            JSONObject root = new JSONObject(jsonText);
            // success is compared as the string "1", and neither success nor message is copied
            // into the result.
            if (root.getString("success").equals("1")) {
                ret.total = root.getJSONObject("body").getJSONObject("Content").getInt("Total");
                JSONArray seriesArray = root.getJSONObject("body").getJSONObject("Content").getJSONArray("Items");
                for (int i = 0; i < seriesArray.length(); i++) {
                    JSONObject seriesObject = seriesArray.getJSONObject(i);
                    SeriesEntity serie = new SeriesEntity();
                    serie.setName(seriesObject.getString("Name"));
                    serie.setBrandName(seriesObject.getString("BrandName"));
                    serie.setId(seriesObject.getInt("Id"));
                    serie.setImgUrl(seriesObject.getString("PicPath"));
                    serie.setFactoryName(seriesObject.getString("FctName"));
                    serie.setLevel(seriesObject.getString("Level"));
                    // Prices arrive as integer strings and are parsed with Integer.parseInt. A
                    // non-integer string throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    int minprice = Integer.parseInt(seriesObject.getString("MinPrice"));
                    int maxprice = Integer.parseInt(seriesObject.getString("MaxPrice"));
                    // Dividing by 10000.0 gives a double in units of 万. MinPrice "125800" and
                    // MaxPrice "203800" give "12.58万~20.38万", and 100000 shows as "10.0万".
                    serie.setPricebetween(minprice / 10000.0 + "万~"
                            + maxprice / 10000.0 + "万");
                    // 车身结构
                    String struct = "";
                    // Structure, Displacement and GearBox are each joined with a full-width comma
                    // and no space, so ["A","B"] becomes "A，B". An empty array gives an empty
                    // string.
                    JSONArray structArray = seriesObject.getJSONArray("Structure");
                    for (int j = 0; j < structArray.length(); j++) {
                        if (j > 0) {
                            struct += "，";
                        }
                        struct += structArray.get(j).toString();
                    }
                    serie.setStruct(struct);
                    // 发动机
                    String engine = "";
                    JSONArray engineArray = seriesObject.getJSONArray("Displacement");
                    for (int j = 0; j < engineArray.length(); j++) {
                        if (j > 0) {
                            engine += "，";
                        }
                        engine += engineArray.get(j).toString();
                    }
                    serie.setEngine(engine);
                    // 变速箱
                    String transmission = "";
                    JSONArray transmissionArray = seriesObject.getJSONArray("GearBox");
                    for (int j = 0; j < transmissionArray.length(); j++) {
                        if (j > 0) {
                            transmission += "，";
                        }
                        transmission += transmissionArray.get(j).toString();
                    }
                    serie.setTransmission(transmission);
                    // The series is added only after every field has parsed, so one bad item
                    // aborts the whole page rather than leaving a partial entity.
                    ret.resourceList.add(serie);
                }
            }
            if(ret.resourceList.size()>0){
                saveJsonToDb(jsonText, "", 0, 0);
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

}
