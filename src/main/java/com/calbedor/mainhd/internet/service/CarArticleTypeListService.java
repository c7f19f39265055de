/*
 * Fetches the article types for one car series and turns the reply into a list of type entities.
 * sendRequest builds the URL from mParams, reads the reply text through RequestApi and hands it to
 * parserJson, which fills a BaseDataResult.
 */
package com.calbedor.mainhd.internet.service;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseService;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型相关新闻类型列表接口
 *
 */
public class CarArticleTypeListService extends
        BaseService<BaseDataResult<ArticleTypeEntity>> {

    private final static String DB_URL = "ArticleTypeListService";

    /**
     * The series id is added to the key passed to the superclass, so each series has its own key
     * (series 12 gives "ArticleTypeListService12"). It is also sent as the seriesid parameter.
     */
    public CarArticleTypeListService(int seriesId, boolean isRefresh) {
        super(isRefresh,DB_URL + seriesId);
        mParams.put("seriesid", seriesId + "");
    }

    @Override
    public BaseDataResult<ArticleTypeEntity> sendRequest() throws ExceptionMgr {
        String url = MakeUrl.MakeCarArticleTypeListUrl(mParams);
        String responseJson = RequestApi.getInstance().getURL(url);
		return parserJson(responseJson);
    }

    @Override
    public BaseDataResult<ArticleTypeEntity> parserJson(String jsonText) throws ExceptionMgr {
        BaseDataResult<ArticleTypeEntity> ret = new BaseDataResult<ArticleTypeEntity>();
        try {
            JSONObject root = new JSONObject(jsonText);
            // success arrives as a string and is parsed to an int. A non-numeric value throws
            // NumberFormatException, which the JSONException handler below does not catch.
            ret.success = Integer.parseInt(root.getString("success"));
            ret.message = root.getString("message");
            if (ret.success == 1) {
                // total comes from typecount in the reply, not from counting the newstype array.
                // Each typeid is read as an int and stored as a string.
                ret.total = root.getJSONObject("body").getInt("typecount");
                JSONArray jsonArray = root.getJSONObject("body").getJSONArray("newstype");
                for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ArticleTypeEntity entity = new ArticleTypeEntity(object.getInt("typeid")+"",
                                object.getString("typename"));
                        ret.resourceList.add(entity);
                }
            }
        } catch (JSONException e) {
            throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
        }
        return ret;
    }

}
