/*
 * Shows a paged article list filtered by a horizontal bar of article types. The BaseActivity hooks
 * set things up in order: onFillStaticUI wires the views, onLoadData fetches the type list and the
 * first page of the first type, and onFillUI hands both lists to their widgets. onLoadData reads
 * mListView, so it must run after onFillStaticUI. After that, AFListView drives paging through
 * reloadListData/reloadComplete and refeshListData/refeshListUI. The data methods fill
 * mArticleList and the page counts on the list view, and the UI methods push mArticleList to the
 * adapter. The selected type is kept in mArticleTypeId, which the type bar, the fetches and item
 * clicks all read.
 */
package com.calbedor.mainhd.ui.article.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.Interface.IScrollTypeListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;
import com.calbedor.mainhd.ui.article.adapter.ArticleListAdatper;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;
import com.calbedor.mainhd.ui.article.view.ScrollTypeLayout;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PullView;

import java.util.ArrayList;

public class ArticleActivity extends BaseActivity implements
		IScrollTypeListener<ArticleTypeEntity>, IRefeshListData,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private FrameLayout mProgressLayout;
	private PullView mPullView;
	private AFListView mListView;
	private Button mLeftBtn, mRightBtn;
	private ArrayList<ArticleTypeEntity> mArticleTypeList;
	private ArrayList<ArticleEntity> mArticleList;
	private ArticleListAdatper mListAdatper;
	private ScrollTypeLayout mScrollTypeLayout;
	/**
	 * Id of the selected article type, sent with every list request; onLoadData sets it and
	 * onChecked changes it.
	 */
	private String mArticleTypeId = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mProgressLayout = (FrameLayout) findViewById(R.id.vm_progress);
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mLeftBtn.setOnClickListener(this);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mRightBtn.setOnClickListener(this);
		mScrollTypeLayout = (ScrollTypeLayout) findViewById(R.id.article_type_layout);
		mPullView = (PullView) findViewById(R.id.pull_view);
		mListView = (AFListView) findViewById(R.id.af_listview);
		mListView.setRefeshListListener(this, 0, mPullView);
		mListView.setOnItemClickListener(this);
		mListView.setAutoLoadData(true);
		mListAdatper = new ArticleListAdatper(this);
		mListView.setAdapter(mListAdatper);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
		mArticleTypeList = ArticleDataMgr.getInstance().getConfigData(false).resourceList;
		// The first type becomes the initial selection, so the configured type list must not be
		// empty or get(0) throws.
		mArticleTypeId = mArticleTypeList.get(0).getId();
		// Passes false for isRefresh, while a pull-to-reload first tries true and only then falls
		// back to false.
		reloadArticleListData(mListView, false);
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		mScrollTypeLayout.setList(mArticleTypeList, ArticleActivity.this);
		mListAdatper.setList(mArticleList);
		mListAdatper.notifyDataSetChanged();
		mProgressLayout.setVisibility(View.GONE);
		mListView.doReload();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a return to an already shown screen triggers this, and only while the selected type
		// id is "2".
		if (!mIsFirst) {
			if (mArticleTypeId.equals("2")) {
				mListView.doReload();
			}
		}
	}

	@Override
	public void refeshListUI(AFListView lv) {
		// Marks the list as ended once the current page reaches the computed page count; with 0
		// results totalPage is 0, so page 1 ends it at once.
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		mListAdatper.setList(mArticleList);
		mListAdatper.notifyDataSetChanged();
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		boolean isSuccess = true;
		try {
			// Fetches page lv.page + 1 and appends it, but does not move lv.page itself.
			loadMoreArticleListData(lv);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "refeshListData : e = " + e);
			isSuccess = false;
			showException(e);
		}
		return isSuccess;
	}

	@Override
	public void beginListData(AFListView lv) {

	}

	@Override
	public boolean reloadListData(AFListView lv) {
		boolean isSuccess = true;
		// Resets to the first page before fetching, so a reload after scrolling or a type change
		// starts again at page 1.
		lv.page = 1;
		try {
			// The first attempt refreshes from the network. On failure the error is shown and a
			// second attempt may use cached data. Only if both fail does the reload report failure.
			reloadArticleListData(lv, true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "reloadListData : e = " + e);
			showException(e);
			try {
				reloadArticleListData(lv, false);
			} catch (ExceptionMgr e1) {
				Log.e(getClass().getName(), "reloadListData : e = " + e1);
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	@Override
	public void reloadComplete(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		mListAdatper.setList(mArticleList);
		mListAdatper.notifyDataSetChanged();
	}

	private void reloadArticleListData(AFListView lv, boolean isRefresh)
			throws ExceptionMgr {
		BaseDataResult<ArticleEntity> temp = ArticleDataMgr.getInstance()
				.getArticleListData(DataCache.getSelectedCityId(),
						mArticleTypeId, lv.PAGE_SIZE, lv.page, isRefresh);
		// Replaces mArticleList as a whole, so the rows from pages loaded earlier are dropped.
		mArticleList = temp.resourceList;
		lv.totalNum = temp.total;
		// Ceiling division of the total by the page size: with a page size of 20, a total of 45
		// gives 2 + 1 = 3 pages and a total of 40 gives exactly 2.
		lv.totalPage = temp.total % lv.PAGE_SIZE == 0 ? temp.total
				/ lv.PAGE_SIZE : (temp.total / lv.PAGE_SIZE) + 1;
	}

	private void loadMoreArticleListData(AFListView lv) throws ExceptionMgr {
		BaseDataResult<ArticleEntity> temp = ArticleDataMgr.getInstance()
				.getArticleListData(DataCache.getSelectedCityId(),
						mArticleTypeId, lv.PAGE_SIZE, lv.page + 1, true);
		// Appends to the list set by the last reload, so a reload must have succeeded first or
		// mArticleList is still null.
		mArticleList.addAll(temp.resourceList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArticleEntity entity = (ArticleEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(ArticleActivity.this,
				ArticlePageActivity.class);
		// Passes the type, page and position so the page screen can place the article within this
		// list.
		intent.putExtra("have_list", true);
		intent.putExtra("article_id", entity.getId());
		intent.putExtra("article_type_id", mArticleTypeId);
		intent.putExtra("article_page", mListView.page);
		intent.putExtra("article_position", position);
		startActivity(intent);
		// Marks the clicked entry read in mArticleList, using the adapter position as its index
		// into that list.
		mArticleList.get(position).setHasRead(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// true scrolls the type bar toward the left, false toward the right.
			mScrollTypeLayout.scrollByBtn(true);
			break;
		case R.id.btn_right:
			mScrollTypeLayout.scrollByBtn(false);
			break;
		}
	}

	@Override
	public void onChecked(ArticleTypeEntity entity) {
		// Switching the type reloads through the list view, and reloadListData then fetches page 1
		// with the new id.
		mArticleTypeId = entity.getId();
		mListView.doReload();
	}

	@Override
	public void isScrollToLeft(boolean isScroll) {
		// true hides the arrow, because the bar cannot scroll further that way.
		mLeftBtn.setVisibility(isScroll ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void isScrollToRight(boolean isScroll) {
		mRightBtn.setVisibility(isScroll ? View.INVISIBLE : View.VISIBLE);
	}

}
