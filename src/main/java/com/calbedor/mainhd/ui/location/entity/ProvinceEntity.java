package com.calbedor.mainhd.ui.location.entity;

import java.util.List;

/**
 * One province: its id, name, the first letter it is grouped under and its cities.
 */
public class ProvinceEntity {

	private String id;
	private String name;
	private String firstLetter;
	private List<CityEntity> cityList;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public List<CityEntity> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityEntity> cityList) {
		this.cityList = cityList;
	}

}
