package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 焦点图 Gallery：居中的一项原大小，两侧的项按离中心的距离缩小
 */
public class GalleryFlow extends Gallery {

	/**
	 * 离中心一项宽度及以上的项缩小的比例
	 */
	private static final float MAX_ZOOM_OUT = 0.2f;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int childWidth = child.getWidth();
		if (childWidth == 0) {
			return true;
		}
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + childWidth / 2;
		float distance = Math.min(1.0f, Math.abs(childCenter - center) / (float) childWidth);
		float scale = 1.0f - MAX_ZOOM_OUT * distance;
		t.setTransformationType(Transformation.TYPE_BOTH);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, childWidth / 2.0f, child.getHeight() / 2.0f);
		return true;
	}
}
