/*
 * Opens the series screen for series 3001 and checks three things in order: opening it stores a
 * history row, the store button adds and then removes the series as a favourite, and once a spec
 * is selected the same button saves that spec and not the series. Each toast is checked right
 * after its press, as a later press would replace it.
 */
package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.CarSeriesBrowseDao;
import com.calbedor.mainhd.database.CarSpecBrowseDao;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The favourite button toggles the series or the spec shown (save_type 1); each view is history (2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarFavoriteTest {
	@Test
	public void favouriteTogglesAndViewsGoToHistory() throws Exception {
		AppTestSupport.device();
		final CarSpecActivity spec = openSeries(seriesIntent(3001, 0));
		CarSeriesBrowseDao series = CarSeriesBrowseDao.getInstance();
		// Merely opening the screen writes the history row.
		assertTrue(series.isExist(3001, 2));
		View store = spec.findViewById(R.id.btn_car_store);
		store.performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("安程 星河", series.getSeriesList(1).get(0).getName());
		// A second press on the same item removes the favourite again.
		store.performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(series.isExist(3001, 1));

		final View dealers = spec.findViewById(R.id.dealer_listview);
		// Position 4 of the spec list is spec 40003; the dealer list turning visible marks that
		// spec mode is ready.
		list(spec, R.id.car_spec_listview).performItemClick(null, 4, 4);
		AppTestSupport.waitFor(() -> dealers.getVisibility() == View.VISIBLE);
		assertTrue(CarSpecBrowseDao.getInstance().isExist(40003, 2));
		store.performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		ArrayList<SpecEntity> saved = CarSpecBrowseDao.getInstance().getSpecList(1);
		assertEquals(1, saved.size());
		assertEquals("2024款 2.0L 自动 运动型", saved.get(0).getSpecName());
		assertEquals(3001, saved.get(0).getSeriesId());
		// In spec mode the press saves only the spec, so no series favourite comes back.
		assertFalse(series.isExist(3001, 1));
	}
}
