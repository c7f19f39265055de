/*
 * A plain holder with a getter and a setter for each field; brandId is an int that reads 0 until
 * set.
 */
package com.calbedor.mainhd.ui.car.entity;

/**
 * One car brand: id, name and logo URL.
 */
public class BrandsEntity {

	private int brandId;
	private String brandName;
	/**
	 * Kept as the URL text.
	 */
	private String brandIcon;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}

}
