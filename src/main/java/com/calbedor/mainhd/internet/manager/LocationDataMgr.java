/*
 * Offers a single province lookup behind a lazily created singleton. getProvinces builds a
 * ProvinceService from isRefresh and returns its list, and ExceptionMgr passes through to the
 * caller.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.ProvinceService;
import com.calbedor.mainhd.ui.location.entity.ProvinceEntity;

import java.util.List;

/**
 * 定位数据管理类
 */
public class LocationDataMgr {
	private static LocationDataMgr locationDataMgr;

	/** 单例 */
	public static LocationDataMgr getInstance() {
		// Creates the manager on first use only.
		if (null == locationDataMgr) {
			locationDataMgr = new LocationDataMgr();
		}
		return locationDataMgr;
	}

	public List<ProvinceEntity> getProvinces(boolean isRefresh) throws ExceptionMgr {
		ProvinceService provinceService=new ProvinceService(isRefresh);
		return provinceService.getData();
	}

}
