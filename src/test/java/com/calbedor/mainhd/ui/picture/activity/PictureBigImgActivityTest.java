/*
 * Opens a series' picture list and pages it from 100 to 112 pictures by selecting its last cell.
 * It then opens the big-image viewer from the grid and checks the index text, name, gallery
 * position and thumbnail list. The field v holds the viewer that open() last followed, and text()
 * reads from it, so open must run before the text calls. Further checks cover gallery taps
 * toggling the bars, a thumbnail tap changing the big picture, and the up button scrolling the
 * thumbnails back. Opening from the first picture must start with one page of 100, which grows to
 * 112 once the last thumbnail is selected.
 */
package com.calbedor.mainhd.ui.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.widget.RemoteImageViewWithIrrigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

/** The big-image viewer opened from a series' picture list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PictureBigImgActivityTest {

	/**
	 * Viewer started by the latest open call.
	 */
	private Activity v;

	@Test
	public void browsesTheListsPictures() throws Exception {
		AppTestSupport.device();
		// the app's start makes its folders
		new File(Constants.APP_IMG_DIR_PATH).mkdirs();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PictureSpecListActivity.class)
				.putExtra("series_id", 3001).putExtra("name", "安程 星河");
		Activity list = Robolectric.buildActivity(PictureSpecListActivity.class, in).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.picture_grid_view);
		final View listProgress = list.findViewById(R.id.vm_progress);
		AppTestSupport.waitFor(() -> grid.getCount() == 100 && listProgress.getVisibility() == View.GONE);
		// Selecting the last cell of the first page (index 99) makes the list fetch the next page,
		// which adds 12 pictures.
		grid.setSelection(99);
		AppTestSupport.waitFor(() -> grid.getCount() == 112 && listProgress.getVisibility() == View.GONE);

		// The 101st picture, tapped (the window is in touch mode, as after a finger's tap): the
		// viewer loads the second page to start there.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Position 100 lies on the second page, so the index reads position plus one over the
		// total: 101/112.
		grid.performItemClick(null, 100, 0);
		open(list);
		final Gallery gallery = (Gallery) v.findViewById(R.id.big_picture_gallery);
		final ListView small = (ListView) v.findViewById(R.id.small_picture_listview);
		assertEquals("101/112", text(R.id.picture_index));
		assertEquals("2024款 2.0L 自动 旗舰型", text(R.id.picture_name));
		assertEquals(112, gallery.getCount());
		assertEquals(100, gallery.getSelectedItemPosition());
		// the thumbnails scroll on the next layout pass: let frames run
		AppTestSupport.waitFor(() -> {
			// The frames run inside the condition, so each poll advances layout until the
			// thumbnails reach position 100.
			AppTestSupport.frames(16);
			return small.getCount() == 112 && small.getFirstVisiblePosition() == 100;
		});
		AppTestSupport.waitFor(() -> gallery.getSelectedView() != null);
		assertTrue(((android.view.ViewGroup) gallery.getSelectedView()).getChildAt(0) instanceof RemoteImageViewWithIrrigation);

		// A tap on the picture hides the bars, another shows them.
		gallery.performItemClick(gallery.getSelectedView(), 100, 0);
		assertEquals(View.GONE, v.findViewById(R.id.picture_info_layout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.small_picture_listlayout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.btn_save).getVisibility());
		gallery.performItemClick(gallery.getSelectedView(), 100, 0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.picture_info_layout).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_save).getVisibility());

		// A thumbnail shows its picture; up scrolls the thumbnails back.
		small.performItemClick(null, 105, 0);
		// Thumbnail 105 moves the gallery to the same position and the index to 106/112.
		assertEquals("106/112", text(R.id.picture_index));
		assertEquals(105, gallery.getSelectedItemPosition());
		v.findViewById(R.id.btn_up).performClick();
		// Gives the thumbnails' scroll time to run before their first visible row is read.
		AppTestSupport.pass(1500);
		assertTrue(small.getFirstVisiblePosition() < 100);
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_up).getVisibility());

		// From the first picture, scrolling the thumbnails to the end pages in the rest.
		grid.performItemClick(null, 0, 0);
		// Each grid click starts a new viewer, so open moves v to that new one.
		open(list);
		final ListView small2 = (ListView) v.findViewById(R.id.small_picture_listview);
		assertEquals("1/112", text(R.id.picture_index));
		// Started from the first picture, the viewer holds only the first page of 100.
		assertEquals(100, small2.getCount());
		small2.setSelection(99);
		AppTestSupport.waitFor(() -> small2.getCount() == 112 && v.findViewById(R.id.vm_progress).getVisibility() == View.GONE);
		// The big gallery also reaches 112, so paging in the thumbnails adds pictures to both
		// lists.
		assertEquals(112, ((Gallery) v.findViewById(R.id.big_picture_gallery)).getCount());
	}

	/**
	 * Follows the activity that from started, then waits until its progress view is gone.
	 */
	private void open(Activity from) throws Exception {
		v = AppTestSupport.follow(from);
		AppTestSupport.waitFor(() -> v.findViewById(R.id.vm_progress).getVisibility() == View.GONE);
	}

	private String text(int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
