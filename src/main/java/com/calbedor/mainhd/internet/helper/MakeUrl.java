/*
 * Builds the HTTP request URLs for the backend. Each method joins a fixed host, a section prefix
 * and an endpoint path, and most then pass the caller's map to RegroupParams. Methods with no map
 * argument return the base as built: some end in "?" and some have no query. No method keeps state
 * between calls.
 */
package com.calbedor.mainhd.internet.helper;

import com.calbedor.mainhd.entity.StringHashMap;

import java.util.Iterator;
import java.util.Map;

public class MakeUrl
{
	
	/**
	 * Section prefixes start and end with a slash, so endpoint paths are appended without one.
	 */
	private static final String CLUB_URL="/clubapp/";
	private static final String NEWS_URL="/news/";
	private static final String Statistics_URL="/statistics/";
	private static String CARS_URL="/cars/";
	
	public static String MakeHomeFocusPicUrl() 
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(Statistics_URL);
		sb.append("HomeFoucsPic.ashx");
		return sb.toString();
	}
	
	/**
	 * The base already carries clientType=2 and has no trailing "?", so parameters from the map
	 * continue it as "&key=value".
	 */
	public static String MakeConfigUrl(StringHashMap params) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(Statistics_URL);
		sb.append("customnavigation.ashx?clientType=2");
		return RegroupParams(sb, params);
	}
	
	public static String MakeArticleListUrl(StringHashMap mParams) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("v2/newslist.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	
	/**
	 * 文章内容分页加载Url返回
	 * 
	 * @param articleId
	 * @param index
	 * @param isLazyLoading
	 * @param textSize
	 * @return
	 */
	public static String MakeArticlePageUrl(String articleId, int index, int isLazyLoading, int textSize)
	{
		// All four values are joined by hyphens into the file name: articleId "123", index 2,
		// isLazyLoading 1 and textSize 16 give .../news/HD/123-2-1-16.html, with no query string.
		return "http://sp.vehicleportal.example" + NEWS_URL + "HD/" + articleId + "-" + index + "-" + isLazyLoading + "-" + textSize + ".html";
	}
	
	public static String MakeArticlePageInfoUrl(StringHashMap mParams) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("newsDetail.ashx");
		sb.append("?");		
		return RegroupParams(sb, mParams);
	}
	
	public static String MakeArticleCommentUrl(StringHashMap mParams) 
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("comment/replylist.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	
	/**
	 * Returns only the base ending in "?" and adds no parameters; makePublishTopicUrl and
	 * makeReplyTopicUrl take the same form.
	 */
	public static String makeCommentReplyUrl()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("comment/comment.ashx?");
		return sb.toString();
	}
	
	public static String MakeArticleBigImgListUrl(StringHashMap params) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("v2/newsimage_HD.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakeCarArticleTypeListUrl(StringHashMap mParams) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("v2/newstypecountbyseries.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	
	public static String MakeCarArticleListUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("newslistbyseries.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	
	
	
	
	
	/**
	 * Hits the same endpoint as MakeSeriesListUrl but takes no map, so the result ends in a bare
	 * "?".
	 */
	public static String MakeCarsBrandsListUrl()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/APPSearchSeriesnew.ashx");
		sb.append("?");		
		return sb.toString();
	}
	
	
	public static String MakeSeriesListUrl(StringHashMap mParams) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/APPSearchSeriesnew.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	
	public static String MakeSpecListUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		// Writes the statistics prefix as a literal rather than through Statistics_URL, giving the
		// same path form.
		sb.append("/statistics/AllSeriesByBrand.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakeDealerListUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append("/dealers/Profile/GetList.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakeDealerInfoUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append("/dealers/News/iPad_News_Details.aspx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakeCarConfigUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("App/appParamConfig.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakePictureBrandsListUrl(StringHashMap params) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/AppCommonnew.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	
	/**
	 * Hits the same endpoint as MakePictureBrandsListUrl; the two differ only in the parameters
	 * passed in.
	 */
	public static String MakeHotPictureUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/AppCommonnew.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakePictureSeriesUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(Statistics_URL);
		sb.append("SeriesByBrandIdNew.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	
	public static String MakePictureTypeListUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/appPhotocountInfonew.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}

	public static String MakePictureGridListUrl(StringHashMap params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CARS_URL);
		sb.append("app/appPhotoListnew.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	/**
	 * Topic builders use the club prefix and take every query parameter from the map.
	 */
	public static String makeTopicListUrl(StringHashMap mParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("topicList/topiclist.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	public static String makeTopicUrl(StringHashMap mParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("topicdetail/topic_versioniPad.aspx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	public static String makeTopicReplyTotalCountUrl(StringHashMap mParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("topicdetail/ownerReplyCount.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	/**
	 * A plain path with no "?" and no parameters; makeJingXuanFourmUrl, makeCheXiFourmUrl,
	 * makeDiQuFourmUrl, makeZhuTiFourmUrl and makeUserLoginUrl take the same form.
	 */
	public static String makeReMenFourmUrl()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(Statistics_URL);
		sb.append("HotFourm.ashx");
		 
		return sb.toString();
	}
	public static String makeJingXuanFourmTopicListUrl(StringHashMap mParams)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("topicList/jingxuan.ashx");
		sb.append("?");
		return RegroupParams(sb, mParams);
	}
	public static String makeJingXuanFourmUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("jingxuan/category.ashx");		
		return sb.toString();
	}
	public static String makeCheXiFourmUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("bbsList/seariesList.ashx");
		return sb.toString();
	}
	public static String makeDiQuFourmUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("bbsList/areaList.ashx");		
		return sb.toString();
	}
	public static String makeZhuTiFourmUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("bbsList/themeList.ashx");
		return sb.toString();
	}
	public static String makePublishTopicUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("post/creatPostManyImage.ashx?");
		return sb.toString();
	}
	public static String makeReplyTopicUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("reply/createReplyManyImage.ashx?");
		return sb.toString();
	}
	/**
	 * Uses a separate club host with no section prefix, while every other builder uses the sp
	 * host.
	 */
	public static String MakeTopicBigImgListUrl(StringHashMap params) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://club.vehicleportal.example");
		sb.append("/api/appdutu?");
		return RegroupParams(sb, params);
	}
	public static String makeUserLoginUrl()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(CLUB_URL);
		sb.append("member/login.ashx");
		return sb.toString();
	}
	/*
	 * 意见反馈
	 */
	public static String makeFeedbackUrl(StringHashMap params){
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(Statistics_URL);
		sb.append("GetSuggestion.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	/*
	 * 省份
	 */
	public static String makeProvinceUrl(StringHashMap params){
		StringBuffer sb = new StringBuffer();
		sb.append("http://sp.vehicleportal.example");
		sb.append(NEWS_URL);
		sb.append("province.ashx");
		sb.append("?");
		return RegroupParams(sb, params);
	}
	/**
	 * Entries are appended in HashMap iteration order, which is unspecified, so parameter order
	 * may vary between maps. Keys and values are written exactly as given, with no escaping. An
	 * empty map returns the base as built, and a null map throws NullPointerException at
	 * entrySet().
	 */
	private static String RegroupParams(StringBuffer sb,
			StringHashMap params) {
		Iterator<Map.Entry<String, String>> it = params
								.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (it.hasNext()) {
			entry = it.next();
			// "&" precedes every entry, including the first, so after a base ending in "?" the
			// query starts "?&".
			sb.append("&" + entry.getKey() + "=");
			sb.append(entry.getValue());
		}

		return sb.toString();
	}
}
