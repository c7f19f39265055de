package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.ui.browse.activity.FavoritesActivity;
import com.calbedor.mainhd.ui.browse.activity.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The favourite toggle (save_type 1) and the history record of each page-info load (save_type 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleFavoriteTest {

	/** Taps the only row of a favourites or history screen's list and opens what it starts. */
	static Activity tapOnly(final Activity a) throws Exception {
		final ListView l = (ListView) a.findViewById(R.id.history_listview);
		AppTestSupport.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
		AppTestSupport.pass(100);
		l.performItemClick(l.getChildAt(0), 0, 0);
		return follow(a);
	}

	@Test
	public void favouriteToggleAndHistory() throws Exception {
		AppTestSupport.device();
		ArticleBrowseDao dao = ArticleBrowseDao.getInstance();
		ArticlePageActivity p = ArticlePageActivityTest.open("1201");
		assertTrue(dao.isExist("1201", 2));
		assertFalse(dao.isExist("1201", 1));
		p.findViewById(R.id.btn_store).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dao.isExist("1201", 1));

		// favourites open it with the button in its stored state; a tap removes it
		Activity q = ArticlePageActivityTest.loaded(tapOnly(Robolectric.buildActivity(FavoritesActivity.class).setup().get()));
		assertEquals("1201", q.getIntent().getStringExtra("article_id"));
		assertEquals(R.drawable.btn_store_pressed, shadowOf(q.findViewById(R.id.btn_store).getBackground()).getCreatedFromResId());
		q.findViewById(R.id.btn_store).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dao.isExist("1201", 1));

		// history lists it (recorded again by the second load) and opens it
		assertTrue(dao.isExist("1201", 2));
		Activity h = tapOnly(Robolectric.buildActivity(HistoryActivity.class).setup().get());
		assertEquals("1201", h.getIntent().getStringExtra("article_id"));
	}
}
