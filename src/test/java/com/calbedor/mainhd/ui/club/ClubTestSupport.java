package com.calbedor.mainhd.ui.club;

import static com.calbedor.mainhd.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.club.activity.*;
import com.calbedor.mainhd.widget.AFListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

/** Helpers for the forum tests. */
public class ClubTestSupport {

	/** The forum tab as its tab host starts it, once its hot forums show. */
	public static ClubActivity tab() throws Exception {
		ClubActivity club = Robolectric.buildActivity(ClubActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClubActivity.class)).setup().get();
		GridView grid = (GridView) club.findViewById(R.id.grdview_club);
		waitFor(() -> grid.getChildCount() == 6);
		return club;
	}

	/** Taps a hot forum and waits for its first topic page. */
	public static ClubDetailActivity forum(ClubActivity club, int position) throws Exception {
		((GridView) club.findViewById(R.id.grdview_club)).performItemClick(null, position, position);
		ClubDetailActivity forum = (ClubDetailActivity) follow(club);
		waitFor(() -> url(forum) != null);
		return forum;
	}

	/** Scrolls to the topic list's end until it holds count topics and its footer. */
	public static AFListView all(Activity forum, int count) throws Exception {
		AFListView list = (AFListView) forum.findViewById(R.id.listview_topic);
		waitFor(() -> {
			list.setSelection(list.getCount() - 1);
			return list.getCount() == count + 1 && list.page >= list.totalPage;
		});
		return list;
	}

	/** A one-finger vertical drag over the view: dy > 0 pulls down, dy < 0 up. */
	public static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 400, 400 + Math.signum(dy) * 40, 400 + dy, 400 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0));
		}
	}

	/** The URL that the topic web view loaded last. */
	public static String url(Activity forum) {
		return shadowOf((WebView) forum.findViewById(R.id.club_detail_webview)).getLastLoadedUrl();
	}

	/** That page, fetched from the server. */
	public static String html(Activity forum) throws Exception {
		Scanner in = new Scanner(new URL(url(forum)).openStream(), "UTF-8");
		String s = in.useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/** A tap on a link of the topic page: the web view hands it to its client. */
	public static void tapLink(Activity forum, String href) {
		WebView web = (WebView) forum.findViewById(R.id.club_detail_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen that "from" started (or the request opens); the result goes back to "from". */
	public static void login(Activity from, Intent request) throws Exception {
		Intent started = request != null ? request : shadowOf(from).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		((EditText) login.findViewById(R.id.edt_user_name)).setText("tester");
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		if (from != null) {
			shadowOf(from).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		}
	}
}
