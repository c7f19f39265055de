/*
 * Opens a spec's three-picture list, shows the second picture in the viewer, waits until ImageDao
 * has an entry for that picture's big version, and then presses save. It checks the toast's path,
 * that the file is not empty, and that the path went to the media scanner. Then it detaches the
 * cell's ImageView, attaches it again and draws it, to check that the image still holds a bitmap.
 * Native graphics mode gives Bitmap and Canvas real pixel storage, which the saved file and the
 * draw depend on.
 */
package com.calbedor.mainhd.ui.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.database.ImageDao;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Saving the shown big picture to the app's folder and the media store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureBigImgSaveTest {

	@Test
	public void savesTheShownPicture() throws Exception {
		AppTestSupport.device();
		// the app's start makes its folders
		new File(Constants.APP_IMG_DIR_PATH).mkdirs();

		// Category 0 opens the spec's pictures without a category filter.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PictureSpecListActivity.class)
				.putExtra("spec_id", 40005).putExtra("name", "安程 云帆2023款 1.5L 手动 舒适型").putExtra("category_id", 0);
		Activity list = Robolectric.buildActivity(PictureSpecListActivity.class, in).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.picture_grid_view);
		AppTestSupport.waitFor(() -> grid.getCount() == 3 && list.findViewById(R.id.vm_progress).getVisibility() == View.GONE);
		grid.performItemClick(null, 1, 0);
		final Activity v = AppTestSupport.follow(list);
		AppTestSupport.waitFor(() -> v.findViewById(R.id.vm_progress).getVisibility() == View.GONE);

		// Once the big picture is loaded, 保存 writes it and names the path.
		Gallery gallery = (Gallery) v.findViewById(R.id.big_picture_gallery);
		String url = ((PictureEntity) gallery.getSelectedItem()).getPicUrl();
		// The big picture sits in the same folder as the listed one under a "v_" prefix, for
		// example ".../a.jpg" gives the name "v_a.jpg" and the URL ".../v_a.jpg".
		final String name = "v_" + url.substring(url.lastIndexOf('/') + 1);
		final String big = url.substring(0, url.lastIndexOf('/') + 1) + name;
		// An empty result from search means the big picture is not yet known to ImageDao, so
		// saving waits for a non-empty one.
		AppTestSupport.waitFor(() -> !ImageDao.getInstance().search(big).equals(""));
		v.findViewById(R.id.btn_save).performClick();
		// The saved file keeps the big picture's own name inside the app's folder.
		File saved = new File(Constants.APP_DIR_PATH, name);
		assertEquals("图片成功保存于:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

		// Taken off its cell and put back, as a pager or list does, the picture shows again.
		final ImageView img = (ImageView) ((ViewGroup) gallery.getSelectedView()).getChildAt(0);
		// The shown image must first hold a real bitmap, or the later draw would check nothing.
		AppTestSupport.waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
		// its fade is over (no frame is drawn here to end it)
		img.clearAnimation();
		ViewGroup cell = (ViewGroup) img.getParent();
		// Removing the view and adding it back is the detach and re-attach the picture must
		// survive.
		cell.removeView(img);
		cell.addView(img);
		AppTestSupport.waitFor(() -> true);
		// Draws the view into a bitmap of its own size, after which its drawable must still carry
		// a bitmap with a positive width.
		img.draw(new Canvas(Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 0);
	}
}
