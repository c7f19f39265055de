/*
 * Draws a vertical index strip with one equal-height row per string in py. A touch maps its y
 * position to a row index, and the listener is told the row's string whenever that index changes.
 * The background and chosen-row color stay on while touched, and lifting clears the choice.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.mainhd.helper.ScreenUtils;

import java.util.ArrayList;

public class MyLetterListView extends View {
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	ArrayList<String> py = null;
	/**
	 * -1 means no row is chosen. The up action resets it to -1.
	 */
	int choose = -1;
	Paint paint = new Paint();
	boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArrayList<String> getPy() {
		return this.py;
	}

	public void setPy(ArrayList<String> py) {
		// Uses postInvalidate, so the list can be replaced from a thread other than the UI thread.
		this.py = py;
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取焦点改变背景颜色.
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		if (py != null && py.size() != 0) {
			int height = getHeight();
			int width = getWidth();
			// Integer division: a height of 540 with 27 entries gives 20px rows. Any leftover
			// pixels below the last row stay empty.
			int singleHeight = height / py.size();
			for (int i = 0; i < py.size(); i++) {
				paint.setTextSize(ScreenUtils.dpToPxInt(getContext(), 12));
				if (showBkg) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.GRAY);
				}
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);

				if (i == choose) {
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
				}
				float xPos = width / 2 - paint.measureText(py.get(i)) / 2; // 坐起始位置x
				// The text baseline sits at the bottom of row i, so row 0 is drawn at y = 20 when
				// rows are 20px.
				float yPos = singleHeight * i + singleHeight; // 坐起始位置y
				canvas.drawText(py.get(i), xPos, yPos, paint);
				// Resetting stops the chosen row's color and fake bold from carrying over to the
				// next row.
				paint.reset();// 重置画笔
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isScroll = true;
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldChoose = choose;// 上次点击的位置
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		if (py != null) {
			// The touch is scaled to a row: y 250 on a 500px view with 26 entries gives 13. A y
			// below the view or past its height gives an index outside the list.
			final int c = (int) (y / getHeight() * py.size());// 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				if (oldChoose != c && listener != null) {
					if (c < py.size()) {
						listener.onTouchingLetterChanged(py.get(c));
						choose = c;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// During a move, an index past the end or below zero is ignored, so the last valid
				// choice stays.
				if (oldChoose != c && listener != null) {
					if (c > py.size() - 1) {
						break;
					}
					if (c < py.size() && c >= 0) {
						listener.onTouchingLetterChanged(py.get(c));
						choose = c;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// The listener is not called on release. Only the highlight and choice are
				// cleared.
				showBkg = false;
				choose = -1;
				invalidate();
				break;
			}
		} else {
			// With no list, false is returned, so the rest of the gesture is not sent to this
			// view.
			isScroll = false;
		}

		// With a list, every event is consumed here, and onTouchEvent is never reached through
		// this path.
		return isScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
