package com.calbedor.mainhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainhd.R;

/**
 * 下拉刷新控件：包住一个列表，列表在顶部时下拉显示刷新条，松开后回调 UpdateHandle.onUpdate()，
 * 刷新结束由 endUpdate 收起。
 * The bar is the first child, held above the view's top by a negative top margin; pulling scrolls
 * this view so the bar comes into sight and the list moves down with it.
 */
public class PullView extends PullLayout {

	/**
	 * 松开刷新时回调
	 */
	public interface UpdateHandle {
		public void onUpdate();
	}

	private static final int STATE_NORMAL = 0;	// 下拉中，未到刷新高度
	private static final int STATE_READY = 1;	// 已到刷新高度，松开即刷新
	private static final int STATE_UPDATING = 2;	// 正在刷新

	private View mUpdateBar;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTitle;

	private UpdateHandle mUpdateHandle;
	private String mUpdateDate = "";
	private int mState = STATE_NORMAL;
	private int mBarHeight;

	public PullView(Context context) {
		super(context);
		init(context);
	}

	public PullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBarHeight = getResources().getDimensionPixelSize(R.dimen.updatebar_height);

		mUpdateBar = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		mArrow = (ImageView) mUpdateBar.findViewById(R.id.ic_pull_arrow);
		mProgress = (ProgressBar) mUpdateBar.findViewById(R.id.ic_load);
		mTitle = (TextView) mUpdateBar.findViewById(R.id.tv_title);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.topMargin = -mBarHeight;
		// Added before the layout's own children, so the list follows the bar.
		addView(mUpdateBar, 0, lp);
		setState(STATE_NORMAL);
	}

	public void setUpdateHandle(UpdateHandle handle) {
		this.mUpdateHandle = handle;
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setUpdateDate(String date) {
		this.mUpdateDate = date;
		setState(mState);
	}

	/**
	 * 显示刷新中状态（不回调 onUpdate）
	 */
	public void update() {
		setState(STATE_UPDATING);
		scrollTo(0, -mBarHeight);
	}

	/**
	 * 结束刷新并收起刷新条；成功时记下新的刷新时间，失败时保留原时间
	 */
	public void endUpdate(boolean success, String date) {
		if (success) {
			mUpdateDate = date;
		}
		setState(STATE_NORMAL);
		scrollTo(0, 0);
	}

	private void setState(int state) {
		mState = state;
		String text;
		switch (state) {
		case STATE_READY:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setImageResource(R.drawable.ic_pull_arrow_up);
			mProgress.setVisibility(View.GONE);
			text = "松开立即刷新";
			break;
		case STATE_UPDATING:
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			text = getResources().getString(R.string.refreshing);
			break;
		default:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setImageResource(R.drawable.ic_pull_arrow_down);
			mProgress.setVisibility(View.GONE);
			text = "下拉可以刷新";
			break;
		}
		mTitle.setText(text + "\n最后更新：" + mUpdateDate);
	}

	/**
	 * 内容（刷新条之后的第一个子视图）是否已在顶部
	 */
	private boolean isContentAtTop() {
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getListPaddingTop();
		}
		return !content.canScrollVertically(-1);
	}

	@Override
	protected boolean canPull(float dy) {
		// Only downward with the list at its top, and not while a refresh runs.
		return mState != STATE_UPDATING && dy > 0 && isContentAtTop();
	}

	@Override
	protected void onPull(int travel) {
		int offset = Math.max(0, travel);
		scrollTo(0, -offset);
		int state = offset >= mBarHeight ? STATE_READY : STATE_NORMAL;
		if (state != mState) {
			setState(state);
		}
	}

	@Override
	protected void onRelease() {
		if (mState == STATE_READY) {
			update();
			if (mUpdateHandle != null) {
				mUpdateHandle.onUpdate();
			}
		} else {
			setState(STATE_NORMAL);
			scrollTo(0, 0);
		}
	}
}
