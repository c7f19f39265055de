/*
 * Shows one article in a WebView next to an optional left-hand article list, with controls for
 * paging, favorites, sharing and comments. onFillStaticUI reads the intent extras and wires the
 * views. onLoadData fetches the list synchronously and may pick the article id. onFillUI relies on
 * the fields those two set: it opens the article by loading its web page and starting a worker
 * thread for its page info. Worker threads and UI callbacks share mArticleId, mArticlePageInfo,
 * mTitleList and mArticleList, and view updates from workers are posted as mHandler message codes.
 * Paging within an article is 1-based through mWebViewIndex.
 */
package com.calbedor.mainhd.ui.article.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;
import com.calbedor.mainhd.internet.manager.CarDataMgr;
import com.calbedor.mainhd.ui.article.adapter.ArticlePageListAdatper;
import com.calbedor.mainhd.ui.article.adapter.ArticleTitleListAdatper;
import com.calbedor.mainhd.ui.article.adapter.ArticleTypeListAdatper;
import com.calbedor.mainhd.ui.article.entity.ArticleBigImgParamEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.article.entity.ArticlePageInfoEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;
import com.calbedor.mainhd.ui.picture.activity.PictureBigImgActivity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.MyWebView;
import com.calbedor.mainhd.widget.PopupView;
import com.calbedor.mainhd.widget.PullView;
import com.calbedor.mainhd.widget.PullupdownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 文章页面
 */
