package com.calbedor.mainhd.ui.picture.entity;

/**
 * One picture: its id, URL and the spec it shows.
 */
public class PictureEntity {

	private String picId;
	private String picUrl;
	private int specId;
	private String specName;

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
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

}
