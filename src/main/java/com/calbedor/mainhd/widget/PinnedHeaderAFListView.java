package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;

/**
 * 分组标题固定在顶部的 AFListView。
 * The adapter must be a BasePinnedHeaderAdapter for a header to show. The header of the group at
 * the top row is drawn over the list; the next group's header pushes it up.
 */
public class PinnedHeaderAFListView extends AFListView {

	private View mHeaderView;
	private boolean mHeaderVisible = false;
	private int mHeaderY = 0;

	public PinnedHeaderAFListView(Context context) {
		super(context);
	}

	public PinnedHeaderAFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderAFListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 根据第一个可见行设置固定标题的内容、大小和位置
	 */
	private void configureHeaderView() {
		mHeaderVisible = false;
		if (!(adapter instanceof BasePinnedHeaderAdapter) || getChildCount() == 0) {
			return;
		}
		BasePinnedHeaderAdapter<?, ?> pinnedAdapter = (BasePinnedHeaderAdapter<?, ?>) adapter;
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0 || position >= pinnedAdapter.getCount()) {
			return;
		}
		int state = pinnedAdapter.getPinnedHeaderState(position);
		if (state == BasePinnedHeaderAdapter.PINNED_HEADER_GONE) {
			return;
		}
		// The previous header view is handed back for reuse; it is always a header-type view.
		mHeaderView = pinnedAdapter.getHeadView(position, mHeaderView);
		if (mHeaderView == null) {
			return;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// A header inflated without a parent has none, and TextView.setText on a laid-out
			// view needs them.
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mHeaderView.setLayoutParams(lp);
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec = (lp != null && lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, width, height);

		mHeaderY = 0;
		if (state == BasePinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
			// The last row of the group is on top: the header rides up with its bottom edge.
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				mHeaderY = bottom - height;
			}
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		configureHeaderView();
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderY);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
