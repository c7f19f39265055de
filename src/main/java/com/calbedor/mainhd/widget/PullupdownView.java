package com.calbedor.mainhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainhd.R;

/**
 * 上拉下拉翻页控件：包住一个 WebView，页面在顶部时下拉进入上一页，在底部时上拉进入下一页。
 * One bar sits above the view's top and one below its bottom, held out of sight by negative
 * margins; pulling scrolls this view so the bar comes into sight.
 */
public class PullupdownView extends PullLayout {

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
		mBarHeight = getResources().getDimensionPixelSize(R.dimen.updowndatebar_height);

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
	 * Downward when a previous page exists and the page is at its top, upward when a next page
	 * exists and the page is at its bottom.
	 */
	@Override
	protected boolean canPull(float dy) {
		View content = getContent();
		if (content == null) {
			return false;
		}
		if (dy > 0 && (isPull & 0x01) != 0 && !content.canScrollVertically(-1)) {
			mDirection = PULL_DOWN;
		} else if (dy < 0 && (isPull & 0x02) != 0 && !content.canScrollVertically(1)) {
			mDirection = PULL_UP;
		} else {
			return false;
		}
		setBarState(false);
		return true;
	}

	@Override
	protected void onPull(int travel) {
		// Only in the direction that started the pull.
		int offset = mDirection == PULL_DOWN ? Math.max(0, travel) : Math.min(0, travel);
		scrollTo(0, -offset);
		boolean ready = Math.abs(offset) >= mBarHeight;
		if (ready != mReady) {
			setBarState(ready);
		}
	}

	@Override
	protected void onRelease() {
		scrollTo(0, 0);
		if (mReady) {
			setBarState(false);
			if (mUpdateHandle != null) {
				mUpdateHandle.onUpdate(mDirection);
			}
		}
	}
}
