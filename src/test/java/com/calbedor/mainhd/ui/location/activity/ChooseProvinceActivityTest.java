package com.calbedor.mainhd.ui.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The province panel: letters and provinces from the server, then from the cache; search; tap outside. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ChooseProvinceActivityTest {
	private static final String ALL = "B\n北京\nG\n广东\nJ\n江苏\nS\n上海\nZ\n浙江\n";

	@Test
	public void provincesUnderLettersSearchAndClose() throws Exception {
		AppTestSupport.device();
		CityPanels.gps(false, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ChooseProvinceActivity panel = CityPanels.open(main);
		assertEquals(ALL, CityPanels.rows(panel, R.id.lstview_province));

		// Searching keeps the provinces whose name holds the text; an empty search shows all.
		EditText search = (EditText) panel.findViewById(R.id.edt_search_location);
		search.setText("江");
		panel.findViewById(R.id.btn_search_location).performClick();
		assertEquals("J\n江苏\nZ\n浙江\n", CityPanels.rows(panel, R.id.lstview_province));
		search.setText("上海");
		panel.findViewById(R.id.btn_search_location).performClick();
		assertEquals("S\n上海\n", CityPanels.rows(panel, R.id.lstview_province));
		search.setText("");
		panel.findViewById(R.id.btn_search_location).performClick();
		assertEquals(ALL, CityPanels.rows(panel, R.id.lstview_province));

		// A tap that no view of the panel takes closes it.
		assertFalse(panel.isFinishing());
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1200, 700, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1200, 700, 0));
		assertTrue(panel.isFinishing());

		// Without a network the next panel lists the provinces of the first load.
		AppTestSupport.networkOff();
		panel = CityPanels.open(main);
		assertEquals(ALL, CityPanels.rows(panel, R.id.lstview_province));
	}
}
