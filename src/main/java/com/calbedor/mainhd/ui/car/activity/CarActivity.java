/*
 * Shows a brand list with pinned headers next to a paged list of series for the chosen brand,
 * where brand id 0 means the hot-series view. Data comes from CarDataMgr into the list fields. The
 * list views call back through IRefeshListData to reload, to load further pages and to rebind the
 * adapters. Both lists share these callbacks and are told apart by numeric tags. A failure passed
 * to showException swaps the series pane for an error page, and tapping that page reloads the
 * series.
 */
package com.calbedor.mainhd.ui.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.CarDataMgr;
import com.calbedor.mainhd.ui.car.adapter.BrandListAdatper;
import com.calbedor.mainhd.ui.car.adapter.SeriesListAdatper;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;
import com.calbedor.mainhd.widget.PullView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarActivity extends BaseActivity implements IRefeshListData, AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * These ids are stored as list view tags; onItemClick and the reload callbacks switch on them
	 * to tell the brand list from the series list.
	 */
	private static final int BRAND_LISTVIEW = 1;
	private static final int SERIES_LISTVIEW = 2;
	private static final int THROW_ERROR = 5;
	
	private RelativeLayout mHotSeriesLayout;
	private TextView mSeriesTitleTV;
	private PinnedHeaderAFListView mBrandListView;
	private AFListView mSeriesListView;
	private FrameLayout mProgressLayout;
	private PullView mBrandPullView;
	private PullView mSeriesPullView;
	private RelativeLayout webviewErrorPage;			//加载错误时所用加载页面
	
	private BrandListAdatper mBrandListAdatper;
	private SeriesListAdatper mSeriesListAdatper;
	private ArrayList<BasePinnedHeaderEntity<String, BrandsEntity>> mBrandsList = new ArrayList<BasePinnedHeaderEntity<String,BrandsEntity>>(); 
	private ArrayList<SeriesEntity> mSeriesList = new ArrayList<SeriesEntity>(); 
	/**
	 * Brand whose series are fetched. The hot-series button sets 0, and a brand click replaces it
	 * with that brand's id.
	 */
	private int mBrandId = 0;
	
	/**
	 * The handler is bound to the looper of the thread that builds the activity, so the view
	 * changes below run there whatever thread calls showException.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THROW_ERROR:
				mSeriesPullView.setVisibility(View.GONE);
				webviewErrorPage.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
	}
	
    @Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mHotSeriesLayout = (RelativeLayout) findViewById(R.id.btn_hot_car);
		mHotSeriesLayout.setOnClickListener(this);
		mHotSeriesLayout.setSelected(true);
		
		//品牌车系列表：品牌列表部分
		mBrandPullView = (PullView)findViewById(R.id.brand_pull_view);
		mBrandListView = (PinnedHeaderAFListView)findViewById(R.id.brand_listview);
		mBrandListView.showFooterView(false);//品牌不需要加载更多的logo
		mBrandListView.setRefeshListListener(this, BRAND_LISTVIEW, mBrandPullView);
		// onItemClick reads this tag back with toString and parseInt, so it has to stay an
		// integer.
		mBrandListView.setTag(BRAND_LISTVIEW);
		mBrandListAdatper = new BrandListAdatper(this);
		mBrandListView.setAdapter(mBrandListAdatper);
		mBrandListView.setOnItemClickListener(this);
		
		//品牌车系列表：车系列表部分
		mSeriesTitleTV = (TextView) findViewById(R.id.car_series_title);
		mSeriesPullView = (PullView)findViewById(R.id.series_pull_view);
		mSeriesListView = (AFListView)findViewById(R.id.series_listview);
		mSeriesListView.setAutoLoadData(true);
		mSeriesListView.setRefeshListListener(this, SERIES_LISTVIEW, mSeriesPullView);
		mSeriesListView.setTag(SERIES_LISTVIEW);
		mSeriesListAdatper = new SeriesListAdatper(this);
		mSeriesListView.setAdapter(mSeriesListAdatper);
		mSeriesListView.setOnItemClickListener(this);
		
        mProgressLayout = (FrameLayout)findViewById(R.id.vm_progress);
        webviewErrorPage = (RelativeLayout)findViewById(R.id.rly_webview_error_page);
        webviewErrorPage.setOnClickListener(this);
	}
	
    /**
     * If the brand load throws, the series load is skipped and the error goes to showException.
     */
    @Override
	protected void onLoadData() {
		try {
			super.onLoadData();
			reloadBrandsListData(mBrandListView, false);
			reloadSeriesListData(mSeriesListView, false);
		} catch (ExceptionMgr e) {
			this.showException(e);
			e.printStackTrace();
		}
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		mBrandListAdatper.setList(mBrandsList);
		mBrandListAdatper.notifyDataSetChanged();
		mBrandListView.doReload();
		mSeriesListAdatper.setList(mSeriesList);
		mSeriesListAdatper.notifyDataSetChanged();
		mSeriesListView.doReload();
		mProgressLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void refeshListUI(AFListView lv) {
		// The list is marked ended once the page reaches the page count: with totalPage 3, page 3
		// ends it and page 2 does not.
		if(lv.page >= lv.totalPage){//是否为最后一页
			lv.setIsEnd(true);
		}else {
			lv.setIsEnd(false);
		}
		mSeriesListAdatper.setList(mSeriesList);
		mSeriesListAdatper.notifyDataSetChanged();
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		boolean result = true;
		try {
			loadMoreSeriesListData(lv, true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "refeshListData : e = " + e);
			showException(e);
			result = false;
		}
		return result;
	}
	
	@Override
	public void beginListData(AFListView lv) {
	}

	@Override
	public boolean reloadListData(AFListView lv) {
		boolean result = false;
		switch (lv.TAG) {
		case BRAND_LISTVIEW:
			try {
				reloadBrandsListData(lv, true);
			} catch (ExceptionMgr e) {
				Log.e(getClass().getName(), "reloadListData : e = " + e);
				// After a failure with refresh, retry without it; the error is shown and false is
				// returned only when both attempts throw. A TAG matching neither case still returns
				// true.
				try {
					reloadBrandsListData(lv, false);
				} catch (ExceptionMgr ee) {
					Log.e(getClass().getName(), "reloadListData : e = " + ee);
					showException(ee);
					return result;
				}
			}
			break;
		case SERIES_LISTVIEW:
			try {
				reloadSeriesListData(lv, true);
			} catch (ExceptionMgr e) {
				Log.e(getClass().getName(), "reloadListData : e = " + e);
				try {
					reloadSeriesListData(lv, false);
				} catch (ExceptionMgr ee) {
					Log.e(getClass().getName(), "reloadListData : e = " + ee);
					showException(ee);
					return result;
				}
			}
			break;
		}
		result = true;
		return result;
	}
	
	@Override
	public void reloadComplete(AFListView lv) {
		if(lv.page >= lv.totalPage){//是否为最后一页
			lv.setIsEnd(true);
		}else {
			lv.setIsEnd(false);
		}
		switch (lv.TAG) {
		case BRAND_LISTVIEW:
			mBrandListAdatper.setList(mBrandsList);
			mBrandListAdatper.notifyDataSetChanged();
			break;
		case SERIES_LISTVIEW:
			// Shows the series pane again after the error handler or the error-page click hid it.
			mSeriesPullView.setVisibility(View.VISIBLE);
			mSeriesListAdatper.setList(mSeriesList);
			mSeriesListAdatper.notifyDataSetChanged();
			break;
		}
	}
	
	private void reloadBrandsListData(AFListView lv, boolean refresh) throws ExceptionMgr {
		lv.page = 1;//品牌是不需要加载更多的所以只取第一页数据，取出所有品牌数据
		BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> datas = CarDataMgr.getInstance().getBrandList(refresh);
		mBrandsList = datas.resourceList;
		lv.totalNum = datas.total;
		// Ceiling division of total by PAGE_SIZE. For example, 45 with a page size of 20 gives 2
		// remainder 5, so 3 pages; 40 gives 2; 0 gives 0, which makes page 1 count as the last
		// page.
		lv.totalPage = (datas.total % lv.PAGE_SIZE == 0) ? (datas.total / lv.PAGE_SIZE) : (datas.total / lv.PAGE_SIZE + 1);
	}
	
	/**
	 * Restarts at page 1 for mBrandId and replaces mSeriesList with the fetched page, using the
	 * same page-count formula as the brand list.
	 */
	private void reloadSeriesListData(AFListView lv, boolean refresh) throws ExceptionMgr {
		lv.page = 1;
		BaseDataResult<SeriesEntity> datas = CarDataMgr.getInstance().getSeriesList(mBrandId, lv.page, 
				lv.PAGE_SIZE, refresh);
		mSeriesList = datas.resourceList;
		lv.totalNum = datas.total;
		lv.totalPage = (datas.total % lv.PAGE_SIZE == 0) ? (datas.total / lv.PAGE_SIZE) : (datas.total / lv.PAGE_SIZE + 1);
	}
	
	/**
	 * Requests the page after lv.page and appends it. A null resourceList would make addAll throw
	 * NullPointerException.
	 */
	private void loadMoreSeriesListData(AFListView lv, boolean refresh) throws ExceptionMgr {
		BaseDataResult<SeriesEntity> datas = CarDataMgr.getInstance().getSeriesList(mBrandId, lv.page + 1, 
				lv.PAGE_SIZE, refresh);
		mSeriesList.addAll(datas.resourceList);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both list views carry the Integer tag set in onFillStaticUI, which picks the branch
		// here.
		switch (Integer.parseInt(parent.getTag().toString())) {
		case BRAND_LISTVIEW:
			BrandsEntity brand = (BrandsEntity) parent.getItemAtPosition(position);
			// The brand id is stored before the series reload, because reloadSeriesListData reads
			// mBrandId.
			mBrandId = brand.getBrandId();
			mSeriesTitleTV.setText(brand.getBrandName());
			webviewErrorPage.setVisibility(View.GONE);
			mSeriesListView.doReload();
			mBrandListAdatper.setSelectPosition(position);
			mBrandListAdatper.notifyDataSetChanged();
			mHotSeriesLayout.setSelected(false);
			break;
		case SERIES_LISTVIEW:
			MobclickAgent.onEvent(this, "CarSeries", "车系点击数");
			Intent intent = new Intent(this, CarSpecActivity.class);
			intent.putExtra("serieId", ((SeriesEntity) parent.getItemAtPosition(position)).getId());
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot_car:
			// Returns to the hot-series view: brand id 0, and the brand adapter's selection goes
			// back to position 0.
			mBrandId = 0;
			mSeriesListView.doReload();
			mSeriesTitleTV.setText("热门车系");
			mHotSeriesLayout.setSelected(true);
			mBrandListAdatper.setSelectPosition(0);
			mBrandListAdatper.notifyDataSetChanged();
			break;
		case R.id.rly_webview_error_page:
			// Hides both the error page and the series pane before reloading; reloadComplete makes
			// the pane visible again.
			mSeriesPullView.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			mSeriesListView.doReload();
			break;
		}
	}
	
	/**
	 * Besides the base handling, posts THROW_ERROR so the series pane is replaced by the error
	 * page.
	 */
	@Override
	public void showException(ExceptionMgr e) {
		super.showException(e);
		Message msg = new Message();
		msg.what = THROW_ERROR;
		mHandler.sendMessage(msg);
	}

}
