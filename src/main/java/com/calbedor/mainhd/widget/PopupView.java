package com.calbedor.mainhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 弹出层：由 setVisibility 显示和隐藏。
 * Touches that reach the view itself, not one of its children, are taken and close it, so a
 * PopupView that covers the screen (its content placed by padding) closes on a tap outside the
 * content.
 */
public class PopupView extends LinearLayout {

	public PopupView(Context context) {
		super(context);
	}

	public PopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !isOnChild(event)) {
			setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * 触点是否落在某个可见子视图上
	 */
	private boolean isOnChild(MotionEvent event) {
		int x = (int) event.getX() + getScrollX();
		int y = (int) event.getY() + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft()
					&& x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return true;
			}
		}
		return false;
	}
}
