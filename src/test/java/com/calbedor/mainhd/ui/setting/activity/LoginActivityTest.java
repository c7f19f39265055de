/*
 * Takes the login screen opened from settings through its checks in order: empty name, empty
 * password, a wrong password that keeps the screen open, then the right one. After the right one,
 * settings shows the user and auto-login is stored. The test then clears the in-memory login and
 * starts LaunchActivity to see the user restored. It starts LoginActivity directly to see
 * RESULT_OK set, and logs in a second account.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.LaunchActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.internet.manager.ClubDataMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login from settings: empty fields, a wrong password, the right one; the next start; a caller's result. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void login() throws Exception {
		AppTestSupport.device();
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		settings.findViewById(R.id.setting_login).performClick();
		final Activity login = AppTestSupport.follow(settings);
		// Settings finishes when login opens, so a later success has to lead to a new settings
		// screen.
		assertTrue(settings.isFinishing());

		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.edt_user_name)).setText(" tester ");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.edt_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The empty-field toasts are checked at once, but the wrong-password answer comes later,
		// so it is polled for; the screen stays and no login is recorded.
		AppTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(DataCache.mIsLogin);
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		AppTestSupport.waitFor(() -> login.isFinishing());
		// Following the finished login screen gives the settings screen it started.
		settings = AppTestSupport.follow(login);
		assertEquals("退出登录", ((TextView) settings.findViewById(R.id.txt_login)).getText().toString());
		assertEquals("tester", ((TextView) settings.findViewById(R.id.txt_username)).getText().toString());
		assertTrue(UserDao.getInstance().isAutoLogin());
		// the 常用论坛 menu reads the kept answer
		assertEquals(3, ClubDataMgr.getInstance().getChangYongMenu().resourceList.size());

		// the next start restores the user
		DataCache.mIsLogin = false;
		DataCache.setUser(null);
		// Both in-memory parts of the login were reset above, so only what was stored can bring
		// the user back at this launcher start.
		Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calbedor.mainhd", LaunchActivity.class.getName())).setup();
		AppTestSupport.waitFor(() -> DataCache.mIsLogin);
		assertEquals("tester", DataCache.getUser().getUserName());

		// a screen that needs a login gets RESULT_OK back
		final Activity forResult = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) forResult.findViewById(R.id.edt_user_name)).setText("tester");
		((EditText) forResult.findViewById(R.id.edt_password)).setText("123456");
		forResult.findViewById(R.id.btn_login).performClick();
		AppTestSupport.waitFor(() -> forResult.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());

		// a member with no registered forum logs in as well
		final Activity newcomer = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) newcomer.findViewById(R.id.edt_user_name)).setText("newcomer");
		((EditText) newcomer.findViewById(R.id.edt_password)).setText("123456");
		// Counting toasts first lets the wait end on either outcome, a finish or any new toast. A
		// refused login then fails at the next assert instead of waiting on.
		final int toasts = ShadowToast.shownToastCount();
		newcomer.findViewById(R.id.btn_login).performClick();
		AppTestSupport.waitFor(() -> newcomer.isFinishing() || ShadowToast.shownToastCount() > toasts);
		assertTrue(newcomer.isFinishing());
		assertEquals("newcomer", DataCache.getUser().getUserName());
	}
}
