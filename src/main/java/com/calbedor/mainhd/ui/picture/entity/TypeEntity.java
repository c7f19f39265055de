package com.calbedor.mainhd.ui.picture.entity;

/**
 * One entry of a picture type picker: an id and a display name.
 */
public class TypeEntity {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
