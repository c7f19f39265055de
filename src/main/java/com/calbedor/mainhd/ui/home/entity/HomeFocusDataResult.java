/*
 * Holds one response for the home screen: a status value, a message and the lists of focus
 * articles and topics, which HomeActivity reads.
 */
package com.calbedor.mainhd.ui.home.entity;

import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import java.util.ArrayList;

public class HomeFocusDataResult
{
	
	public int success;
	
	public String message;
	
	public ArrayList<ArticleEntity> articleFocusList;
	
	public ArrayList<TopicEntity> topicFocusList;
	
	/**
	 * Both lists start empty rather than null, so size() works even when nothing is added.
	 */
	public HomeFocusDataResult(){
		articleFocusList = new ArrayList<ArticleEntity>();
		topicFocusList = new ArrayList<TopicEntity>();
	}
}
