/*
 * Called with the location service once it has connected.
 */
package com.calbedor.mainhd.ui.location.interfaces;

import com.calbedor.mainhd.internet.service.LocationService;

public interface OnLocationConnectListener {
	public void onLocationConnect(LocationService service);
}
