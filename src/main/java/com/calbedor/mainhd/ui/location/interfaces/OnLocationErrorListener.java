/*
 * Receives the location service and the exception when locating fails.
 */
package com.calbedor.mainhd.ui.location.interfaces;

import com.calbedor.mainhd.internet.service.LocationService;

public interface OnLocationErrorListener {
	public void onLocationError(LocationService service, Exception e);
}
