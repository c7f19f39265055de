/*
 * Draws count indicator dots in a row from two bitmaps, using the selected bitmap for the dot at
 * currentIndex. The width is measured to fit all dots, and the height is taken as given.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mainhd.R;

public class CircleFlowIndicator extends View {

	private Bitmap mNormalBitmap;
	private Bitmap mSelectedBitmap;
	/**
	 * The starting 4 is overwritten in init with the width of the normal bitmap.
	 */
	private float mDotWidth = 4;
	private int mSpace = 20;

	// 圆圈个数
	public int count = 3;
	// 选中的圆圈位置
	private int currentIndex = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mNormalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_indicator_normal);
		mSelectedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_indicator_selected);
		// Dots step by the bitmap width + mSpace: with an 8px bitmap, dot 2 sits at paddingLeft + 56.
		mDotWidth = mNormalBitmap.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int iLoop = 0; iLoop < count; iLoop++) {
			if (currentIndex == iLoop) {
				canvas.drawBitmap(mSelectedBitmap, getPaddingLeft() + (mDotWidth + mSpace) * iLoop, getPaddingTop(),
						new Paint());
			} else {
				canvas.drawBitmap(mNormalBitmap, getPaddingLeft() + (mDotWidth + mSpace) * iLoop, getPaddingTop(),
						new Paint());
			}
		}
	}

	/**
	 * Redraws at once. An index outside 0..count-1 draws every dot as normal.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/** 测量宽度 */
	private int measureWidth(int measureSpec) {
		// Ignores the spec and counts one gap after every dot, the last one included. With 3 dots
		// of 8px and no padding, the width is (8 + 20) * 3 = 84.
		return (int) (getPaddingLeft() + getPaddingRight() + (mDotWidth + mSpace) * count);
	}

	/** 测量高度 */
	private int measureHeight(int measureSpec) {
		// Takes the size from the spec whatever its mode.
		return MeasureSpec.getSize(measureSpec);
	}
}
