/*
 * Opens series 3001 and presses the forum, articles and config buttons in turn, each time peeking
 * at the started intent's extras and then following it to check which screen opens. The config
 * button is pressed only after a spec is picked, since it belongs to spec mode.
 */
package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The series screen's forum, articles and (in spec mode) config buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarSpecButtonsTest {
	@Test
	public void forumArticlesAndConfigOpenTheirScreens() throws Exception {
		AppTestSupport.device();
		final CarSpecActivity spec = openSeries(seriesIntent(3001, 0));
		spec.findViewById(R.id.btn_car_club).performClick();
		Intent forum = shadowOf(spec).peekNextStartedActivity();
		// The forum id goes as the string "3001" with type "c".
		assertEquals("3001", forum.getStringExtra("bbs_id"));
		assertEquals("c", forum.getStringExtra("bbs_type"));
		assertTrue(AppTestSupport.follow(spec) instanceof ClubDetailActivity);

		spec.findViewById(R.id.btn_car_article).performClick();
		Intent articles = shadowOf(spec).peekNextStartedActivity();
		// The articles screen is told which screen started it and which series to show.
		assertEquals("CarSpecActivity", articles.getStringExtra("from"));
		assertEquals(3001, articles.getIntExtra("series_id", 0));
		assertTrue(AppTestSupport.follow(spec) instanceof ArticlePageActivity);

		final View dealers = spec.findViewById(R.id.dealer_listview);
		// Position 1 of the spec list is spec 40001, the id the config intent must carry.
		list(spec, R.id.car_spec_listview).performItemClick(null, 1, 1);
		// The visible dealer list marks spec mode as ready before config is pressed.
		AppTestSupport.waitFor(() -> dealers.getVisibility() == View.VISIBLE);
		spec.findViewById(R.id.btn_car_config).performClick();
		Intent config = shadowOf(spec).peekNextStartedActivity();
		assertEquals(40001, config.getIntExtra("spec_id", 0));
		assertTrue(AppTestSupport.follow(spec) instanceof CarConfigActivity);
	}
}
