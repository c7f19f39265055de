/*
 * A plain holder in which each field has a getter and a setter; none of them checks or derives
 * anything.
 */
package com.calbedor.mainhd.ui.article.entity;

import java.util.ArrayList;

/**
 * Head data of one article page: title, type, reply count, the sub-page titles and share data.
 */
public class ArticlePageInfoEntity {

	private String type;
	private String title;
	/**
	 * An int, reading 0 until set.
	 */
	private int replyCount;
	/**
	 * pageCount is not worked out from pageList's size, so a caller that sets one must set the
	 * other to keep them in step.
	 */
	private ArrayList<String> pageList;
	private int pageCount;
	private String shareWebUrl;
	private String description;
	private String imgUrl;
	private String time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this entity.
	 */
	public ArrayList<String> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<String> pageList) {
		this.pageList = pageList;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getShareWebUrl() {
		return shareWebUrl;
	}

	public void setShareWebUrl(String shareWebUrl) {
		this.shareWebUrl = shareWebUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
