package com.calbedor.mainhd.ui.club.entity;

import java.util.List;

/**
 * One brand of the series-club menu: its first letter, name and the clubs of its series.
 */
public class CheXiEntity {

	private String letter;
	private String brandName;
	private List<ClubEntity> seriesClub;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public List<ClubEntity> getSeriesClub() {
		return seriesClub;
	}

	public void setSeriesClub(List<ClubEntity> seriesClub) {
		this.seriesClub = seriesClub;
	}

}
