/*
 * A single named configuration row and its list of string values.
 */
package com.calbedor.mainhd.ui.car.entity;

import java.util.ArrayList;

public class CarConfigEntity{

	public String configName;
	public ArrayList<String> configValue = new ArrayList<String>();
}
