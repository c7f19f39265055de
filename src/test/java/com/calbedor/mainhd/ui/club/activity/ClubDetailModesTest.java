/*
 * Drives the forum screen in two other launches: from the featured sub-menu of the tab, where the
 * sort bar, the new-topic button and the forum favourite hide and a three-topic category fits one
 * page, and from a history entry with the side bar off, where the saved topic's first page loads
 * without a list. The history entry read in the second half is the one the featured screen records
 * by showing topic 5019, so the two halves rely on this order.
 */
package com.calbedor.mainhd.ui.club.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** The featured-category mode and the single-topic mode of the forum screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClubDetailModesTest {
	@Test
	public void featuredAndSingleTopic() throws Exception {
		device();
		ClubActivity club = tab();
		((ListView) club.findViewById(R.id.lstview_club_main_menu)).performItemClick(null, 1, 1);
		ListView sub = (ListView) club.findViewById(R.id.lstview_club_sub_menu);
		// Waits for more than one row so that position 1, the second category, exists before the
		// tap.
		waitFor(() -> sub.getCount() > 1);
		sub.performItemClick(null, 1, 1);
		ClubDetailActivity featured = (ClubDetailActivity) follow(club);
		assertEquals("用车心得", text(featured, R.id.txt_club_detail_bbs_name));
		for (int id : new int[] { R.id.arrange_tool_bar, R.id.btn_new_topic, R.id.btn_club_favorite }) {
			assertEquals(View.GONE, featured.findViewById(id).getVisibility());
		}
		// the category's 3 topics, one page: the list ends with their count, not "暂无帖子"
		AFListView list = all(featured, 3);
		assertEquals(1, list.totalPage);
		assertTrue(texts(list).endsWith("\naa 二手车论坛精华汇总\n爱车一族\n回:0\n2024-04-12 20:00:00\n 共  3 条结果\n"));
		// The null check comes first because no URL is loaded until the first topic opens.
		waitFor(() -> url(featured) != null && url(featured).contains("topicId=5019&"));
		// After the reload the footer still counts 3, so reloading replaces the rows rather than
		// appending them.
		list.doReload();
		waitFor(() -> texts(featured.findViewById(R.id.pull_view)).startsWith("下拉可以刷新"));
		assertTrue(texts(list).endsWith(" 共  3 条结果\n"));

		// a topic from the history opens alone, without the side bar
		Intent history = new Intent(club, ClubDetailActivity.class).putExtra("without_side_bar", true)
				.putExtra("topic_entity", TopicBrowseDao.getInstance().findAll(2).get(0));
		ClubDetailActivity single = Robolectric.buildActivity(ClubDetailActivity.class, history).setup().get();
		assertEquals(View.GONE, single.findViewById(R.id.topic_list_side_bar).getVisibility());
		waitFor(() -> url(single) != null);
		assertTrue(url(single).contains("topicId=5019&pageIndex=1&"));
		assertEquals("1/1", text(single, R.id.txt_page_selector));
		assertEquals(View.GONE, single.findViewById(R.id.progress_bar).getVisibility());
	}
}
