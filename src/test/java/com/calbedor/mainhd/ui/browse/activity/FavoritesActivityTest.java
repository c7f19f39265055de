package com.calbedor.mainhd.ui.browse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.database.CarSeriesBrowseDao;
import com.calbedor.mainhd.database.CarSpecBrowseDao;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.browse.adapter.BrowseArticleListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseClubListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseSeriesListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseSpecListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseTopicListAdatper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The favourites tab: the five types, each type's saved items in its adapter, a late load of a type left behind, the empty view, the reload on return. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
	@Test
	public void eachTypeShowsItsFavouritesAndReloadsOnReturn() throws Exception {
		AppTestSupport.device();
		// Saved as the article, forum, topic and car screens save them (items of the stub data set).
		ArticleBrowseDao.getInstance().add("1001", "安程 星河上市", "", "http://img.example/news/a1001.png", "2024-05-28 08:00:00", 1);
		ArticleBrowseDao.getInstance().add("1002", "安程 云帆官图发布", "", "http://img.example/news/a1002.png", "2024-05-27 09:07:00", 1);
		ArticleBrowseDao.getInstance().add("1003", "安程 远航申报信息曝光", "", "http://img.example/news/a1003.png", "2024-05-26 09:00:00", 2);
		ClubBrowseDao.getInstance().add("6001", "北京车友会", "a", 1);
		TopicBrowseDao.getInstance().add("5001", "星河提车作业（1）", "3001", "c", 1);
		CarSeriesBrowseDao.getInstance().add(3001, "安程 星河", "安程", "安程汽车", "两厢", "手动", "1.5L",
				"http://img.example/car/x3001.png", "中型车", "8.98-10.18万", 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.ChangeScreen(R.id.favorites_radio);
		// Robolectric's TabHost starts no tab activity: start the one of the tab's own intent.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<FavoritesActivity> tab = Robolectric.buildActivity(FavoritesActivity.class, intent).setup();
		final FavoritesActivity fav = tab.get();
		final ListView types = (ListView) fav.findViewById(R.id.type_listview);
		final ListView list = (ListView) fav.findViewById(R.id.history_listview);
		final TextView title = (TextView) fav.findViewById(R.id.type_name);
		View empty = fav.findViewById(android.R.id.empty);
		AppTestSupport.waitFor(() -> types.getCount() == 5 && list.getCount() == 2);
		assertEquals("文章\n论坛\n帖子\n车系\n车型\n", AppTestSupport.texts(types));
		assertEquals("文章收藏", title.getText().toString());
		assertTrue(list.getAdapter() instanceof BrowseArticleListAdatper);
		String articles = AppTestSupport.texts(list);
		assertTrue(articles, articles.contains("安程 星河上市") && articles.contains("安程 云帆官图发布"));

		// 车型 then 论坛 at once, and the 车型 load ends last: 论坛 stays
		HistoryActivityTest.specLoadEndsAfterClub(types, list);
		assertTrue(list.getAdapter() instanceof BrowseClubListAdatper);
		assertEquals("论坛收藏", title.getText().toString());

		String[] titles = {"论坛收藏", "帖子收藏", "车系收藏", "车型收藏"};
		Class<?>[] adapters = {BrowseClubListAdatper.class, BrowseTopicListAdatper.class,
				BrowseSeriesListAdatper.class, BrowseSpecListAdatper.class};
		String[] rows = {"北京车友会", "星河提车作业（1）", "安程 星河", null};
		for (int i = 0; i < 4; i++) {
			final Class<?> adapter = adapters[i];
			shadowOf(types).performItemClick(i + 1);
			AppTestSupport.waitFor(() -> adapter.isInstance(list.getAdapter()));
			assertEquals(titles[i], title.getText().toString());
			if (rows[i] != null) {
				assertEquals(1, list.getCount());
				assertTrue(AppTestSupport.texts(list).startsWith(rows[i] + "\n"));
				assertEquals(View.GONE, empty.getVisibility());
			}
		}
		// No spec saved: the empty view shows and there is nothing to edit.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(!fav.findViewById(R.id.btn_edit).isEnabled());

		// A spec saved while another tab is shown appears on return to this one.
		tab.pause();
		CarSpecBrowseDao.getInstance().add(40001, "2024款 1.5L 手动 舒适型", "安程", "http://img.example/car/x3001.png",
				3001, "安程 星河", "8.98万", 1);
		tab.resume();
		AppTestSupport.waitFor(() -> list.getCount() == 1);
		assertTrue(AppTestSupport.texts(list).contains("2024款 1.5L 手动 舒适型"));
		assertEquals(View.GONE, empty.getVisibility());
		assertTrue(fav.findViewById(R.id.btn_edit).isEnabled());
	}
}
