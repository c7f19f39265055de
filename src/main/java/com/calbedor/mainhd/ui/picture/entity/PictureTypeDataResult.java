/*
 * Holds a picture type response in public fields: category, color and spec lists that start empty,
 * a picture count, a message, a success code, and series and spec ids.
 */
package com.calbedor.mainhd.ui.picture.entity;

import java.util.ArrayList;

public class PictureTypeDataResult {

	public ArrayList<PictureCategoryEntity> mPictureCategoryList = new ArrayList<PictureCategoryEntity>();
	public ArrayList<PictureColorEntity> mPictureColorList = new ArrayList<PictureColorEntity>();
	public ArrayList<PictureSpecEntity> mPictureSpecList = new ArrayList<PictureSpecEntity>();
	public int picNum;
	public String message;
	public int success;
	public int seriesId;
	public int specId;
}
