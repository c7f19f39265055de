/*
 * Shows a remote image and lets the user pinch-zoom and drag it by editing one image matrix.
 * initMatrix fits the bitmap inside the view without enlarging it, centres it, and keeps that fit
 * as orgMatrix, the lowest zoom allowed; it runs after each non-null bitmap and each size change.
 * onTouchEvent does two-finger scaling itself, capped at scale 3, then passes events to a
 * GestureDetector whose onScroll pans the matrix. getOffsetX and getOffsetY clamp each pan step so
 * the image edges stay within the view, and when mIsDefault is true all touches are ignored.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 
 * 可在容器里缩放、拖动的RemoteImageView
 * 
 */
public class TouchRemoteImageView extends RemoteImageView implements GestureDetector.OnGestureListener {

    /**
     * 初始状态
     */
    static final int NONE = 0;
    /**
     * 拖动状态
     */
    static final int DRAG = 1;
    /**
     * 缩放手指状态
     */
    static final int ZOOM = 2;

    /**
     * matrix操作类
     */
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when the second finger goes down; each move rescales from this copy, so
     * the scale does not compound from one event to the next.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * The fitted matrix from initMatrix; a pinch that drops below its x scale snaps back to it.
     */
    Matrix orgMatrix = new Matrix();

    /**
     * 中点坐标
     */
    PointF start = new PointF();
    /**
     * Focal point of the current pinch, set once at pointer-down and kept fixed while the fingers
     * move.
     */
    PointF mid = new PointF();

    // 两指按下时的初始距离
    float oldDist = 1f;

    /**
     * 视图宽高
     */
    private int mViewWidth = 0;
    /**
     * Each instance keeps its own size: the screen's until onSizeChanged gives the view's.
     */
    private int mViewHeight = 0;

    /**
     * 拖动状态-标志
     */
    private int mState = NONE;

    /**
     * 监听手指滑动
     */
    private GestureDetector mGestureDetector;

