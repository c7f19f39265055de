/*
 * Shows a picture browser: a pinned-header brand list beside a grid of series pictures, where
 * tapping a brand or the recently-updated button loads that set of series, and tapping a series
 * opens its picture list. onLoadData fetches the brands and the first series set, and onFillUI
 * pushes them into the adapters that onFillStaticUI creates, so it depends on that setup having
 * run. Later series loads run on a worker thread that replaces mSeriesList and posts
 * REFRESH_SERIES_UI to mHandler, which updates the grid on the handler's thread. Failures post
 * THROW_ERROR instead, which shows the error page.
 */
package com.calbedor.mainhd.ui.picture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.PictureDataMgr;
import com.calbedor.mainhd.ui.car.adapter.BrandListAdatper;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.ui.picture.adapter.SeriesGridAdapter;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;
import com.calbedor.mainhd.widget.PullView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PictureActivity extends BaseActivity implements AdapterView.OnItemClickListener, IRefeshListData, View.OnClickListener{
	/**
	 * Tags set on the two clickable views; onItemClick and the list callbacks use them to tell the
	 * views apart.
	 */
	private static final int SERIES_GRIDVIEW = 2;
	private static final int BRAND_LISTVIEW = 1;
	/**
	 * Message codes for mHandler; they share values with the view tags but are only compared
	 * against msg.what.
	 */
	private static final int REFRESH_SERIES_UI = 1;
	private static final int THROW_ERROR = 5;
	//网页错误显示页面
	private RelativeLayout webviewErrorPage;
	private RelativeLayout mNewPictureBtn;
	private TextView mPictureTypeTv;
	private GridView mSeriesGridView;
	private PinnedHeaderAFListView mBrandListView;
	private PullView mBrandPullView;
	private BrandListAdatper mBrandListAdatper;
	private SeriesGridAdapter mSeriesGridAdapter;
	/**
	 * Replaced wholesale by each brand load, so the adapter must be handed the new list again, as
	 * onFillUI and reloadComplete do.
	 */
	private ArrayList<BasePinnedHeaderEntity<String, BrandsEntity>> mBrandsList = new ArrayList<BasePinnedHeaderEntity<String, BrandsEntity>>();
	/**
	 * Replaced by each series load, possibly on a worker thread, and reaches the grid adapter only
	 * when REFRESH_SERIES_UI is handled.
	 */
	private ArrayList<SeriesEntity> mSeriesList = new ArrayList<SeriesEntity>();
	private FrameLayout mProgressLayout;
	/**
	 * Brand whose series the grid shows; 0 selects the recently updated list instead.
	 */
	private int mBrandId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);
	}

	
	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mProgressLayout = (FrameLayout) findViewById(R.id.vm_progress);
		mNewPictureBtn = (RelativeLayout) findViewById(R.id.btn_new_picture);
		mNewPictureBtn.setOnClickListener(this);
		// The grid starts on the recently updated set, matching the initial mBrandId of 0.
		mNewPictureBtn.setSelected(true);
		
		mBrandPullView = (PullView) findViewById(R.id.brand_pull_view);
		mBrandListView = (PinnedHeaderAFListView) findViewById(R.id.brand_listview);
		mBrandListView.showFooterView(false);
		mBrandListView.setRefeshListListener(this, BRAND_LISTVIEW, mBrandPullView);
		// The int is boxed to an Integer, whose string form onItemClick parses back to 1.
		mBrandListView.setTag(BRAND_LISTVIEW);
		mBrandListAdatper = new BrandListAdatper(this);
		mBrandListView.setAdapter(mBrandListAdatper);
		mBrandListView.setOnItemClickListener(this);
		mPictureTypeTv = (TextView) findViewById(R.id.picture_type);
		mSeriesGridView = (GridView) findViewById(R.id.picture_grid_view);
		mSeriesGridAdapter = new SeriesGridAdapter(this);
		mSeriesGridView.setAdapter(mSeriesGridAdapter);
		mSeriesGridView.setTag(SERIES_GRIDVIEW);
		mSeriesGridView.setOnItemClickListener(this);
		
		webviewErrorPage = (RelativeLayout) findViewById(R.id.rly_webview_error_page);
		
		// Tapping the error page retries the current series load; see onClick.
		webviewErrorPage.setOnClickListener(this);

	}
	
	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
		// Both loads pass false, so no forced refresh is requested; an ExceptionMgr from either
		// propagates to the caller.
		reloadBrandsListData(mBrandListView, false);
		loadSeriesListData(false);
	}
	
	@Override
	protected void onFillUI() throws ExceptionMgr {
		// 左侧品牌列表加载数据
		super.onFillUI();
		mBrandListAdatper.setList(mBrandsList);
		mBrandListAdatper.notifyDataSetChanged();
		// 右侧车系大图加载数据
		mHandler.sendEmptyMessage(REFRESH_SERIES_UI);
		mBrandListView.doReload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//最近更新大图
		case R.id.btn_new_picture:
			mProgressLayout.setVisibility(View.VISIBLE);
			// mBrandId is reset before loadPictureData so that the worker fetches the recently
			// updated list.
			mBrandId = 0;
			mPictureTypeTv.setText("最近更新图片");
			loadPictureData();
			mNewPictureBtn.setSelected(true);
			mBrandListAdatper.setSelectPosition(0);
			mBrandListAdatper.notifyDataSetChanged();
			break;
		case R.id.rly_webview_error_page:
			// The retry keeps the current mBrandId, so it repeats whichever list failed last.
			mSeriesGridView.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			loadPictureData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each view's tag identifies it; the tag must be set, or toString throws.
		int tag = Integer.parseInt(parent.getTag().toString());
		switch (tag) {
		case BRAND_LISTVIEW://品牌列表
			mProgressLayout.setVisibility(View.VISIBLE);
			// mBrandId must be set before loadPictureData so that the worker reads the newly
			// chosen brand.
			mBrandId = ((BrandsEntity) parent.getItemAtPosition(position)).getBrandId();
			mPictureTypeTv.setText(((BrandsEntity) parent.getItemAtPosition(position)).getBrandName());
			mSeriesGridView.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			loadPictureData();
			mBrandListAdatper.setSelectPosition(position);
			mBrandListAdatper.notifyDataSetChanged();
			mNewPictureBtn.setSelected(false);
			break;
		case SERIES_GRIDVIEW://车系大图grid
			MobclickAgent.onEvent(this, "Picture",  "查看大图");
			// Passes the series id and name as the series_id and name extras.
			Intent intent = new Intent(this, PictureSpecListActivity.class);
			intent.putExtra("series_id", ((SeriesEntity) parent.getItemAtPosition(position)).getId());
			intent.putExtra("name", ((SeriesEntity) parent.getItemAtPosition(position)).getName());
			startActivity(intent);
			break;
		default:
			break;
			
		}
	}
	
	@Override
	public boolean reloadListData(AFListView lv) {
		boolean reloadSuccess=false;
		// Only the brand list reloads here; any other tag reports success without loading.
		switch (lv.TAG) {
		case BRAND_LISTVIEW:
			try {
				// A forced refresh is tried first. If it fails, a load with isRefesh false follows,
				// so the error is shown and false is returned only when both fail.
				reloadBrandsListData(lv, true);
				reloadSuccess = true;
			} catch (ExceptionMgr e) {
				Log.e(this.getClass().getName(),
						"reloadListData : e = " + e);
				try {
					reloadBrandsListData(lv, false);
					reloadSuccess = true;
				} catch (ExceptionMgr e1) {
					Log.e(this.getClass().getName(),
							"reloadListData : e = " + e1);
					// showException also posts THROW_ERROR, which brings up the error page.
					showException(e1);
				}
			}
			break;
		default:
			reloadSuccess = true;
			break;
		}
		return reloadSuccess;
	}

	@Override
	public void reloadComplete(AFListView lv) {
		// After a reload, page is 1, so the list is marked ended when there is at most one page,
		// including a total of 0, which gives 0 pages.
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		switch (lv.TAG) {
		case BRAND_LISTVIEW: {
			// The reload replaced mBrandsList, so the adapter must get the new reference.
			mBrandListAdatper.setList(mBrandsList);
			mBrandListAdatper.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}

	}

	
	@Override
	public void refeshListUI(AFListView lv) {
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		// Returns false without loading further pages.
		return false;
	}

	@Override
	public void beginListData(AFListView lv) {
	}
	
	/**
	 * 加载/刷新品牌列表
	 * @param lv
	 * @param isRefesh
	 * @throws ExceptionMgr 
	 */
	private void reloadBrandsListData(AFListView lv, boolean isRefesh) throws ExceptionMgr{
		// The page resets to 1 because the whole list is fetched again; reloadComplete compares it
		// to totalPage.
		lv.page = 1;

		BaseDataResult<BasePinnedHeaderEntity<String, BrandsEntity>> result = 
				PictureDataMgr.getInstance().getBrandList(isRefesh);
		mBrandsList = result.resourceList;
		lv.totalNum = result.total;
		// This is ceiling division. With PAGE_SIZE 20, a total of 45 gives 45 % 20 = 5, so 45 / 20
		// + 1 = 3 pages, and a total of 40 gives exactly 2.
		lv.totalPage = (lv.totalNum % lv.PAGE_SIZE == 0 ? lv.totalNum / lv.PAGE_SIZE: lv.totalNum / lv.PAGE_SIZE + 1);

	}
	
	/**
	 * Synchronized so that loads started by quick taps run one after another: each reads mBrandId
	 * when it runs, so the last one to finish loads the brand chosen last.
	 */
	private synchronized void loadSeriesListData(boolean isRefesh) throws ExceptionMgr{
		BaseDataResult<SeriesEntity> result;
		// A nonzero id fetches that brand's series instead.
		if(mBrandId == 0){
			result = PictureDataMgr.getInstance().getPictureHotList(isRefesh);
		}else{
			result = PictureDataMgr.getInstance().getPictureSeriesList(mBrandId, isRefesh);
		}
		// Only the reference is swapped; the grid sees the new list once REFRESH_SERIES_UI hands
		// it to the adapter.
		mSeriesList = result.resourceList;
	}
	
	private void loadPictureData() {
		// Runs the forced series load off the calling thread and reports back only through
		// mHandler, so views are never touched from the worker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadSeriesListData(true);
					mHandler.sendEmptyMessage(REFRESH_SERIES_UI);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					// Runs on the worker thread; showException posts to the handler rather than
					// changing views directly.
					showException(e);
				}
			}
		}).start();
	}
	
	@Override
	public void showException(final ExceptionMgr exception) {
		super.showException(exception);
		// Posting THROW_ERROR moves the error-page change onto the handler's thread, even when
		// this is called from the worker.
		Message msg = new Message();
		msg.what = THROW_ERROR;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to
	 * that thread's looper and runs handleMessage there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_SERIES_UI:
				mSeriesGridAdapter.setList(mSeriesList);
				mSeriesGridAdapter.notifyDataSetChanged();
				// The progress layer shown by onClick and onItemClick is cleared here once the
				// series arrive.
				mProgressLayout.setVisibility(View.GONE);
				mSeriesGridView.setVisibility(View.VISIBLE);
				break;
			case THROW_ERROR://显示错误页面
				// The progress layer is hidden on failure as well, so a failed load does not leave
				// it showing.
				mProgressLayout.setVisibility(View.GONE);
				webviewErrorPage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
