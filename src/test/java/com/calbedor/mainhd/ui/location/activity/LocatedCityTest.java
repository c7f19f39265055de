package com.calbedor.mainhd.ui.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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

/** The located city: failure and retry, the city that the device's place gives, tapping it, also while a search is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = CityPanels.DeviceGeocoder.class)
public class LocatedCityTest {
	@Test
	public void locatesRetriesAndSelectsTheLocatedCity() throws Exception {
		AppTestSupport.device();
		CityPanels.gps(false, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_select_city).performClick();
		ChooseProvinceActivity panel = (ChooseProvinceActivity) AppTestSupport.follow(main);
		final TextView located = (TextView) panel.findViewById(R.id.txt_current_location);
		// No provider is on: locating fails, and a tap on the failure text tries again.
		AppTestSupport.waitFor(() -> located.getText().toString().equals("定位失败"));

		CityPanels.gps(true, "广州市");
		located.performClick();
		AppTestSupport.waitFor(() -> located.getText().toString().equals("正在定位…"));
		// A tap while locating does nothing; a search meanwhile narrows only the list.
		located.performClick();
		assertFalse(panel.isFinishing());
		((EditText) panel.findViewById(R.id.edt_search_location)).setText("上海");
		panel.findViewById(R.id.btn_search_location).performClick();
		AppTestSupport.waitFor(() -> located.getText().toString().equals("广州"));
		assertEquals(440100, DataCache.getGPSCityId());

		located.performClick();
		assertTrue(panel.isFinishing());
		assertEquals(440100, DataCache.getSelectedCityId());
		assertEquals("广州", ((TextView) main.findViewById(R.id.btn_select_city)).getText().toString());
	}
}
