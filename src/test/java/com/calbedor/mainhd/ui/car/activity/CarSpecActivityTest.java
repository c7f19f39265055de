/*
 * Starts from the car tab, taps the first hot series and follows the started activity into
 * CarSpecActivity. One pass then checks the header text, the spec list, the picture strip's arrows
 * and a category tap, and the first two dealer rows. Header texts are matched on the whole window,
 * so they hold whichever child view carries each line.
 */
package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.ui.picture.activity.PictureSpecListActivity;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A series tap: its specs by group (stopped ones after), header, picture strip and city dealers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarSpecActivityTest {
	@Test
	public void seriesScreenShowsSpecsHeaderPicturesAndDealers() throws Exception {
		AppTestSupport.device();
		final CarActivity car = Robolectric.buildActivity(CarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarActivity.class)).setup().get();
		final AFListView series = list(car, R.id.series_listview);
		// The footer text marks the first page of hot series as loaded; a tap before that would
		// find no row.
		AppTestSupport.waitFor(() -> footer(series).equals("点击查看更多"));
		series.performItemClick(null, 0, 0);
		CarSpecActivity spec = ready(AppTestSupport.follow(car));

		String shown = AppTestSupport.texts(spec.getWindow().getDecorView());
		assertTrue(shown, shown.contains("安程 星河\n文章\n论坛\n收藏\n安程 星河\n"));
		assertTrue(shown, shown.contains("8.98万-14.58万\n品牌：安程\n厂商：安程汽车\n级别：中型车\n"));
		assertTrue(shown, shown.contains("车系图片\n（112张）\n外观（28张）\n"));
		assertTrue(shown, shown.contains("车系经销商\n北京\n"));

		// on-sale specs by group, then the stopped ones as the list's second page
		AFListView specs = list(spec, R.id.car_spec_listview);
		// Eight items in all, the stopped spec at position 7 coming after the on-sale ones.
		assertEquals(8, specs.adapter.getCount());
		assertTrue(AppTestSupport.texts(specs).startsWith("1.5L\n2024款 1.5L 手动 舒适型\n两厢 手动\n8.98万\n"));
		assertEquals("2023款 1.5L 手动 舒适型", ((SpecEntity) specs.adapter.getItem(7)).getSpecName());

		// picture strip: the arrows page it; a category opens its picture list
		ViewGroup strip = (ViewGroup) ((ViewGroup) spec.findViewById(R.id.picture_scroll_layout)).getChildAt(0);
		// A height above 0 shows the strip's first item was laid out.
		assertTrue(strip.getChildAt(0).findViewById(R.id.spec_info).getHeight() > 0);
		View left = spec.findViewById(R.id.btn_left);
		View right = spec.findViewById(R.id.btn_right);
		// At the start of the strip there is nothing to the left, so that arrow is hidden.
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		animate();
		// Paging right must have moved the strip, so its scroll offset is above 0.
		assertTrue(spec.findViewById(R.id.picture_scroll_layout).getScrollX() > 0);
		assertEquals(View.VISIBLE, left.getVisibility());
		left.performClick();
		animate();
		// Paging back to the start hides the left arrow again.
		assertEquals(View.INVISIBLE, left.getVisibility());
		strip.getChildAt(1).performClick();
		// Peek leaves the intent queued, so follow can still start the screen afterwards.
		Intent pictures = shadowOf(spec).peekNextStartedActivity();
		assertEquals(3001, pictures.getIntExtra("series_id", 0));
		// The second strip item carries category 2 of series 3001.
		assertEquals(2, pictures.getIntExtra("category_id", 0));
		assertTrue(AppTestSupport.follow(spec) instanceof PictureSpecListActivity);

		// dealers of Beijing: a promotion with a struck price and its low price, or none
		AFListView dealers = list(spec, R.id.dealer_listview);
		View first = dealers.getChildAt(1);
		// Row text runs name, address, phone, promotion, guide price, then the promotion's low
		// price.
		assertEquals("北京安程星河4S店\n北京市朝阳区东四环北路18号\n010-64001001\n周末试驾送好礼\n8.98万\n8.48万\n",
				AppTestSupport.texts(first));
		TextView price = (TextView) first.findViewById(R.id.price_view);
		// A dealer with a promotion shows the guide price struck through.
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.show_24h).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.show_auth).getVisibility());
		View second = dealers.getChildAt(2);
		assertTrue(AppTestSupport.texts(second).endsWith("\n暂无信息\n8.98万\n"));
		// Without a promotion the line is disabled, so a tap cannot open a promotion page.
		assertFalse(second.findViewById(R.id.sale_info).isEnabled());
		price = (TextView) second.findViewById(R.id.price_view);
		// Without a promotion the guide price is not struck through.
		assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(View.GONE, second.findViewById(R.id.show_24h).getVisibility());
	}
}
