package com.calbedor.mainhd.ui.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.picture.entity.TypeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A series' or spec's picture list: paging, and the category, colour and spec choices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PictureSpecListActivityTest {

	private Activity a;
	private GridView grid;
	private ListView types;
	private View progress;

	@Test
	public void pagesAndFilters() throws Exception {
		AppTestSupport.device();

		// From the picture tab: the series' pictures, 100 a page, the rest on scroll.
		open(new Intent().putExtra("series_id", 3001).putExtra("name", "安程 星河"));
		AppTestSupport.waitFor(() -> grid.getCount() == 100 && progress.getVisibility() == View.GONE);
		grid.setSelection(99);
		AppTestSupport.waitFor(() -> grid.getCount() == 112 && progress.getVisibility() == View.GONE);
		// Past the last page no request goes out (offline, one would show the error page).
		AppTestSupport.networkOff();
		grid.setSelection(111);
		AppTestSupport.waitFor(() -> true);
		Thread.sleep(500);
		AppTestSupport.waitFor(() -> true);
		assertEquals(View.GONE, a.findViewById(R.id.rly_webview_error_page).getVisibility());
		AppTestSupport.device();

		// The category list starts with 全部类别; a choice reloads the grid.
		a.findViewById(R.id.btn_category_type).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.picture_type_list_layout).getVisibility());
		assertEquals("全部类别|外观|中控|座椅|细节", names());
		choose(2, 28);
		assertEquals("中控", text(R.id.btn_category_type));
		assertEquals(View.GONE, a.findViewById(R.id.picture_type_list_layout).getVisibility());

		a.findViewById(R.id.btn_color_type).performClick();
		assertEquals("全部颜色|星光白|曜石黑", names());
		choose(1, 14);
		assertEquals("星光白", text(R.id.btn_color_type));

		// A spec: its pictures and its own categories; 全部车型 goes back to the series.
		a.findViewById(R.id.btn_spec_type).performClick();
		assertEquals("全部车型|2024款 1.5L 手动 舒适型|2024款 1.5L 自动 豪华型|2024款 2.0L 自动 运动型|2024款 2.0L 自动 旗舰型", names());
		choose(1, 2);
		assertEquals("安程 星河  2024款 1.5L 手动 舒适型", text(R.id.car_name));
		a.findViewById(R.id.btn_color_type).performClick();
		choose(0, 5);
		a.findViewById(R.id.btn_spec_type).performClick();
		choose(0, 28);
		assertEquals("安程 星河", text(R.id.car_name));

		// From the car screen's category strip: spec mode, no spec choice, the category preset.
		open(new Intent().putExtra("spec_id", 40005).putExtra("name", "安程 云帆2023款 1.5L 手动 舒适型").putExtra("category_id", 1));
		AppTestSupport.waitFor(() -> grid.getCount() == 2 && progress.getVisibility() == View.GONE);
		assertEquals("外观", text(R.id.btn_category_type));
		assertEquals(View.GONE, a.findViewById(R.id.btn_spec_type).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.spec).getVisibility());
		a.findViewById(R.id.btn_color_type).performClick();
		assertEquals("全部颜色|曜石黑|火焰红", names());

		// Offline the error page shows; a tap on it reloads, and no list pops up.
		AppTestSupport.networkOff();
		open(new Intent().putExtra("series_id", 3002).putExtra("name", "安程 云帆"));
		AppTestSupport.waitFor(() -> a.findViewById(R.id.rly_webview_error_page).getVisibility() == View.VISIBLE);
		AppTestSupport.device();
		a.findViewById(R.id.rly_webview_error_page).performClick();
		AppTestSupport.waitFor(() -> grid.getCount() == 6 && progress.getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.picture_type_list_layout).getVisibility());
		// The back button closes the screen, and no list pops up either.
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(View.GONE, a.findViewById(R.id.picture_type_list_layout).getVisibility());
	}

	private void open(Intent extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PictureSpecListActivity.class).putExtras(extras);
		a = Robolectric.buildActivity(PictureSpecListActivity.class, in).setup().get();
		grid = (GridView) a.findViewById(R.id.picture_grid_view);
		types = (ListView) a.findViewById(R.id.picture_type_listview);
		progress = a.findViewById(R.id.vm_progress);
	}

	/** Picks a row of the popped-up list and waits for the grid to hold the given count. */
	private void choose(int row, final int count) throws Exception {
		types.performItemClick(null, row, 0);
		Thread.sleep(300);
		AppTestSupport.waitFor(() -> grid.getCount() == count && progress.getVisibility() == View.GONE);
	}

	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < types.getCount(); i++) {
			sb.append(i == 0 ? "" : "|").append(((TypeEntity) types.getItemAtPosition(i)).getName());
		}
		return sb.toString();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
