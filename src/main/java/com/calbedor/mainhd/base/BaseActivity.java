/*
 * Base for activities that load data off the main thread. Calling setContentView runs
 * onFillStaticUI right away, then starts a LoadDataThread that calls onLoadData. If onLoadData
 * returns normally, the thread posts FILL_UI so onFillUI runs on the main thread through mHandler.
 * An ExceptionMgr from any of the three hooks goes to showException, which posts THROW_ERROR; the
 * handler then hides mProgressBar if one was set and shows a toast. onResume and onPause also
 * report to Umeng analytics.
 */
package com.calbedor.mainhd.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calbedor.mainhd.data.ExceptionMgr;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
    protected FrameLayout mProgressBar = null;
    public boolean mIsFirst = true;
    private static final int FILL_UI = 1;
    private static final int THROW_ERROR = 2;
    /**
     * Created during construction on the main thread, so its messages run there even when sent
     * from LoadDataThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case FILL_UI:
                    try {
                        BaseActivity.this.onFillUI();
                        return;
                    } catch (ExceptionMgr e) {
                        BaseActivity.this.showException(e);
                        return;
                    }
                case THROW_ERROR:
                    if (BaseActivity.this.mProgressBar != null) {
                        // Any loading indicator is hidden before the error toast.
                        BaseActivity.this.mProgressBar.setVisibility(View.GONE);
                    }
                    Toast.makeText(BaseActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Loading starts only through this int overload, since the other setContentView overloads
        // are not overridden. A failing onFillStaticUI is reported, but loading still starts.
        super.setContentView(layoutResID);
        try {
            onFillStaticUI();
        } catch (ExceptionMgr e) {
            showException(e);
        }
        new LoadDataThread().start();
    }

    /** Loads data in the background, then fills the UI on the main thread. */
    private class LoadDataThread extends Thread {
        @Override
        public void run() {
            try {
                BaseActivity.this.onLoadData();
                BaseActivity.this.mHandler.sendEmptyMessage(FILL_UI);
            } catch (ExceptionMgr e) {
                BaseActivity.this.showException(e);
            }
        }
    }

    protected void onFillStaticUI() throws ExceptionMgr {
    }

    /**
     * Starts a new LoadDataThread on each call; it neither waits for nor stops an earlier one.
     */
    public void onReloadData() {
        new LoadDataThread().start();
    }

    protected void onLoadData() throws ExceptionMgr {
    }

    protected void onFillUI() throws ExceptionMgr {
    }

    /**
     * Can be called from the worker thread because it only posts a message. The switch has only a
     * default branch, so every exception type gives the same no-network text.
     */
    public void showException(ExceptionMgr exceptionMgr) {
        Message message = new Message();
        message.what = THROW_ERROR;
        switch (exceptionMgr.getExceptType()) {
            default:
                message.obj = "无法连接网络，请检查网络设置";
                break;
        }
        this.mHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on the first onResume, so a subclass that checks it after super.onResume sees
        // false.
        if (this.mIsFirst) {
            this.mIsFirst = false;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void setProgressBar(FrameLayout progressBar) {
        this.mProgressBar = progressBar;
    }
}
