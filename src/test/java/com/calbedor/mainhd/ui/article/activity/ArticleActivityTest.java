package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.AppTestSupport.pass;
import static com.calbedor.mainhd.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;
import com.calbedor.mainhd.ui.article.view.ScrollTypeLayout;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** The Article tab's type strip and paged list, read marks, refresh and type switch, a shorter type list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleActivityTest {

	/** The footer button's text (the footer is the list adapter's last view). */
	static String footer(ListView lv) {
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return ((TextView) foot.findViewById(R.id.loadstate)).getText().toString();
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - 1;
	}

	static String title(ListView lv, int i) {
		return ((ArticleEntity) lv.getItemAtPosition(i)).getTitle();
	}

	/** A one-finger vertical drag of dy pixels over the view. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void typesPagingReadMarkAndTypeSwitch() throws Exception {
		AppTestSupport.device();
		// MainActivity's tab intent (Robolectric starts no TabHost children, so the test builds it)
		final ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)).setup().get();
		final AFListView lv = (AFListView) a.findViewById(R.id.af_listview);
		waitFor(() -> footer(lv).equals("点击查看更多"));
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.article_type_layout)).getChildAt(0);
		assertEquals(5, strip.getChildCount());
		assertEquals("最新", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals(20, rows(lv));
		assertEquals("安程 星河上市", title(lv, 0));

		// scrolling to the end loads page 2, the last: the footer shows the count
		lv.setSelection(19);
		pass(100);
		waitFor(() -> rows(lv) == 24 && lv.page == 2);
		assertEquals(" 共  24 条结果", footer(lv));

		// an opened article counts as read: after a pull-down refresh it shows in the read colour
		lv.setSelection(0);
		pass(100);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("1002", ArticlePageActivityTest.loaded(AppTestSupport.follow(a)).getIntent().getStringExtra("article_id"));
		drag(a.findViewById(R.id.pull_view), 600);
		waitFor(() -> lv.page == 1 && rows(lv) == 20);
		int read = a.getResources().getColor(R.color.dark_grey_color);
		assertEquals(read, ((TextView) lv.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
		assertTrue(read != ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());

		// two quick taps on the footer load the next page once
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		foot.performClick();
		foot.performClick();
		waitFor(() -> footer(lv).startsWith(" 共"));
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(24, rows(lv));
		assertEquals(2, lv.page);

		// tapping a type reloads the list (the highlight slides 200 ms first)
		strip.getChildAt(2).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		waitFor(() -> rows(lv) == 3);
		assertEquals("试驾安程 星河：操控表现出色", title(lv, 0));
		assertEquals(" 共  3 条结果", footer(lv));

		// local news is kept per city: offline, Beijing's list comes back, though Shanghai's was read after it
		strip.getChildAt(1).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		waitFor(() -> title(lv, 0).startsWith("北京"));
		DataCache.setSelectedCityId(310100);
		lv.doReload();
		waitFor(() -> title(lv, 0).startsWith("上海"));
		strip.getChildAt(2).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		waitFor(() -> title(lv, 0).startsWith("试驾"));
		DataCache.setSelectedCityId(110100);
		AppTestSupport.networkOff();
		strip.getChildAt(1).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		waitFor(() -> !title(lv, 0).startsWith("试驾"));
		assertEquals("北京地区安程 星河优惠信息", title(lv, 0));

		// the strip given a shorter type list after its third tab was chosen: a tap on its second still works
		strip.getChildAt(2).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		waitFor(() -> title(lv, 0).startsWith("试驾"));
		ScrollTypeLayout layout = (ScrollTypeLayout) a.findViewById(R.id.article_type_layout);
		layout.setList(new ArrayList<ArticleTypeEntity>(ArticleDataMgr.getInstance().getConfigData(false).resourceList.subList(0, 2)), a);
		pass(10);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).performClick();
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		final TextView second = (TextView) strip.getChildAt(1);
		waitFor(() -> second.getCurrentTextColor() == a.getResources().getColor(R.color.blue));
	}
}
