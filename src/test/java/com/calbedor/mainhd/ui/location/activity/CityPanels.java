package com.calbedor.mainhd.ui.location.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.mainhd.AppTestSupport;
import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's location part for the city tests, and the steps they share. */
class CityPanels {

	/**
	 * The device's geocoder. ShadowGeocoder keeps its address per instance and the app makes a new
	 * Geocoder for each lookup, so this shadow answers every instance with the device's locality.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static String locality;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			List<Address> found = new ArrayList<Address>();
			if (locality != null) {
				Address address = new Address(Locale.CHINA);
				address.setLocality(locality);
				found.add(address);
			}
			return found;
		}
	}

	/** Turns GPS off or on; on, the device has a fresh fix and its geocoder names the locality. */
	static void gps(boolean on, String locality) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
		DeviceGeocoder.locality = locality;
	}

	/** Taps the toolbar's city button and returns the province panel once its list is filled. */
	static ChooseProvinceActivity open(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_select_city).performClick();
		return loaded((ChooseProvinceActivity) AppTestSupport.follow(main), R.id.lstview_province);
	}

	static <A extends Activity> A loaded(A panel, int list) throws Exception {
		final ListView lv = (ListView) panel.findViewById(list);
		AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0);
		return panel;
	}

	/** Every row of the panel's list as its adapter draws it, one a line. */
	static String rows(Activity panel, int list) {
		ListView lv = (ListView) panel.findViewById(list);
		ListAdapter adapter = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(AppTestSupport.texts(adapter.getView(i, null, lv)));
		}
		return sb.toString();
	}

	/** Taps the list row that shows the given name. */
	static void tap(Activity panel, int list, String name) {
		ListView lv = (ListView) panel.findViewById(list);
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (AppTestSupport.texts(adapter.getView(i, null, lv)).equals(name + "\n") && adapter.isEnabled(i)) {
				shadowOf(lv).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
