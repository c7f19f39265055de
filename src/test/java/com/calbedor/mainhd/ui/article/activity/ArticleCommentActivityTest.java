package com.calbedor.mainhd.ui.article.activity;

import static com.calbedor.mainhd.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calbedor.mainhd.ui.article.activity.ArticlePageActivityTest.text;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.setting.activity.LoginActivity;
import com.calbedor.mainhd.widget.AFListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An article's comments: paging, order, login before writing, post, reply, empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleCommentActivityTest {

	static String row(AFListView lv, int i) {
		return AppTestSupport.texts(lv.getAdapter().getView(i, null, lv));
	}

	static void touch(EditText e) {
		long t = SystemClock.uptimeMillis();
		e.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		e.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static void send(Activity c, String text) {
		((EditText) c.findViewById(R.id.comment_edit)).setText(text);
		c.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void listOrderLoginPostReplyAndEmpty() throws Exception {
		AppTestSupport.device();
		final ArticlePageActivity p = ArticlePageActivityTest.open("1001");
		assertEquals("23", text(p, R.id.comment_count_tv));
		p.findViewById(R.id.comment_layout).performClick();
		final ArticleCommentActivity c = (ArticleCommentActivity) AppTestSupport.follow(p);
		assertEquals("安程 星河上市", text(c, R.id.title));
		final AFListView lv = (AFListView) c.findViewById(R.id.comment_listview);
		// newest floor first, quotes shown; the screen holds over 20 rows, so page 2 loads at once
		waitFor(() -> ArticleActivityTest.footer(lv).equals(" 共  23 条结果"));
		assertTrue(row(lv, 0).startsWith("[23]  上海阿强\n"));
		assertTrue(row(lv, 7), row(lv, 7).contains("[16]  爱车一族") && row(lv, 7).contains("引用 : 试驾达人\n油耗怎么样。"));
		assertTrue(row(lv, 22).startsWith("[1]  北京车友"));

		// the sort box switches to oldest first and back
		c.findViewById(R.id.btn_sort).performClick();
		waitFor(() -> row(lv, 0).startsWith("[1]  北京车友"));
		assertEquals("从最前一楼", text(c, R.id.btn_sort));
		c.findViewById(R.id.btn_sort).performClick();
		waitFor(() -> row(lv, 0).startsWith("[23]"));

		// logged out, touching the box opens the login first; after it the box is the user's
		EditText edit = (EditText) c.findViewById(R.id.comment_edit);
		touch(edit);
		final Activity login = AppTestSupport.follow(c);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.edt_user_name)).setText("tester");
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		touch(edit);
		assertNull(shadowOf(c).getNextStartedActivity());

		// an empty comment is refused in place; a blank one goes out and the server refuses it
		send(c, "");
		assertEquals("请输入内容！", String.valueOf(edit.getError()));
		assertNull(ShadowToast.getTextOfLatestToast());
		send(c, "  ");
		waitFor(() -> "请输入内容！".equals(ShadowToast.getTextOfLatestToast()));

		// send posts the comment, line break and all, which then heads the list with the next floor
		send(c, "外观很满意\n内饰也不错");
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> row(lv, 0).startsWith("[24]  tester"));
		assertTrue(row(lv, 0).contains("外观很满意\n内饰也不错") && !row(lv, 0).contains("引用"));
		assertEquals("", edit.getText().toString());

		// a row's reply button makes the next comment a reply to that floor
		AppTestSupport.pass(100);
		lv.getChildAt(1).findViewById(R.id.btn_reply).performClick();
		send(c, "同意");
		waitFor(() -> row(lv, 0).startsWith("[25]  tester"));
		assertTrue(row(lv, 0), row(lv, 0).contains("同意") && row(lv, 0).contains("引用 : 上海阿强\n内饰做工一般。"));
	}
}
