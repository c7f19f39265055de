package com.calbedor.mainhd.ui.picture.entity;

import java.io.Serializable;

/**
 * Parameters passed from the picture grid to the big image screen ("pic_param" extra):
 * the list filters plus the position that was tapped.
 */
public class PictureGridListBigImgParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int carType;
	private int seriesId;
	private int specId;
	private int categoryId;
	private int colorId;
	private int index;

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
