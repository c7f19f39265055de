package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.ui.article.activity.ArticlePageActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The article page in car-series mode: the series' articles and article types, a series without any. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarSeriesArticleTest {
	@Test
	public void seriesArticlesAndTypes() throws Exception {
		AppTestSupport.device();
		// as the car screen's article button sends it; the first of the series' articles opens
		final ArticlePageActivity p = ArticlePageActivityTest.open(
				new Intent().putExtra("from", "CarSpecActivity").putExtra("series_id", 3001));
		AppTestSupport.waitFor(() -> text(p, R.id.btn_page_change).equals("1/3"));
		final AFListView lv = (AFListView) p.findViewById(R.id.af_listview);
		assertEquals(7, ArticleActivityTest.rows(lv));
		assertEquals(ArticlePageActivityTest.HTML + "1001-1-0-18.html", ArticlePageActivityTest.url(p));
		assertEquals("全部", text(p, R.id.article_type));

		// the type button's popup lists the series' article types; picking one reloads the list
		p.findViewById(R.id.article_type).performClick();
		final ListView types = (ListView) p.findViewById(R.id.article_type_listview);
		AppTestSupport.waitFor(() -> types.getAdapter().getCount() == 5);
		AppTestSupport.pass(100);
		assertEquals("评测", AppTestSupport.texts(types.getChildAt(3)).trim());
		types.performItemClick(types.getChildAt(3), 3, 3);
		AppTestSupport.waitFor(() -> ArticleActivityTest.rows(lv) == 1);
		assertEquals("试驾安程 星河：操控表现出色", ArticleActivityTest.title(lv, 0));
		assertEquals("评测", text(p, R.id.article_type));
		assertEquals(View.GONE, p.findViewById(R.id.article_type_list_layout).getVisibility());

		// a series without articles: the list says so and the page offers a reload
		final ArticlePageActivity none = ArticlePageActivityTest.open(
				new Intent().putExtra("from", "CarSpecActivity").putExtra("series_id", 3022));
		AppTestSupport.waitFor(() -> none.findViewById(R.id.rly_webview_error_page).getVisibility() == View.VISIBLE);
		assertEquals("未找到符合条件的信息", ArticleActivityTest.footer((ListView) none.findViewById(R.id.af_listview)));
		assertEquals(View.GONE, none.findViewById(R.id.vm_progress).getVisibility());
	}
}
