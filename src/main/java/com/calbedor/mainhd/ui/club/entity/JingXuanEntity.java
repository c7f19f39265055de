/*
 * A plain holder: id and name have getters and setters, while categoryColor can only be set.
 */
package com.calbedor.mainhd.ui.club.entity;

/**
 * One category of the curated-topics menu.
 */
public class JingXuanEntity {

	private String categoryId;
	private String categoryName;
	/**
	 * Stored as the string given; nothing here parses it as a color.
	 */
	private String categoryColor;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryColor(String categoryColor) {
		this.categoryColor = categoryColor;
	}

}
