package com.calbedor.mainhd.ui.club.activity;

import static com.calbedor.mainhd.AppTestSupport.*;
import static com.calbedor.mainhd.ui.club.ClubTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

/**
 * A reply to a floor with a camera photo, then a new topic with a face and an album photo;
 * replies whose progress dialog the user closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTopicActivityTest {
	private ClubDetailActivity forum;
	private Intent request;
	private PublishTopicActivity publish;
	private EditText text;

	/** Opens the publish screen that the forum screen started. */
	private void start() {
		request = shadowOf(forum).getNextStartedActivity();
		publish = Robolectric.buildActivity(PublishTopicActivity.class, request).setup().get();
		text = (EditText) publish.findViewById(R.id.edt_new_topic_content);
	}

	/** A tap on publish with blank content is refused. */
	private void blank() {
		text.setText(" \n");
		publish.findViewById(R.id.btn_club_publish).performClick();
		assertEquals("内容还空着哎~补上吧！", text.getError().toString());
		text.setText("");
	}

	/** A picture from the camera (to its output file) or the album, kept in the photo dialog. */
	private void photo(int button, int... dialogButtons) throws Exception {
		publish.findViewById(button).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		Uri uri = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = uri != null ? new File(uri.getPath()) : new File(publish.getCacheDir(), "album.png");
		Files.copy(Paths.get("stubs/img/red.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, uri != null ? null : new Intent().setData(Uri.fromFile(file)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : dialogButtons) {
			dialog.findViewById(id).performClick();
		}
		assertFalse(dialog.isShowing());
	}

	/** Sends the post; its result goes back to the forum screen. */
	private void send() throws Exception {
		publish.findViewById(R.id.btn_club_publish).performClick();
		waitFor(() -> publish.isFinishing());
		shadowOf(forum).receiveResult(request, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
	}

	/** Sends a reply and closes its progress dialog with Back before the upload runs. */
	private void replyClosingDialog() throws Exception {
		forum.findViewById(R.id.btn_reply).performClick();
		start();
		text.setText("顶");
		List<Runnable> upload = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(upload::add);
		publish.findViewById(R.id.btn_club_publish).performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		Thread t = new Thread(upload.get(0));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void replyAndNewTopic() throws Exception {
		device();
		new File(Constants.APP_PUBLISH_DIR_PATH).mkdirs(); // LaunchActivity makes it at the start
		forum = forum(tab(), 0);
		all(forum, 23).performItemClick(null, 21, 21);
		waitFor(() -> url(forum).contains("topicId=5001&"));

		// reply to floor 6 while logged out: login first
		tapLink(forum, "targetReplyId:70006:%E7%88%B1%E8%BD%A6%E4%B8%80%E6%97%8F");
		login(forum, null);
		start();
		assertEquals("回复爱车一族", text(publish, R.id.txt_club_title));
		assertEquals(View.GONE, publish.findViewById(R.id.edt_new_topic_title).getVisibility());
		blank();
		photo(R.id.btn_club_photo, R.id.btnBmpSet);
		text.append("同款同色");
		assertTrue(text.getText().toString().matches("\n\\(SIMAGE:IMG_[-0-9_]+\\.jpg\\)\n同款同色"));
		send();
		// the reply's page opens at the reply
		waitFor(() -> "2/2".equals(text(forum, R.id.txt_page_selector)));
		assertTrue(url(forum).matches(".*topicId=5001&pageIndex=2&.*#pid70042"));
		assertTrue(html(forum).contains("<blockquote>引用 6楼 爱车一族：油耗怎么样</blockquote>"
				+ "<div><br><p><a href=\"http://www.img.example/album/club/r70042_0.jpg\">"));

		// a new topic: the title is required too
		forum.findViewById(R.id.btn_new_topic).performClick();
		start();
		assertEquals("安程 星河论坛", text(publish, R.id.txt_club_title));
		EditText title = (EditText) publish.findViewById(R.id.edt_new_topic_title);
		publish.findViewById(R.id.btn_club_publish).performClick();
		assertEquals("标题还空着哎~补上吧！", title.getError().toString());
		title.setText("周末聚会");
		blank();
		// a face, then an album photo deleted and one kept rotated
		publish.findViewById(R.id.btn_club_biaoqiang).performClick();
		GridView faces = (GridView) publish.findViewById(R.id.face_icon);
		waitFor(() -> faces.getVisibility() == View.VISIBLE && faces.getChildCount() == 20);
		faces.performItemClick(null, 2, 2);
		assertEquals("[折磨]", text.getText().toString());
		photo(R.id.btn_club_album, R.id.btnBmpDel);
		// an album picture whose provider gives no file path is refused
		publish.findViewById(R.id.btn_club_album).performClick();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("请确认您选择的资源是图片资源!", ShadowToast.getTextOfLatestToast());
		photo(R.id.btn_club_album, R.id.btnBmpRotate, R.id.btnBmpSet);
		String file = text.getText().toString().replaceAll("\\[折磨\\]\n\\(SIMAGE:(.*)\\)\n", "$1");
		assertTrue(new File(Constants.APP_PUBLISH_DIR_PATH, file).length() > 0);
		send();
		// the new topic opens
		waitFor(() -> url(forum).contains("topicId=5052&pageIndex=1&"));
		assertEquals("1/1", text(forum, R.id.txt_page_selector));
		assertTrue(html(forum).matches("(?s).*<h2>周末聚会</h2>.*\\[折磨\\]<br><p><a href=\"http://www.img.example/album/club/t5052_0.jpg\">.*"));
		// the list keeps the topic that was open; the history has the new one under its title
		AFListView list = (AFListView) forum.findViewById(R.id.listview_topic);
		assertEquals("5001", ((TopicEntity) list.getItemAtPosition(21)).getTopicId());
		assertEquals("周末聚会", TopicBrowseDao.getInstance().search("5052", 2)[1]);

		// Back on the progress dialog: the upload goes on, and the reply is sent
		replyClosingDialog();
		assertTrue(publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// the same with the server gone: the screen stays open with its message
		Field server = StubServer.class.getDeclaredField("server");
		server.setAccessible(true);
		((HttpServer) server.get(null)).stop(0);
		replyClosingDialog();
		assertFalse(publish.isFinishing());
		assertEquals("无法连接网络,请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
