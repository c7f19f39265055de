/*
 * A plain holder filled through setters. Because it travels as a Serializable extra, every field,
 * none of them transient, goes with it. bbsName, views, isView, isClosed and bigPic have setters
 * only, so their values are carried but can't be read back through this class.
 */
package com.calbedor.mainhd.ui.club.entity;

import java.io.Serializable;

/**
 * One topic of a club. Ids are kept as strings of digits. It travels between screens as the
 * Serializable extra "topic_entity"; selected is the checked state in the favorites/history
 * editor.
 */
public class TopicEntity implements Serializable {

	/**
	 * Fixed at 1. Changing it makes instances written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String topicId;
	private String title;
	private String topicType;
	private String bbsId;
	private String bbsType;
	private String bbsName;
	private String postUserName;
	private String postTopicDate;
	private String lastReplyDate;
	/**
	 * replyCount and views are ints that read 0 until set.
	 */
	private int replyCount;
	private int views;
	/**
	 * Flags are kept as ints as given, not as booleans, and nothing here checks their values.
	 */
	private int isView;
	private int isClosed;
	private String bigPic;
	private String smallPic;
	/**
	 * Not transient, so the checked state travels with the topic when it is passed between
	 * screens.
	 */
	private boolean selected;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	/**
	 * Has a setter only; the club name is stored but this class offers no getter for it.
	 */
	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getPostUserName() {
		return postUserName;
	}

	public void setPostUserName(String postUserName) {
		this.postUserName = postUserName;
	}

	public String getPostTopicDate() {
		return postTopicDate;
	}

	public void setPostTopicDate(String postTopicDate) {
		this.postTopicDate = postTopicDate;
	}

	public String getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(String lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}

	public void setIsClosed(int isClosed) {
		this.isClosed = isClosed;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	/**
	 * Reads false until set, so a new topic starts unchecked.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
