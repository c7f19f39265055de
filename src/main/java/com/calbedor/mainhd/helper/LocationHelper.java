package com.calbedor.mainhd.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class LocationHelper {
	
	/**
	 * get Address type by latitude and longitude use Geocoder
	 *
	 * @param cntext  current context
	 * @param Latitude  Latitude
	 * @param Longitude Longitude
	 * @return return current Address, null if none was found
	 */
	public static final Address getAddressbyGeoPoint(Context cntext
			, double Latitude, double Longitude) {
		
		Address result = null;
		
			//try two time for Geocoder may got null
		for (int i = 0; result == null && i < 2; i++)
		{
			if (!(Latitude == 0.0 || Longitude == 0.0) ) {
				try {
					Geocoder gc = new Geocoder(cntext, Locale.CHINA);
					List<Address> lstAddress = gc.getFromLocation(Latitude,
							Longitude, 1);
					if (lstAddress.size() > 0) {
						result = lstAddress.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

}
