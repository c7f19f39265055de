package com.calbedor.mainhd.ui.car.entity;

/**
 * Header of one group of specs in the spec list.
 */
public class SpecGroupEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
