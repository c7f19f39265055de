/*
 * Serves forum data through one singleton. It offers five menu lists that each take isRefresh and
 * dbUrl, a ChangYong menu with fixed arguments, two topic lists, a reply count and a topic
 * big-image list. Each method creates a new service from its parameters, calls getData() and
 * returns what it gets, and ExceptionMgr passes through untouched. The manager has no instance
 * fields, so dbUrl and refresh choices are not kept between calls and each caller must supply them
 * again.
 */
package com.calbedor.mainhd.internet.manager;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.service.ClubMenuChangYongService;
import com.calbedor.mainhd.internet.service.ClubMenuCheXiService;
import com.calbedor.mainhd.internet.service.ClubMenuDiQuService;
import com.calbedor.mainhd.internet.service.ClubMenuJingXuanService;
import com.calbedor.mainhd.internet.service.ClubMenuReMenService;
import com.calbedor.mainhd.internet.service.ClubMenuZhuTiService;
import com.calbedor.mainhd.internet.service.ClubTopicListJingXuanService;
import com.calbedor.mainhd.internet.service.ClubTopicListService;
import com.calbedor.mainhd.internet.service.ClubTopicReplyTotalCountService;
import com.calbedor.mainhd.internet.service.TopicBigImgListService;
import com.calbedor.mainhd.ui.club.entity.CheXiEntity;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;
import com.calbedor.mainhd.ui.club.entity.JingXuanEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.ui.picture.entity.BigImgDataResult;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;

/**
 * 论坛数据管理器
 */
public class ClubDataMgr {
	/**
	 * Singleton reference, filled in on the first getInstance() call.
	 */
	private static ClubDataMgr sClubDataMgr = null;

	/** 单例 */
	public static ClubDataMgr getInstance() {
		// Creates the manager only when none exists yet, and returns the same object after that.
		if (null == sClubDataMgr) {
			sClubDataMgr = new ClubDataMgr();
		}
		return sClubDataMgr;
	}

	/**
	 * 获取热门论坛菜单
	 * 
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ClubEntity> getReMenMenu(boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		// The ReMen, JingXuan, CheXi, DiQu and ZhuTi menu methods all share this shape: isRefresh
		// then dbUrl, passed in that order to the service constructor.
		ClubMenuReMenService service = new ClubMenuReMenService(
				isRefresh, dbUrl);
		return service.getData();
	}

	/**
	 * 获取精选论坛菜单
	 * 
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<JingXuanEntity> getJingXuanMenu(boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		// Same shape as getReMenMenu, but the result holds JingXuanEntity items rather than
		// ClubEntity.
		ClubMenuJingXuanService service = new ClubMenuJingXuanService(
				isRefresh, dbUrl);
		return service.getData();
	}

	/**
	 * 获取车系论坛菜单
	 * 
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<CheXiEntity> getCheXiMenu(boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		// Returns CheXiEntity items, with the arguments passed just as in the other menu methods.
		ClubMenuCheXiService service = new ClubMenuCheXiService(
				isRefresh, dbUrl);
		return service.getData();
	}

	/**
	 * 获取地区论坛菜单
	 * 
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ClubEntity> getDiQuMenu(boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		ClubMenuDiQuService service = new ClubMenuDiQuService(isRefresh,
				dbUrl);
		return service.getData();
	}

	/**
	 * 获取主题论坛菜单
	 * 
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ClubEntity> getZhuTiMenu(boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		ClubMenuZhuTiService service = new ClubMenuZhuTiService(
				isRefresh, dbUrl);
		return service.getData();
	}

	/**
	 * 获取常用论坛菜单
	 * 
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<ClubEntity> getChangYongMenu() throws ExceptionMgr {
		// Unlike the other menus, the caller has no choice here. The fixed values false and "user"
		// go in the positions where the other menu services receive isRefresh and dbUrl.
		ClubMenuChangYongService service = new ClubMenuChangYongService(
				false, "user");
		return service.getData();
	}

	/**
	 * 帖子列表初始化请求，分为本地和网络
	 * 
	 * @param pageSize
	 * @param orderBy
	 * @param bbsId
	 * @param bbsType
	 * @param pageIndex
	 * @param isRefresh
	 * @param dbUrl
	 * @return
	 * @throws ExceptionMgr
	 */
	public BaseDataResult<TopicEntity> getTopicListData(int pageSize,
			String orderBy, String bbsId, String bbsType, int pageIndex,
			boolean isRefresh, String dbUrl) throws ExceptionMgr {
		// Seven values are passed by position. bbsId and bbsType are Strings next to the String
		// orderBy, so a swapped argument still compiles.
		ClubTopicListService service = new ClubTopicListService(pageSize,
				orderBy, bbsId, bbsType, pageIndex, isRefresh, dbUrl);
		return service.getData();
	}

	public BaseDataResult<TopicEntity> getJingXuanTopicListData(int pageSize,
			int pageIndex, String categoryId, boolean isRefresh,
			String dbUrl) throws ExceptionMgr {
		// Takes pageSize before pageIndex and selects by categoryId instead of bbsId and bbsType.
		ClubTopicListJingXuanService service = new ClubTopicListJingXuanService(
				pageSize, pageIndex, categoryId, isRefresh, dbUrl);
		return service.getData();
	}

	/**
	 * 获取帖子回复总数
	 * 
	 * @param topicId
	 * @param bbsId
	 * @param bbsType
	 * @param owner
	 * @return
	 * @throws ExceptionMgr
	 */
	public Integer getTopicReplyTotalCount(String topicId, String bbsId,
			String bbsType, int owner) throws ExceptionMgr {
		// No isRefresh flag is accepted here. topicId, bbsId, bbsType and owner are the only
		// inputs, and the Integer from getData() is returned unchanged.
		ClubTopicReplyTotalCountService service = new ClubTopicReplyTotalCountService(
				topicId, bbsId, bbsType, owner);
		return service.getData();
	}

	/**
	 * 论坛帖子大图原图接口
	 * 
	 * @param newsId
	 * @param imgUrl
	 * @param isRefresh
	 * @return
	 * @throws ExceptionMgr
	 */
	public BigImgDataResult<PictureEntity> getTopicBigImgListData(
			String newsId, String imgUrl, boolean isRefresh)
			throws ExceptionMgr {
		// Mirrors ArticleDataMgr.getArticleBigImgListData: the first parameter is named newsId and
		// goes with imgUrl and isRefresh to TopicBigImgListService.
		TopicBigImgListService service = new TopicBigImgListService(newsId,
				imgUrl, isRefresh);
		return service.getData();
	}
}
