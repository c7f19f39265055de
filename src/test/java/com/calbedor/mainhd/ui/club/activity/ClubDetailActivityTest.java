package com.calbedor.mainhd.ui.club.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A forum's topic list, its sorts and paging, and the topic pages in the web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ClubDetailActivityTest {
	private ClubDetailActivity forum;

	/** Picks a sort (0: none) and returns the ids of its whole list. */
	private String sort(int id, int count) throws Exception {
		if (id != 0) {
			forum.findViewById(id).performClick();
			assertTrue(forum.findViewById(id).isSelected());
			waitFor(() -> texts(forum.findViewById(R.id.pull_view)).startsWith("下拉可以刷新"));
		}
		AFListView list = all(forum, count);
		String ids = "";
		for (int i = 0; i < count; i++) {
			ids += ((TopicEntity) list.getAdapter().getItem(i)).getTopicId().substring(2) + " ";
		}
		return ids;
	}

	private void page(String shown) throws Exception {
		waitFor(() -> shown.equals(text(forum, R.id.txt_page_selector)));
	}

	@Test
	public void topicListAndPages() throws Exception {
		device();
		forum = forum(tab(), 0);
		// 23 topics by last reply, 20 a page: the end of page 1 loads page 2, then the list ends
		assertEquals("23 22 21 20 19 18 17 16 15 14 13 12 11 10 09 08 07 06 05 04 03 01 02 ", sort(0, 23));
		AFListView list = (AFListView) forum.findViewById(R.id.listview_topic);
		assertEquals(2, list.totalPage);
		assertTrue(texts(list).endsWith(" 共  23 条结果\n"));
		// the first topic opens, one page of replies
		assertTrue(url(forum).contains("topicId=5023&pageIndex=1&"));
		page("1/1");
		assertTrue(sort(R.id.txt_last_publish, 23).endsWith(" 03 02 01 "));
		assertEquals("22 17 12 07 02 ", sort(R.id.txt_jing_hua_tie, 5));
		assertTrue(texts(list).endsWith(" 共  5 条结果\n"));
		assertTrue(sort(R.id.txt_last_reply, 23).endsWith(" 03 01 02 "));
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(forum.findViewById(R.id.pull_view), 600);
		assertTrue(texts(list.mPullView).startsWith("正在刷新…"));
		waitFor(() -> texts(list.mPullView).startsWith("下拉可以刷新"));

		// topic 5001: 25 replies, two pages, chosen in the popup or by pulling
		all(forum, 23).performItemClick(null, 21, 21);
		page("1/2");
		forum.findViewById(R.id.txt_page_selector).performClick();
		assertEquals(View.VISIBLE, forum.findViewById(R.id.popview_topic_page_selector).getVisibility());
		ListView pages = (ListView) forum.findViewById(R.id.listview_topic_page_selector);
		waitFor(() -> texts(pages).equals("第 1 页\n第 2 页\n"));
		pages.performItemClick(null, 1, 1);
		page("2/2");
		assertTrue(url(forum).contains("topicId=5001&pageIndex=2&"));
		View pager = forum.findViewById(R.id.pull_up_down_view);
		drag(pager, 600);
		page("1/2");
		drag(pager, -600);
		page("2/2");
		// only the poster (4 replies: one page), then everyone, from the page's own links
		assertTrue(html(forum).contains("<a href=\"owner:1\">只看楼主</a>"));
		tapLink(forum, "owner:1");
		page("1/1");
		assertTrue(url(forum).contains("owner=1&topicId=5001&pageIndex=1&"));
		tapLink(forum, "owner:0");
		page("1/2");

		// a failed load shows the error page; a tap on it tries again
		networkOff();
		list.performItemClick(null, 0, 0);
		View error = forum.findViewById(R.id.rly_webview_error_page);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		device();
		error.performClick();
		waitFor(() -> url(forum).contains("topicId=5023&") && error.getVisibility() == View.GONE);

		forum.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(forum).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("星河长途心得（23） http://"));

		// a forum of one topic: its list ends at once
		AFListView one = (AFListView) forum(tab(), 4).findViewById(R.id.listview_topic);
		assertTrue(texts(one).endsWith(" 共  1 条结果\n"));

		// a forum without topics opens with none; reply and topic favourite have no topic to act on
		ClubDetailActivity empty = Robolectric.buildActivity(ClubDetailActivity.class, new Intent(forum, ClubDetailActivity.class)
				.putExtra("bbs_id", "7009").putExtra("bbs_name", "新论坛").putExtra("bbs_type", "o")).setup().get();
		waitFor(() -> empty.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertTrue(texts(empty.findViewById(R.id.listview_topic)).endsWith("暂无帖子\n"));
		empty.findViewById(R.id.btn_reply).performClick();
		empty.findViewById(R.id.btn_topic_favorite).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());
	}
}
