/*
 * Carries a configuration spec name and its list of string values, on top of BaseDataResult.
 */
package com.calbedor.mainhd.ui.car.entity;

import com.calbedor.mainhd.base.BaseDataResult;

import java.util.ArrayList;

public class CarConfigDataResult<T> extends BaseDataResult {

	public String mCarSpecName;
	public ArrayList<String> mCarSpecNameValue = new ArrayList<String>(); // 用于车型配置
}
