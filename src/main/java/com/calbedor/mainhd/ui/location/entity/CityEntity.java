package com.calbedor.mainhd.ui.location.entity;

/**
 * One city: its id (a decimal string), name and the first letter it is grouped under.
 */
public class CityEntity {

	private String id;
	private String name;
	private String firstLetter;

	public String getId() {
		return id;
	}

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

}
