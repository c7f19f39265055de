package com.calbedor.mainhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainhd.R;

/**
 * 上拉下拉翻页控件：包住一个 WebView，页面在顶部时下拉进入上一页，在底部时上拉进入下一页。
 * One bar sits above the view's top and one below its bottom, held out of sight by negative
 * margins; pulling scrolls this view so the bar comes into sight.
 */
public class PullupdownView extends LinearLayout {

	/**
	 * 松开翻页时回调，type 0 为下拉（上一页），1 为上拉（下一页）
	 */
	public interface UpdateHandle {
		public boolean onUpdate(int type);
	}

	private static final int PULL_DOWN = 0;
	private static final int PULL_UP = 1;

	/**
	 * 可拉方向：0x01 可下拉（有上一页），0x02 可上拉（有下一页）
	 */
	public int isPull = 0;
	public String previousPageTitle;
	public String nextPageTitle;

	private View mHeadBar;
	private ImageView mHeadArrow;
	private TextView mHeadTitle;
	private View mFootBar;
	private ImageView mFootArrow;
	private TextView mFootTitle;

	private UpdateHandle mUpdateHandle;
	private int mBarHeight;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;
	private int mDirection = PULL_DOWN;
	private boolean mReady = false;

	public PullupdownView(Context context) {
		super(context);
		init(context);
	}

	public PullupdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mBarHeight = getResources().getDimensionPixelSize(R.dimen.updowndatebar_height);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadBar = inflater.inflate(R.layout.vw_update_updown_bar, this, false);
		mHeadArrow = (ImageView) mHeadBar.findViewById(R.id.ic_pull_arrow);
		mHeadTitle = (TextView) mHeadBar.findViewById(R.id.tv_title);
		mFootBar = inflater.inflate(R.layout.vw_update_updown_bar, this, false);
		mFootArrow = (ImageView) mFootBar.findViewById(R.id.ic_pull_arrow);
		mFootTitle = (TextView) mFootBar.findViewById(R.id.tv_title);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.topMargin = -mBarHeight;
		addView(mHeadBar, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The foot bar goes after the layout's own children.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.bottomMargin = -mBarHeight;
		addView(mFootBar, lp);
	}

	public void setUpdateHandle(UpdateHandle handle) {
		this.mUpdateHandle = handle;
	}

	private void setBarState(boolean ready) {
		mReady = ready;
		if (mDirection == PULL_DOWN) {
			mHeadArrow.setImageResource(ready ? R.drawable.ic_pull_arrow_up
					: R.drawable.ic_pull_arrow_down);
			mHeadTitle.setText((ready ? "松开进入上一页" : "下拉进入上一页")
					+ (previousPageTitle != null ? "\n" + previousPageTitle : ""));
		} else {
			mFootArrow.setImageResource(ready ? R.drawable.ic_pull_arrow_down
					: R.drawable.ic_pull_arrow_up);
			mFootTitle.setText((ready ? "松开进入下一页" : "上拉进入下一页")
					+ (nextPageTitle != null ? "\n" + nextPageTitle : ""));
		}
	}

	/**
	 * 内容（头部条之后的第一个子视图）
	 */
	private View getContent() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	/**
	 * A one-finger, mostly vertical drag past the touch slop starts a pull: downward when a
	 * previous page exists and the page is at its top, upward when a next page exists and the
	 * page is at its bottom.
	 */
	private boolean startDrag(MotionEvent ev) {
		View content = getContent();
		if (content == null || ev.getPointerCount() != 1) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && (isPull & 0x01) != 0 && !content.canScrollVertically(-1)) {
			mDirection = PULL_DOWN;
		} else if (dy < 0 && (isPull & 0x02) != 0 && !content.canScrollVertically(1)) {
			mDirection = PULL_UP;
		} else {
			return false;
		}
		mDownY = ev.getY();
		mDragging = true;
		setBarState(false);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDrag(ev);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !startDrag(ev)) {
				return true;
			}
			// Half the finger's travel, and only in the direction that started the pull.
			int offset = (int) ((ev.getY() - mDownY) / 2);
			if (mDirection == PULL_DOWN) {
				offset = Math.max(0, offset);
			} else {
				offset = Math.min(0, offset);
			}
			scrollTo(0, -offset);
			boolean ready = Math.abs(offset) >= mBarHeight;
			if (ready != mReady) {
				setBarState(ready);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				scrollTo(0, 0);
				if (mReady) {
					setBarState(false);
					if (mUpdateHandle != null) {
						mUpdateHandle.onUpdate(mDirection);
					}
				}
			}
			return true;
		}
		return true;
	}
}
