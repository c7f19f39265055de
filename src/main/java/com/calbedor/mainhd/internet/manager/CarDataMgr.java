/*
 * Puts the car-related data calls behind one singleton: brands, series, specs, dealers, car
 * article types, articles and config lists. Every method builds the matching service from its
 * arguments, including isRefresh, and returns that service's getData() result. ExceptionMgr passes
 * through to the caller. Most methods return BaseDataResult, but getSpecList and getCarConfigList
 * return their own result types.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.CarArticleListService;
import com.calbedor.mainhd.internet.service.CarArticleTypeListService;
import com.calbedor.mainhd.internet.service.CarBrandListService;
import com.calbedor.mainhd.internet.service.CarConfigListService;
import com.calbedor.mainhd.internet.service.CarDealerListService;
import com.calbedor.mainhd.internet.service.CarSeriesListService;
import com.calbedor.mainhd.internet.service.CarSpecListService;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;
import com.calbedor.mainhd.ui.car.entity.CarConfigDataResult;
import com.calbedor.mainhd.ui.car.entity.CarConfigEntity;
import com.calbedor.mainhd.ui.car.entity.DealerEntity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.ui.car.entity.SpecListDataResult;

public class CarDataMgr {
	/**
	 * Set lazily by getInstance() and null until then.
	 */
	private static CarDataMgr sCarDataMgr = null;

	/** 单例 */
	public static CarDataMgr getInstance() {
		// The first call creates the instance, and later calls return that same object.
		if (null == sCarDataMgr) {
			sCarDataMgr = new CarDataMgr();
		}
		return sCarDataMgr;
	}

	public BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> getBrandList(
			boolean isRefresh) throws ExceptionMgr {
		CarBrandListService service = new CarBrandListService(isRefresh);
		return service.getData();
	}

	public BaseDataResult<SeriesEntity> getSeriesList(int brandId,
			int pageIndex, int PageSize, boolean isRefresh)
			throws ExceptionMgr {
		// The parameter named PageSize, with a capital P, is passed after pageIndex, following the
		// order of this method's own signature.
		CarSeriesListService service = new CarSeriesListService(brandId, pageIndex, PageSize, isRefresh);
		return service.getData();
	}
	/**
	 * 获取车型列表
	 * @param seriesId 车系id
	 * @param type
	 * @param isRefresh 网络加载
	 * @return
	 * @throws ExceptionMgr 异常管理器
	 */
	public SpecListDataResult getSpecList(int seriesId, String type, boolean isRefresh)
		throws ExceptionMgr {
		CarSpecListService service = new CarSpecListService(seriesId,type,isRefresh);
		return service.getData();

	}
	/**
	 * 获取经销商列表
	 * @param seriesId 车系id
	 * @param specId 车型id
	 * @param cityId 城市id
	 * @param pageIndex 分页索引
	 * @param pageSize 页面尺寸
	 * @throws ExceptionMgr 异常管理器
	 */
	public BaseDataResult<DealerEntity> getDealerList(int seriesId, int specId, int cityId, 
		int pageIndex, int pageSize, boolean isRefresh)
		throws ExceptionMgr {
		// Dealers are filtered by three ids at once (series, spec and city) plus paging. All six
		// values are passed by position, so swapping two int arguments compiles but sends the
		// wrong filter.
		CarDealerListService service = new CarDealerListService(seriesId, specId, cityId, pageIndex,
			pageSize, isRefresh);
		return service.getData();

	}

	public BaseDataResult<ArticleTypeEntity> getCarArticleTypeList(int seriesId, boolean
		isRefresh) throws ExceptionMgr {
		CarArticleTypeListService service = new CarArticleTypeListService(seriesId, isRefresh);
		return service.getData();
	}

	public BaseDataResult<ArticleEntity> getArticleListData(int cityId, String articleType,
		int seriesId, int pageSize, int pageIndex, boolean isRefresh) throws ExceptionMgr {

		// Unlike ArticleDataMgr.getArticleListData, this takes a seriesId between articleType and
		// pageSize. cityId, articleType, seriesId, pageSize and pageIndex go through in that
		// order.
		CarArticleListService service = new CarArticleListService(cityId, articleType,
			seriesId, pageSize, pageIndex, isRefresh);
		return service.getData();
	}

	public CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> getCarConfigList(String specList, boolean isRefresh) throws ExceptionMgr {
		// specList is passed as a single String, and the service is created and queried in one
		// expression without a local variable.
		return new CarConfigListService(specList, isRefresh).getData();
	}
}
