/*
 * Caches one image through RemoteImageView, then clears the cache from the settings row. It checks
 * the confirm dialog's text and the toast after the positive button. It also checks that the
 * progress dialog is closed, that ImageDao has no row left for the URL and that the image
 * directory is empty.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.database.ImageDao;
import com.calbedor.mainhd.widget.RemoteImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Clear cache from settings: the confirm dialog, then the image cache's rows and files go. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {
	@Test
	public void clearCache() throws Exception {
		AppTestSupport.device();
		final String url = "http://img.example/user/u1.png";
		final File dir = new File(Constants.APP_IMG_DIR_PATH);
		dir.mkdirs(); // as the app's start does
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		// an image shown once is cached
		new RemoteImageView(settings).setImageUrl(url);
		// An empty string from search means there is no row for the URL, so this polls until the
		// loaded image has been recorded.
		AppTestSupport.waitFor(() -> !ImageDao.getInstance().search(url).equals(""));
		// The one file is the image just cached; the count assumes nothing else was written under
		// the directory before.
		assertEquals(1, dir.list().length);

		settings.findViewById(R.id.setting_clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is now the progress one, not the confirm, and by the time the toast
		// shows it must already be closed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("", ImageDao.getInstance().search(url));
		assertEquals(0, dir.list().length);
	}
}
