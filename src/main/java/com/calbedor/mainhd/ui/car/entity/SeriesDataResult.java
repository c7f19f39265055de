/*
 * A result with brand and series lists, plus a success code and a message.
 */
package com.calbedor.mainhd.ui.car.entity;

import java.util.ArrayList;

public class SeriesDataResult {

	public ArrayList<BrandsEntity> brandsList = new ArrayList<BrandsEntity>();
	public ArrayList<SeriesEntity> seriesList = new ArrayList<SeriesEntity>();
	
	public int success;
	public String message;
}
