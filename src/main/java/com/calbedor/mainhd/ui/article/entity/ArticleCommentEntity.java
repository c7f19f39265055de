/*
 * A plain holder in which every field has a getter and a setter; it does no checks and works
 * nothing out.
 */
package com.calbedor.mainhd.ui.article.entity;

/**
 * One comment of an article. When isadd is true the comment quotes another one
 * (sourcename, sourcecontent).
 */
public class ArticleCommentEntity {

	private String id;
	/**
	 * floor is the only numeric field; until it is set it reads 0.
	 */
	private int floor;
	private String username;
	private String replytime;
	private String replycontent;
	/**
	 * isadd reads false until set, and its getter is named getIsadd rather than isIsadd.
	 */
	private boolean isadd;
	/**
	 * The quote fields are filled separately from isadd; until they are set they stay null.
	 */
	private String sourcename;
	private String sourcecontent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public boolean getIsadd() {
		return isadd;
	}

	public void setIsadd(boolean isadd) {
		this.isadd = isadd;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getSourcecontent() {
		return sourcecontent;
	}

	public void setSourcecontent(String sourcecontent) {
		this.sourcecontent = sourcecontent;
	}

}
