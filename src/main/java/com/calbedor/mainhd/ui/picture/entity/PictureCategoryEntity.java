package com.calbedor.mainhd.ui.picture.entity;

/**
 * Type entry for a picture category: a cover picture and a picture count.
 */
public class PictureCategoryEntity extends TypeEntity {

	private String picUrl;
	private int picNum;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

}
