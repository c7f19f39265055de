package com.calbedor.mainhd.ui.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The picture tab: brands under letters, the newest pictures, a brand's series, a series' list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PictureActivityTest {

	@Test
	public void brandsNewestPicturesAndSeries() throws Exception {
		AppTestSupport.device();

		// A first start without network shows the error page; a tap on it loads the newest pictures.
		AppTestSupport.networkOff();
		final PictureActivity offline = open();
		final GridView offGrid = (GridView) offline.findViewById(R.id.picture_grid_view);
		AppTestSupport.waitFor(() -> offline.findViewById(R.id.rly_webview_error_page).getVisibility() == View.VISIBLE);
		AppTestSupport.device();
		offline.findViewById(R.id.rly_webview_error_page).performClick();
		AppTestSupport.waitFor(() -> offGrid.getVisibility() == View.VISIBLE && offGrid.getCount() == 18);

		// Brands under their letters and the newest pictures' grid.
		final PictureActivity a = open();
		final ListView brands = (ListView) a.findViewById(R.id.brand_listview);
		final GridView grid = (GridView) a.findViewById(R.id.picture_grid_view);
		final View progress = a.findViewById(R.id.vm_progress);
		AppTestSupport.waitFor(() -> brands.getCount() == 10 && grid.getCount() == 18 && progress.getVisibility() == View.GONE);
		assertEquals("A", brands.getItemAtPosition(0));
		assertEquals("安程", texts(brands).split("\n")[1]);
		assertTrue(texts(brands).startsWith("A\n安程\nB\n北翼\nC\n长岳\nD\n东驰\nF\n飞凌"));
		assertTrue(texts(grid).contains("东驰 东方"));

		// A brand shows its series with their names.
		brands.performItemClick(null, 1, 0);
		AppTestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 9);
		assertEquals("安程", ((TextView) a.findViewById(R.id.picture_type)).getText().toString());
		assertTrue(texts(grid).startsWith("安程 星河\n安程 云帆"));
		assertTrue(!a.findViewById(R.id.btn_new_picture).isSelected());

		// 最近更新图片 brings the newest back.
		a.findViewById(R.id.btn_new_picture).performClick();
		AppTestSupport.waitFor(() -> grid.getCount() == 18 && progress.getVisibility() == View.GONE);
		assertEquals("最近更新图片", ((TextView) a.findViewById(R.id.picture_type)).getText().toString());
		assertTrue(a.findViewById(R.id.btn_new_picture).isSelected());

		// A series opens its picture list.
		brands.performItemClick(null, 3, 0);
		AppTestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 5);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Activity list = AppTestSupport.follow(a);
		assertTrue(list instanceof PictureSpecListActivity);
		assertEquals(3011, list.getIntent().getIntExtra("series_id", 0));
		assertEquals("北翼 天际", ((TextView) list.findViewById(R.id.car_name)).getText().toString());

		// The brands come from the cache first: offline, a new tab still lists them.
		AppTestSupport.networkOff();
		final PictureActivity cached = open();
		final ListView cachedBrands = (ListView) cached.findViewById(R.id.brand_listview);
		AppTestSupport.waitFor(() -> cachedBrands.getCount() == 10);
		assertEquals(View.GONE, cached.findViewById(R.id.rly_webview_error_page).getVisibility());
	}

	private static PictureActivity open() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(PictureActivity.class, new Intent(app, PictureActivity.class)).setup().get();
	}

	private static String texts(View v) {
		return AppTestSupport.texts(v);
	}
}
