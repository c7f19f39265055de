package com.calbedor.mainhd.ui.club.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The forum tab's menu and hot forums, cached first; a tap opens and records a forum. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClubActivityTest {
	@Test
	public void forumTab() throws Exception {
		device();
		ClubActivity club = tab();
		ListView menu = (ListView) club.findViewById(R.id.lstview_club_main_menu);
		// logged out: no 常用论坛
		assertEquals("热门论坛\n论坛精选\n车系论坛\n地区论坛\n主题论坛\n我收藏的论坛\n我看过的论坛\n", texts(menu));
		View grid = club.findViewById(R.id.grdview_club);
		assertEquals("安程 星河论坛\n安程 云帆论坛\n北翼 翔龙论坛\n北京车友会\n自驾游论坛\n摄影论坛\n", texts(grid));
		ImageView pic = (ImageView) grid.findViewById(R.id.imgView_hotFourm);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);

		assertEquals("北翼 翔龙论坛", text(forum(club, 2), R.id.txt_club_detail_bbs_name));
		menu.performItemClick(null, 6, 6);
		View popup = club.findViewById(R.id.popview_club_sub_menu);
		waitFor(() -> texts(popup).endsWith("\n北翼 翔龙论坛\n"));
		// 热门论坛 closes the popup and reloads
		menu.performItemClick(null, 0, 0);
		assertEquals(View.GONE, popup.getVisibility());
		waitFor(() -> club.findViewById(R.id.vm_progress).getVisibility() == View.GONE);
		// Back closes an open sub-menu first; with none open it closes the tab
		menu.performItemClick(null, 6, 6);
		back(club);
		assertEquals(View.GONE, popup.getVisibility());
		assertFalse(club.isFinishing());
		back(club);
		assertTrue(club.isFinishing());
		// cached first: with no network a new tab still shows the hot forums
		networkOff();
		tab();
	}

	private static void back(ClubActivity club) {
		club.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		club.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
