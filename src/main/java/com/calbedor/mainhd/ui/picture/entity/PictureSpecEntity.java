package com.calbedor.mainhd.ui.picture.entity;

/**
 * Adds a picture count, picNum, to TypeEntity; it starts at zero.
 */
public class PictureSpecEntity extends TypeEntity {

	private int picNum;

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

}
