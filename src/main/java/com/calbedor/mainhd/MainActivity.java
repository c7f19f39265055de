/*
 * Top-level tab screen: a TabHost holds seven tabs, each backed by its own activity, and a
 * MenuToolBarPro bar stands in for the tab indicators, which are left blank. Clicks on the bar
 * reach ChangeScreen, which either switches the tab by its tag or starts the city-chooser or
 * settings activity. onCreate also sets the bar's city label from DataCache and starts a Umeng
 * update check that pops up by itself and runs on any network. Back is intercepted to ask for
 * confirmation before the activity finishes.
 */
package com.calbedor.mainhd;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.ui.article.activity.ArticleActivity;
import com.calbedor.mainhd.ui.browse.activity.FavoritesActivity;
import com.calbedor.mainhd.ui.browse.activity.HistoryActivity;
import com.calbedor.mainhd.ui.car.activity.CarActivity;
import com.calbedor.mainhd.ui.club.activity.ClubActivity;
import com.calbedor.mainhd.ui.home.HomeActivity;
import com.calbedor.mainhd.ui.location.activity.ChooseProvinceActivity;
import com.calbedor.mainhd.ui.picture.activity.PictureActivity;
import com.calbedor.mainhd.ui.setting.activity.SettingActivity;
import com.calbedor.mainhd.widget.MenuToolBarPro;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {
    public static final int RESULT_CHOOSE_CITY = 0;
    public static final int REQUEST_LAUNCH_CHOOSE_PROVINCE = 0;
    public static final String SELECTED_CITY = "selected_city";
    private TabHost mHost;
    /**
     * Static so other code can reach the bar without a reference to this activity; it holds the
     * view from the most recent onCreate.
     */
    public static MenuToolBarPro mMenuToolBarPro;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        this.mHost = getTabHost();
        mMenuToolBarPro = (MenuToolBarPro) findViewById(R.id.main_radio);
        mMenuToolBarPro.setSelectedCityName(DataCache.getSelectedCityName());
        // Tab tags here must match the strings used in ChangeScreen. The first tab added,
        // recommend, is the one shown at start.
        this.mHost.addTab(this.mHost.newTabSpec("recommend").setContent(new Intent(this, HomeActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("article").setContent(new Intent(this, ArticleActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("club").setContent(new Intent(this, ClubActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("car").setContent(new Intent(this, CarActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("picture").setContent(new Intent(this, PictureActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("favorites").setContent(new Intent(this, FavoritesActivity.class)).setIndicator(""));
        this.mHost.addTab(this.mHost.newTabSpec("history").setContent(new Intent(this, HistoryActivity.class)).setIndicator(""));
        // Auto popup shows the update dialog without extra code, and update checks are not limited
        // to Wi-Fi.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Receives a view id. The city and settings buttons start new activities on top, the radio ids
     * select the matching tab, and any other id does nothing. Example: R.id.car_radio selects the
     * tab tagged car, the fourth one added.
     */
    public void ChangeScreen(int id) {
        Intent intent = new Intent();
        switch (id) {
            case R.id.btn_select_city:
                intent.setClass(this, ChooseProvinceActivity.class);
                startActivity(intent);
                return;
            default:
                return;
            case R.id.btn_setting:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                return;
            case R.id.recommend_radio:
                this.mHost.setCurrentTabByTag("recommend");
                return;
            case R.id.article_radio:
                this.mHost.setCurrentTabByTag("article");
                return;
            case R.id.club_radio:
                this.mHost.setCurrentTabByTag("club");
                return;
            case R.id.car_radio:
                this.mHost.setCurrentTabByTag("car");
                return;
            case R.id.picture_radio:
                this.mHost.setCurrentTabByTag("picture");
                return;
            case R.id.favorites_radio:
                this.mHost.setCurrentTabByTag("favorites");
                return;
            case R.id.history_radio:
                this.mHost.setCurrentTabByTag("history");
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back key press asks for confirmation before leaving the app
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            // Only the first down event of Back gets here (repeat count 0), so holding the key
            // shows one dialog.
            new AlertDialog.Builder(this).setTitle("退出程序").setMessage("确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only the confirm button finishes the activity; the cancel button has no
                    // listener, so it just closes the dialog.
                    MainActivity.this.finish();
                }
            }).setNegativeButton("取消", null).show();
            return true;
        }
        // Every other key event, including Back releases and repeats, goes to the default
        // handling.
        return super.dispatchKeyEvent(keyEvent);
    }
}
