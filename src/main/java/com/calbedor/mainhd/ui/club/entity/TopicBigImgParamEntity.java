package com.calbedor.mainhd.ui.club.entity;

import java.io.Serializable;

/**
 * Parameters passed from a topic page to the big image screen ("pic_param" extra).
 */
public class TopicBigImgParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicId;
	private String imgUrl;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
