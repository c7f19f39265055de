/*
 * Routes picture requests through one singleton: the brand list, hot list, series list, picture
 * type list and the paged picture grid. Each method builds the matching service from its arguments
 * and returns that service's getData() result, so ExceptionMgr reaches the caller directly. The
 * type-list and grid methods share the type, seriesId and specId inputs, and the grid adds
 * category, color and paging values.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.PictureBrandListService;
import com.calbedor.mainhd.internet.service.PictureGridListService;
import com.calbedor.mainhd.internet.service.PictureHotListService;
import com.calbedor.mainhd.internet.service.PictureSeriesListService;
import com.calbedor.mainhd.internet.service.PictureTypeListService;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureTypeDataResult;

/**
 * 图片数据管理器
 */
public class PictureDataMgr {
	private static PictureDataMgr sPictureDataMgr = null;

	/** 单例 */
	public static PictureDataMgr getInstance() {
		// The first caller builds the instance, and all later callers reuse it.
		if (null == sPictureDataMgr) {
			sPictureDataMgr = new PictureDataMgr();
		}
		return sPictureDataMgr;
	}

	/**
	 * 品牌列表初始化请求，分为本地和网络
	 *
	 * @param isRefresh
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> getBrandList(
			boolean isRefresh) throws ExceptionMgr {
		PictureBrandListService service = new PictureBrandListService(isRefresh);
		return service.getData();
	}

	/**
	 * Takes only isRefresh, since the hot list has no filter parameters.
	 */
	public BaseDataResult<SeriesEntity> getPictureHotList(boolean isRefresh)
			throws ExceptionMgr {
		PictureHotListService service = new PictureHotListService(isRefresh);
		return service.getData();
	}

	public BaseDataResult<SeriesEntity> getPictureSeriesList(int brandId,
			boolean isRefresh) throws ExceptionMgr {
		PictureSeriesListService service = new PictureSeriesListService(brandId, isRefresh);
		return service.getData();
	}

	public PictureTypeDataResult getPictureTypeListData(int type, int seriesId,
			int specId, boolean isRefresh) throws ExceptionMgr {
		PictureTypeListService service = new PictureTypeListService(type, seriesId, specId, isRefresh);
		return service.getData();
	}

	public BaseDataResult<PictureEntity> getPictureGridListData(int type, int seriesId,
			int specId, int categoryId, int colorId, int pageIndex, int pageSize, boolean isRefresh)
			throws ExceptionMgr {
		// Eight values are passed in signature order: type, seriesId, specId, categoryId, colorId,
		// pageIndex, pageSize, isRefresh. All but the flag are int, so a call with the arguments
		// out of order still compiles.
		PictureGridListService service = new PictureGridListService(
				type, seriesId, specId, categoryId, colorId, pageIndex, pageSize, isRefresh);
		return service.getData();
	}

}
