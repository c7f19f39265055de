/*
 * Gives callers one shared entry point for article data: config types, article lists, one
 * article's page info, its comments and its big-image list. Each method builds a new service
 * object from its arguments, calls getData() once and returns the result as is. Any ExceptionMgr
 * thrown by the service reaches the caller unchanged. The manager has no instance fields, so no
 * state carries over between calls.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.ArticleBigImgListService;
import com.calbedor.mainhd.internet.service.ArticleCommentListService;
import com.calbedor.mainhd.internet.service.ArticleListService;
import com.calbedor.mainhd.internet.service.ArticlePageInfoService;
import com.calbedor.mainhd.internet.service.ConfigService;
import com.calbedor.mainhd.ui.article.entity.ArticleCommentEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.article.entity.ArticlePageInfoEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;
import com.calbedor.mainhd.ui.picture.entity.BigImgDataResult;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

public class ArticleDataMgr {
	/**
	 * Holds the lazily created singleton and stays null until the first getInstance() call.
	 */
	private static ArticleDataMgr sArticleDataMgr = null;

	/** 单例 */
	public static ArticleDataMgr getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (null == sArticleDataMgr) {
			sArticleDataMgr = new ArticleDataMgr();
		}
		return sArticleDataMgr;
	}

	/**
	 * 
	 * @param isRefresh
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ArticleTypeEntity> getConfigData(boolean isRefresh)
			throws ExceptionMgr {
		// isRefresh is the only input, and a new ConfigService is built on every call.
		ConfigService service = new ConfigService(isRefresh);
		return service.getData();
	}

	/**
	 * 资讯列表初始化请求，分为本地和网络
	 * 
	 * @param cityId
	 * @param articleType
	 * @param pageSize
	 * @param pageIndex
	 * @param isRefresh
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ArticleEntity> getArticleListData(int cityId,
			String articleType, int pageSize, int pageIndex, boolean isRefresh)
			throws ExceptionMgr {

		// Arguments are passed to the service in the order the method receives them, with pageSize
		// before pageIndex.
		ArticleListService service = new ArticleListService(cityId,
				articleType, pageSize, pageIndex, isRefresh);
		return service.getData();
	}

	/**
	 * 资讯详情
	 * 
	 * @param newsId
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ArticlePageInfoEntity> getArticlePageInfoData(
			String newsId, boolean isRefresh) throws ExceptionMgr {
		ArticlePageInfoService service = new ArticlePageInfoService(
				newsId, isRefresh);
		return service.getData();
	}

	/**
	 * 资讯评论列表
	 * 
	 * @param newsId
	 * @param pageIndex
	 * @param pageSize
	 * @param order
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ArticleCommentEntity> getArticleCommentData(
			String newsId, int pageIndex, int pageSize, int order,
			boolean isRefresh) throws ExceptionMgr {
		// Here the order is pageIndex then pageSize, the reverse of getArticleListData. Because
		// both are int, swapping them still compiles, so callers must follow each signature.
		ArticleCommentListService service = new ArticleCommentListService(
				newsId, pageIndex, pageSize, order, isRefresh);
		return service.getData();
	}

	/**
	 * 资讯大图原图接口
	 * 
	 * @param newsId
	 * @param imgUrl
	 * @param isRefresh
	 * @return
	 * @throws ExceptionMgr
	 */
	public BigImgDataResult<PictureEntity> getArticleBigImgListData(
			String newsId, String imgUrl, boolean isRefresh)
			throws ExceptionMgr {
		ArticleBigImgListService service = new ArticleBigImgListService(newsId,
				imgUrl, isRefresh);
		return service.getData();
	}
}
