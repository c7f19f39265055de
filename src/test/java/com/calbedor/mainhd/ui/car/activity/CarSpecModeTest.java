package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.car.adapter.SpecListAdatper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A spec tap switches the series screen to that spec; the series bar switches back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarSpecModeTest {
	@Test
	public void specModeAndBackAndOpenedOnASpec() throws Exception {
		AppTestSupport.device();
		final CarSpecActivity spec = openSeries(seriesIntent(3001, 0));
		final View dealers = spec.findViewById(R.id.dealer_listview);
		list(spec, R.id.car_spec_listview).performItemClick(null, 2, 2);
		AppTestSupport.waitFor(() -> dealers.getVisibility() == View.VISIBLE);
		assertEquals("2024款 1.5L 自动 豪华型", text(spec, R.id.car_spec_name));
		assertEquals("10.18万", text(spec, R.id.car_guide_price));
		// the series fields stay after the stopped specs' page came in
		assertEquals("品牌：安程", text(spec, R.id.car_brand_name));
		assertTrue(AppTestSupport.texts(spec.getWindow().getDecorView()).contains("车型图片\n（28张）\n"));
		assertEquals(View.VISIBLE, spec.findViewById(R.id.btn_car_config).getVisibility());
		assertFalse(spec.findViewById(R.id.car_serie_name_layout).isSelected());
		assertTrue(AppTestSupport.texts(dealers).contains("车型经销商\n北京\n北京安程星河4S店\n"));
		assertTrue(AppTestSupport.texts(dealers).contains("\n暂无信息\n10.18万\n"));

		spec.findViewById(R.id.car_serie_name_layout).performClick();
		AppTestSupport.waitFor(() -> text(spec, R.id.picture_total_num).equals("（112张）"));
		assertEquals("安程 星河", text(spec, R.id.car_spec_name));
		assertEquals("8.98万-14.58万", text(spec, R.id.car_guide_price));
		assertEquals("车系经销商", text(spec, R.id.dealer_type));
		assertEquals(View.GONE, spec.findViewById(R.id.btn_car_config).getVisibility());
		assertTrue(spec.findViewById(R.id.car_serie_name_layout).isSelected());

		// from history or favourites: the spec's id opens the screen on it
		CarSpecActivity opened = openSeries(seriesIntent(3001, 40003));
		assertEquals("2024款 2.0L 自动 运动型", text(opened, R.id.car_spec_name));
		assertEquals("12.78万", text(opened, R.id.car_guide_price));
		assertEquals(4, ((SpecListAdatper) list(opened, R.id.car_spec_listview).adapter).getSelectPosition());
		assertFalse(opened.findViewById(R.id.car_serie_name_layout).isSelected());

		// a spec no longer on sale opens the series, with the series' dealers and prices
		CarSpecActivity stopped = openSeries(seriesIntent(3001, 40054));
		assertEquals("车系经销商", text(stopped, R.id.dealer_type));
		assertTrue(AppTestSupport.texts(stopped.findViewById(R.id.dealer_listview)).contains("\n暂无信息\n8.98万\n"));
	}
}
