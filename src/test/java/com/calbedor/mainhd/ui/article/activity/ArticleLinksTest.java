package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.ui.article.activity.ArticlePageActivityTest.HTML;
import static com.calbedor.mainhd.ui.article.activity.ArticlePageActivityTest.text;
import static com.calbedor.mainhd.ui.article.activity.ArticlePageActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The page's text-size and article links, and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleLinksTest {

	/** The links in the page that the WebView shows, that start with the given text. */
	static List<String> links(ArticlePageActivity p, String start) throws Exception {
		InputStream in = new URL(url(p)).openStream();
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		List<String> l = new ArrayList<String>();
		while (m.find())
			if (m.group(1).startsWith(start))
				l.add(m.group(1));
		return l;
	}

	/** A tap on a link: the WebView hands it to the screen's client. */
	static void tap(ArticlePageActivity p, String link) {
		WebView web = (WebView) p.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void textSizeArticleLinkAndShare() throws Exception {
		AppTestSupport.device();
		final ArticlePageActivity p = ArticlePageActivityTest.open("1003");

		// share sends the title and web address through the chooser
		p.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String msg = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(msg, msg.contains("安程 远航申报信息曝光") && msg.contains("http://news.example/news/HD/news.aspx?newsid=1003"));

		// a text-size link saves the size; the next load (the last page, by pulling up) uses it
		tap(p, links(p, "target:22").get(0));
		// one without a number is ignored
		tap(p, "target:big");
		ArticleActivityTest.drag(p.findViewById(R.id.pull_up_down_view), -600);
		AppTestSupport.waitFor(() -> text(p, R.id.btn_page_change).equals("2/2"));
		assertEquals(HTML + "1003-2-0-22.html", url(p));

		// a link to another article (the last page lists related ones) opens it at the saved size
		String link = links(p, "http://news.example/news/HD/news.aspx?newsid=").get(0);
		String id = link.substring(link.indexOf('=') + 1);
		tap(p, link);
		ArticlePageActivity q = ArticlePageActivityTest.loaded(AppTestSupport.follow(p));
		assertEquals(id, q.getIntent().getStringExtra("article_id"));
		assertEquals(HTML + id + "-1-0-22.html", url(q));
	}
}
