/*
 * Splash screen that shows the app version, then after LAUNCH_KEEP_TIME ms opens either the help
 * screen (first start) or the main screen and finishes itself. Its setContentView call makes
 * BaseActivity run onLoadData on a background thread. That method queues the delayed navigation
 * message on this activity's own handler. While the delay runs, it creates the image and publish
 * directories, asks ArticleDataMgr for config data and restores an auto-login user into DataCache.
 * The handler is built on the main thread, so navigation runs there even though the message is
 * sent from the worker thread.
 */
package com.calbedor.mainhd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.entity.UserEntity;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;

import java.io.File;

public class LaunchActivity extends BaseActivity {
    private TextView tvVersionName;
    public static final int START_MAIN_ACTIVITY = 0;
    public static final int START_HELP_ACTIVITY = 1;
    public static final int LAUNCH_KEEP_TIME = 2000;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stays empty if the package lookup fails, so the label then shows the prefix alone.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // FEATURE_NO_TITLE must be requested before setContentView, and setContentView also
        // starts the background onLoadData.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch);
        this.tvVersionName = (TextView) findViewById(R.id.version_name);
        this.tvVersionName.setText("版本" + versionName);
    }

    @Override
    protected void onLoadData() throws ExceptionMgr {
        super.onLoadData();
        if (SharedPreferencesHelper.getInstance().isFirstTimeStart(this)) {
            // First launch opens the help screen, later launches open the main screen. Both wait
            // LAUNCH_KEEP_TIME ms.
            this.mHandler.sendEmptyMessageDelayed(START_HELP_ACTIVITY, LAUNCH_KEEP_TIME);
        } else {
            this.mHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, LAUNCH_KEEP_TIME);
        }
        // Directories that already exist are left as they are; mkdirs also creates any missing
        // parent directories.
        File destDir = new File(Constants.APP_IMG_DIR_PATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File publishDir = new File(Constants.APP_PUBLISH_DIR_PATH);
        if (!publishDir.exists()) {
            publishDir.mkdirs();
        }
        ArticleDataMgr.getInstance().getConfigData(true);
        UserDao userDao = UserDao.getInstance();
        // Navigation does not wait for this step; it fires after the fixed delay whether or not
        // the user has been restored yet.
        if (userDao.isAutoLogin()) {
            UserEntity autoLoginUser = userDao.getAutoLoginUser();
            DataCache.setUser(autoLoginUser);
            DataCache.mIsLogin = true;
        }
    }

    /**
     * Separate from BaseActivity's private handler. Both target cases finish this activity, so
     * Back does not return to the splash screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case START_MAIN_ACTIVITY:
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    LaunchActivity.this.startActivity(intent);
                    LaunchActivity.this.finish();
                    return;
                case START_HELP_ACTIVITY:
                    Intent helpIntent = new Intent(LaunchActivity.this, HelpActivity.class);
                    LaunchActivity.this.startActivity(helpIntent);
                    LaunchActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    };
}
