/*
 * Shows a forum's topic list beside a WebView that renders the selected topic page by page, with
 * reply, share, favorite and sort controls. initData reads the launch extras before the layout is
 * set; onFillStaticUI wires the views, onLoadData fetches the first list page through ClubDataMgr
 * and onFillUI selects the first topic. A selection starts getReplyTotalCount on a worker thread,
 * whose count returns through mHandler to setTotalPage, which derives the page count, refreshes
 * the pager and calls loadWebpage. Pull gestures, the page popup and WebView links change
 * webviewPageIndex or isViewOwnerOnly and reload the page.
 */
package com.calbedor.mainhd.ui.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.entity.StringHashMap;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.manager.ClubDataMgr;
import com.calbedor.mainhd.ui.club.adapter.TopicListAdapter;
import com.calbedor.mainhd.ui.club.adapter.TopicPageSeleterAdapter;
import com.calbedor.mainhd.ui.club.entity.TopicBigImgParamEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.ui.picture.activity.PictureBigImgActivity;
import com.calbedor.mainhd.ui.setting.activity.LoginActivity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.MyWebView;
import com.calbedor.mainhd.widget.PopupView;
import com.calbedor.mainhd.widget.PullView;
import com.calbedor.mainhd.widget.PullupdownView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 论坛列表
 */
public class ClubDetailActivity extends BaseActivity implements IRefeshListData, AdapterView.OnItemClickListener, View.OnClickListener, PullupdownView.UpdateHandle {

	public static final String TAG = "ClubDetailActivity";

	/**
	 * Shared by the pageSize of the WebView URL, the reply-page arithmetic in setTotalPage and the
	 * size of each topic-list request.
	 */
	public static final int PAGE_SIZE = 20; //每页显示

	/**
	 * Message code for a finished reply-count fetch; arg1 carries the count and obj the topic it
	 * was fetched for.
	 */
	public static final int GOT_REPLY_TOTAL_COUNT = 0;
	
	/**
	 * Request codes that onActivityResult uses to tell a login result from a publish result.
	 */
	public static final int REQUEST_CODE_LOGIN = 0;
	
	public static final int REQUEST_CODE_PUBLISH = 1;
	
	/**
	 * Message code posted by showException so the error page is shown on the handler's thread.
	 */
	private static final int THROW_ERROR = 5;    //请求服务器出错

	private ImageButton btnBack;

	private RelativeLayout arrangeToolBar;
	private TextView txtBbsName;
	private TextView txtLastReply;
	private TextView txtLastPublish;
	private TextView txtJingHuaTie;
	
	private PullView pullView;
	private AFListView listviewTopic;
	private TopicListAdapter topicListAdapter;
	
	private PullupdownView pullupdownView;
	private MyWebView webviewTopicDetail;
	private RelativeLayout webviewErrorPage;
	private ProgressBar webview_progressbar;
	private ImageView btnNewTopic;
	private ImageView btnReply;
	private ImageView btnShare;
	private ImageView btnClubFavorite;
	private ImageView btnTopicFavorite;

	private TextView txtPageSelector;
	private PopupView popviewTopicPageSelector;
	private TopicPageSeleterAdapter topicPageAdapter;
	private ListView listviewTopicPageSelector;
	
	/**
	 * Topics of the loaded list pages, replaced on reload and appended to on load more; null until
	 * the first load succeeds.
	 */
	private ArrayList<TopicEntity> topicList;
	/**
	 * Topic currently shown in the WebView; mHandler compares incoming counts against it by
	 * identity.
	 */
	private TopicEntity topicEntity;
	
	private LinearLayout topicListSideBar;

	private String bbsName;		//论坛名称
	private String bbsType;		//论坛type
	private String bbsId;   	//论坛id
	/**
	 * When true the list comes from categoryId and the create-topic, forum-favorite and sort
	 * controls are hidden; otherwise bbsId and bbsType select the forum.
	 */
	private boolean isJingXuan; //是否精选

	private String categoryId;
	/**
	 * Chooses between the create-topic and the reply extras in publishTopic, and decides whether a
	 * publish result builds a new topic entity.
	 */
	private boolean isNewTopic; //是否新建主题
	
	/**
	 * Set from the without_side_bar extra: the list is hidden and the topic passed as topic_entity
	 * is shown directly.
	 */
	private boolean isWithoutSideBar;
	
	/**
	 * Page of the topic list last requested; loadTopicList sets it from lv.page, one higher for
	 * load more.
	 */
	private int topicListPageIndex = 1; //主题列表分页索引
	/**
	 * One-based page shown in the WebView; onUpdate and the page popup keep it within
	 * 1..webviewTotalPage.
	 */
	private int webviewPageIndex = 1; 	//webview分页索引
	/**
	 * Derived by setTotalPage from replyTotalCount and never below 1 once set.
	 */
	private int webviewTotalPage;      	//webview总页数
	