public class ArticlePageActivity extends BaseActivity implements IRefeshListData,
                                                                AdapterView.OnItemClickListener,
                                                                PullupdownView.UpdateHandle,
                                                                View.OnClickListener {
	
	public static final String TAG = "ArticlePageActivity";
	
	/**
	 * Message codes for mHandler; each one selects a case in handleMessage, so a worker thread can
	 * change views only by posting one of these.
	 */
	private static final int THROW_ERROR = 0;
	private static final int DISPLAY_ARTICLE_INFO = 1;
	private static final int ENABLE_BUTTON = 2;
	private static final int DISABLE_BUTTON = 3;
	private static final int REFRESH_ARTICLE_TYPE = 4;
	
	/**
	 * Tags set on the three ListViews so the one shared onItemClick can tell which list was tapped
	 * by parsing the tag back into an int.
	 */
	private static final int TITLE_LIST_VIEW = 1;
	private static final int ARTICLE_LIST_VIEW = 2;		
	private static final int ARTICLE_TYPE_LIST_VIEW = 3;
	/**
	 * Save types handed to ArticleBrowseDao: FAVORITE is toggled by the store button, while
	 * HISTORY is written after each successful page-info load.
	 */
	private static final int FAVORITE = 1;
	private static final int HISTORY = 2;
	
	
	
	private TextView mBackBtn;																// 返回按钮
	private ImageView mShareBtn;															// 分享按钮
	private CheckBox mStoreBtn;																// 收藏按钮
	private TextView mPageBtn;																// 分页按钮
	private LinearLayout mCommentLayout;													// 评论区域按钮
	private TextView mCommentCountTv;														// 评论数量显示区域
	private ProgressBar webview_progressbar;												//webview加载进度条
	private RelativeLayout webviewErrorPage;												//webview加载错误提示页面
	private LinearLayout mLeftLayout;														// 文章列表区域
	private TextView mArticleTypeTv;														// 文章类别展示区域
	private PopupView mArticleTypListPopupView;												// 文章类别选项区域
	private ListView mArticleTypeListView;													// 文章类别选项列表
	private ArticleTypeListAdatper mArticleTypeListAdatper;									// 文章类型适配器
	private PullView mPullView;																// 文章列表上拉区域
	private AFListView mArticleListView;													// 文章列表
	private ArticlePageListAdatper mArticleListAdatper;										// 文章列表适配器
	private PopupView mTitleListPopupView;
	private ListView mTitleListView;
	private ArticleTitleListAdatper mTitleListAdatper;
	private MyWebView mWebView;																// 文章正文区域				

	private PullupdownView mPullupdownView;													// 上拉下翻页
	private FrameLayout mProgressLayout;

	/**
	 * Read from the intent only for the series entry; otherwise it keeps its default of 0 and is
	 * never sent.
	 */
	private int mSeriesId; 				// mFrom = "CarSpecActivity";时传递
	/**
	 * Passed as-is to every list query; replaced by the intent extra or by a type picked from the
	 * type popup.
	 */
	private String mArticleTypeId = "0";		// 文章类别ID
	/**
	 * Stays null until set from the intent, from the first list item or by a list tap; onFillUI
	 * shows the error page while it is null.
	 */
	private String mArticleId;  
	/**
	 * Number of list pages the opening screen had loaded; onLoadData fetches that many so the
	 * passed position still points at the same item.
	 */
	private int mArticleListPages;		
	private String mFrom;
	private ArticlePageInfoEntity mArticlePageInfo = new ArticlePageInfoEntity();
	/**
	 * Replaced by reloadArticleListData and appended to by loadMoreArticleListData; null until the
	 * first reload succeeds.
	 */
	private ArrayList<ArticleEntity> mArticleList;
	/**
	 * Titles of the current article's pages, where index 0 is page 1; setPageInfo reads the
	 * neighbours of the current page from it.
	 */
	private ArrayList<String> mTitleList;
	private ArrayList<ArticleTypeEntity> mArticleTypesList = new ArrayList<ArticleTypeEntity>();
	/**
	 * Decides whether the left list is shown and loaded at all; it is always true for the series
	 * entry.
	 */
	private boolean mHaveList = false;
	/**
	 * Overwritten from preferences on every page load, so 18 is only the starting value.
	 */
	private int mWebTextSize = 18;
	/**
	 * 1-based index of the article page on show; for a 3-page article it stays within 1 to 3 and
	 * resets to 1 when another article is opened.
	 */
	private int mWebViewIndex = 1;
	
	/**
	 * Created while the activity is being constructed on the main thread, so messages sent from
	 * loader threads are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Hides the spinner and shows the error page, which is also the retry button handled
			// in onClick.
			case THROW_ERROR:
				mProgressLayout.setVisibility(View.GONE);
				webviewErrorPage.setVisibility(View.VISIBLE);
				break;
			
			case DISPLAY_ARTICLE_INFO:
 
				// Any exception in this block ends the update without a message, leaving the
				// remaining header views as they were.
				try {
					// 收藏状态
					if (ArticleBrowseDao.getInstance().isExist(mArticleId,FAVORITE))
						mStoreBtn.setBackgroundResource(R.drawable.btn_store_pressed);
					else
						mStoreBtn.setBackgroundResource(R.drawable.btn_store);

					mProgressLayout.setVisibility(View.GONE);
					
					mTitleListAdatper.setList(mTitleList);

					// 设置文章类别名称
					//没有分类列表就不显示分类
					if (mFrom == null ||!mFrom.equals("CarSpecActivity")) {
						// For the series entry the label keeps the type chosen in the type popup
						// instead of the article's own type.
						mArticleTypeTv.setText(mArticlePageInfo.getType());
					}
					// 设置评论数量
					mCommentCountTv.setText(mArticlePageInfo.getReplyCount()+"");
					
					// 设置分页数
					mPageBtn.setText(mWebViewIndex+"/"+mArticlePageInfo.getPageCount());
					
					// 设置分页按钮状态   当前分页不止一页则可用,只有一页则不可用
					if( mArticlePageInfo.getPageCount() > 1){
						mPageBtn.setEnabled(true);
					}else{
						mPageBtn.setEnabled(false);
					}
					
				} catch (Exception ex) {
					ex.toString();
				}
				break;
		
			case ENABLE_BUTTON:
				// 设置按钮可用
				mShareBtn.setEnabled(true);
				mStoreBtn.setEnabled(true);
				mCommentLayout.setEnabled(true);
				break;

			case DISABLE_BUTTON:
				// 设置按钮不可用
				mShareBtn.setEnabled(false);
				mStoreBtn.setEnabled(false);
				mCommentLayout.setEnabled(false);

				break;
			// Posted by loadArticleType's thread after it has replaced mArticleTypesList.
			case REFRESH_ARTICLE_TYPE:
				mArticleTypeListAdatper.setList(mArticleTypesList);
				mArticleTypeListAdatper.notifyDataSetChanged();
				
				break;
			}
		}
	};
	
	
	/**
	 * Only the layout is set here; views are bound in onFillStaticUI.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.article_page);
	}
	
	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		
		// Series entry: the list is always shown and the article id is taken later from the first
		// list item. Other entries get have_list, article_type_id, article_page and article_id
		// from the caller.
		mFrom = getIntent().getStringExtra("from");
		if(mFrom != null && mFrom.equals("CarSpecActivity")){
			mHaveList = true;
			mSeriesId = getIntent().getIntExtra("series_id",0);
		}else{
			mHaveList = getIntent().getBooleanExtra("have_list", false);
			if(mHaveList){
				mArticleTypeId = getIntent().getStringExtra("article_type_id");
				// Defaults to one page when the caller sent none.
				mArticleListPages = getIntent().getIntExtra("article_page",1);

			}
			mArticleId = getIntent().getStringExtra("article_id");
		}
		webview_progressbar= (ProgressBar) findViewById(R.id.webload_progressbar);
		mProgressLayout = ((FrameLayout) findViewById(R.id.vm_progress));
		mLeftLayout = (LinearLayout)findViewById(R.id.article_page_list_layout);
		mArticleTypeTv = (TextView)findViewById(R.id.article_type);
		// Only the series entry lets the user choose an article type; otherwise the label is
		// disabled and only shows the type.
		if(mFrom != null && mFrom.equals("CarSpecActivity")){
			mArticleTypeTv.setEnabled(true);
			mArticleTypeTv.setText("全部");
			mArticleTypeTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_page));
		}else{
			mArticleTypeTv.setEnabled(false);
		}
		mArticleTypeTv.setOnClickListener(this);
		
		mArticleTypListPopupView = (PopupView)findViewById(R.id.article_type_list_layout);
		mArticleTypeListView = (ListView) findViewById(R.id.article_type_listview);
		mArticleTypeListAdatper = new ArticleTypeListAdatper(this);
		mArticleTypeListView.setAdapter(mArticleTypeListAdatper);
		mArticleTypeListView.setTag(ARTICLE_TYPE_LIST_VIEW);
		mArticleTypeListView.setOnItemClickListener(this);
		
		mPullView = (PullView)findViewById(R.id.pull_view);
		mArticleListView = (AFListView)findViewById(R.id.af_listview);
		// The list calls back into the IRefeshListData methods below for reload, load-more and
		// their completion.
		mArticleListView.setRefeshListListener(this,0,mPullView);
		mArticleListView.setOnItemClickListener(this);
		mArticleListView.setAutoLoadData(true);
		mArticleListView.setTag(ARTICLE_LIST_VIEW);
		
		mArticleListAdatper = new ArticlePageListAdatper(this);
		mArticleListView.setAdapter(mArticleListAdatper);
		
		// 左侧列表
		mLeftLayout.setVisibility(mHaveList?View.VISIBLE:View.GONE);
		// 设置标题按钮
		mBackBtn = (TextView) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		
		
		// 设置分享按钮
		mShareBtn = (ImageView) findViewById(R.id.btn_share);
		mShareBtn.setOnClickListener(this);
		
		// 设置收藏按钮
		mStoreBtn = (CheckBox) findViewById(R.id.btn_store);
		mStoreBtn.setOnClickListener(this);
		
		// 设置分页选择按钮
		mPageBtn = (TextView) findViewById(R.id.btn_page_change);
		mPageBtn.setOnClickListener(this);
		
		// Share, store and comment stay disabled until loadArticlePageInfo posts ENABLE_BUTTON.
		mHandler.sendEmptyMessage(DISABLE_BUTTON);
		
		mTitleListPopupView = (PopupView)findViewById(R.id.title_list_layout);
		mTitleListView = (ListView) findViewById(R.id.title_listview);
		mTitleListAdatper = new ArticleTitleListAdatper(this);
		mTitleListView.setAdapter(mTitleListAdatper);
		mTitleListView.setTag(TITLE_LIST_VIEW);
		mTitleListView.setOnItemClickListener(this);
		
		mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		mCommentLayout.setOnClickListener(this);
		mCommentCountTv = (TextView)findViewById(R.id.comment_count_tv);
		
		// 上拉下翻页
		mPullupdownView = (PullupdownView) findViewById(R.id.pull_up_down_view);
		mPullupdownView.setUpdateHandle(this);

		mWebView = (MyWebView) findViewById(R.id.webview);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Transparent, so the layout background shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Every link in the page goes through ArticleWebViewClient, which handles it itself
		// instead of letting the WebView navigate.
		mWebView.setWebViewClient(new ArticleWebViewClient());
		mWebView.setWebChromeClient(new TopicWebChromeClient());
		
		webviewErrorPage = (RelativeLayout) findViewById(R.id.rly_webview_error_page);
		webviewErrorPage.setOnClickListener(this);
		
	}
	

	@Override
	protected void onLoadData() {
		try{
			super.onLoadData();
			if(mFrom != null && mFrom.equals("CarSpecActivity")){
				loadArticleType();  //加载文章类别
				
				// Runs on the calling thread, unlike loadArticleType, so mArticleList is ready
				// when the next line reads it.
				reloadArticleListData(mArticleListView,true);
				// This relies on the synchronous reload above having filled mArticleList. A series
				// without articles leaves mArticleId unset.
				if(mArticleList.size() > 0){
					mArticleId = mArticleList.get(0).getId(); //进入车系频道文章展示,默认取ArticleList的第一个文章id.
				}
				
			}else{
				if(mHaveList){
					reloadArticleListData(mArticleListView,false);
					
					//模拟多次刷新的结果
					for(int i = 1 ;i < mArticleListPages ;i++){
						loadMoreArticleListData(mArticleListView,false);
						mArticleListView.page++;
					}
					
				}
			}
			
		}catch(ExceptionMgr e){
			e.printStackTrace();
			showException(e);
		}
		
	}



	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		
		
		// No article to open (the series has none, or its list failed to load): the error page
		// offers a full reload, and the list keeps its no-data footer.
		if(mArticleId == null){
			mHandler.sendEmptyMessage(THROW_ERROR);
			return;
		}
		if(mHaveList){
			// article_position indexes mArticleList, which holds every page fetched in onLoadData.
			// The selection is keyed by the article id parsed as an int, so ids must be numeric.
			mArticleList.get(getIntent().getIntExtra("article_position", 0)).setHasRead(true);
			mArticleListAdatper.setList(mArticleList);
			int position = getIntent().getIntExtra("article_position", 0);
			mArticleListAdatper.setSelectPosition(Integer.parseInt(mArticleList.get(position).getId()));
			mArticleListAdatper.notifyDataSetChanged();
			mArticleListView.setSelection(position);
			// Once the last fetched page reaches totalPage, the list is marked as ended.
			if(mArticleListView.page >= mArticleListView.totalPage){
				mArticleListView.setIsEnd(true);
			}else{
				mArticleListView.setIsEnd(false);
			}
			
		}
		// The page text and the page info load independently; each handles its own failure.
		webviewErrorPage.setVisibility(View.GONE);
		loadWebViewData();
		loadArticlePageInfo();
		
	}
	
	
	/*
	 * 加载文章类别
	 */
	public void loadArticleType(){
		new Thread(new Runnable() {
			public void run() {
				try {
					mArticleTypesList = CarDataMgr.getInstance().getCarArticleTypeList(mSeriesId,true).resourceList;
					mHandler.sendEmptyMessage(REFRESH_ARTICLE_TYPE);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}


	/**
	 * 加载文章页面数据
	 */
	private void loadArticlePageInfo(){
		new Thread() {
			@Override
			public void run() {
				try {
					mArticlePageInfo = ArticleDataMgr.getInstance().getArticlePageInfoData(mArticleId, true).resourceList.get(0);
					mTitleList = mArticlePageInfo.getPageList();
					mHandler.sendEmptyMessage(ENABLE_BUTTON);
					storeArticle(HISTORY);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					showException(e);
				}
				setPageInfo();
			}
		}.start();
	}
	
	/**
	 * 加载当前文章当前页的webview正文.
	 * 文本大小取保存的值,否则用18
	 */
	private void loadWebViewData() {
		MobclickAgent.onEvent(this,"ArticlePageActivity","文章最终页PV");
		
		mWebTextSize = SharedPreferencesHelper.getInstance().getWebTextSize(18);
		mWebView.loadUrl(MakeUrl.MakeArticlePageUrl(mArticleId, mWebViewIndex, 0, mWebTextSize));
	}
	
	/**
     * 刷新列表
     */
    private void reloadArticleListData(AFListView lv,boolean isRefresh) throws ExceptionMgr {
    	BaseDataResult<ArticleEntity> result ;
    	if(mFrom != null && mFrom.equals("CarSpecActivity")){
    		result = CarDataMgr.getInstance().getArticleListData(DataCache.getSelectedCityId(),mArticleTypeId,mSeriesId,lv.PAGE_SIZE, lv.page,isRefresh);
    	}else{
    		result = ArticleDataMgr.getInstance().getArticleListData(DataCache.getSelectedCityId(),mArticleTypeId,lv.PAGE_SIZE, lv.page,isRefresh);
    	}
    	mArticleList = result.resourceList;
        lv.totalNum = result.total;
		lv.totalPage = result.total % lv.PAGE_SIZE == 0 ? result.total / lv.PAGE_SIZE : result.total / lv.PAGE_SIZE + 1;

    }
    
	/**
     * 加载更多文章
     */
    private void loadMoreArticleListData(AFListView lv,boolean isRefresh) throws ExceptionMgr {
    	BaseDataResult<ArticleEntity> result ;
    	if(mFrom != null && mFrom.equals("CarSpecActivity")){
    		result = CarDataMgr.getInstance().getArticleListData(DataCache.getSelectedCityId(),mArticleTypeId,mSeriesId,lv.PAGE_SIZE, lv.page + 1,isRefresh);
    	}else{
    		result = ArticleDataMgr.getInstance().getArticleListData(DataCache.getSelectedCityId(),mArticleTypeId,lv.PAGE_SIZE, lv.page + 1,isRefresh);
    	}
    	mArticleList.addAll(result.resourceList);
    }

	/**
	 * After a load-more, marks the list ended when the current page has reached totalPage and
	 * hands the grown list to the adapter.
	 */
	@Override
	public void refeshListUI(AFListView lv) {
		if(lv.page >= lv.totalPage){
			lv.setIsEnd(true);
		}else{
			lv.setIsEnd(false);
		}
    	mArticleListAdatper.setList(mArticleList);
		mArticleListAdatper.notifyDataSetChanged();
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		boolean result = true;
        try {
        	loadMoreArticleListData(lv,true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(),"refeshListData : e = "+e);
			showException(e);
			result = false;
		}
        return result;
	}

	@Override
	public void beginListData(AFListView lv) {
		
	}

	/**
	 * Resets to page 1 before fetching, so a reload after a type change starts the list from the
	 * top.
	 */
	@Override
	public boolean reloadListData(AFListView lv) {
		boolean result = true;
		lv.page = 1;
        try {
        	// Fetches fresh data first. If that fails, the cached data is tried, and the error is
        	// shown only when that fails too.
        	reloadArticleListData(lv,true);
        } catch (ExceptionMgr e) {
    		Log.e(getClass().getName(),"reloadListData : e = "+e);
        	try {
        		reloadArticleListData(lv,false);
			} catch (ExceptionMgr e1) {
				Log.e(getClass().getName(),"reloadListData : e = "+e1);
				showException(e1);
				result = false;
			}
		}
        return result;
	}

	@Override
	public void reloadComplete(AFListView lv) {
		if(lv.page >= lv.totalPage){
			lv.setIsEnd(true);
		}else{
			lv.setIsEnd(false);
		}
    	mArticleListAdatper.setList(mArticleList);
		mArticleListAdatper.notifyDataSetChanged();
	}
	
	/**
	 * All three lists share this handler; the tag set in onFillStaticUI picks the branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int type = Integer.parseInt(parent.getTag().toString());
		switch(type){
			case TITLE_LIST_VIEW:
				// Example: tapping the first title, position 0, opens page 1.
				mWebViewIndex = position+1;		//用户点击指定的文章某页标题,webviewIndex变为position+1.
				loadWebViewData();
				mTitleListPopupView.setVisibility(View.GONE);
				setPageInfo();
				break;
			case ARTICLE_LIST_VIEW:
				MobclickAgent.onEvent(this,"ArticlePageActivity","文章篇数");
				// Switching articles disables the buttons and hides the WebView and comment area;
				// onPageFinished shows them again and loadArticlePageInfo re-enables the buttons.
				mHandler.sendEmptyMessage(DISABLE_BUTTON);
				mArticleId = ((ArticleEntity)parent.getItemAtPosition(position)).getId(); 
				mWebViewIndex = 1;
				mCommentLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				webviewErrorPage.setVisibility(View.GONE);
				loadWebViewData();
				loadArticlePageInfo();
				// The tapped row is marked read and becomes the selected row, again keyed by its
				// numeric id.
				mArticleList.get(position).setHasRead(true);
				mArticleListAdatper.setSelectPosition(Integer.parseInt(mArticleList.get(position).getId()));
				mArticleListAdatper.notifyDataSetChanged();
				break;
				
			case ARTICLE_TYPE_LIST_VIEW:	
				mArticleTypeId = ((ArticleTypeEntity)parent.getItemAtPosition(position)).getId(); 
				String arrageType = ((ArticleTypeEntity)parent.getItemAtPosition(position)).getType();
				mArticleTypeTv.setText(arrageType);
				MobclickAgent.onEvent(this,"CarSeries","车系文章-"+arrageType);
				// doReload drives reloadListData, which restarts at page 1 with the new
				// mArticleTypeId.
				mArticleListView.doReload();
				mArticleTypListPopupView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Type 0 moves to the previous page and type 1 to the next. At either end the index stays put,
	 * but the current page is still reloaded, and the method always returns true.
	 */
	@Override
	public boolean onUpdate(int type) {
		switch (type) {
		case 0:	// 下拉
			if(mWebViewIndex > 1){
				MobclickAgent.onEvent(this,"ArticlePageActivity","下拉进入上一页");
				mWebViewIndex--;
			}
			break;
		case 1:	// 上拉
			if(mWebViewIndex < mArticlePageInfo.getPageCount() ){
				MobclickAgent.onEvent(this,"ArticlePageActivity","上拉进入下一页");
				mWebViewIndex++;
			}
			break;
		}
		loadWebViewData();
		setPageInfo();
		return true;
	}
	
	/**
	 * 更新页面信息及上拉下拉翻页状态
	 */
	private synchronized void setPageInfo(){
		// Header updates go through the handler because this is also called from the worker thread
		// in loadArticlePageInfo; synchronized so that the two threads' title writes don't mix.
		mHandler.sendEmptyMessage(DISPLAY_ARTICLE_INFO);
		// Bit 1 means a previous page exists and bit 2 a next page. Example: page 2 of 3 gives 3
		// with titles at index 0 and 2; page 1 of 1 gives 0.
		int pullType = 0;
		if(mWebViewIndex > 1){
			pullType |= 1;
			mPullupdownView.previousPageTitle = mTitleList.get(mWebViewIndex-2);
		}
		if(mWebViewIndex < mArticlePageInfo.getPageCount()){
			pullType |= 2;
			mPullupdownView.nextPageTitle = mTitleList.get(mWebViewIndex);
		}
		mPullupdownView.isPull = pullType;
		
	}
	
	/**
	 * 按钮点击事件的响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.article_type:
			mArticleTypListPopupView.setVisibility(View.VISIBLE);
			// Types are fetched lazily here when the earlier load left the list empty.
			if(mArticleTypesList == null || mArticleTypesList.size() == 0){
				loadArticleType();
			}
			break;
		case R.id.btn_page_change:
			MobclickAgent.onEvent(this,"ArticlePageActivity","点击分页");
			mTitleListPopupView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_store:
			// The toggle follows the stored state in ArticleBrowseDao, not the checkbox's own
			// checked state.
			if (ArticleBrowseDao.getInstance().isExist(mArticleId,FAVORITE)) {
				MobclickAgent.onEvent(this,"ArticlePageActivity","取消收藏");
				ArticleBrowseDao.getInstance().delete(mArticleId,FAVORITE);
				mStoreBtn.setBackgroundResource(R.drawable.btn_store);
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				MobclickAgent.onEvent(this, "ArticlePageActivity","点击收藏");
				storeArticle(FAVORITE);
				mStoreBtn.setBackgroundResource(R.drawable.btn_store_pressed);
				Toast.makeText(this, "添加收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_share:
			MobclickAgent.onEvent(this,"ArticlePageActivity","点击分享");
			shareArticle();
			break;
		case R.id.comment_layout:
			MobclickAgent.onEvent(this, "ArticlePageActivity","点击评论");
			Intent intent = new Intent(ArticlePageActivity.this,
					ArticleCommentActivity.class);
			intent.putExtra("article_id", mArticleId);
			intent.putExtra("article_title", mArticlePageInfo.getTitle());
			startActivity(intent);
			break;
		// Retry: with no list loaded, onReloadData runs the whole load again; otherwise only the
		// current article is reloaded. The case then falls through to default, which just breaks.
		case R.id.rly_webview_error_page:
			mCommentLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			if(mArticleList == null||mArticleList.size()==0){
				onReloadData();
			}else
			{
				loadWebViewData();
				loadArticlePageInfo();
			}
			
		default:
			break;
		}
	}
	/**
	 * 收藏文章
	 */
	private void storeArticle(int saveType){
		if(mArticlePageInfo.getTitle()!=null){
			ArticleBrowseDao.getInstance().add(mArticleId, mArticlePageInfo.getTitle(), mArticlePageInfo.getDescription(), mArticlePageInfo.getImgUrl(),  mArticlePageInfo.getTime(),saveType);
		}
	}
	
	 /**
     * 分享文章
     */
    private void shareArticle(){
        Intent share = new Intent(Intent.ACTION_SEND);
        // 设置分享内容的类型
        String msg = mArticlePageInfo.getTitle() + "_示例应用  "
        		+ mArticlePageInfo.getShareWebUrl() + "  （分享自 @示例应用）";
        share.setType("text/*");
        // 添加分享内容标题
        share.putExtra(Intent.EXTRA_SUBJECT, "示例应用分享");
        // 添加分享内容
        share.putExtra(Intent.EXTRA_TEXT, msg);
        // 创建分享列表窗口
        startActivity(Intent.createChooser(share, "示例应用分享"));
    }

	@Override
	public void showException(ExceptionMgr e) {
		super.showException(e);
		Message msg = new Message();
		msg.what = THROW_ERROR;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 继承WebViewClient类，覆写shouldOverrideUrlLoading方法，实现url的截获
	 */
	public class ArticleWebViewClient extends WebViewClient {

		@Override
		// 实现网页链接跳转
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("test","url = "+url);
			// 文章内链接,打开对应文章
			if (url.startsWith("http://news.example/news/HD/news.aspx?newsid=")) {
				Intent intent = new Intent(ArticlePageActivity.this,
						ArticlePageActivity.class);
				intent.putExtra("have_list", false);
				// The id is the text after the fixed prefix up to the first '&'; a link ending in
				// "newsid=123&x=1" yields "123". The new screen opens without a list.
				String articleId = url.split("&")[0].substring("http://news.example/news/HD/news.aspx?newsid=".length());
				intent.putExtra("article_id",articleId);
				startActivity(intent);
			} else if (url.startsWith("targetimg:")
					|| url.startsWith("TargetImg")) {
				MobclickAgent.onEvent(ArticlePageActivity.this, "ArticlePageActivity","查看大图");

				Intent intent = new Intent(ArticlePageActivity.this,
						PictureBigImgActivity.class);
				ArticleBigImgParamEntity picParamEntity = new ArticleBigImgParamEntity();

				picParamEntity.setArticleId(mArticleId);
				// Cuts the first 10 characters, the length of "targetimg:", so the rest is taken
				// as the image URL.
				picParamEntity.setImgUrl(url.substring("targetimg:".length()));
				intent.putExtra("pic_param", picParamEntity);
				intent.putExtra("from", PictureBigImgActivity.ARTICLE_PAGE);
				startActivity(intent);
			} else if (url.startsWith("target:") || url.startsWith("Target")) {
				// The rest after "target:" (7 characters) is an integer text size; any other text
				// is ignored.
				String str = url.substring("target:".length());
				try {
					SharedPreferencesHelper.getInstance().saveWebTextSize(Integer.parseInt(str));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * Shows the progress bar while the page loads; TopicWebChromeClient fills it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webview_progressbar.setVisibility(View.VISIBLE);
		}

		/**
		 * Reveals the WebView and comment area that an article switch or a retry had hidden.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			webview_progressbar.setVisibility(View.GONE);
			mCommentLayout.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}

		/**
		 * Hides the page and comment area and shows the error page, which retries when tapped.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			webview_progressbar.setVisibility(View.GONE);
			mCommentLayout.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.VISIBLE);
		}

		

	}
	
	/**
	 * Copies the WebView's load progress, 0 to 100, into the progress bar.
	 */
	private class TopicWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			webview_progressbar.setProgress(progress);
		}
	}
	
	
}
