package com.calbedor.mainhd;

import android.app.Application;

/**
 * The app's Application: keeps the instance so that helpers, the database and the request layer
 * reach a Context through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
