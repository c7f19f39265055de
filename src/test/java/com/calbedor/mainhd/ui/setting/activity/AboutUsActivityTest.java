/*
 * Builds the settings screen directly and opens About from its row. Settings finishes while About
 * shows the version label. Pressing back then finishes About, and the activity followed from it is
 * a settings screen again.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About from settings: the version label, and back to settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void about() throws Exception {
		AppTestSupport.device();
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		settings.findViewById(R.id.setting_about_us).performClick();
		Activity about = AppTestSupport.follow(settings);
		// Settings is finished rather than kept under About, so going back has to start a new
		// settings screen, which the last check expects.
		assertTrue(settings.isFinishing());
		assertEquals("版本2.1", ((TextView) about.findViewById(R.id.txt_version_no)).getText().toString());

		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
		assertTrue(AppTestSupport.follow(about) instanceof SettingActivity);
	}
}