    /**
     * Recorded in setImageBitmap and used by initMatrix and both offset clamps; they stay 0 until
     * a bitmap is set.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    
    private boolean mIsDefault = false;

    public TouchRemoteImageView(Context context) {
        super(context);

        init(context);
    }

    public TouchRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        // The detector reports back to this view's own OnGestureListener methods, so panning runs
        // through onScroll.
        mGestureDetector = new GestureDetector(ctx, this);

        final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Display size until layout, so initMatrix has a size to fit against even before
        // onSizeChanged runs.
        mViewWidth = metrics.widthPixels;
        mViewHeight = metrics.heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = w;
        mViewHeight = h;

        // The fit depends on the view size, so the image is refitted and recentred on every size
        // change.
        initMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is skipped, so the previous image and matrix stay as they were.
        if (bm != null) {
            mBitmapWidth = bm.getWidth();
            mBitmapHeight = bm.getHeight();

            super.setImageBitmap(bm);
            // Runs after the bitmap size fields are set, because initMatrix divides by them.
            initMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (!mIsDefault) {
            // Masking drops the pointer-index bits, so a second finger still matches
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mState = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Zoom only starts when the two fingers are more than 10 pixels apart, which
                    // keeps the later ratio newDist / oldDist away from a tiny divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mState = ZOOM;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mState == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // Scale is measured against the distance at pinch start; for example
                            // oldDist 100 and newDist 150 give 1.5 times savedMatrix, about mid.
                            float scale = newDist / oldDist;
                            matrix.postScale(scale, scale, mid.x, mid.y);// 锁定中心点zoom
                            float[] values = new float[9];
                            matrix.getValues(values);
                            float scaleX = values[Matrix.MSCALE_X];
                            float[] lastValues = new float[9];
                            orgMatrix.getValues(lastValues);
                            float orgScaleX = lastValues[Matrix.MSCALE_X];
                            // Only the x scale is checked. Below the fit scale the matrix resets
                            // to orgMatrix and the state leaves ZOOM, so later moves are ignored
                            // until another finger goes down.
                            if (scaleX < orgScaleX) {
                                matrix.set(orgMatrix);
                                mState = NONE;
                            } else if (scaleX > 3.0) {
                                // 超过最大倍数时，以缩放前的矩阵为基准缩放到3倍
                                float[] values2 = new float[9];
                                savedMatrix.getValues(values2);
                                float scaleX2 = values2[Matrix.MSCALE_X];

                                // Rescales from savedMatrix to exactly 3; for example, a saved
                                // scale of 2 gives scalet1 1.5, so the result is 3 about the same
                                // mid point.
                                float scalet1 = 3 / scaleX2;

                                Matrix tmp = new Matrix(savedMatrix);
                                tmp.postScale(scalet1, scalet1, mid.x, mid.y);// 锁定中心点zoom
                                matrix.set(tmp);
                            }
                        }
                        setImageMatrix(matrix);
                    }

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of the pinch switches to drag, and ACTION_UP reads this
                    // state.
                    mState = DRAG;
                    break;

                case MotionEvent.ACTION_UP:

                    // getOffsetX(10) is non-zero only while the matrix x translation is negative,
                    // that is while the image could still move right. In that case the up event is
                    // consumed here and never reaches the gesture detector.
                    if (mState == DRAG && getOffsetX(10) != 0) {
                        return true;
                    }
                    break;
                default:
                    break;
            }

            // The detector's result becomes this method's result, so the view only claims events
            // the detector reports as handled.
            ret = mGestureDetector.onTouchEvent(event);
        }
        return ret;

    }

    private void initMatrix() {
        // Example: a 1080x1920 view and a 2160x1440 bitmap give ratios 0.5 and 1.333, so scale is
        // 0.5, dx is 0 and dy is (1920 - 720) / 2 = 600.
        float initwRatio = mViewWidth / (float) mBitmapWidth;
        float initHeightRatio = mViewHeight / (float) mBitmapHeight;
        float scale = Math.min(initwRatio, initHeightRatio);
        // Capping at 1 keeps a bitmap smaller than the view at its own size instead of enlarging
        // it.
        scale = scale > 1 ? 1 : scale;
        float dx = (mViewWidth - mBitmapWidth * scale) * 0.5f;
        float dy = (mViewHeight - mBitmapHeight * scale) * 0.5f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        orgMatrix.set(matrix);
        setImageMatrix(matrix);
    }

    private int measureWidth(int measureSpec) {
        return mViewWidth;
    }

    private int measureHeight(int measureSpec) {
        return mViewHeight;
    }

    /**
     * 触碰两点距离
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Only pointers 0 and 1 count, so a third finger is not used for spacing or midPoint.
        return FloatMath.sqrt(x * x + y * y);
    }

    private static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void midView(PointF point) {
        float x = mViewWidth;
        float y = mViewHeight;
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = false;
        if (e1 == null || e2 == null) {
            return ret;
        }
        int left = getLeft();
        // GestureDetector gives distances as previous minus current position; negating them makes
        // the step follow the finger for postTranslate.
        distanceX *= -1;
        distanceY *= -1;

        distanceX = getOffsetX((int) distanceX);
        distanceY = getOffsetY((int) distanceY);

        // While the view's own left position in its parent is non-zero, the horizontal step is
        // dropped and only the vertical one is applied.
        distanceX = left != 0 ? 0 : distanceX;

        matrix.postTranslate(distanceX, distanceY);

        setImageMatrix(matrix);

        // Reports true only for a horizontal move, so purely vertical panning does not claim the
        // event.
        if (distanceX != 0) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The step is clamped so the scaled image keeps covering the view vertically. top is the y
     * translation and bottom is how far the scaled height exceeds the view height. Example: scaled
     * height 2400, view 1920, so bottom is 480; with top -400 an upward step of -100 becomes -80,
     * which stops at top -480. When the image is shorter than the view, bottom is negative and
     * both directions return 0.
     */
    private int getOffsetY(int distanceY) {
        boolean toTop = distanceY < 0;

        float[] values = new float[9];
        matrix.getValues(values);
        int top = (int) values[Matrix.MTRANS_Y];
        float scaleY = values[Matrix.MSCALE_Y];
        int bottom = (int) ((mBitmapHeight * scaleY) - mViewHeight);
        if (toTop) {
            if (-top >= bottom) {
                distanceY = 0;
            } else {
                if (top == 0) {
                    distanceY = Math.max(-bottom, distanceY);
                } else {
                    if (Math.abs(top + distanceY) > bottom) {
                        distanceY = -Math.abs(bottom + top);
                    } else {
                        distanceY = Math.max(top, distanceY);
                    }
                }
            }
        } else {
            if (top >= 0) {
                distanceY = 0;
            } else {
                if (top == 0) {
                    distanceY = Math.min(bottom, distanceY);
                } else {
                    distanceY = Math.min(-top, distanceY);
                }
            }
        }

        return distanceY;
    }

    /**
     * Same clamping as getOffsetY on the x axis. A rightward step is limited to -left, so the left
     * edge never passes x 0, and a leftward step stops when the right edge meets the view's right
     * side.
     */
    private int getOffsetX(int distanceX) {
        boolean toLeft = distanceX < 0;

        float[] values = new float[9];
        matrix.getValues(values);
        int left = (int) values[Matrix.MTRANS_X];
        float scaleX = values[Matrix.MSCALE_X];
        int right = (int) ((mBitmapWidth * scaleX) - mViewWidth);
        if (toLeft) {
            if (-left >= right) {
                distanceX = 0;
            } else {
                if (left == 0) {
                    distanceX = Math.max(-right, distanceX);
                } else {
                    if (Math.abs(left + distanceX) > right) {
                        distanceX = -Math.abs(right + left);
                    } else {
                        distanceX = Math.max(left, distanceX);
                    }
                }
            }
        } else {
            if (left >= 0) {
                distanceX = 0;
            } else {
                if (left == 0) {
                    distanceX = Math.min(right, distanceX);
                } else {
                    distanceX = Math.min(-left, distanceX);
                }
            }
        }

        return distanceX;
    }
}
