/*
 * Loads the spec list of one car series, together with a summary of the series, into a
 * SpecListDataResult. sendRequest builds the URL from seriesId and type, fetches the reply and
 * parses it. parserJson first fills ret.seriesInfo from body fields, then builds one pinned-header
 * group per SpecList entry holding that entry's specs. The raw reply goes to saveJsonToDb only
 * when at least one group was parsed.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.ui.car.entity.SpecGroupEntity;
import com.calbedor.mainhd.ui.car.entity.SpecListDataResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系车型列表
 *
 */
public class CarSpecListService extends BaseService<SpecListDataResult> {

    private final static String DB_URL = "CarSpecListService";

    public CarSpecListService(int seriesId, String type, boolean isRefresh) {
        // seriesId and type are both sent as parameters and both folded into the superclass key.
        // Series 66 with type "1" gives "CarSpecListServiceseriesId66type1".
        super(isRefresh, DB_URL + "seriesId" + seriesId + "type" + type);
        mParams.put("seriesId",seriesId + "");
        mParams.put("type",type);
    }

    @Override
    public SpecListDataResult sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeSpecListUrl(mParams);
        String responseJson = RequestApi.getInstance().getURL(url);
        return parserJson(responseJson);
    }

    @Override
    public SpecListDataResult parserJson(String jsonText) throws ExceptionMgr {
        SpecListDataResult ret = new SpecListDataResult();
        try {
            JSONObject root = new JSONObject(jsonText);
            ret.success = Integer.parseInt(root.getString("success"));
            ret.message = root.getString("message");
            if (ret.success == 1) {
                JSONObject bodyJson = root.getJSONObject("body");
                // An empty body leaves seriesInfo untouched and the group list empty, so nothing
                // is stored.
                if(bodyJson.length()!=0){
                    ret.seriesInfo.setImgUrl(bodyJson.getString("SpecFirstImgUrl"));
                    ret.seriesInfo.setPricebetween(bodyJson.getString("PriceBetween"));
                    ret.seriesInfo.setName(bodyJson.getString("Name"));
                    ret.seriesInfo.setFactoryName(bodyJson.getString("FctName"));
                    ret.seriesInfo.setBrandName(bodyJson.getString("BrandName"));
                    ret.seriesInfo.setLevel(bodyJson.getString("LevelName"));
                    // The structure, transmission and engine fields arrive as single strings here,
                    // so they are copied as they are, with no joining.
                    ret.seriesInfo.setStruct(bodyJson.getString("StructList"));
                    ret.seriesInfo.setTransmission(bodyJson.getString("TransmissionList"));
                    ret.seriesInfo.setEngine(bodyJson.getString("DisplacementList"));
                    // IsClub, and ParamIsShow below, are integers where 0 means false and any
                    // other value means true.
                    int club = bodyJson.getInt("IsClub");
                    if(club==0){
                        ret.seriesInfo.setClub(false);
                    }else{
                        ret.seriesInfo.setClub(true);
                    }
                    JSONArray groupArray = bodyJson.getJSONArray("SpecList");
                    for (int i = 0; i < groupArray.length(); i++) {
                        JSONObject specObject = groupArray.getJSONObject(i);
                        JSONArray jsonArray = specObject.getJSONArray("Item");
                        // The group header is a SpecGroupEntity that carries only the group's
                        // Name. Its Item array supplies the specs in reply order.
                        SpecGroupEntity specGroupEntity = new SpecGroupEntity();
                        specGroupEntity.setName(specObject.getString("Name"));
                        BasePinnedHeaderEntity<SpecGroupEntity, SpecEntity> specGroup = new BasePinnedHeaderEntity<SpecGroupEntity, SpecEntity>();
                        specGroup.mPinnedHeader = specGroupEntity;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            SpecEntity spec = new SpecEntity();
                            spec.setSpecId(object.getInt("Id"));
                            spec.setSpecName(object.getString("Name"));
                            spec.setPrice(object.getString("Price"));
                            // The reply's Description field fills the spec's structure text.
                            spec.setStructure(object.getString("Description"));
                            int show = object.getInt("ParamIsShow");
                            if(show==0){
                                spec.setParamIsShow(false);
                            }else {
                                spec.setParamIsShow(true);
                            }
                            specGroup.mList.add(spec);
                        }
                        ret.resourceList.add(specGroup);
                    }

                    // This check sits inside the non-empty-body branch. The reply is saved only
                    // for a successful, non-empty body that produced at least one group, even a
                    // group whose Item array was empty.
                    if(ret.resourceList.size()>0){
                        saveJsonToDb(jsonText, "", 0, 1);
                    }
                }
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

}
