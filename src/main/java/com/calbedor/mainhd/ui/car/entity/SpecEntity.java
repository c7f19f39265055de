/*
 * A plain holder that ties a spec to its series through seriesId and seriesName, plus the brand
 * name. Every field has a getter except paramIsShow, which can only be set.
 */
package com.calbedor.mainhd.ui.car.entity;

/**
 * One car spec (model) of a series. structure holds the spec's description text;
 * selected is the checked state in the favorites/history editor.
 */
public class SpecEntity {

	private int specId;
	private String specName;
	/**
	 * An int that reads 0 until set; nothing here checks it against seriesName.
	 */
	private int seriesId;
	private String seriesName;
	private String brandName;
	private String imgUrl;
	/**
	 * Kept as text as given.
	 */
	private String price;
	private String structure;
	/**
	 * Has a setter but no getter in this class.
	 */
	private boolean paramIsShow;
	/**
	 * Reads false until set, so a new spec starts unchecked.
	 */
	private boolean selected;

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public void setParamIsShow(boolean paramIsShow) {
		this.paramIsShow = paramIsShow;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
