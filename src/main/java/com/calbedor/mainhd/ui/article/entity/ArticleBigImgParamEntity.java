package com.calbedor.mainhd.ui.article.entity;

import java.io.Serializable;

/**
 * Parameters passed from an article page to the big image screen ("pic_param" extra).
 */
public class ArticleBigImgParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String articleId;
	private String imgUrl;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
