package com.calbedor.mainhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash with the version, help on the first start, then straight to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	@Test
	public void firstStartShowsHelpThenLaterStartsGoStraightToTheTabs() throws Exception {
		AppTestSupport.device();
		Activity launch = launch();
		assertEquals("版本2.1", ((TextView) launch.findViewById(R.id.version_name)).getText().toString());
		Activity help = AppTestSupport.follow(launch);
		assertTrue(help instanceof HelpActivity);
		help.findViewById(R.id.btn_start).performClick();
		assertTrue(help.isFinishing());
		assertTrue(AppTestSupport.follow(help) instanceof MainActivity);

		assertTrue(AppTestSupport.follow(launch()) instanceof MainActivity);
	}

	/** Launches as a launcher does and lets the splash load and pass. */
	private Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		Thread.sleep(1000);
		AppTestSupport.pass(2000);
		return activity;
	}
}
