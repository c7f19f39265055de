/*
 * Drives one MainActivity through its toolbar on the device that AppTestSupport.device() sets up.
 * After each radio click or Enter key, the main looper is played frame by frame so that posted
 * animation steps run before the current tab tag is read. The city and settings buttons are
 * checked only by the intents they queue; neither screen is started. Back is answered with the
 * dialog's positive button, then the looper runs before finishing is checked.
 */
package com.calbedor.mainhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioGroup;

import com.calbedor.mainhd.ui.location.activity.ChooseProvinceActivity;
import com.calbedor.mainhd.ui.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab shell: the toolbar's radios switch tabs, its buttons open the city and settings panels, keys reach the focused view, Back asks first. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void toolbarSwitchesTabsOpensPanelsAndBackAsksBeforeClosing() throws Exception {
		// Runs before the activity is built, so the stub server and Wi-Fi are in place when
		// setup() starts it.
		AppTestSupport.device();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("recommend", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId() != -1);
		assertEquals("北京", ((Button) main.findViewById(R.id.btn_select_city)).getText().toString());

		// Radios and tags pair by index, for example article_radio with "article"; recommend comes
		// last, so the loop ends on the starting tab.
		int[] radios = { R.id.article_radio, R.id.club_radio, R.id.car_radio, R.id.picture_radio,
				R.id.favorites_radio, R.id.history_radio, R.id.recommend_radio };
		String[] tags = { "article", "club", "car", "picture", "favorites", "history", "recommend" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			// Here 300 ms plays 19 frames of 16 ms (t = 0, 16, … 288).
			AppTestSupport.frames(300);
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
		}

		main.findViewById(R.id.btn_select_city).performClick();
		// getNextStartedActivity removes the intent it returns, so the settings check that follows
		// sees only the settings button's intent.
		assertEquals(ChooseProvinceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// other keys reach the focused view: Enter on a radio switches the tab
		assertTrue(main.findViewById(R.id.article_radio).requestFocus());
		// Both down and up are sent, so the key press on the focused radio is complete.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppTestSupport.frames(300);
		assertEquals("article", main.getTabHost().getCurrentTabTag());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper runs 100 ms so that work the button posts runs before finishing is checked.
		AppTestSupport.pass(100);
		assertTrue(main.isFinishing());
	}
}
