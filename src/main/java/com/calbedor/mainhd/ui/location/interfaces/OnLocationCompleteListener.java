/*
 * Receives the location service and its result value when locating finishes.
 */
package com.calbedor.mainhd.ui.location.interfaces;

import com.calbedor.mainhd.internet.service.LocationService;

public interface OnLocationCompleteListener {
	public void onLocationComplete(LocationService service, Object value);
}
