/*
 * Opens settings through the main screen's toolbar button and checks what a logged-out user sees:
 * the three rows in order, the login label and an empty name. It then checks that the close button
 * finishes settings.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings from the main screen's toolbar: the rows, the login label, and the close button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Test
	public void openAndClose() throws Exception {
		AppTestSupport.device();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		Activity settings = AppTestSupport.follow(main);
		assertTrue(settings instanceof SettingActivity);
		AppTestSupport.waitFor(() -> true);
		String texts = AppTestSupport.texts(settings.getWindow().getDecorView());
		// The row texts must come out adjacent, joined by line breaks and in this order; the whole
		// collected text is the failure message.
		assertTrue(texts, texts.contains("清除缓存\n意见反馈\n关于我们"));
		assertEquals("用户登录", ((TextView) settings.findViewById(R.id.txt_login)).getText().toString());
		assertEquals("", ((TextView) settings.findViewById(R.id.txt_username)).getText().toString());

		settings.findViewById(R.id.btn_close).performClick();
		assertTrue(settings.isFinishing());
	}
}
