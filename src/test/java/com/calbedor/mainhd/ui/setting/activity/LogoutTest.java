/*
 * Logs in through SettingDataMgr before the settings screen is built, so the screen opens with the
 * logged-in label. The test then taps the login row twice. Cancelling the dialog keeps the user
 * and the name. Confirming it shows the toast, clears the login flag, the user name and
 * auto-login, and resets both labels on the same screen.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.internet.manager.SettingDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logout from settings: cancel keeps the user, confirm forgets it and clears auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void logout() throws Exception {
		AppTestSupport.device();
		SettingDataMgr.getInstance().login("tester", "123456", 1);
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		TextView label = (TextView) settings.findViewById(R.id.txt_login);
		TextView name = (TextView) settings.findViewById(R.id.txt_username);
		assertEquals("退出登录", label.getText().toString());

		settings.findViewById(R.id.setting_login).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With a condition that is already true, waitFor serves only as a settle step before the
		// checks.
		AppTestSupport.waitFor(() -> true);
		assertTrue(DataCache.mIsLogin);
		assertEquals("tester", name.getText().toString());

		settings.findViewById(R.id.setting_login).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true);
		assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(DataCache.mIsLogin);
		// The user object stays after logout but its name is null, so getUser must not return null
		// here.
		assertNull(DataCache.getUser().getUserName());
		assertFalse(UserDao.getInstance().isAutoLogin());
		// These are the views read before the dialog, so the screen is expected to update in place
		// rather than be restarted.
		assertEquals("用户登录", label.getText().toString());
		assertEquals("", name.getText().toString());
	}
}
