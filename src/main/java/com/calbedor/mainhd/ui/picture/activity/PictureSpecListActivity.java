/*
 * Shows a filterable grid of car pictures for either a whole series or a single spec.
 * onFillStaticUI reads the intent extras and wires up the views, then onFillUI starts the load
 * chain. A worker thread fetches the category, color and spec filter lists and posts
 * REFRESH_TITLEBAR; the handler then starts the grid load, whose result arrives as
 * REFRESH_GRIDVIEW. The filter buttons fill a popup list, picking an entry changes one filter id
 * and reloads, and scrolling to the end appends further pages. The data fields are replaced on
 * worker threads and read on the UI thread once the handler message arrives.
 */
package com.calbedor.mainhd.ui.picture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IImageDoLoadListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.PictureDataMgr;
import com.calbedor.mainhd.ui.picture.adapter.PictureGridAdapter;
import com.calbedor.mainhd.ui.picture.adapter.PictureTypeListAdatper;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureGridListBigImgParamEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureSpecEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureTypeDataResult;
import com.calbedor.mainhd.ui.picture.entity.TypeEntity;
import com.calbedor.mainhd.widget.MyGridView;
import com.calbedor.mainhd.widget.PopupView;

import java.util.ArrayList;

public class PictureSpecListActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnScrollListener {

	/**
	 * Message codes for mHandler: worker threads post these so that every view change runs on the
	 * handler's thread.
	 */
	private final static int REFRESH_GRIDVIEW = 1;
	private final static int REFRESH_TITLEBAR = 2;
	private final static int THROW_ERROR = 5;
	
	/**
	 * Values of mCarType, sent with every PictureDataMgr request: SERIE_TYPE when a series id is
	 * set, SPEC_TYPE when only a spec is known.
	 */
	private static final int SPEC_TYPE = 1;
	private static final int SERIE_TYPE = 2;
	/**
	 * Values of mListType, which record the button that opened the popup so that clickTypeList
	 * knows which filter id a picked entry sets.
	 */
	private static final int CATEGORY_LIST_TYPE = 1;
	private static final int COLOR_LIST_TYPE = 2;
	private static final int SPEC_LIST_TYPE = 3;
	/**
	 * View tags that let onItemClick tell the popup list from the picture grid, since both share
	 * this activity as their listener.
	 */
	private static final int TYPE_LISTVIEW = 1;
	private static final int PICTURE_GRIDVIEW = 2;
	private static final int PIC_PAGE_SIZE = 100;
	
	private RelativeLayout webviewErrorPage;
	private TextView mCarNameTv;
	private String mCarName;
	private int mCarType;
	/**
	 * Filter ids sent with each request; the "all" entry at the top of each popup has id 0, so
	 * picking it writes 0 here.
	 */
	private int mSerieId = 0;
	private int mSpecId = 0;
	private int mColorId = 0;
	private int mCategoryId = 0;
	/**
	 * Last grid page loaded: loadPicGridListData resets it to 1 and each successful load-more
	 * advances it by one.
	 */
	private int mPageIndex = 1;
	private int mListType;
	
	private Button mBackBtn;
    private Button mCategoryTypeBtn;
    private Button mColorTypeBtn;
    private Button mSpecTypeBtn;
    private TextView mSpecTypeTv;
    private FrameLayout mProgressLayout;

    private PopupView mPopupView;
    private ListView mPictureTypeListView;
    private PictureTypeListAdatper mPictureTypeListAdatper;
    
    private MyGridView mPictureGridView;
    private PictureGridAdapter mPictureGridAdapter;
    
    /**
     * Worker threads replace these fields wholesale; the initial empty instances keep them
     * non-null before the first response arrives.
     */
    private PictureTypeDataResult mPictureTypeData = new PictureTypeDataResult();
    private ArrayList<PictureSpecEntity> mPictureSpecList = new ArrayList<PictureSpecEntity>(); 
    private BaseDataResult<PictureEntity> mPictureGrideData = new BaseDataResult<PictureEntity>();
    private ArrayList<PictureEntity> mPictureGridList = new ArrayList<PictureEntity>();
	