	/**
	 * Passed to the reply screen as floor; the reply button resets it to 0.
	 */
	private int floor = 0;              //回复帖子楼层
	private String replyUserName = "";  //回复帖子用户名
	/**
	 * Filled from a targetreplyid link to reply to one floor, or reset to "0" by the reply button.
	 */
	private String replyTargetFloor = "0";  //回复帖子目标楼层，为0则直接评论该主题
	private String topicOwnerName = ""; //主题所有者名称
	
	/**
	 * Reply count from the last accepted fetch, or 0 right after a new topic is published; the
	 * input to setTotalPage.
	 */
	private int replyTotalCount = 0; //回复总数
	
	/**
	 * 0 shows all floors and 1 only the poster's; sent as the owner parameter of both the page URL
	 * and the count request.
	 */
	private int isViewOwnerOnly = 0; //是否只看楼主
	
	private String arrangeType = "replyDate"; //帖子列表排序方式。replyDate：最后回复；postDate：最新发布；refine：精华帖
	
	/**
	 * Appended as the #pid fragment of the page URL; set from out_reply_id after a reply and reset
	 * to 0 when a topic is selected.
	 */
	private int targetFloor = 0; //目标楼层，用于页面定位
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before setContentView, so bbsName and the mode flags are in place when the
        // views are filled.
        initData();
        setContentView(R.layout.club_detail);
    }
	
	/**
	 * Reads the launch extras; getExtras is used without a null check, so the starting intent must
	 * carry extras. In isJingXuan mode only categoryId and bbs_name are read, leaving bbsId and
	 * bbsType null.
	 */
	private void initData() {
		Bundle b = getIntent().getExtras();
		isJingXuan = b.getBoolean("isJingXuan", false);
		isWithoutSideBar = b.getBoolean("without_side_bar", false);
		topicEntity = (TopicEntity)b.getSerializable("topic_entity");
		if(isJingXuan) {
			categoryId = b.getString("categoryId");
			bbsName = b.getString("bbs_name");
		}
		else {
			bbsId = b.getString("bbs_id");
			bbsName = b.getString("bbs_name");
			bbsType = b.getString("bbs_type");
		}
	}

	/**
	 * Binds views and listeners and gives the WebView JavaScript and the two client classes.
	 * Without the side bar it hides the list; otherwise it shows the progress bar and, outside
	 * isJingXuan mode, marks the last-reply sort active and sets the forum favorite icon from
	 * ClubBrowseDao.
	 */
	protected void onFillStaticUI() throws ExceptionMgr {

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		txtBbsName = (TextView) findViewById(R.id.txt_club_detail_bbs_name);
		txtBbsName.setText(bbsName);
		arrangeToolBar = (RelativeLayout) findViewById(R.id.arrange_tool_bar);
		txtLastReply = (TextView) findViewById(R.id.txt_last_reply);
		txtLastReply.setOnClickListener(this);
		txtLastPublish = (TextView) findViewById(R.id.txt_last_publish);
		txtLastPublish.setOnClickListener(this);
		txtJingHuaTie = (TextView) findViewById(R.id.txt_jing_hua_tie);
		txtJingHuaTie.setOnClickListener(this);

		pullView = (PullView) findViewById(R.id.pull_view);
		listviewTopic = (AFListView) findViewById(R.id.listview_topic);
		// The list asks this activity for data through the IRefeshListData callbacks below.
		listviewTopic.setRefeshListListener(this, 0, pullView);
		listviewTopic.setAutoLoadData(true);
		listviewTopic.setNoDataWords("暂无帖子");
		listviewTopic.setOnItemClickListener(this);
		topicListAdapter = new TopicListAdapter(this);
		listviewTopic.setAdapter(topicListAdapter);
		
		pullupdownView = (PullupdownView) findViewById(R.id.pull_up_down_view);
		// Pull gestures on the page area arrive at onUpdate.
		pullupdownView.setUpdateHandle(this);
		
		webviewTopicDetail = (MyWebView) findViewById(R.id.club_detail_webview);
		webviewTopicDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webviewTopicDetail.getSettings().setDefaultTextEncodingName("UTF-8");
		webviewTopicDetail.getSettings().setJavaScriptEnabled(true);
		webviewTopicDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webviewTopicDetail.getSettings().setPluginsEnabled(true);
		webviewTopicDetail.getSettings().setSupportZoom(true);       //支持缩放
		webviewTopicDetail.getSettings().setBuiltInZoomControls(false);//不显示缩放工具栏
		webviewTopicDetail.setBackgroundColor(Color.TRANSPARENT);
		// TopicWebViewClient intercepts every link click, and TopicWebChromeClient drives the load
		// progress bar.
		webviewTopicDetail.setWebViewClient(new TopicWebViewClient());
		webviewTopicDetail.setWebChromeClient(new TopicWebChromeClient());
		
		btnNewTopic = (ImageView) findViewById(R.id.btn_new_topic);
		btnNewTopic.setOnClickListener(this);
		btnReply = (ImageView) findViewById(R.id.btn_reply);
		btnReply.setOnClickListener(this);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		btnClubFavorite = (ImageView) findViewById(R.id.btn_club_favorite);
		btnClubFavorite.setOnClickListener(this);
		btnTopicFavorite = (ImageView) findViewById(R.id.btn_topic_favorite);
		btnTopicFavorite.setOnClickListener(this);
		
		txtPageSelector = (TextView) findViewById(R.id.txt_page_selector);
		txtPageSelector.setOnClickListener(this);
		popviewTopicPageSelector = (PopupView) findViewById(R.id.popview_topic_page_selector);
		topicPageAdapter = new TopicPageSeleterAdapter(this);
		listviewTopicPageSelector = (ListView) findViewById(R.id.listview_topic_page_selector);
		listviewTopicPageSelector.setAdapter(topicPageAdapter);
		// Shares its listener with the topic list; onItemClick tells the two apart by parent.
		listviewTopicPageSelector.setOnItemClickListener(this);
		
		ArrayList<String> topicListArrageTypeList = new ArrayList<String>();
    	topicListArrageTypeList.add("最后回复");
    	topicListArrageTypeList.add("最新发布");
    	topicListArrageTypeList.add("精华贴");
    	
    	mProgressBar = (FrameLayout) findViewById(R.id.progress_bar);
    	
    	webview_progressbar = (ProgressBar) findViewById(R.id.webload_progressbar);
    	webviewErrorPage = (RelativeLayout) findViewById(R.id.rly_webview_error_page);
    	webviewErrorPage.setOnClickListener(this);
    	
    	if(isWithoutSideBar) {
    		topicListSideBar = (LinearLayout) findViewById(R.id.topic_list_side_bar);
    		topicListSideBar.setVisibility(View.GONE);
    	}
    	else {
    		mProgressBar.setVisibility(View.VISIBLE);
    		if(isJingXuan) {
				btnNewTopic.setVisibility(View.GONE);
				btnClubFavorite.setVisibility(View.GONE);
				arrangeToolBar.setVisibility(View.GONE);
			}
			else {
				setArrangeButtonActive(txtLastReply);
				ClubBrowseDao clubDao = ClubBrowseDao.getInstance();
				boolean isExist = clubDao.isExist(bbsId, Constants.FAVORITE);
				if(isExist) {
					btnClubFavorite.setImageResource(R.drawable.btn_favorite_pressed);
				}
				else {
					btnClubFavorite.setImageResource(R.drawable.btn_favorite_normal);
				}
			}
    	}
	}

	/**
	 * First tries the request with refresh true, then falls back to refresh false. Only a failed
	 * fallback is reported, and the report shows the web error page.
	 */
	protected void onLoadData() {
		try {
			// Without the side bar nothing is fetched here; onFillUI works from the topic passed
			// in the intent.
			if(!isWithoutSideBar) {
				loadTopicList(listviewTopic, false, true);
			}
		} catch (ExceptionMgr e) {
			try {
				loadTopicList(listviewTopic, false, false);
			} catch (ExceptionMgr e1) {
				showException(e1);
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onFillUI() throws ExceptionMgr {
		
		if(isWithoutSideBar) {
			getReplyTotalCount(topicEntity);
		}
		else {
			mProgressBar.setVisibility(View.GONE);
			
			// Selects the first topic when the list holds one. The adapter's selection is keyed by
			// the numeric topic id, not by list position, so the id must parse as an int.
			if(topicList != null && topicList.size() > 0) {
				topicEntity = topicList.get(0);
				topicListAdapter.setList(topicList);
				topicListAdapter.setArrangeType(arrangeType);
				topicListAdapter.setSelectPosition(Integer.parseInt(topicEntity.getTopicId()));
				topicListAdapter.notifyDataSetChanged();
				// Marks the list end once the current page reaches the totalPage set by
				// loadTopicList.
				listviewTopic.setIsEnd(listviewTopic.page >= listviewTopic.totalPage);
				
				// Starts the count fetch that ends in setTotalPage and the first page load.
				getReplyTotalCount(topicEntity);
			}
		}
		
		// Reply becomes clickable once a topic is known; onClick still checks for null because the
		// list can load empty.
		if(topicEntity != null) {
			btnReply.setClickable(true);
		}
	}

	/**
	 * Runs after a list load to sync the end marker and push topicList, with the current sort, to
	 * the adapter.
	 */
	public void refeshListUI(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		topicListAdapter.setList(topicList);
		topicListAdapter.setArrangeType(arrangeType);
		topicListAdapter.notifyDataSetChanged();
	}

	/**
	 * Load-more step: loadTopicList fetches the page after lv.page and appends it. Unlike
	 * reloadListData, it makes no retry with refresh false.
	 */
	public boolean refeshListData(AFListView lv) {
		boolean initSuccess = true;
		try {
			loadTopicList(lv, true, true);
		} catch (ExceptionMgr e) {
			Log.e(TAG, "reloadListData : e = " + e);
			showException(e);
			initSuccess = false;
		}
		return initSuccess;
	}
	
	public void beginListData(AFListView lv) {}

	/**
	 * Full reload from page 1 with the current arrangeType. A failed forced request is retried
	 * with refresh false, and only a second failure is reported.
	 */
	public boolean reloadListData(AFListView lv) {
		boolean initSuccess = true;
		lv.page = 1;
		topicListPageIndex = lv.page;
		try {
			loadTopicList(lv, false, true);
		} catch (ExceptionMgr e) {
			Log.e(this.getClass().getName(), "reloadListData : e = " + e);
			try {
				loadTopicList(lv, false, false);
			} catch (ExceptionMgr e1) {
				Log.e(this.getClass().getName(), "reloadListData : e = " + e1);
				showException(e1);
				initSuccess = false;
			}
		}
		return initSuccess;
	}
	
	/**
	 * Same UI sync as refeshListUI, run after a reload.
	 */
	public void reloadComplete(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		topicListAdapter.setList(topicList);
		topicListAdapter.setArrangeType(arrangeType);
		topicListAdapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent == listviewTopicPageSelector) {
			// Popup rows are zero-based, so row 0 opens page 1.
			webviewPageIndex = position + 1;
			popviewTopicPageSelector.setVisibility(View.GONE);
			loadWebpage(topicEntity);
			setTxtPageSelector();
			setPullUpDownView();
		}
		else if(parent == listviewTopic) {
			MobclickAgent.onEvent(this, "Topic", "帖子篇数");
			// Selecting a topic resets the page, anchor and owner filter, hides any error page and
			// starts the count fetch, which loads the page when it returns.
			topicEntity = (TopicEntity) parent.getAdapter().getItem(position);
			topicListAdapter.setSelectPosition(Integer.parseInt(topicEntity.getTopicId()));
			topicListAdapter.notifyDataSetChanged();
			
			webviewPageIndex = 1;
			targetFloor = 0;
			isViewOwnerOnly = 0;
			webviewErrorPage.setVisibility(View.GONE);
			getReplyTotalCount(topicEntity);
		}
	}
	
	private void reLoadPage(String bbsId, String bbsType, String topicId, String outReplyId, String pageIndex) {
		StringHashMap params = new StringHashMap();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", PAGE_SIZE + "");
		params.put("topicId", topicId);
		params.put("bbsId", bbsId);
		params.put("bbsType", bbsType);
		params.put("owner", isViewOwnerOnly+"");
		params.put("imeiType", "androidpad");
		params.put("isgprs", "0");
		params.put("noLazyLoad", "0");
		String url = MakeUrl.makeTopicUrl(params);
		url += "#pid" + outReplyId;
		webviewTopicDetail.loadUrl(url);
	}
	
	/**
	 * Builds the page URL for webviewPageIndex with the given owner filter and a #pid fragment
	 * from targetFloor. shareTopic passes 0, so a shared link shows all floors, while loadWebpage
	 * passes isViewOwnerOnly.
	 */
	private String getTopicUrl(TopicEntity topicEntity, int isViewOwnerOnly) {
		StringHashMap params = new StringHashMap();
		params.put("pageIndex", webviewPageIndex + "");
		params.put("pageSize", PAGE_SIZE + "");
		params.put("topicId", topicEntity.getTopicId() + "");
		params.put("bbsId", topicEntity.getBbsId() + "");
		params.put("bbsType", topicEntity.getBbsType());
		params.put("owner", isViewOwnerOnly+"");
		params.put("imeiType", "androidpad");
		params.put("isgprs", "0");
		params.put("noLazyLoad", "0");
		// The current time in milliseconds makes the URL differ from one call to the next.
		params.put("r=", System.currentTimeMillis() + "");
		String url = MakeUrl.makeTopicUrl(params);
		url += "#pid" + targetFloor;
		return url;
	}
	
	/**
	 * Back is consumed and finishes the activity only on its first press, not on key repeats.
	 * Other keys take their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
        	finish();
        }
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

	public void onClick(View v) {

		switch (v.getId()) {
			
		case R.id.btn_reply:
			// No topic is open before the list loads or in a forum without topics.
			if(topicEntity == null) {
				break;
			}
			MobclickAgent.onEvent(this, "Topic", "点击评论框");
			floor = 0;
			replyTargetFloor = "0";
			topicOwnerName = topicEntity.getPostUserName();
			isNewTopic = false;
			// A reply to the topic itself, unlike the floor reply started from a targetreplyid
			// link.
			publishTopic();
			break;
			
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_share:
			MobclickAgent.onEvent(this, "Topic", "点击分享");
			shareTopic();
			break;
			
		case R.id.btn_new_topic:
			MobclickAgent.onEvent(this, "TopicList", "点击发帖");
			isNewTopic = true;
			publishTopic();
			break;
			
		case R.id.btn_club_favorite:
			MobclickAgent.onEvent(this, "Topic", "点击收藏");
			addClubFavorite();
			break;
			
		case R.id.txt_last_reply:
			MobclickAgent.onEvent(this, "TopicList", "最后回复");
			setArrangeButtonActive(txtLastReply);
			arrangeType = "replyDate";
			// Each sort button marks itself active, stores its arrangeType and reloads the list,
			// so loadTopicList requests and caches under the new order.
			listviewTopic.doReload();
			break;

		case R.id.txt_last_publish:
			MobclickAgent.onEvent(this, "TopicList", "最新发布");
			setArrangeButtonActive(txtLastPublish);
			arrangeType = "postDate";
			listviewTopic.doReload();
			break;

		case R.id.txt_jing_hua_tie:
			MobclickAgent.onEvent(this, "TopicList", "精华帖");
			setArrangeButtonActive(txtJingHuaTie);
			arrangeType = "refine";
			listviewTopic.doReload();
			break;
			
		case R.id.btn_topic_favorite:
			if(topicEntity == null) {
				break;
			}
			addTopicFavorite();
			break;
			
		case R.id.txt_page_selector:
			MobclickAgent.onEvent(this, "Topic", "点击分页");
			popviewTopicPageSelector.setVisibility(View.VISIBLE);
			break;
			
		case R.id.rly_webview_error_page:
			webviewTopicDetail.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			// With no list loaded the whole load is retried; otherwise only the selected topic's
			// count and page are fetched again.
			if(topicList == null || topicList.size() == 0) {
				onReloadData();
			}
			else {
				getReplyTotalCount(topicEntity);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * When logged out it opens LoginActivity, and onActivityResult calls back here on success with
	 * isNewTopic and the reply fields unchanged. When logged in it opens PublishTopicActivity with
	 * the forum ids and either the forum name for a new topic or the floor, target floor, owner
	 * name and topic for a reply.
	 */
	private void publishTopic() {
		if(DataCache.mIsLogin) {
			Bundle bundle = new Bundle();
			bundle.putString("bbs_id", bbsId);
			bundle.putString("bbs_type", bbsType);
			if(isNewTopic) {
				bundle.putBoolean("is_new_topic", isNewTopic);
				bundle.putString("bbs_name", bbsName);
				Intent i = new Intent(ClubDetailActivity.this, PublishTopicActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, REQUEST_CODE_PUBLISH);
			}
			else {
				bundle.putInt("floor", floor);
				bundle.putString("reply_target_floor", replyTargetFloor);
				bundle.putString("topic_owner_name", topicOwnerName);
				bundle.putSerializable("topic_entity", topicEntity);
				Intent i = new Intent(ClubDetailActivity.this, PublishTopicActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, REQUEST_CODE_PUBLISH);
			}
		}
		else {
			Intent i = new Intent(ClubDetailActivity.this, LoginActivity.class);
			startActivityForResult(i, REQUEST_CODE_LOGIN);
		}
	}
	
	/**
	 * Sends the topic title and its all-floors URL through the system share chooser; does nothing
	 * while no topic is set.
	 */
	private void shareTopic() {
		if(topicEntity != null) {
			String url = getTopicUrl(topicEntity, 0);
			String msg = topicEntity.getTitle() + " " + url + "  （分享自 @示例车网）";
			Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("text/*");
		    intent.putExtra(Intent.EXTRA_SUBJECT, "示例车网论坛分享");
		    intent.putExtra(Intent.EXTRA_TEXT, msg);
		    startActivity(Intent.createChooser(intent, "示例车网论坛分享"));
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_LOGIN) {
			switch(resultCode) {
			case RESULT_OK:
				publishTopic();
				break;
			}
		}
		else if(requestCode == REQUEST_CODE_PUBLISH) {			
			switch(resultCode) {
			case RESULT_OK:
				// A new topic gets its own entity, so the selected list entry stays as it is. Its
				// reply count is set to 0, which gives one page, and the new topic is then loaded.
				if(isNewTopic) {
					// Reads topic_id and title from the result; the new topic is not added to
					// topicList.
					String topicId = data.getExtras().getString("topic_id");
					topicEntity = new TopicEntity();
					topicEntity.setTopicId(topicId);
					topicEntity.setTitle(data.getExtras().getString("title"));
					topicEntity.setBbsId(bbsId);
					topicEntity.setBbsType(bbsType);
					topicListAdapter.setSelectPosition(Integer.parseInt(topicId));
					topicListAdapter.notifyDataSetChanged();
					webviewPageIndex = 1;
					replyTotalCount = 0;
					setTotalPage();
				}
				else {
					Bundle b = data.getExtras();
					// The publish screen reports where the new reply landed; the count fetch then
					// recomputes the pages and loads page_index anchored at out_reply_id.
					targetFloor = b.getInt("out_reply_id");
					webviewPageIndex = b.getInt("page_index");
					getReplyTotalCount(topicEntity);
				}
				break;
			case RESULT_CANCELED:
				// A cancel that carries data shows its message; a cancel without data shows
				// nothing.
				if(data != null) {
					String errorMsg = data.getExtras().getString("message");
					Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * dir 0 steps back a page and dir 1 forward, staying within 1..webviewTotalPage. The page
	 * reloads even at a bound, so pulling down on page 1 reloads page 1, and true is returned in
	 * every case.
	 */
	public boolean onUpdate(int dir) {
		switch (dir) {
		case 0:
			if (webviewPageIndex > 1) {
				MobclickAgent.onEvent(this, "Topic", "下拉进入上一页");
				webviewPageIndex--;
			}
			break;
		case 1:
			if (webviewPageIndex < webviewTotalPage) {
				MobclickAgent.onEvent(this, "Topic", "上拉进入下一页");
				webviewPageIndex++;
			}
			break;
		default:
			break;
		}
		
		loadWebpage(topicEntity);
		setTxtPageSelector();
		setPullUpDownView();
		
		return true;
	}
	
	/**
	 * Encodes which pulls are allowed: bit 0x01 when a previous page exists and 0x02 when a next
	 * one does. Page 2 of 3 gives 0x03, page 3 of 3 gives only 0x01 and a single page gives 0.
	 */
	private void setPullUpDownView() {
		int pullType = 0x0;
		if(webviewPageIndex > 1) {
			pullType |= 0x01;
		}
		if(webviewPageIndex < webviewTotalPage) {
			pullType |= 0x02;
		}
		pullupdownView.isPull = pullType;
	}
	
	/**
	 * Ceiling division of the reply count by PAGE_SIZE, with at least one page: 0 replies give 1
	 * page, 40 give 2 and 45 give 3. It then refreshes the pager text, pull flags, popup rows and
	 * topic favorite icon, and ends by loading the current page, so every accepted count also
	 * reloads the WebView.
	 */
	private void setTotalPage() {
		if (replyTotalCount == 0) {
			webviewTotalPage = 1;
		} 
		else if (replyTotalCount % PAGE_SIZE == 0) {
			webviewTotalPage = replyTotalCount / PAGE_SIZE;
		} 
		else {
			webviewTotalPage = replyTotalCount / PAGE_SIZE + 1;
		}
		
		if(webviewTotalPage > 1) {
			txtPageSelector.setEnabled(true);
		}
		else {
			txtPageSelector.setEnabled(false);
		}
		
		setTxtPageSelector();
		setPullUpDownView();
		
		ArrayList<String> tmpList = new ArrayList<String>();
		// One popup row per page, numbered 1 to webviewTotalPage.
		for(int i=1;i<webviewTotalPage+1;i++) {
			tmpList.add("第 " + i + " 页");
		}
		topicPageAdapter.setList(tmpList);
		topicPageAdapter.notifyDataSetChanged();
		
		String topicId = topicEntity.getTopicId() + "";
		TopicBrowseDao topicDao = TopicBrowseDao.getInstance();
		boolean isExist = topicDao.isExist(topicId, Constants.FAVORITE);
		if(isExist) {
			btnTopicFavorite.setImageResource(R.drawable.btn_favorite_pressed);
		}
		else {
			btnTopicFavorite.setImageResource(R.drawable.btn_favorite_normal);
		}
		
		loadWebpage(topicEntity);
	}
	
	private void setTxtPageSelector() {
		// Shown as current/total, for example 2/3.
		txtPageSelector.setText(webviewPageIndex + "/" + webviewTotalPage);
	}
	
	/**
	 * Toggles the topic's FAVORITE record in TopicBrowseDao and flips the icon to match; the click
	 * handler makes sure topicEntity is set.
	 */
	private void addTopicFavorite() {
		String topicId = topicEntity.getTopicId() + "";
		TopicBrowseDao topicDao = TopicBrowseDao.getInstance();
		boolean isExist = topicDao.isExist(topicId, Constants.FAVORITE);
		if(isExist) {
			topicDao.delete(topicId, Constants.FAVORITE);
			btnTopicFavorite.setImageResource(R.drawable.btn_favorite_normal);
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		else {
			topicDao.add(topicId, topicEntity.getTitle(), topicEntity.getBbsId()+"", topicEntity.getBbsType(), Constants.FAVORITE);
			btnTopicFavorite.setImageResource(R.drawable.btn_favorite_pressed);
			Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same toggle for the forum in ClubBrowseDao, keyed by bbsId.
	 */
	private void addClubFavorite() {
		ClubBrowseDao clubDao = ClubBrowseDao.getInstance();
		boolean isExist = clubDao.isExist(bbsId, Constants.FAVORITE);
		if(isExist) {
			clubDao.delete(bbsId, Constants.FAVORITE);
			btnClubFavorite.setImageResource(R.drawable.btn_favorite_normal);
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		else {
			clubDao.add(bbsId, bbsName, bbsType, Constants.FAVORITE);
			btnClubFavorite.setImageResource(R.drawable.btn_favorite_pressed);
			Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * With isLoadMore the page after lv.page is requested and appended, which requires an earlier
	 * load to have set topicList. Otherwise the list is replaced. totalPage is derived with
	 * lv.PAGE_SIZE while the request uses this class's PAGE_SIZE, so the two must stay equal for
	 * the end-of-list check to hold. Each forum or category, order and page is cached under a key
	 * of its own.
	 */
	private void loadTopicList(AFListView lv, boolean isLoadMore, boolean refresh) throws ExceptionMgr {
		// Starts from the list's current page; for load more, lv.page 2 requests page 3.
		topicListPageIndex = lv.page;
		if(isLoadMore) {
			topicListPageIndex++;
		}
		if(isJingXuan) {
			// The last argument is the cache key: category 7, page 2 gives
			// ClubDetailActivityJingXuan7_2.
			BaseDataResult<TopicEntity> topicListResult = ClubDataMgr.getInstance().getJingXuanTopicListData(PAGE_SIZE, topicListPageIndex, categoryId, refresh, "ClubDetailActivityJingXuan" + categoryId + "_" + topicListPageIndex);
			if(isLoadMore) {
				topicList.addAll(topicListResult.resourceList);
			}
			else {
				topicList = topicListResult.resourceList;
			}
			lv.totalNum = topicListResult.total;
			// Ceiling division: with a page size of 20, a total of 41 gives 3 pages and 40 gives
			// 2.
			lv.totalPage = topicListResult.total % lv.PAGE_SIZE == 0 ? topicListResult.total
					/ lv.PAGE_SIZE : topicListResult.total / lv.PAGE_SIZE + 1;
		}
		else {
			// This key also holds arrangeType, so each sort order caches its pages separately.
			BaseDataResult<TopicEntity> topicListResult = ClubDataMgr.getInstance().getTopicListData(PAGE_SIZE, arrangeType, bbsId, bbsType, topicListPageIndex, refresh, "ClubDetailActivity" + bbsId + "_" + arrangeType + "_" + topicListPageIndex);
			if(isLoadMore) {
				topicList.addAll(topicListResult.resourceList);
			}
			else {
				topicList = topicListResult.resourceList;
			}
			lv.totalNum = topicListResult.total;
			lv.totalPage = topicListResult.total % lv.PAGE_SIZE == 0 ? topicListResult.total
					/ lv.PAGE_SIZE : topicListResult.total / lv.PAGE_SIZE + 1;
		}
	}
	
	/**
	 * Each page view is also recorded in TopicBrowseDao as HISTORY, while favorites use FAVORITE.
	 * Loading a page therefore never changes the favorite state.
	 */
	private void loadWebpage(final TopicEntity topicEntity) {
		MobclickAgent.onEvent(this, "Topic", "最终页PV");
		// Reads webviewPageIndex, targetFloor and isViewOwnerOnly as they stand, so callers set
		// those first.
		String url = getTopicUrl(topicEntity, isViewOwnerOnly);
		webviewTopicDetail.loadUrl(url);
		
		TopicBrowseDao topicDao = TopicBrowseDao.getInstance();
		topicDao.add(topicEntity.getTopicId(), topicEntity.getTitle(), topicEntity.getBbsId(), topicEntity.getBbsType(), Constants.HISTORY);
	}
	
	/**
	 * The reply count is fetched off the UI thread. The result reaches setTotalPage only through
	 * mHandler, so all view updates run on the main thread, and only while its topic is still the
	 * current one. isViewOwnerOnly is read when the thread runs, so the count matches the current
	 * owner filter.
	 */
	private void getReplyTotalCount(final TopicEntity topicEntity) {
		final String topicId = topicEntity.getTopicId();
		final String bbsId = topicEntity.getBbsId();
		final String bbsType = topicEntity.getBbsType();
		
		new Thread() {
			public void run() {
				try {
					int count = ClubDataMgr.getInstance().getTopicReplyTotalCount(topicId, bbsId, bbsType, isViewOwnerOnly);
					// The topic object travels in obj for the identity check in mHandler.
					mHandler.obtainMessage(GOT_REPLY_TOTAL_COUNT, count, 0, topicEntity).sendToTarget();
				} catch (ExceptionMgr e) {
					// The failure goes through showException, which posts THROW_ERROR so the error
					// page is shown on the main thread.
					showException(e);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Created while the activity is built on the main thread, so its messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case GOT_REPLY_TOTAL_COUNT:
				// Compares identity, not id: a count for a topic the user has since left or
				// replaced is ignored.
				if(msg.obj == topicEntity) {
					replyTotalCount = msg.arg1;
					setTotalPage();
				}
				break;
			case THROW_ERROR:
				webviewTopicDetail.setVisibility(View.GONE);
				webviewErrorPage.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	
	/**
	 * Clears all three sort labels before selecting one, so exactly one shows as active.
	 */
	private void setArrangeButtonActive(TextView txtBtn) {
		txtLastReply.setSelected(false);
		txtLastPublish.setSelected(false);
		txtJingHuaTie.setSelected(false);
		txtBtn.setSelected(true);
	}
	
	/**
	 * Callable from the worker thread because the view change is left to mHandler.
	 */
	public void showException(ExceptionMgr e) {
		super.showException(e);
		Message msg = new Message();
		msg.what = THROW_ERROR;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Feeds load progress, from 0 to 100, into the bar that TopicWebViewClient shows and hides.
	 */
	private class TopicWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			webview_progressbar.setProgress(newProgress);
		}
	}

	/**
	 * Shows the progress bar during each load and swaps the WebView for the error page when a load
	 * fails; a finished page makes the WebView visible again.
	 */
	private class TopicWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webview_progressbar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			webview_progressbar.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
		
		public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
			webview_progressbar.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Each link is decoded, lowercased and matched by prefix. True is returned in all cases,
		 * so the WebView never follows a link itself and unmatched links do nothing.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				url = URLDecoder.decode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = url.toLowerCase();
			String viewAllFloor = "owner:0";
			String viewOwnerOnly = "owner:1";
			String replyThisFloor = "targetreplyid:";
			String photo = "http://www.img.example/album/";
			if(url.startsWith(viewOwnerOnly)) {
				MobclickAgent.onEvent(ClubDetailActivity.this, "Topic", "只看楼主");
				// Switching the owner filter restarts at page 1 and refetches the count, because
				// the page total depends on the filter.
				isViewOwnerOnly = 1;
				webviewPageIndex = 1;
				getReplyTotalCount(topicEntity);
			}
			else if(url.startsWith(viewAllFloor)) {
				MobclickAgent.onEvent(ClubDetailActivity.this, "Topic", "查看全部");
				isViewOwnerOnly = 0;
				webviewPageIndex = 1;
				getReplyTotalCount(topicEntity);
			}
			else if(url.startsWith(replyThisFloor)) {
				MobclickAgent.onEvent(ClubDetailActivity.this, "Topic", "回复某楼层");
				// A link such as targetreplyid:12:name yields target floor 12 and owner name
				// "name"; the name arrives lowercased because the whole URL was.
				String[] array = url.split(":");
				replyTargetFloor = array[1];
				topicOwnerName = array[2];
				isNewTopic = false;
				publishTopic();
			}
			else if(url.startsWith(photo)) {				
				// An album image opens the large-image screen with the topic id and the lowercased
				// image URL.
				Intent intent = new Intent(ClubDetailActivity.this,
						PictureBigImgActivity.class);
				TopicBigImgParamEntity picParamEntity = new TopicBigImgParamEntity();
				picParamEntity.setTopicId(topicEntity.getTopicId() + "");
				picParamEntity.setImgUrl(url);
				intent.putExtra("pic_param", picParamEntity);
				intent.putExtra("from", PictureBigImgActivity.CLUB_TOPIC);
				startActivity(intent);
			}
			return true;
		}
	}
}
