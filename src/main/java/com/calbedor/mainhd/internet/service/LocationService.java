/*
 * Looks up the device's last known position on a worker thread and reports it through three
 * optional listeners. The worker posts a connect message, runs getLocations, then posts either its
 * result map or the exception, which LocationHandler delivers on the thread that created the
 * service. getLocations prefers GPS, requests updates once and polls the last known fix for up to
 * retry rounds, falling back to the network provider.
 */
package com.calbedor.mainhd.internet.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.mainhd.ui.location.interfaces.OnLocationCompleteListener;
import com.calbedor.mainhd.ui.location.interfaces.OnLocationConnectListener;
import com.calbedor.mainhd.ui.location.interfaces.OnLocationErrorListener;

import java.util.HashMap;

public class LocationService {

	private static final int LOCATION_CONNECT = 0;
	private static final int LOCATION_COMPLETE = 1;
	private static final int LOCATION_ERROR = -1;

	/**
	 * The Handler binds to the constructing thread's Looper, so the service must be created on a
	 * thread that has one, such as the main thread; listener callbacks run there.
	 */
	private LocationHandler mHandler = new LocationHandler(LocationService.this);

	public void getLocation(final Context context, final int retry) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// requestLocationUpdates without a Looper argument needs the calling thread to
					// have one, hence the worker prepares its own.
					Looper.prepare();
					sendMessage(LOCATION_CONNECT);
					HashMap<String, String> location = getLocations(context,
							retry);
					sendMessage(LOCATION_COMPLETE, location);
				} catch (Exception e) {
					// Any exception from getLocations, such as a missing location permission,
					// reaches the error listener.
					sendMessage(LOCATION_ERROR, e);
				}
			}
		}).start();
	}

	private void sendMessage(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}

	private void sendMessage(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessage(msg);
	}

	private OnLocationConnectListener mOnLocationConnectListener;
	private OnLocationCompleteListener mOnLocationCompleteListener;
	private OnLocationErrorListener mOnLocationErrorListener;

	public void setmOnLocationConnectListener(
			OnLocationConnectListener mOnLocationConnectListener) {
		this.mOnLocationConnectListener = mOnLocationConnectListener;
	}

	public void setmOnLocationCompleteListener(
			OnLocationCompleteListener mOnLocationCompleteListener) {
		this.mOnLocationCompleteListener = mOnLocationCompleteListener;
	}

	public void setmOnLocationErrorListener(
			OnLocationErrorListener mOnLocationErrorListener) {
		this.mOnLocationErrorListener = mOnLocationErrorListener;
	}

	@SuppressWarnings("finally")
	private HashMap<String, String> getLocations(Context context, int count) {

		// flag is "0" when both providers are off and "1" once a round ends without a fix; a fix
		// in the first round breaks before that, so flag is then absent.
		HashMap<String, String> rs = new HashMap<String, String>();
		Location loc = null;

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			rs.put("flag", "0");
			return rs;

		} else {
			String provider = LocationManager.GPS_PROVIDER;
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			}
			int round = 0;
			// Rounds run 1 to count; retry 3 gives at most three polls, and retry 0 or less
			// returns an empty map.
			while (round++ < count) {
				loc = locationManager.getLastKnownLocation(provider);
				// Updates are requested only in the first round, at most once a minute with no
				// distance limit, and removed after the loop.
				if (round <= 1) {
					locationManager.requestLocationUpdates(provider, 60000, 0,
							locationListener);
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (loc != null) {
					long currentTime = System.currentTimeMillis();
					long lastGpsTime = loc.getTime();
					if (provider == LocationManager.GPS_PROVIDER) {
						// GPS 位置超过5分钟则改用网络定位
						if (currentTime - lastGpsTime > 300000) {
							loc = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (round <= 1)
								locationManager.requestLocationUpdates(
										LocationManager.NETWORK_PROVIDER, 60000, 0, locationListener);
						}
					}
				} else {
					if (provider != LocationManager.NETWORK_PROVIDER) {
						loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (round <= 1)
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
									60000, 0, locationListener);
					}
				}

				if (loc != null)
					break;
				// A round without a fix costs about six seconds: the 5 s wait above plus this 1 s.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					locationManager.removeUpdates(locationListener);
				} finally {
					rs.put("flag", "1");
				}
			}
			locationManager.removeUpdates(locationListener);
		}
		if (loc != null) {
			rs.put("lat", Double.toString(loc.getLatitude()));
			rs.put("lng", Double.toString(loc.getLongitude()));
		}
		return rs;

	}

	/**
	 * Each instance has its own listener, so removeUpdates from one instance leaves the requests
	 * of the others running.
	 */
	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * As an inner class it reads the outer listener fields at delivery time, so a listener set
	 * after getLocation starts still gets later messages; a null listener drops its event.
	 */
	private class LocationHandler extends Handler {

		private LocationService mLocationService;

		private LocationHandler(LocationService locationService) {
			mLocationService = locationService;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_CONNECT:
				if (mOnLocationConnectListener != null) {
					mOnLocationConnectListener.onLocationConnect(mLocationService);
				}
				break;

			case LOCATION_COMPLETE:
				if (mOnLocationCompleteListener != null) {
					mOnLocationCompleteListener.onLocationComplete(mLocationService,
							msg.obj);
				}
				break;

			case LOCATION_ERROR:
				if (mOnLocationErrorListener != null) {
					mOnLocationErrorListener.onLocationError(mLocationService,
							(Exception) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
}
