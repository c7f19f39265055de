/*
 * Adds bigPicList, which starts empty, to the base result's fields.
 */
package com.calbedor.mainhd.ui.picture.entity;

import com.calbedor.mainhd.base.BaseDataResult;

import java.util.ArrayList;

public class BigImgDataResult<T> extends BaseDataResult<T> {

	public ArrayList<T> bigPicList = new ArrayList<T>();
}
