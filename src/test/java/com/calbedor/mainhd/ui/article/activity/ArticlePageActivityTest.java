package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.AppTestSupport.pass;
import static com.calbedor.mainhd.AppTestSupport.waitFor;
import static com.calbedor.mainhd.ui.article.activity.ArticleActivityTest.drag;
import static com.calbedor.mainhd.ui.article.activity.ArticleActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The article page from the list: header, pages by pull and popup, side list, error page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticlePageActivityTest {
	static final String HTML = "http://sp.vehicleportal.example/news/HD/";

	static String text(Activity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	static String url(Activity p) {
		return shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static ArticlePageActivity open(Intent in) {
		return Robolectric.buildActivity(ArticlePageActivity.class,
				in.setClass(RuntimeEnvironment.getApplication(), ArticlePageActivity.class)).setup().get();
	}

	/** As home, favourites, history and article links open a page; waits for its page info. */
	static ArticlePageActivity open(String id) throws Exception {
		return loaded(open(new Intent().putExtra("have_list", false).putExtra("article_id", id)));
	}

	static ArticlePageActivity loaded(final Activity p) throws Exception {
		waitFor(() -> p.findViewById(R.id.btn_store).isEnabled() && !text(p, R.id.btn_page_change).equals("1/1"));
		return (ArticlePageActivity) p;
	}

	@Test
	public void headerPagingSideListAndErrorPage() throws Exception {
		AppTestSupport.device();
		// as the list sends it after two pages were loaded there and its first row tapped
		final ArticlePageActivity p = open(new Intent().putExtra("have_list", true).putExtra("article_id", "1001")
				.putExtra("article_type_id", "1").putExtra("article_page", 2).putExtra("article_position", 0));
		waitFor(() -> text(p, R.id.btn_page_change).equals("1/3"));
		assertEquals("最新", text(p, R.id.article_type));
		assertEquals("23", text(p, R.id.comment_count_tv));
		assertEquals(HTML + "1001-1-0-18.html", url(p));

		// the side list holds both pages once (its end loads no repeats), the open article marked
		final AFListView lv = (AFListView) p.findViewById(R.id.af_listview);
		assertTrue(lv.getChildAt(0).findViewById(R.id.title).isSelected());
		assertTrue(!lv.getChildAt(1).findViewById(R.id.title).isSelected());
		lv.setSelection(23);
		pass(100);
		waitFor(() -> true);
		assertEquals(24, rows(lv));
		assertEquals(" 共  24 条结果", ArticleActivityTest.footer(lv));

		// pulling up opens the next page, pulling down the previous one
		View pull = p.findViewById(R.id.pull_up_down_view);
		drag(pull, -600);
		waitFor(() -> text(p, R.id.btn_page_change).equals("2/3"));
		assertEquals(HTML + "1001-2-0-18.html", url(p));
		drag(pull, 600);
		waitFor(() -> text(p, R.id.btn_page_change).equals("1/3"));

		// the page button's popup lists the page titles; a title opens its page
		p.findViewById(R.id.btn_page_change).performClick();
		ListView titles = (ListView) p.findViewById(R.id.title_listview);
		pass(100);
		assertEquals("第3页：编辑点评", AppTestSupport.texts(titles.getChildAt(2)).trim());
		titles.performItemClick(titles.getChildAt(2), 2, 2);
		waitFor(() -> text(p, R.id.btn_page_change).equals("3/3"));
		assertEquals(HTML + "1001-3-0-18.html", url(p));
		assertEquals(View.GONE, p.findViewById(R.id.title_list_layout).getVisibility());

		// a side-list row opens that article in place, on its first page, and takes the mark
		lv.setSelection(0);
		pass(100);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		waitFor(() -> text(p, R.id.btn_page_change).equals("1/2"));
		assertEquals(HTML + "1002-1-0-18.html", url(p));
		pass(100);
		assertTrue(lv.getChildAt(1).findViewById(R.id.title).isSelected());

		// a failed load shows the error page; tapping it loads the page again
		final WebView web = (WebView) p.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url(p));
		View error = p.findViewById(R.id.rly_webview_error_page);
		assertEquals(View.VISIBLE, error.getVisibility());
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		waitFor(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(HTML + "1002-1-0-18.html", url(p));
	}
}
