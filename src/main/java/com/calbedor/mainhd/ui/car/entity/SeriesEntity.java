/*
 * A plain holder filled through setters. Every field has a getter except club, which can be set
 * but not read back through this class. It does no checks and works nothing out.
 */
package com.calbedor.mainhd.ui.car.entity;

/**
 * One car series with its summary texts. club tells whether the series has a club;
 * selected is the checked state in the favorites/history editor.
 */
public class SeriesEntity {

	/**
	 * An int id, unlike the string ids of the article and club entities; it reads 0 until set.
	 */
	private int id;
	private String name;
	private String brandName;
	private String factoryName;
	private String imgUrl;
	private String level;
	/**
	 * Kept as text as given, and nothing splits it into numbers.
	 */
	private String pricebetween;
	private String struct;
	private String transmission;
	private String engine;
	/**
	 * Reads false until set and has no getter in this class.
	 */
	private boolean club;
	/**
	 * Reads false until set, so a new series starts unchecked.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPricebetween() {
		return pricebetween;
	}

	public void setPricebetween(String pricebetween) {
		this.pricebetween = pricebetween;
	}

	public String getStruct() {
		return struct;
	}

	public void setStruct(String struct) {
		this.struct = struct;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setClub(boolean club) {
		this.club = club;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The checked state is stored here on the entity, so it stays with the item across list
	 * redraws.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
