/*
 * Checks that the forum and topic favourite buttons flip between marked and unmarked with a toast
 * each time, that both marks survive reopening the forum from the tab, and that each topic shown
 * goes into the browse history. tap reads each icon's drawable resource, so a state comes back as
 * a short string such as "添加收藏成功 10": forum marked, topic not.
 */
package com.calbedor.mainhd.ui.club.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The forum and topic favourite toggles and the topic history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClubFavoriteTest {
	/**
	 * Reassigned when the forum is reopened; tap always reads this screen.
	 */
	private ClubDetailActivity forum;

	/** Taps a toggle (0: none); returns its toast and both icons (1 = marked). */
	private String tap(int id) {
		String s = "";
		if (id != 0) {
			forum.findViewById(id).performClick();
			// The trailing space keeps the toast apart from the two digits.
			s = ShadowToast.getTextOfLatestToast() + " ";
		}
		for (int icon : new int[] { R.id.btn_club_favorite, R.id.btn_topic_favorite }) {
			// Only the pressed drawable counts as marked; any other resource gives 0.
			int res = shadowOf(((ImageView) forum.findViewById(icon)).getDrawable()).getCreatedFromResId();
			s += res == R.drawable.btn_favorite_pressed ? 1 : 0;
		}
		return s;
	}

	@Test
	public void favouritesAndHistory() throws Exception {
		device();
		ClubActivity club = tab();
		forum = forum(club, 0);
		assertEquals("00", tap(0));
		assertEquals("添加收藏成功 10", tap(R.id.btn_club_favorite));
		assertEquals("添加收藏成功 11", tap(R.id.btn_topic_favorite));
		((ListView) club.findViewById(R.id.lstview_club_main_menu)).performItemClick(null, 5, 5);
		waitFor(() -> texts(club.findViewById(R.id.lstview_club_sub_menu)).equals("安程 星河论坛\n"));
		// both stay marked when the forum opens again, until tapped off
		forum = forum(club, 0);
		assertEquals("11", tap(0));
		assertEquals("取消收藏成功 01", tap(R.id.btn_club_favorite));
		assertEquals("取消收藏成功 00", tap(R.id.btn_topic_favorite));
		// The rows of kind 1 are empty once the topic mark is off, so unmarking removes the stored
		// row.
		assertEquals(0, TopicBrowseDao.getInstance().findAll(1).size());

		// every topic page shown goes into the history, the last shown first
		((ListView) forum.findViewById(R.id.listview_topic)).performItemClick(null, 1, 1);
		waitFor(() -> url(forum).contains("topicId=5022&"));
		String seen = "";
		for (TopicEntity t : TopicBrowseDao.getInstance().findAll(2)) {
			seen += t.getTopicId() + t.getTitle() + " ";
		}
		assertEquals("5022星河雨天行车感受（22） 5023星河长途心得（23） ", seen);
	}
}
