/*
 * Extends ListView with a footer for loading the next page and pull-to-refresh through a PullView,
 * and leaves the data work to an IRefeshListData listener. A pull refresh goes PullView → onUpdate
 * → LoadDataTask: beginListData runs on the UI thread, reloadListData runs in the background, and
 * then endUpdate runs, along with the time save and reloadComplete on success. A next-page load
 * starts from a footer tap, or from reaching the last row when auto-load is on. It runs
 * refeshListData on a LoadThread, stores the result in mRefreshOk and posts message 1 or 2 to
 * _mhandler, which clears mIsLoading and on success bumps page and calls refeshListUI.
 * setRefeshListListener has to run before any refresh, because mPullView is only set there.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 带刷新数据的ListView
 * 
 */
public class AFListView extends ListView implements AbsListView.OnScrollListener,
		PullView.UpdateHandle {
	/**
	 * Inflated once in init and attached as the footer. Its enabled state and text are switched by
	 * setAdapter and setIsEnd.
	 */
	private RelativeLayout footView;
	private LayoutInflater mInflater;
	private int headViewHight;

	/**
	 * Rewritten on every onScroll callback with the index of the first row on screen.
	 */
	public int FirstVisibleItem;
	private ProgressBar mFooterProgress;
	public PullView mPullView;
	private IRefeshListData iRefeshListData;
	public BaseAdapter adapter;
	/**
	 * Stored by setRefeshListListener so listeners can tell lists apart. Nothing in this class
	 * reads it.
	 */
	public int TAG;
	public int totalPage; // 总页数
	/**
	 * Read only by setIsEnd to build the count text in the footer.
	 */
	public int totalNum; // 总数据数量

	private int mRefreshState = 0;
	private boolean isFirstDraw = true;
	/**
	 * Starts at 1 and only goes up in _mhandler after a successful next-page load. With page 1
	 * shown, one successful load leaves it at 2 before refeshListUI runs.
	 */
	public int page = 1; // 页码
	public int PAGE_SIZE = 20;

	public List temp = null; // 不喜欢这个变量的存在，但是不存在又不可能

	public AFListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init();
	}

	public AFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	public AFListView(Context context) {
		super(context);
		ctx = context;
		init();
	}

	private boolean isShowFooterListSize = false; // 是否显示数据量
	private Context ctx;
	private boolean mShowFooterView = true;
	private String noDataWords = "未找到符合条件的信息";
	private String bottomDataWords0 = " 共  ";
	private String bottomDataWords1 = " 条结果";
	/**
	 * Turns on scroll-triggered loading in onScroll and picks message 2 instead of 1 in
	 * LoadThread.
	 */
	private boolean mIsAutoLoadData = false;
	private Button mFooterText;
	/**
	 * Set to true on the UI thread before each LoadThread starts, and cleared only by _mhandler.
	 */
	private boolean mIsLoading = false;
	/**
	 * Blocks auto-load in onScroll. Footer taps are stopped instead by disabling the footer views
	 * in setIsEnd.
	 */
	private boolean mIsEnd = false;
	private boolean mIsShowProgressBar = true; // 顶部进度条默认显示
	/**
	 * Written on the LoadThread worker and read in _mhandler after the message it sends, so it
	 * holds the result of the most recent next-page load.
	 */
	private boolean mRefreshOk = false;

	public void setNoDataWords(String noDataWords) {
		this.noDataWords = noDataWords;
	}

	public void setBottomDataWords(String word0, String word1) {
		this.bottomDataWords0 = word0;
		this.bottomDataWords1 = word1;
	}

	public void setAutoLoadData(boolean mAutoLoadDate) {
		this.mIsAutoLoadData = mAutoLoadDate;
	}

	/**
	 * Passing true disables the footer and shows a summary: totalNum 45 gives bottomDataWords0 +
	 * "45" + bottomDataWords1, and a totalNum of 0 or less gives noDataWords. Passing false
	 * enables the footer again with the load-more prompt.
	 */
	public synchronized void setIsEnd(boolean b) {
		this.mIsEnd = b;
		if (b) {
			footView.setEnabled(false);
			mFooterText.setEnabled(false);
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setBackgroundDrawable(null);
			if (totalNum > 0) {
				mFooterText.setText(bottomDataWords0 + totalNum + bottomDataWords1);
			} else {
				mFooterText.setText(noDataWords);
			}
		} else {
			footView.setEnabled(true);
			mFooterText.setEnabled(true);
			mFooterText.setText("点击查看更多");
		}
	}

	public void setShowFooterListSize(boolean isshowfooterlistsize) {
		this.isShowFooterListSize = isshowfooterlistsize;
	}

	// 是否显示ListFooter
	public void showFooterView(boolean showFooterView) {
		// Adds the footer only when no footer is attached. It removes it only when an adapter is
		// set and exactly one footer is attached.
		this.mShowFooterView = showFooterView;
		if (this.mShowFooterView) {
			if (footView != null) {
				if (getFooterViewsCount() == 0) {
					addFooterView(footView);
				}
			}
		} else {
			if (footView != null) {
				if (adapter != null) {
					if (getFooterViewsCount() == 1) {
						removeFooterView(footView);
					}
				}
			}
		}
	}

	/**
	 * Needs ctx to be set first, which every constructor does before calling it. The footer is
	 * added here, before any adapter is set. Both click listeners below use the same mIsLoading
	 * guard, so a tap on either one starts at most one LoadThread.
	 */
	private void init() {
		mInflater = LayoutInflater.from(ctx);
		// 加载脚部布局
		footView = (RelativeLayout) mInflater.inflate(R.layout.af_listview_footview, null);
		mFooterProgress = (ProgressBar) footView.findViewById(R.id.floading);
		mFooterText = (Button) footView.findViewById(R.id.loadstate);
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterText.setVisibility(View.VISIBLE);
		setOnScrollListener(this);
		addFooterView(footView);
		// A tap while a page is still loading starts no second load.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mIsLoading) {
					return;
				}
				mIsLoading = true;
				mFooterText.setText("正在加载数据...");
				mFooterText.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterText.setPressed(true);
				new LoadThread().start();
			}
		});
		mFooterText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsLoading) {
					return;
				}
				mIsLoading = true;
				mFooterText.setText("正在加载数据...");
				mFooterText.setVisibility(View.VISIBLE);
				mFooterProgress.setVisibility(View.VISIBLE);
				new LoadThread().start();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter _adapter) {
		// The adapter is cast to BaseAdapter, so any other ListAdapter type throws
		// ClassCastException here.
		super.setAdapter(_adapter);
		adapter = (BaseAdapter) _adapter;
		if (!mShowFooterView) {
			if (footView != null) {
				if (adapter != null) {
					removeFooterView(footView);
				}
			}
		}

		// A null or empty adapter puts the footer into its disabled no-data state. Otherwise the
		// footer is enabled and invites another load.
		if (adapter == null || adapter.getCount() <= 0) {
			footView.setEnabled(false);
			mFooterText.setEnabled(false);
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setBackgroundDrawable(null);
			mFooterText.setText(noDataWords);
		} else {
			footView.setEnabled(true);
			mFooterText.setEnabled(true);
			mFooterText.setText("点击查看更多");
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		FirstVisibleItem = firstVisibleItem;
		if (mIsAutoLoadData) {
			// totalItemCount includes the footer. The load fires once the last row is on screen,
			// and lists of 2 rows or fewer are skipped. mIsLoading is set before the thread
			// starts, so later scroll callbacks or taps don't start a second load. Messages 1 and
			// 2 clear it.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& totalItemCount > 2 && !mIsLoading && !mIsEnd) {
				mFooterText.setText("正在加载数据...");
				mFooterProgress.setVisibility(View.VISIBLE);
				mIsLoading = true;
				new LoadThread().start();
			}
		}
	}

	/**
	 * 设置刷新数据的接口及下拉刷新控件
	 */
	public void setRefeshListListener(IRefeshListData i, int tag, PullView pv) {
		// pv must be non-null, because setUpdateHandle is called on it at once. The last saved
		// refresh time is looked up by this view's id, so lists with distinct ids keep separate
		// times.
		this.iRefeshListData = i; // 利用接口，调用ListView UI 更新
		this.TAG = tag; // 更新ListView 标识，（ListView UI 更新的区分）
		this.mPullView = pv;
		mPullView.setUpdateHandle(this); // 设置监听，松开后回调函数中调用updateHandle 接口

		/* 是否记住上一次刷新时间 */
		mPullView.setUpdateDate(SharedPreferencesHelper.getInstance()
				.getAFListViewRefreshTime(getId()));

	}

	boolean isFirstRun = true;

	/**
	 * 下拉刷新任务
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {
		private boolean ret; // 是否刷新成功

		@Override
		public void onPreExecute() {
			if (iRefeshListData != null) // 接口不为空，开始data 更新
			{
				iRefeshListData.beginListData(AFListView.this);
			}
			super.onPreExecute();
		}

		// 更新
		@Override
		public String doInBackground(String... params) {
			if (iRefeshListData == null) {
				return "";
			} else {
				Log.d("-----doInBackground--------", "reloadListData");
				ret = iRefeshListData.reloadListData(AFListView.this);
				// Returns "true" or "false" as text. onPostExecute reads the ret field and not
				// this value.
				return ret + "";
			}
		}

		@Override
		public void onPostExecute(String dtype) {
			super.onPostExecute(dtype);
			try {
				mFooterProgress.setVisibility(View.INVISIBLE);
				// The time is formatted as month/day/hour:minute. It is passed to the PullView
				// every time, but saved only when ret is true.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/d/HH:mm");
				String refreshTime = sdf.format(new Date());
				mPullView.endUpdate(ret, refreshTime);
				if (ret) {
					SharedPreferencesHelper.getInstance().saveAFListViewRefreshTime(getId(), refreshTime);

					if (iRefeshListData != null) {
						iRefeshListData.reloadComplete(AFListView.this); // 刷新成功
					}
				}
			} catch (Exception e) {
				Log.d("-----AFchangeViewState--------", "Exception:"
						+ e.toString());
			}
		}
	}

	// 加载下一页完成后更新界面
	Handler _mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 点击加载更多
				mFooterProgress.setVisibility(View.INVISIBLE);
				mFooterText.setText("点击查看更多");
				mIsLoading = false;
				if (iRefeshListData != null && mRefreshOk) {
					page++;
					iRefeshListData.refeshListUI(AFListView.this);
				}
				break;

			case 2:
				// 滚到底部自动加载更多
				mFooterProgress.setVisibility(View.INVISIBLE);
				mIsLoading = false;
				if (iRefeshListData != null && mRefreshOk) {
					page++;
					iRefeshListData.refeshListUI(AFListView.this);
				}
				break;
			}
		}

	};

	/**
	 * Calls refeshListData off the UI thread. With no listener set, no message is sent, so
	 * mIsLoading is not cleared.
	 */
	class LoadThread extends Thread {
		public void run() {
			if (iRefeshListData != null) {
				mRefreshOk = iRefeshListData.refeshListData(AFListView.this);
				// The message type follows mIsAutoLoadData as it stands when the thread runs, not
				// when the load started.
				if (!mIsAutoLoadData) {
					_mhandler.sendEmptyMessage(1);
				} else {
					_mhandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/*
	 * Sent when the list or grid is going to start scrolling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onUpdate() {
		new LoadDataTask().execute(""); // 下拉刷新
	}

	// 是否显示刷新进度条
	public void setHeaderShowProgressBar(boolean mShow) {
		this.mIsShowProgressBar = mShow;
	}

	/**
	 * 回到顶部并重新加载数据
	 */
	public void doReload() {
		// Scrolls to the first row, shows the PullView header only when mIsShowProgressBar is set,
		// and then starts the same refresh as a pull.
		setSelection(0);
		if (mIsShowProgressBar) {
			mPullView.update();
		}
		onUpdate();
	}

	public void setFooterViewTextColor(int _color) {
		mFooterText.setTextColor(_color);
	}
}
