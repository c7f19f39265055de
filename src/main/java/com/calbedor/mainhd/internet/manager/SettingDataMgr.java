/*
 * Wraps two settings requests behind a singleton: login and the paged feedback list. Each call
 * makes a new service, and ExceptionMgr from either service reaches the caller.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.entity.UserEntity;
import com.calbedor.mainhd.internet.service.FeedbackService;
import com.calbedor.mainhd.internet.service.UserLoginService;
import com.calbedor.mainhd.ui.setting.entity.FeedbackEntity;

/**
 * SettingDataMgr
 */
public class SettingDataMgr {
    private static SettingDataMgr settingDataMgr = null;

    /** 单例 */
    public static SettingDataMgr getInstance() {
        // The first call creates the manager, and later calls get the same one.
        if (null == settingDataMgr) {
            settingDataMgr = new SettingDataMgr();
        }
        return settingDataMgr;
    }

    /**
     *
     * @param userName
     * @param pwd
     * @param userInfo
     * @return
     * @throws ExceptionMgr
     */
    public UserEntity login(String userName,String pwd, int userInfo) throws ExceptionMgr{
        // The login service is built with no arguments. The user name, password and userInfo go
        // straight to its login method instead of through getData().
        UserLoginService  loginService=new UserLoginService();
         return loginService.login(userName,pwd,userInfo);
    }

    public BaseDataResult<FeedbackEntity> getFeedbackListData(String deviceid,int projectid,int systemid,int pageindex,int pagesize,boolean isRefesh) throws ExceptionMgr{
                // The device id, project and system ids, paging values and isRefesh are passed in
                // signature order.
                FeedbackService service=new FeedbackService(deviceid,projectid,systemid,pageindex,pagesize,isRefesh);
        return service.getData();
    }
}
