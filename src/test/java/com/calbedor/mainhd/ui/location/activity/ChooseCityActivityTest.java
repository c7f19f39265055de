/*
 * Walks the province and city panels on an extra-large landscape screen. Tapping a province
 * finishes its panel and opens that province's cities, listed under letter rows. Back from the
 * cities returns to a new province panel. Tapping a city finishes the panel, puts the city's id in
 * DataCache and writes its name on MainActivity's city button.
 */
package com.calbedor.mainhd.ui.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The city panel: a province's cities under letters, Back to the provinces, a tap selects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ChooseCityActivityTest {
	@Test
	public void citiesOfTheProvinceBackAndSelect() throws Exception {
		AppTestSupport.device();
		// Turns the GPS and network providers off and clears the last fix, so the panel has no
		// device location to work with.
		CityPanels.gps(false, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ChooseProvinceActivity provinces = CityPanels.open(main);
		CityPanels.tap(provinces, R.id.lstview_province, "广东");
		assertTrue(provinces.isFinishing());
		ChooseCityActivity cities = CityPanels.loaded((ChooseCityActivity) AppTestSupport.follow(provinces), R.id.lstview_city);
		// Each row is its adapter view's texts followed by a newline, so the letter headers G, S
		// and Z sit between the cities.
		assertEquals("G\n广州\nS\n深圳\nZ\n珠海\n", CityPanels.rows(cities, R.id.lstview_city));

		// Back on the city panel finishes it, and the next activity followed from it is a province
		// panel.
		cities.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cities.isFinishing());
		provinces = CityPanels.loaded((ChooseProvinceActivity) AppTestSupport.follow(cities), R.id.lstview_province);
		CityPanels.tap(provinces, R.id.lstview_province, "江苏");
		cities = CityPanels.loaded((ChooseCityActivity) AppTestSupport.follow(provinces), R.id.lstview_city);
		assertEquals("N\n南京\nS\n苏州\n", CityPanels.rows(cities, R.id.lstview_city));

		CityPanels.tap(cities, R.id.lstview_city, "苏州");
		assertTrue(cities.isFinishing());
		// The city chosen last (苏州) is the one stored, not the one shown first.
		assertEquals(320500, DataCache.getSelectedCityId());
		assertEquals("苏州", ((TextView) main.findViewById(R.id.btn_select_city)).getText().toString());
	}
}
