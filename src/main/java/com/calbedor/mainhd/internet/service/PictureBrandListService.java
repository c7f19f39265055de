/*
 * Loads car brands grouped by first letter. The constructor fixes type=2 in mParams, sendRequest
 * builds the brand-list URL and fetches it, and parserJson turns each body.Items group into a
 * BasePinnedHeaderEntity whose header is FirstLetter and whose list holds one BrandsEntity per
 * nested Items entry. The raw JSON is saved when at least one group was read.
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

public class PictureBrandListService extends
	BaseService<BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>>> {
	
	private static final String DB_URL = "PictureBrandListService";
	
	public PictureBrandListService(boolean isRefresh) {
		super(isRefresh, DB_URL);
		mParams.put("type", "2");
	}
	@Override
	public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> sendRequest()
			throws ExceptionMgr {
		// 生成图片品牌列表URL
		String requestUrl = MakeUrl.MakePictureBrandsListUrl(mParams);
		// 开始请求数据到服务端
		String responseJson = RequestApi.getInstance().getURL(requestUrl);
		return parserJson(responseJson);
	}
	@Override
	public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> parserJson(
			String jsonString) throws ExceptionMgr {
		// 声明一个ResultList对象
		BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> mBrandDataResult = new BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>>();
		// JSON解析使用
		try {
			// 把服务端返回数据转成JSON对象
			JSONObject jsonObject = new JSONObject(jsonString);
			// 取首先返回结果code
			mBrandDataResult.success = jsonObject.getInt("success");
			// message
			mBrandDataResult.message = jsonObject.getString("message");
			// 只有成功时，才去阅读具体的数据
			if (mBrandDataResult.success == 1) {
				// brand数据解析
				JSONArray jsonArray_brandList = jsonObject.getJSONObject("body")
						.getJSONArray("Items");
				// 逐条品牌 解析品牌列表Json
				for (int i = 0; i < jsonArray_brandList.length(); i++) {
					// One entity is made per letter group, so the result holds groups, not single
					// brands; e.g. group A with 3 brands and group B with 2 give resourceList size
					// 2.
					BasePinnedHeaderEntity<String, BrandsEntity> data = new BasePinnedHeaderEntity<String, BrandsEntity>();
					// 取每条数据
					JSONObject object_brandList = jsonArray_brandList
							.getJSONObject(i);
					JSONArray jsonArray_brandList_Items = object_brandList.getJSONArray("Items");
					// Every group must carry both the nested Items array and FirstLetter, or the
					// whole list fails.
					String firstletter = object_brandList.getString("FirstLetter");
					data.mPinnedHeader = firstletter;
					for (int j = 0; j < jsonArray_brandList_Items.length(); j++) {
						//取每条brand数据里的item数据
						JSONObject object_brandList_Item = jsonArray_brandList_Items.getJSONObject(j);
						//获取品牌的数据
						BrandsEntity brandsEntity = new BrandsEntity();
						//brand id
						brandsEntity.setBrandId(object_brandList_Item.getInt("Id"));
						//brand 名称
						brandsEntity.setBrandName(object_brandList_Item.getString("Name"));
						//brand 图标路径
						brandsEntity.setBrandIcon(object_brandList_Item.getString("LogoPath"));
						//添加品牌到一个首字母下的list中
						data.mList.add(brandsEntity);
					}
					// 添加品牌列表
					mBrandDataResult.resourceList.add(data);
				}
			} 
			//本地数据库中存入相应的Json串
			if (mBrandDataResult.resourceList.size() > 0) {
				saveJsonToDb(jsonString, "", 0, 0);
			}
		} catch (JSONException e) {
			// success is read with getInt, so a non-numeric value fails here with JSON_ERROR.
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR, e);
		}
		// On failure the result carries success and message with an empty list.
		return mBrandDataResult;
	}
	
}
