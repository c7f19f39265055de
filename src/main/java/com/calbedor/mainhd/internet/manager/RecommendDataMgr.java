/*
 * Provides home focus data through a lazily created singleton. getHomeFocusData builds a
 * HomeFocusService from isRefresh and returns its HomeFocusDataResult, and ExceptionMgr passes
 * through.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.HomeFocusService;
import com.calbedor.mainhd.ui.home.entity.HomeFocusDataResult;

public class RecommendDataMgr {
    private static RecommendDataMgr sRecommendDataMgr = null;

    /** 单例 */
    public static RecommendDataMgr getInstance() {
        // The instance is made on the first call and reused afterwards.
        if (null == sRecommendDataMgr) {
            sRecommendDataMgr = new RecommendDataMgr();
        }
        return sRecommendDataMgr;
    }

    public HomeFocusDataResult getHomeFocusData(boolean isRefresh) throws ExceptionMgr {
        HomeFocusService service = new HomeFocusService(isRefresh);
        return service.getData();
    }
}
