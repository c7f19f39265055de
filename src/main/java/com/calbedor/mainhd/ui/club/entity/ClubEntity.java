package com.calbedor.mainhd.ui.club.entity;

/**
 * One club (forum): id kept as a string, name and type. picPath is the cover of a hot club,
 * firstLetter groups regional clubs; selected is the checked state in the favorites/history
 * editor.
 */
public class ClubEntity {

	private String bbsId;
	private String bbsName;
	private String bbsType;
	private String picPath;
	private String firstLetter;
	private boolean selected;

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
