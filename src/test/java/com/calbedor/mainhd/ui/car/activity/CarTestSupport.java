package com.calbedor.mainhd.ui.car.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.widget.AFListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Steps shared by the car screens' tests. */
class CarTestSupport {

	/** The intent of the car tab's series tap (history's on a spec adds its id). */
	static Intent seriesIntent(int seriesId, int specId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSpecActivity.class).putExtra("serieId", seriesId);
		return specId == 0 ? intent : intent.putExtra("specId", specId);
	}

	static CarSpecActivity openSeries(Intent intent) throws Exception {
		return ready(Robolectric.buildActivity(CarSpecActivity.class, intent).setup().get());
	}

	/** Waits until the series screen's specs (both pages) and its dealers are in. */
	static CarSpecActivity ready(Activity activity) throws Exception {
		final AFListView specs = list(activity, R.id.car_spec_listview);
		final AFListView dealers = list(activity, R.id.dealer_listview);
		AppTestSupport.waitFor(() -> specs.page == 2 && dealers.getVisibility() == View.VISIBLE
				&& footer(dealers).startsWith(" 共"));
		return (CarSpecActivity) activity;
	}

	static AFListView list(Activity activity, int id) {
		return (AFListView) activity.findViewById(id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a list's "more" footer, or "" while it has none. */
	static String footer(ListView list) {
		if (list.getFooterViewsCount() == 0) {
			return "";
		}
		ListAdapter adapter = list.getAdapter();
		View foot = adapter.getView(adapter.getCount() - 1, null, list);
		return ((TextView) foot.findViewById(R.id.loadstate)).getText().toString();
	}

	/** Runs the strip's self-posting scroll animation to its end. */
	static void animate() {
		for (int i = 0; i < 60; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
