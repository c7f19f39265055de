/*
 * Fetches parameter and configuration rows for a list of specs and reshapes them for a table whose
 * columns are specs. sendRequest builds the URL from mParams, fetches the reply and parses it.
 * parserJson reads ParamItems and then ConfigItems through parseItems, which appends to the same
 * result, so parameter groups always come before configuration groups. Each group becomes a pinned
 * header holding one CarConfigEntity per row, with one display value per spec column. The row
 * named 车型名称 is instead lifted out into the result's spec-name fields. The raw reply goes to
 * saveJsonToDb only when a group was parsed.
 */
package com.calbedor.mainhd.internet.service;

import android.text.TextUtils;

import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.car.entity.CarConfigDataResult;
import com.calbedor.mainhd.ui.car.entity.CarConfigEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型配置列表
 *
 */
public class CarConfigListService extends
        BaseService<CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>>> {

    private final static String DB_URL = "CarConfigListService";

    /**
     * type is always "2". specid is sent as speclist and also appended to the superclass key, so
     * each spec list has its own key.
     */
    public CarConfigListService(String specid, boolean isRefresh) {
        super(isRefresh,DB_URL + specid);
        mParams.put("type", "2");
        mParams.put("speclist", specid);
    }

    @Override
    public CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeCarConfigUrl(mParams);
        String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
    }

    @Override
    public CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> parserJson(String jsonText)
            throws ExceptionMgr {
        CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> ret = new CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>>();
        try {
            JSONObject root = new JSONObject(jsonText);
            ret.success = Integer.parseInt(root.getString("success"));
            ret.message = root.getString("message");
            if (ret.success == 1) {
                JSONObject bodyJson = root.getJSONObject("body");
                // An empty body object counts as no data. Nothing is parsed or stored, and the
                // result carries only success and message.
                if (bodyJson.length() != 0) {
                    parseItems(bodyJson,"ParamItems",ret);
                    parseItems(bodyJson,"ConfigItems",ret);
                    if(ret.resourceList.size()>0){
                        saveJsonToDb(jsonText, "", 1, 1);
                    }
                }
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

    /**
     * Reads the array named parseName and makes one header entity per element. That entity is
     * added to ret even when its Items array is empty or holds only the spec-name row. Value codes
     * are translated here, and differently for the two sections.
     */
    protected void parseItems(JSONObject bodyJson,String parseName,CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> ret) throws JSONException{
        JSONArray paramArray = bodyJson.getJSONArray(parseName);
        for (int i = 0; i < paramArray.length(); i++) {
            BasePinnedHeaderEntity<String, CarConfigEntity> paramEntity = new BasePinnedHeaderEntity<String, CarConfigEntity>();
            JSONObject paramObject = paramArray.getJSONObject(i);
            paramEntity.mPinnedHeader = paramObject.getString("ItemType");
            JSONArray itemArray = paramObject.getJSONArray("Items");
            for (int j = 0; j < itemArray.length(); j++) {
                JSONObject configJsonObject = itemArray.getJSONObject(j);
                String name = configJsonObject.getString("Name");
                // This row holds the spec names, so its values fill mCarSpecNameValue instead of
                // becoming a table row. If it appears in several groups, later values are appended
                // after earlier ones.
                if(name.equals("车型名称")){
                    ret.mCarSpecName = name;
                    JSONArray configJsonArray = configJsonObject.getJSONArray("ModelExcessIds");
                    for (int k = 0; k < configJsonArray.length(); k++){
                        ret.mCarSpecNameValue.add(configJsonArray.getJSONObject(k).getString("Value"));
                    }
                }else {
                    CarConfigEntity configEntity = new CarConfigEntity();
                    configEntity.configName = name;
                    JSONArray configJsonArray = configJsonObject.getJSONArray("ModelExcessIds");
                    for (int k = 0; k < configJsonArray.length(); k++) {
                        String temp = configJsonArray.getJSONObject(k).getString("Value");
                        // For ConfigItems, the codes 0 and 1 swap meaning depending on whether Id
                        // exceeds 1000000. Value "1" with Id 1000005 shows ●, while the same value
                        // with Id 42 shows -. Value "2" shows ○, and any other value is kept as
                        // sent.
                        if(parseName.equals("ConfigItems")){
                            if(temp.equals("0")){
                                if(configJsonArray.getJSONObject(k).getInt("Id")>1000000){
                                    temp = "-";
                                }else {
                                    temp = "●";
                                }
                            }else if(temp.equals("1")){
                                if(configJsonArray.getJSONObject(k).getInt("Id")>1000000){
                                    temp = "●";
                                }else {
                                    temp = "-";
                                }
                            }else if(temp.equals("2")){
                                temp = "○";
                            }
                        }else{
                            // For ParamItems, "0" and an empty string both display as -, and every
                            // other value passes through unchanged.
                            if(temp.equals("0")||TextUtils.isEmpty(temp)){
                                temp = "-";
                            }
                        }
                        configEntity.configValue.add(temp);
                    }
                    paramEntity.mList.add(configEntity);
                }
            }
            ret.resourceList.add(paramEntity);
        }
    }

}
