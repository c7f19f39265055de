/*
 * Walks the tab's main-menu entries 1 to 7 and checks what each sub-menu lists in its popup:
 * featured categories and plain forum lists start the forum screen with their extras, series
 * forums get a letter index, and 常用论坛 appears only after a login. open taps an entry and waits for
 * the sub-menu's text; started reads two extras of the next started intent, consuming it.
 */
package com.calbedor.mainhd.ui.club.view;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.club.activity.ClubActivity;
import com.calbedor.mainhd.ui.setting.activity.LoginActivity;
import com.calbedor.mainhd.widget.MyLetterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The forum tab's sub-menus in their popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClubSubMenuTest {
	private ClubActivity club;

	/** Taps a main menu entry and waits for its sub-menu. */
	private ListView open(int position, String shown) throws Exception {
		((ListView) club.findViewById(R.id.lstview_club_main_menu)).performItemClick(null, position, position);
		ListView sub = (ListView) club.findViewById(R.id.lstview_club_sub_menu);
		waitFor(() -> texts(sub).startsWith(shown));
		return sub;
	}

	private String started(String key1, String key2) {
		Intent i = shadowOf(club).getNextStartedActivity();
		return i.getExtras().get(key1) + " " + i.getExtras().get(key2);
	}

	@Test
	public void subMenus() throws Exception {
		device();
		ActivityController<ClubActivity> tab = Robolectric.buildActivity(ClubActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClubActivity.class)).setup();
		club = tab.get();
		View popup = club.findViewById(R.id.popview_club_sub_menu);
		// Entry 1 is 论坛精选; its row 1, 用车心得, starts a featured forum screen with categoryId 2 and
		// closes the popup.
		open(1, "精彩游记\n用车心得\n").performItemClick(null, 1, 1);
		assertEquals("论坛精选", text(club, R.id.txt_club_menu_title));
		assertEquals("true 2", started("isJingXuan", "categoryId"));
		assertEquals(View.GONE, popup.getVisibility());

		// series forums under "letter brand" headers; the letter bar jumps to B; Back closes
		ListView sub = open(2, "A 安程\n安程 星河论坛\n");
		MyLetterListView letters = (MyLetterListView) club.findViewById(R.id.listview_letter_index);
		assertEquals("[A, B, C, D, F]", letters.getPy().toString());
		long t = SystemClock.uptimeMillis();
		// With five letters, 30% of the bar's height falls in the second, so the touch selects B
		// (0.3 × 5 = 1.5, index 1).
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 0.3f, 0));
		waitFor(() -> true);
		assertEquals("B 北翼", sub.getAdapter().getItem(sub.getFirstVisiblePosition()));
		// Only the key-down is sent; it already closes the popup.
		club.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, popup.getVisibility());

		// Regional forums sit under bare letter headers, without a brand name.
		open(3, "B\n北京车友会\nG\n广州车友会\nH\n杭州车友会\nS\n上海车友会\n");
		open(4, "自驾游论坛\n摄影论坛\n二手车论坛\n").performItemClick(null, 1, 1);
		assertEquals("7002 o", started("bbs_id", "bbs_type"));
		open(5, "暂无数据");
		// The tap at 717 already put 摄影论坛 into the history, though the forum screen it started
		// never ran.
		open(6, "摄影论坛\n");
		// 常用论坛 once logged in, from the saved login answer
		login(null, new Intent(club, LoginActivity.class).putExtra(LoginActivity.IS_FORM_SETTING_ACTIVITY, true));
		// Pausing and resuming makes the tab pick up the new login, which adds 常用论坛 as entry 7.
		tab.pause().resume();
		// With the network off, entry 7 can only fill from the saved login answer.
		networkOff();
		open(7, "安程 星河论坛\n北京车友会\n自驾游论坛\n");
	}
}
