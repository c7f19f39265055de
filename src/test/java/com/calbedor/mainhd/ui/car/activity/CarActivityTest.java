package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Car tab: brands under letters, hot series paged, a brand's series, the error page and retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarActivityTest {
	@Test
	public void brandsHotSeriesPagingBrandSeriesAndRetry() throws Exception {
		AppTestSupport.device();
		CarActivity car = open();
		final AFListView brands = list(car, R.id.brand_listview);
		final AFListView series = list(car, R.id.series_listview);
		assertTrue(AppTestSupport.texts(brands).startsWith("A\n安程\nB\n北翼\n"));
		assertEquals("热门车系", text(car, R.id.car_series_title));
		assertEquals(20, series.adapter.getCount());
		assertTrue(AppTestSupport.texts(series).contains("安程 星河\n8.98万~14.58万\n品牌：安程\n厂商：安程汽车"));

		// the end of the first page loads the second, the last one
		series.setSelection(19);
		AppTestSupport.waitFor(() -> footer(series).equals(" 共  21 条结果"));
		assertEquals(21, series.adapter.getCount());

		brands.performItemClick(null, 3, 3);
		assertEquals("北翼", text(car, R.id.car_series_title));
		AppTestSupport.waitFor(() -> footer(series).equals(" 共  5 条结果"));
		assertTrue(AppTestSupport.texts(series).startsWith("北翼 翔龙\n"));

		car.findViewById(R.id.btn_hot_car).performClick();
		assertEquals("热门车系", text(car, R.id.car_series_title));
		AppTestSupport.waitFor(() -> footer(series).equals("点击查看更多") && series.adapter.getCount() == 20);

		// offline: the cached brands and hot series still show; an unseen brand shows the error page
		AppTestSupport.networkOff();
		final CarActivity offline = open();
		assertEquals(20, list(offline, R.id.series_listview).adapter.getCount());
		final View error = offline.findViewById(R.id.rly_webview_error_page);
		// the refresh failed but the cache answered: no error page over the list
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.series_pull_view).getVisibility());
		list(offline, R.id.brand_listview).performItemClick(null, 5, 5);
		AppTestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE
				&& offline.findViewById(R.id.series_pull_view).getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("无法连接网络，请检查网络设置"));

		AppTestSupport.device();
		error.performClick();
		final AFListView retried = list(offline, R.id.series_listview);
		AppTestSupport.waitFor(() -> footer(retried).equals(" 共  3 条结果"));
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.series_pull_view).getVisibility());
		assertTrue(AppTestSupport.texts(retried).startsWith("长岳 岳峰\n"));
	}

	/** Opens the tab as MainActivity does and waits for the brands and the refreshed hot series. */
	private CarActivity open() throws Exception {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), CarActivity.class);
		final CarActivity car = Robolectric.buildActivity(CarActivity.class, tab).setup().get();
		AppTestSupport.waitFor(() -> list(car, R.id.brand_listview).adapter.getCount() == 10
				&& footer(list(car, R.id.series_listview)).equals("点击查看更多"));
		return car;
	}
}
