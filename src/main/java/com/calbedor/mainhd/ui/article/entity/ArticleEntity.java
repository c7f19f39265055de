/*
 * A plain holder filled through setters. type has a setter but no getter, so its value is stored
 * but can't be read back through this class.
 */
package com.calbedor.mainhd.ui.article.entity;

/**
 * One article of a list. The id is kept as a string of digits; hasRead and selected are
 * screen state (read mark, checked in the favorites/history editor).
 */
public class ArticleEntity {

	private String id;
	private String title;
	private String indexdetail;
	private String type;
	private String imgUrl;
	private String time;
	/**
	 * Kept as text, unlike the int replyCount of ArticlePageInfoEntity.
	 */
	private String replycount;
	/**
	 * Both flags read false until set, so a new entity starts unread and unchecked.
	 */
	private boolean hasRead;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIndexdetail() {
		return indexdetail;
	}

	public void setIndexdetail(String indexdetail) {
		this.indexdetail = indexdetail;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getReplycount() {
		return replycount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * BrowseArticleListAdatper reads this through isSelected to set each row's checkbox.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