    /**
     * Created when the activity is constructed, so handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
				case REFRESH_GRIDVIEW:
				       mPictureGridAdapter.setList(mPictureGridList);
                       mPictureGridAdapter.notifyDataSetChanged();
                       mProgressLayout.setVisibility(View.GONE);
					break;
				case REFRESH_TITLEBAR:
					// Labels the category button with the entry whose id matches mCategoryId; if
					// none matches, the label stays as it was. The grid load starts only here,
					// after the type data is in place.
					for(int i=0;i<mPictureTypeData.mPictureCategoryList.size();i++){
						if(mPictureTypeData.mPictureCategoryList.get(i).getId() == mCategoryId){
							mCategoryTypeBtn.setText(mPictureTypeData.mPictureCategoryList.get(i).getName());
						}
					}
					loadPicGridListData();
					break;
				// Hides the spinner and shows the error page; tapping that page restarts the whole
				// chain from the type lists.
				case THROW_ERROR:
					mProgressLayout.setVisibility(View.GONE);
					webviewErrorPage.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_speclist_layout);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		// A nonzero series_id selects series mode and spec_id is never read. For example,
		// series_id 0 with spec_id 42 gives SPEC_TYPE and mSpecId 42.
		mSerieId = getIntent().getIntExtra("series_id", 0);
		mCarName = getIntent().getStringExtra("name");
		mCategoryId = getIntent().getIntExtra("category_id", 0);
		if(mSerieId == 0){
			mSpecId = getIntent().getIntExtra("spec_id", 0);
			mCarType = SPEC_TYPE;
		}else{
			mCarType = SERIE_TYPE;
		}
		
		mBackBtn = (Button)findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		mCarNameTv = (TextView)findViewById(R.id.car_name);
		mCarNameTv.setText(mCarName);
		
		mCategoryTypeBtn = (Button)findViewById(R.id.btn_category_type);
		mCategoryTypeBtn.setOnClickListener(this);
		mColorTypeBtn = (Button)findViewById(R.id.btn_color_type);
		mColorTypeBtn.setOnClickListener(this);
		mSpecTypeBtn = (Button)findViewById(R.id.btn_spec_type);
		mSpecTypeBtn.setOnClickListener(this);
		mSpecTypeTv = (TextView)findViewById(R.id.spec);
		mProgressLayout = (FrameLayout)findViewById(R.id.vm_progress);
		
		mPopupView = (PopupView)findViewById(R.id.picture_type_list_layout);
		mPictureTypeListView = (ListView)findViewById(R.id.picture_type_listview);
		mPictureTypeListView.setTag(TYPE_LISTVIEW);
		
		mPictureTypeListAdatper = new PictureTypeListAdatper(this);
		mPictureTypeListView.setAdapter(mPictureTypeListAdatper);
	    mPictureTypeListView.setOnItemClickListener(this);
		
	    // In spec mode there is no spec to choose, so the spec button and its label are hidden.
	    if(mCarType == SPEC_TYPE){
	    	mSpecTypeBtn.setVisibility(View.GONE);
	    	mSpecTypeTv.setVisibility(View.GONE);
	    }
	    
        mPictureGridView = (MyGridView)findViewById(R.id.picture_grid_view);
        mPictureGridView.setTag(PICTURE_GRIDVIEW);
        mPictureGridView.setOnItemClickListener(this);
        mPictureGridAdapter = new PictureGridAdapter(this);
        mPictureGridView.setAdapter(mPictureGridAdapter);
        // The grid's scroll events drive both the adapter's image loading and paging.
        mPictureGridView.setOnScrollListener(this);
        webviewErrorPage =(RelativeLayout) findViewById(R.id.rly_webview_error_page);
        webviewErrorPage.setOnClickListener(this);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		loadPicTypeListData();
	}
	
	private void loadPicTypeListData(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// The spec list is replaced only in series mode, so after a switch to one spec
					// the popup keeps the spec list from the last series load. Failures go to
					// showException, which posts THROW_ERROR.
					mPictureTypeData = PictureDataMgr.getInstance().getPictureTypeListData(mCarType,mSerieId, mSpecId, true);
					if(mCarType == SERIE_TYPE){
						mPictureSpecList = mPictureTypeData.mPictureSpecList;
					}
					mHandler.sendEmptyMessage(REFRESH_TITLEBAR);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					showException(e);
				}
			}
		}).start();
	}
	
	private void loadPicGridListData(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Always starts from page one and replaces the whole list, so a filter change
					// drops any pages appended before.
					mPageIndex = 1;
					mPictureGrideData = PictureDataMgr.getInstance().getPictureGridListData(mCarType, mSerieId, mSpecId, mCategoryId, mColorId, mPageIndex, PIC_PAGE_SIZE, true);		
					mPictureGridList = mPictureGrideData.resourceList;
					mHandler.sendEmptyMessage(REFRESH_GRIDVIEW);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					showException(e);
				}
			}
		}).start();
	}
	
	private void loadMorePicGridListData(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Fetches the page after mPageIndex and appends it. The index moves only after
					// success, so a failed request asks for the same page again next time.
					mPictureGridList.addAll(PictureDataMgr.getInstance().getPictureGridListData(mCarType, mSerieId, mSpecId, mCategoryId, mColorId, mPageIndex+1, PIC_PAGE_SIZE, true).resourceList);
					mPageIndex += 1;
					mHandler.sendEmptyMessage(REFRESH_GRIDVIEW);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					showException(e);
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		// Each popup list is rebuilt with a pseudo-entry at position 0, id 0, meaning no filter,
		// followed by the entries from the last type load.
		ArrayList<TypeEntity> typeList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			return;

		case R.id.btn_category_type:
			mListType =CATEGORY_LIST_TYPE;
			typeEntity.setId(0);
			typeEntity.setName("全部类别");
			typeList.add(typeEntity);
			for(int i=0;i<mPictureTypeData.mPictureCategoryList.size();i++){
				typeList.add(mPictureTypeData.mPictureCategoryList.get(i));
			}
			break;
		case R.id.btn_color_type:
			mListType = COLOR_LIST_TYPE;
			typeEntity.setId(0);
			typeEntity.setName("全部颜色");
			typeList.add(typeEntity);
			for(int i=0;i<mPictureTypeData.mPictureColorList.size();i++){
				typeList.add(mPictureTypeData.mPictureColorList.get(i));
			}
			break;
		case R.id.btn_spec_type:
			mListType = SPEC_LIST_TYPE;
			typeEntity.setId(0);
			typeEntity.setName("全部车型");
			typeList.add(typeEntity);
			for(int i=0;i<mPictureSpecList.size();i++){
				typeList.add(mPictureSpecList.get(i));
			}
			break;
			// 初始化异常页面的刷新
		case R.id.rly_webview_error_page:
			webviewErrorPage.setVisibility(View.GONE);
			loadPicTypeListData();
			return;
		default:
			break;
		}
		
		mPopupView.setVisibility(View.VISIBLE);
		// Left padding places the popup's list 300 pixels left of the tapped button's right edge.
		mPopupView.setPadding(v.getRight()-300, 0, 0, 0);
		mPictureTypeListAdatper.setList(typeList);
		mPictureTypeListAdatper.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// The tags were stored as Integer; parsing their string form gives back TYPE_LISTVIEW or
		// PICTURE_GRIDVIEW.
		switch (Integer.parseInt(parent.getTag().toString())) {
		case TYPE_LISTVIEW:
			clickTypeList(parent, position);
			break;
		case PICTURE_GRIDVIEW:
			// Hands over the current filters and the tapped position so the big-image screen can
			// show the same result set from that picture.
			Intent intent = new Intent(PictureSpecListActivity.this,PictureBigImgActivity.class);
			intent.putExtra("from", PictureBigImgActivity.PICTURE_SPEC_LIST);
			PictureGridListBigImgParamEntity picParamEntity = new PictureGridListBigImgParamEntity();
			picParamEntity.setCarType(mCarType);
			picParamEntity.setSeriesId(mSerieId);
			picParamEntity.setSpecId(mSpecId);
			picParamEntity.setCategoryId(mCategoryId);
			picParamEntity.setColorId(mColorId);
			picParamEntity.setIndex(position);
			intent.putExtra("pic_param", picParamEntity);
			startActivity(intent);
		default:
			break;
		}
	}
	
	/**
	 * Category and color picks reload only the grid. A spec pick reloads the type lists, and the
	 * grid then follows through REFRESH_TITLEBAR.
	 */
	public void clickTypeList(AdapterView<?> parent, int position){
		switch (mListType) {
		case CATEGORY_LIST_TYPE:
			mCategoryId = ((TypeEntity)parent.getItemAtPosition(position)).getId();
			mCategoryTypeBtn.setText(((TypeEntity)parent.getItemAtPosition(position)).getName());
			loadPicGridListData();
			break;
		case COLOR_LIST_TYPE:
			mColorId = ((TypeEntity)parent.getItemAtPosition(position)).getId();
			mColorTypeBtn.setText(((TypeEntity)parent.getItemAtPosition(position)).getName());
			loadPicGridListData();
			break;
		case SPEC_LIST_TYPE:
			mSpecId = ((TypeEntity)parent.getItemAtPosition(position)).getId();
			mSpecTypeBtn.setText(((TypeEntity)parent.getItemAtPosition(position)).getName());
			// Position 0 is the "all" entry, so the screen returns to series mode under the bare
			// car name. Picking, say, position 2 switches to SPEC_TYPE and appends that spec's
			// name to the title.
			if(position == 0){
				mCarNameTv.setText(mCarName);
				mCarType = SERIE_TYPE;
			}else{
				mCarNameTv.setText(mCarName+"  "+((TypeEntity)parent.getItemAtPosition(position)).getName());
				mCarType = SPEC_TYPE;
			}
			loadPicTypeListData();
			break;

		default:
			break;
		}
		// The spinner stays up until REFRESH_GRIDVIEW or THROW_ERROR hides it, and while it is up
		// onScroll starts no further page loads.
		mProgressLayout.setVisibility(View.VISIBLE);
		mPopupView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Tells the grid adapter false while the user drags and true once scrolling stops.
		IImageDoLoadListener imageDoLoadListener = mPictureGridAdapter;
		switch (scrollState) {
		// 开始滚屏
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (imageDoLoadListener != null) {
				imageDoLoadListener.onBegin(false);
			}
			break;
		// 停止滚屏
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (imageDoLoadListener != null) {
				imageDoLoadListener.onBegin(true);
			}
		default:
			break;
		}
	}
	
	@Override
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		  // Loads more only when the last item is visible, the server total exceeds what is held,
		  // and no load is running. For example, with 100 of 250 loaded, reaching the end requests
		  // page 2.
		  if(firstVisibleItem+visibleItemCount == totalItemCount){
			  if(mPictureGridList.size() < mPictureGrideData.total){
				  if(mProgressLayout.getVisibility() == View.GONE){
					  mProgressLayout.setVisibility(View.VISIBLE);
					  loadMorePicGridListData();
				  }
			  }
		  }
	 }
	
	@Override
	public void showException(ExceptionMgr e) {
		// Also called from worker threads, so the error views are changed only through the posted
		// message.
		super.showException(e);
		Message msg = new Message();
		msg.what = THROW_ERROR;
		mHandler.sendMessage(msg);
	}
}
