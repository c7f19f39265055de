/*
 * A plain holder filled through setters. id, dealerPrice and quotedPrice have setters only, so
 * their values can't be read back through this class. The rules on news id and prices are not
 * enforced here; callers read them from the getters.
 */
package com.calbedor.mainhd.ui.car.entity;

/**
 * One dealer of a series or spec, with its latest sale news and prices. A news id of 0 means no
 * sale news; an empty price or low price means none is given.
 */
public class DealerEntity {

	private String id;
	private String name;
	private String imgUrl;
	private String address;
	private String telNum;
	/**
	 * The getter for this flag is named isIs24H.
	 */
	private boolean is24H;
	private boolean showAuth;
	/**
	 * An int that reads 0 until set, which is the same as the no-news value, so a dealer given no
	 * news id reads as having no sale news.
	 */
	private int newsId;
	private String newsTitle;
	private String dealerPrice;
	private String quotedPrice;
	/**
	 * Until set, price and lowPrice are null rather than empty.
	 */
	private String price;
	private String lowPrice;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public boolean isIs24H() {
		return is24H;
	}

	public void setIs24H(boolean is24H) {
		this.is24H = is24H;
	}

	public boolean isShowAuth() {
		return showAuth;
	}

	public void setShowAuth(boolean showAuth) {
		this.showAuth = showAuth;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public void setDealerPrice(String dealerPrice) {
		this.dealerPrice = dealerPrice;
	}

	public void setQuotedPrice(String quotedPrice) {
		this.quotedPrice = quotedPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

}
