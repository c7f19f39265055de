/*
 * Seeds the topic store with three saved rows (last argument 1) and one history row (2), opens
 * FavoritesActivity and picks the topic type, then walks edit mode end to end in a single test.
 * Each step checks both the list on screen and the store through findAll, so a delete that updates
 * only one of them fails. The steps share the activity and the store and depend on each other: the
 * two rows left after the single delete are what select-all starts from.
 */
package com.calbedor.mainhd.ui.browse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.browse.adapter.BrowseTopicListAdatper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites' edit mode: check boxes, delete of the checked rows after asking, select all, finish. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesEditTest {
	@Test
	public void checkedRowsAreDeletedAfterAsking() throws Exception {
		AppTestSupport.device();
		TopicBrowseDao topics = TopicBrowseDao.getInstance();
		topics.add("5001", "星河提车作业（1）", "3001", "c", 1);
		topics.add("5002", "星河首保经历（2）", "3001", "c", 1);
		topics.add("5003", "星河油耗统计（3）", "3001", "c", 1);
		topics.add("5004", "星河周末自驾（4）", "3001", "c", 2);

		final FavoritesActivity fav = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup().get();
		final ListView list = (ListView) fav.findViewById(R.id.history_listview);
		final ListView types = (ListView) fav.findViewById(R.id.type_listview);
		// Type rows fill in after setup, so the click waits until all five are there; clicking
		// earlier would hit an empty list.
		AppTestSupport.waitFor(() -> types.getCount() == 5);
		// Position 2 is the topic row of the type list.
		shadowOf(types).performItemClick(2);
		// Only the three rows saved with type 1 are listed; the type 2 row is not, hence a child
		// count of 3.
		AppTestSupport.waitFor(() -> list.getAdapter() instanceof BrowseTopicListAdatper && list.getChildCount() == 3);
		View edit = fav.findViewById(R.id.btn_edit);
		View bar = fav.findViewById(R.id.edit_layout);
		// The check boxes are hidden outside edit mode.
		assertEquals(View.GONE, box(list, 0).getVisibility());

		edit.performClick();
		// The boxes may turn visible only after the click is handled, so this waits instead of
		// asserting at once.
		AppTestSupport.waitFor(() -> box(list, 0).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Nothing checked: no question, a hint.
		fav.findViewById(R.id.btn_delete).performClick();
		// With nothing checked no dialog is built at all; this null check holds only because no
		// dialog was shown earlier in the test.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

		// One row checked; cancelling keeps it, confirming deletes it and nothing else.
		final String checked = AppTestSupport.texts(list.getChildAt(1)).trim();
		box(list, 1).performClick();
		fav.findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要删除收藏吗？", shadowOf(ask).getMessage().toString());
		// Cancelling must leave the store as it was, so all three saved rows remain.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, topics.findAll(1).size());
		fav.findViewById(R.id.btn_delete).performClick();
		// The confirm goes through the dialog object held from the first press, not one fetched
		// after this second press.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> list.getCount() == 2);
		assertFalse(AppTestSupport.texts(list).contains(checked));
		assertEquals(2, topics.findAll(1).size());
		// The delete touches only type 1 rows, so the single history row stays.
		assertEquals(1, topics.findAll(2).size());

		// Select all, then delete: the tab is empty, the history row stays.
		((CheckBox) fav.findViewById(R.id.btn_select_all)).performClick();
		// Select all checks every listed row, possibly after the click returns, so this waits for
		// both boxes.
		AppTestSupport.waitFor(() -> box(list, 0).isChecked() && box(list, 1).isChecked());
		fav.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> list.getCount() == 0);
		// With no rows left the list's empty view shows.
		assertEquals(View.VISIBLE, fav.findViewById(android.R.id.empty).getVisibility());
		assertEquals(0, topics.findAll(1).size());
		assertEquals(1, topics.findAll(2).size());

		// Finishing leaves edit mode: the edit button shows again but is disabled, since no rows
		// are left to edit, and select all is cleared.
		fav.findViewById(R.id.btn_finish).performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(edit.isEnabled());
		assertFalse(((CheckBox) fav.findViewById(R.id.btn_select_all)).isChecked());
	}

	/**
	 * Reads the check box from a laid-out child view, so the index counts visible rows rather than
	 * adapter positions and only rows on screen can be used.
	 */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.check_topic);
	}
}
