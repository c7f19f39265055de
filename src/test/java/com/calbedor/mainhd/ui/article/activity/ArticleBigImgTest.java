/*
 * Opens article 1001's page, reads the "targetimg:" links from the HTML its WebView loaded, and
 * hands the second one to the page's WebViewClient as a tap. It then follows the started
 * PictureBigImgActivity and checks its "from" extra, its index label and the contents of its
 * gallery and small list.
 */
package com.calbedor.mainhd.ui.article.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.picture.activity.PictureBigImgActivity;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** An image link in a page opens the article's big images at the clicked one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleBigImgTest {
	@Test
	public void imageLinkOpensArticleImages() throws Exception {
		AppTestSupport.device();
		ArticlePageActivity p = ArticlePageActivityTest.open("1001");
		List<String> images = ArticleLinksTest.links(p, "targetimg:");
		// The page links two images, while the big-image screen below holds four.
		assertEquals(2, images.size());
		ArticleLinksTest.tap(p, images.get(1));

		final PictureBigImgActivity b = (PictureBigImgActivity) AppTestSupport.follow(p);
		assertEquals(2, b.getIntent().getIntExtra("from", 0));
		// Polls, as the label is set once the image list has loaded: "2/4" is the second of four.
		AppTestSupport.waitFor(() -> ((TextView) b.findViewById(R.id.picture_index)).getText().toString().equals("2/4"));
		Gallery big = (Gallery) b.findViewById(R.id.big_picture_gallery);
		ListView small = (ListView) b.findViewById(R.id.small_picture_listview);
		assertEquals(4, big.getAdapter().getCount());
		assertEquals(4, small.getAdapter().getCount());
		assertEquals("http://img.example/news/a1001_3.png", ((PictureEntity) big.getSelectedItem()).getPicUrl());
		// Row 1 of the small list is the small copy of the gallery's selected image, so both lists
		// point at the same position.
		assertEquals("http://img.example/news/s_a1001_3.png", ((PictureEntity) small.getItemAtPosition(1)).getPicUrl());
	}
}
