/*
 * Sets the device's network type name and Android id, opens feedback from settings, and checks the
 * list loaded for that id. The first page holds 20 entries, newest first, with an answer row shown
 * only for answered ones. The other 2 are appended once the list is scrolled to its end. Sending
 * refuses blank content on the field; after a success it clears both fields and puts the new entry
 * at the top.
 */
package com.calbedor.mainhd.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.setting.entity.FeedbackEntity;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Feedback: this device's entries and answers, the next page on scroll, and sending. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	@Test
	public void feedback() throws Exception {
		AppTestSupport.device();
		// a device's Wi-Fi names its type, as the feedback's network field reads it
		ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "WIFI");
		// the device's id, under which the stub's data set holds 22 entries
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Activity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		settings.findViewById(R.id.setting_feedback).performClick();
		Activity feedback = AppTestSupport.follow(settings);
		final AFListView list = (AFListView) feedback.findViewById(R.id.af_listview);
		// Only 20 of the 22 entries held for this id arrive first, which leaves a second page.
		AppTestSupport.waitFor(() -> list.adapter.getCount() == 20);
		// newest first; an answered entry shows its answer
		assertEquals("清除缓存后图片重新加载了", item(list, 0).getFeedcontent());
		// A null convertView makes the adapter build a fresh row, so the visibility read here
		// comes from binding item 1 alone.
		View row = list.adapter.getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.answerlayout).getVisibility());
		assertEquals("感谢反馈，我们会尽快处理", ((TextView) row.findViewById(R.id.answercontent)).getText().toString());
		assertEquals(View.GONE, list.adapter.getView(0, null, list).findViewById(R.id.answerlayout).getVisibility());

		// scrolling to the end loads page 2 after page 1
		list.setSelection(list.getCount() - 1);
		// Waiting for any change rather than for 22 lets a wrong count fail at the assert below,
		// with its value shown.
		AppTestSupport.waitFor(() -> list.adapter.getCount() != 20);
		assertEquals(22, list.adapter.getCount());
		// The newest entry is still first, so page 2 was added after page 1 rather than replacing
		// it.
		assertEquals("清除缓存后图片重新加载了", item(list, 0).getFeedcontent());
		assertEquals("希望增加夜间阅读模式", item(list, 21).getFeedcontent());

		// an empty content is refused on the field
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		// The form is the list's header, view 0 of the wrapping adapter, so its fields are found
		// there and not in the activity.
		EditText content = (EditText) header.findViewById(R.id.edt_feedback_content);
		EditText contact = (EditText) header.findViewById(R.id.edt_feedback_contact_info);
		// This holds only spaces and a line break; the check treats it as empty, so the text is
		// trimmed before it is tested.
		content.setText("  \n ");
		feedback.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入反馈内容", content.getError().toString());

		content.setText("希望增加语音搜索");
		contact.setText("tester@example.com");
		feedback.findViewById(R.id.btn_send).performClick();
		AppTestSupport.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());
		assertEquals("", contact.getText().toString());
		AppTestSupport.waitFor(() -> "希望增加语音搜索".equals(item(list, 0).getFeedcontent()));
		assertTrue(feedback.findViewById(R.id.btn_send).isClickable());
	}

	private static FeedbackEntity item(AFListView list, int i) {
		return (FeedbackEntity) list.adapter.getItem(i);
	}
}
