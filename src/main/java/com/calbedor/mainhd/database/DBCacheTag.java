/*
 * Holds fixed string tags in one place so every caller reads identical values; changing one
 * changes it for all of its users.
 */
package com.calbedor.mainhd.database;

/**
 * Only static constants are declared, so callers use the class name and never need an instance.
 */
public class DBCacheTag {
	public static final String NewsTag = "ArticleListService";
	
	public static final String HomeFocusTag = "HomeFocusPicService";
	
	public static final String cheXiMenuTag = "che_xi";
	
	public static final String zhuTiMenuTag = "zhu_ti";
	
	public static final String diQuMenuTag = "di_qu";
	
	public static final String jingXuanMenuTag = "jing_xuan";
	
	public static final String reMenMenuTag = "ReMenMenuActivity";

	public static final String provinceTag = "ProvinceService";

	public static final String tuKuCheXiListTag = "PictureBrandListService";
	
	public static final String tuKuReMenCheXiListTag = "PictureHotListService";
	
	public static final String baoJiaBrandListTag = "BrandListService";
	
	public static final String baoJiaReMenCheXiListTag = "SeriesListServicebrandId0pageIndex1";

}
