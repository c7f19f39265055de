/*
 * Holds one feedback record: its id, the feedback text, the answer text, an int answered flag and
 * the two times, each kept as a plain string. Every field is read and written only through the
 * getters and setters below, and no value is checked or converted.
 */
package com.calbedor.mainhd.ui.setting.entity;

public class FeedbackEntity {
	private int id;
	private String feedcontent;
	private String answercontent;
	/**
	 * An int flag, not a boolean. Nothing in this class limits or interprets its values.
	 */
	private int isanswer;
	private String answertime;
	private String feedtime;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getFeedcontent() {
		return feedcontent;
	}
	
	public void setFeedcontent(String feedcontent) {
		this.feedcontent = feedcontent;
	}
	
	public String getAnswercontent() {
		return answercontent;
	}
	
	public void setAnswercontent(String answercontent) {
		this.answercontent = answercontent;
	}
	
	public int getIsanswer() {
		return isanswer;
	}
	
	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}
	
	public String getAnswertime() {
		return answertime;
	}
	
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
	
	public String getFeedtime() {
		return feedtime;
	}
	
	public void setFeedtime(String feedtime) {
		this.feedtime = feedtime;
	}
	
	
}
