package com.calbedor.mainhd.ui.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.ui.article.activity.ArticleActivity;
import com.calbedor.mainhd.ui.car.activity.CarSpecActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The selected city: saved, shown on the toolbar, used by the article tab's local type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SelectedCityTest {
	@Test
	public void selectedCityIsSavedShownAndUsed() throws Exception {
		AppTestSupport.device();
		CityPanels.gps(false, null);
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		final TextView cityButton = (TextView) main.findViewById(R.id.btn_select_city);
		assertEquals("北京", cityButton.getText().toString());

		// What the toolbar's article button does when its slide ends; Robolectric's TabHost starts
		// no tab activity, so the test starts the one of the tab's own intent.
		main.ChangeScreen(R.id.article_radio);
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<ArticleActivity> tab = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
		final ArticleActivity articles = tab.get();
		final View list = articles.findViewById(R.id.af_listview);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(articles.findViewById(R.id.article_type_layout)).contains("本地"));
		tapAnimated(type(articles, "本地"));
		AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("北京地区北翼 翔龙优惠信息"));

		// The panel covers the shell and its tab until a city is chosen.
		main.findViewById(R.id.btn_select_city).performClick();
		tab.pause();
		shell.pause();
		ChooseProvinceActivity provinces = CityPanels.loaded((ChooseProvinceActivity) AppTestSupport.follow(main), R.id.lstview_province);
		CityPanels.tap(provinces, R.id.lstview_province, "广东");
		ChooseCityActivity cities = CityPanels.loaded((ChooseCityActivity) AppTestSupport.follow(provinces), R.id.lstview_city);
		CityPanels.tap(cities, R.id.lstview_city, "广州");
		shell.resume();
		tab.resume();

		assertEquals("广州", cityButton.getText().toString());
		SharedPreferences prefs = main.getSharedPreferences("autohome", Context.MODE_PRIVATE);
		assertEquals(440100, prefs.getInt("selected_city_id", 0));
		assertEquals("广州", prefs.getString("selected_city_name", ""));
		assertEquals(440100, DataCache.getSelectedCityId());
		assertEquals("广州", DataCache.getSelectedCityName());
		// Back on the local type, the tab reloads the chosen city's news.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("广州地区东驰 驰骋优惠信息"));
		assertFalse(AppTestSupport.texts(list).contains("北京地区"));
		// The car screen's dealers are the chosen city's.
		final CarSpecActivity spec = Robolectric.buildActivity(CarSpecActivity.class,
				new Intent(main, CarSpecActivity.class).putExtra("serieId", 3001)).setup().get();
		final View dealers = spec.findViewById(R.id.dealer_listview);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(dealers).contains("广州东驰天河店"));
		String shown = AppTestSupport.texts(dealers);
		assertTrue(shown, !shown.contains("北京") && !shown.contains("上海"));
	}

	private static View type(ArticleActivity articles, String name) {
		for (View v : articles.findViewById(R.id.article_type_layout).getTouchables()) {
			if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no type " + name);
	}

	/** Taps a view whose handler slides by posting itself at once. */
	private static void tapAnimated(View view) {
		view.performClick();
		AppTestSupport.frames(400);
	}
}
