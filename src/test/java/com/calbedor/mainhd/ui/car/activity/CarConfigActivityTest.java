/*
 * Opens CarConfigActivity with the extras that pick one spec of series 3001, waits for loading to
 * end, then checks the spec's name, the section list and the rows shown under each section.
 * Finally it taps a section and checks that the row list scrolled to that section's header. Text
 * checks read the laid-out views, so they run only after the progress view is gone.
 */
package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A spec's configuration: its name, the sections, the rows with their marks; a section tap scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarConfigActivityTest {
	@Test
	public void configShowsSectionsAndRowsAndScrollsToASection() throws Exception {
		AppTestSupport.device();
		// the intent that the series screen's config button sends in spec mode
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarConfigActivity.class)
				.putExtra("car_type", 1).putExtra("serie_id", 3001).putExtra("spec_id", 40002);
		final CarConfigActivity config = Robolectric.buildActivity(CarConfigActivity.class, intent).setup().get();
		// The progress view going away marks the end of loading; every read below depends on it.
		AppTestSupport.waitFor(() -> config.findViewById(R.id.vm_progress).getVisibility() == View.GONE);
		assertEquals("车型名称 2024款 1.5L 自动 豪华型", text(config, R.id.car_spec_name) + " " + text(config, R.id.car_spec_name_value));
		ListView types = (ListView) config.findViewById(R.id.car_config_type_listview);
		assertEquals("基本参数\n安全装备\n舒适配置\n", AppTestSupport.texts(types));
		AFListView rows = list(config, R.id.car_config_listview);
		String shown = AppTestSupport.texts(rows);
		// Each section header is followed by its rows as label and value lines.
		assertTrue(shown, shown.startsWith("基本参数\n厂商指导价\n10.18万\n级别\n中型车\n"));
		// 0 is fitted, 1 not, 2 optional
		assertTrue(shown, shown.contains("安全装备\n主驾驶座安全气囊\n●\n副驾驶座安全气囊\n-\n胎压监测装置\n○\n"));

		types.performItemClick(null, 2, 2);
		AppTestSupport.waitFor(() -> {
			// Frames are run inside the wait so the scroll can advance; without them the first
			// visible position could stay 0 and the wait would not end.
			AppTestSupport.frames(16);
			return rows.getFirstVisiblePosition() > 0;
		});
		// Position 11 is the third section's header, as the next line checks, so it must be on
		// screen after the scroll.
		assertTrue(rows.getFirstVisiblePosition() <= 11 && 11 <= rows.getLastVisiblePosition());
		assertEquals("舒适配置", rows.adapter.getItem(11));
	}
}
