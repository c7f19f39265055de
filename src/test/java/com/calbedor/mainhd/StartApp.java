package com.calbedor.mainhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTestSupport.device();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.calbedor.mainhd", LaunchActivity.class.getName());
		Activity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
		while (true) {
			System.out.println("screen: " + activity.getClass().getSimpleName());
			final Activity shown = activity;
			AppTestSupport.waitFor(() -> true);
			Thread.sleep(1500);
			AppTestSupport.pass(2000);
			Activity next = AppTestSupport.follow(shown);
			if (next == null || next instanceof MainActivity && shown instanceof MainActivity) {
				break;
			}
			activity = next;
			if (activity instanceof HelpActivity) {
				activity.findViewById(R.id.btn_start).performClick();
			}
			if (activity instanceof MainActivity) {
				Thread.sleep(1500);
				AppTestSupport.waitFor(() -> true);
				break;
			}
		}
		View root = activity.getWindow().getDecorView();
		System.out.println(AppTestSupport.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + activity.getClass().getSimpleName() + ", picture: target/start.png");
	}
}
