/*
 * Drives the home tab inside a running MainActivity. The test first waits until the focus gallery
 * holds four articles and the topic strip holds three topics. It then checks the circle
 * indicator's count and the gallery's starting selection, moves the selection, and presses the
 * right arrow. Last, it clicks an article and then a topic and reads the intent each one starts.
 * The order of those two clicks matters, because each getNextStartedActivity call takes the next
 * queued intent.
 */
package com.calbedor.mainhd.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.widget.CircleFlowIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab: focus articles with their dots, focus topics with their arrows, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Test
	public void focusArticlesAndTopicsShowAndOpenTheirScreens() throws Exception {
		AppTestSupport.device();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeActivity home = (HomeActivity) AppTestSupport.tab(main);
		final Gallery gallery = (Gallery) home.findViewById(R.id.gallery_flow);
		// The topic views are the children of topic_gallery's first child, so that inner group is
		// the one that is counted and clicked.
		final ViewGroup topics = (ViewGroup) ((ViewGroup) home.findViewById(R.id.topic_gallery)).getChildAt(0);
		// Both lists fill after the activity is set up, so the indicator and the selection are
		// read only once both counts are reached.
		AppTestSupport.waitFor(() -> gallery.getCount() == 4 && topics.getChildCount() == 3);

		CircleFlowIndicator indicator = (CircleFlowIndicator) home.findViewById(R.id.indicator);
		assertEquals(4, indicator.count);
		// With four articles, the gallery is expected to open on the third one (position 2).
		assertEquals(2, gallery.getSelectedItemPosition());
		gallery.setSelection(3);
		// Gives the selection change time to land before it is read back.
		AppTestSupport.pass(100);
		assertEquals(3, gallery.getSelectedItemPosition());

		View left = home.findViewById(R.id.btn_left);
		View right = home.findViewById(R.id.btn_right);
		right.performClick();
		// Lets the strip's slide run, after which the left arrow must be shown.
		AppTestSupport.frames(400);
		assertEquals(View.VISIBLE, left.getVisibility());

		// Clicks position 3 with its adapter id, which must open the article page for id 1301 with
		// have_list false.
		gallery.performItemClick(gallery.getSelectedView(), 3, gallery.getItemIdAtPosition(3));
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticlePageActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1301", article.getStringExtra("article_id"));
		assertFalse(article.getBooleanExtra("have_list", true));

		// The second topic view must open the club detail screen with its TopicEntity (id 5005)
		// and without_side_bar set.
		topics.getChildAt(1).performClick();
		Intent topic = shadowOf(home).getNextStartedActivity();
		assertEquals(ClubDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(topic.getBooleanExtra("without_side_bar", false));
		assertEquals("5005", ((TopicEntity) topic.getSerializableExtra("topic_entity")).getTopicId());
	}
}
