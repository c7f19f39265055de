package com.calbedor.mainhd.ui.browse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.database.CarSeriesBrowseDao;
import com.calbedor.mainhd.database.CarSpecBrowseDao;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.database.MyDbOpenHelper;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.browse.adapter.BrowseArticleListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseClubListAdatper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The history tab: the last 20 items viewed of a type, opening one, clearing a type after asking, the empty case, a late load of a type left behind. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
	/**
	 * Taps the 车型 row, whose store opens first and so waits for the held database helper, then
	 * the 论坛 row; lets the 论坛 load end, then the 车型 load, and runs what they posted.
	 */
	static void specLoadEndsAfterClub(ListView types, final ListView list) throws Exception {
		synchronized (MyDbOpenHelper.getInstance()) {
			shadowOf(types).performItemClick(4);
			shadowOf(types).performItemClick(1);
			AppTestSupport.waitFor(() -> list.getAdapter() instanceof BrowseClubListAdatper);
		}
		for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsLastTwentyViewedOpensAndClears() throws Exception {
		AppTestSupport.device();
		// 21 articles of the stub data set viewed one after another, and one of them also saved.
		JSONArray news = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/news.json")),
				StandardCharsets.UTF_8)).getJSONArray("articles");
		ArticleBrowseDao dao = ArticleBrowseDao.getInstance();
		for (int i = 0; i < 21; i++) {
			JSONObject a = news.getJSONObject(i);
			dao.add(a.getString("id"), a.getString("title"), a.getString("summary"), a.getString("pic"), a.getString("time"), 2);
			Thread.sleep(5);
		}
		dao.add("1001", "安程 星河上市", "", "http://img.example/news/a1001.png", "2024-05-28 08:00:00", 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.ChangeScreen(R.id.history_radio);
		// Robolectric's TabHost starts no tab activity: start the one of the tab's own intent.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		final ListView types = (ListView) history.findViewById(R.id.type_listview);
		final ListView list = (ListView) history.findViewById(R.id.history_listview);
		View empty = history.findViewById(android.R.id.empty);
		AppTestSupport.waitFor(() -> types.getCount() == 5 && list.getCount() == 20);
		assertEquals("文章\n论坛\n帖子\n车系\n车型\n", AppTestSupport.texts(types));
		assertEquals("文章浏览历史", ((TextView) history.findViewById(R.id.type_name)).getText().toString());
		// The first one viewed is the one left out.
		for (int i = 0; i < 20; i++) {
			assertFalse("1001".equals(((BrowseArticleListAdatper) list.getAdapter()).mList.get(i).getId()));
		}

		shadowOf(list).performItemClick(3);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(ArticlePageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(((BrowseArticleListAdatper) list.getAdapter()).mList.get(3).getId(), open.getStringExtra("article_id"));
		assertFalse(open.getBooleanExtra("have_list", true));

		// No forum viewed: the empty view, and nothing to clear.
		shadowOf(types).performItemClick(1);
		AppTestSupport.waitFor(() -> list.getAdapter() instanceof BrowseClubListAdatper);
		assertEquals("论坛浏览历史", ((TextView) history.findViewById(R.id.type_name)).getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		history.findViewById(R.id.btn_delete).performClick();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals("没有要删除的内容", ShadowToast.getTextOfLatestToast());

		// Clearing the articles' history asks first and leaves the saved article.
		shadowOf(types).performItemClick(0);
		AppTestSupport.waitFor(() -> list.getAdapter() instanceof BrowseArticleListAdatper && list.getCount() == 20);
		history.findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要删除全部浏览历史吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> list.getCount() == 0);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, dao.getArticleList(2).size());
		assertTrue(dao.isExist("1001", 1));

		// 车型 then 论坛 at once, and the 车型 load ends last: 论坛 stays
		specLoadEndsAfterClub(types, list);
		assertTrue(list.getAdapter() instanceof BrowseClubListAdatper);
		assertEquals("论坛浏览历史", ((TextView) history.findViewById(R.id.type_name)).getText().toString());

		// Each type's history lists the item viewed last at the top.
		String pic = "http://img.example/news/a1001.png";
		for (int i = 1; i <= 2; i++) {
			dao.add("100" + i, "文章" + i, "", pic, "", 2);
			ClubBrowseDao.getInstance().add("300" + i, "论坛" + i, "c", 2);
			TopicBrowseDao.getInstance().add("500" + i, "帖子" + i, "300" + i, "c", 2);
			CarSeriesBrowseDao.getInstance().add(3000 + i, "车系" + i, "", "", "", "", "", pic, "", "", 2);
			CarSpecBrowseDao.getInstance().add(4000 + i, "车型" + i, "", pic, 3000 + i, "", "", 2);
			Thread.sleep(5);
		}
		String[] newest = { "文章2", "论坛2", "帖子2", "车系2", "车型2" };
		for (int t = 0; t < 5; t++) {
			final ListAdapter before = t == 0 ? null : list.getAdapter();
			shadowOf(types).performItemClick(t);
			AppTestSupport.waitFor(() -> list.getAdapter() != before && list.getCount() == 2);
			String first = AppTestSupport.texts(list.getAdapter().getView(0, null, list));
			assertTrue(first, first.contains(newest[t]));
		}
	}
}
