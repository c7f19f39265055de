/*
 * Opens the series screen, taps the promotion line of the first dealer row and follows the started
 * activity to CarPromotionActivity. It checks the page URL loaded, then calls the web client's
 * link handler directly: a link of the form target:NUMBER stores that number as the text size read
 * under key 0. Other links and a target link without a number leave it as it was.
 */
package com.calbedor.mainhd.ui.car.activity;

import static com.calbedor.mainhd.ui.car.activity.CarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dealer's promotion line opens its page; a size link saves the size; close returns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CarPromotionActivityTest {
	@Test
	public void promotionPageSavesTextSizeAndCloses() throws Exception {
		AppTestSupport.device();
		CarSpecActivity spec = openSeries(seriesIntent(3001, 0));
		// Child 0 of the dealer list is a heading row, so child 1 is the first dealer.
		list(spec, R.id.dealer_listview).getChildAt(1).findViewById(R.id.sale_info).performClick();
		CarPromotionActivity promotion = (CarPromotionActivity) AppTestSupport.follow(spec);
		WebView web = (WebView) promotion.findViewById(R.id.web_car_promotion);
		assertEquals("http://sp.vehicleportal.example/dealers/News/iPad_News_Details.aspx?&newsid=9002",
				shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The handler takes the link itself (returns true) and saves 22 as the size.
		assertTrue(client.shouldOverrideUrlLoading(web, "target:22"));
		assertEquals(22, SharedPreferencesHelper.getInstance().getWebTextSize(0));
		// This link is also taken, but the stored size stays 22.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.motorportal.example/other"));
		assertEquals(22, SharedPreferencesHelper.getInstance().getWebTextSize(0));
		// a size link without a number changes nothing
		assertTrue(client.shouldOverrideUrlLoading(web, "target:big"));
		assertEquals(22, SharedPreferencesHelper.getInstance().getWebTextSize(0));

		promotion.findViewById(R.id.btn_close).performClick();
		// Close finishes the activity.
		assertTrue(promotion.isFinishing());
	}
}
