package com.calbedor.mainhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, as the README runs it: the stub server, the launcher's intent to LaunchActivity,
 * the splash, then the screens that it opens; prints the reached screen's texts and writes
 * target/start.png. Robolectric's TabHost hosts no content, so the current tab's activity is started
 * from its intent and drawn into the tab's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTestSupport.device();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		System.out.println("screen: LaunchActivity\n" + AppTestSupport.texts(activity.getWindow().getDecorView()));
		Thread.sleep(1000);
		AppTestSupport.pass(2000);
		activity = AppTestSupport.follow(activity);
		if (activity instanceof HelpActivity) {
			System.out.println("screen: HelpActivity, tapping btn_start\n" + AppTestSupport.texts(activity.getWindow().getDecorView()));
			activity.findViewById(R.id.btn_start).performClick();
			activity = AppTestSupport.follow(activity);
		}
		Activity tab = AppTestSupport.tab(activity);
		Thread.sleep(2000);
		// the downloaded images fade in over 300 ms
		AppTestSupport.frames(500);

		View root = activity.getWindow().getDecorView();
		View content = activity.findViewById(android.R.id.tabcontent);
		View tabRoot = tab.getWindow().getDecorView();
		endAnimations(tabRoot);
		tabRoot.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		tabRoot.layout(0, 0, content.getWidth(), content.getHeight());
		System.out.println("screen: " + activity.getClass().getSimpleName() + " with tab "
				+ tab.getClass().getSimpleName() + "\n" + AppTestSupport.texts(root) + AppTestSupport.texts(tabRoot));

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		int[] at = new int[2];
		content.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		tabRoot.draw(canvas);
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: target/start.png");
	}

	/**
	 * Ends the animations whose time has passed. Robolectric's windows have no surface, so no frame
	 * is drawn that would end them, and a view still in its fade would be drawn transparent.
	 */
	private static void endAnimations(View view) {
		Animation a = view.getAnimation();
		if (a != null && a.getStartTime() + a.getDuration() <= SystemClock.uptimeMillis()) {
			view.clearAnimation();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
