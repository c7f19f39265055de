/*
 * Builds a horizontal strip of tappable type tabs from a copy of a list of ArticleTypeEntity, with
 * a highlight drawable that slides under the tapped tab. Two loops driven by the handler share one
 * Scroller. PLAY_CHECKED_ANIMATION moves the highlight offset and, when it ends, reports the tab
 * to the listener and turns it blue. PLAY_SCROLL_ANIMATION scrolls the strip by one view width for
 * the arrow buttons. The tabs and the listener both come from setList, so taps only act after it
 * has run. onScrollChanged tells the listener whether the strip is near its left or right end.
 */
package com.calbedor.mainhd.ui.article.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IScrollTypeListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.helper.ScreenUtils;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;

import java.util.ArrayList;

public class ScrollTypeLayout extends HorizontalScrollView implements
        View.OnClickListener {
    /**
     * Message codes handled by mHandler; the loop messages re-post themselves until the scroller
     * finishes.
     */
    private final static int INITAL_VIEW = 1;
    private final static int PLAY_SCROLL_ANIMATION = 2;
    private final static int PLAY_CHECKED_ANIMATION = 3;
    private Context mContext;
    private LinearLayout mLayout;
    private ArrayList<ArticleTypeEntity> mList = new ArrayList<ArticleTypeEntity>();
    private IScrollTypeListener<ArticleTypeEntity> mScrollTypeListener = null;
    private Scroller mScroller;
    private Drawable mBackground;
    /**
     * X offset of the highlight's left edge, read by dispatchDraw and advanced by the
     * checked-animation loop.
     */
    private int mBgPosition = 0;
    /**
     * Index of the last tapped tab, which the checked loop reports once the slide ends.
     */
    private int mViewId;
    /**
     * Index of the tab currently coloured blue, set back to black when the next slide completes.
     */
    private int mCurrentIndex = 0;

    public ScrollTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayout = new LinearLayout(context);
        mLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL));
        addView(mLayout);
        // Only the scroller's computed X values are used; the view never reads them through
        // computeScroll.
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        mBackground = getResources().getDrawable(R.drawable.bg_article_type);
    }

    /**
     * The caller's list is copied while holding a lock on it, and later changes to it are not
     * seen. Tab views are rebuilt through the handler rather than right away; a slide still
     * running for a tab of the old list ends without reporting it.
     */
    public void setList(ArrayList<ArticleTypeEntity> list,
            IScrollTypeListener<ArticleTypeEntity> listener) {

        mScrollTypeListener = listener;
        mHandler.removeMessages(PLAY_CHECKED_ANIMATION);

        mList.clear();
        synchronized (list) {
            mList.addAll(list);
        }

        mHandler.sendEmptyMessage(INITAL_VIEW);
    }

    @Override
    public void onClick(View v) {
        // The tab id equals its index in mList, as set in initView. A slide or button scroll still
        // running is replaced, so one loop drives the shared scroller and one tap is reported.
        mViewId = v.getId();
        mHandler.removeMessages(PLAY_SCROLL_ANIMATION);
        mHandler.removeMessages(PLAY_CHECKED_ANIMATION);
        mHandler.sendEmptyMessage(PLAY_CHECKED_ANIMATION);
        // The slide runs from the highlight's current offset to the tapped tab's left edge in 200
        // ms: offset 0 and tab left 150 give dx 150.
        mScroller
                .startScroll(mBgPosition, 0, v.getLeft() - mBgPosition, 0, 200);
    }

    private void initView() {
        mLayout.removeAllViews();
        // The new tabs start uncoloured; the index of the old list's tab is dropped.
        mCurrentIndex = 0;
        for (int i = 0; i < mList.size(); i++) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(
                    R.layout.scroll_type_item, null);
            view.setText(mList.get(i).getType());
            // the view id is the item's index, read back in onClick
            view.setId(i);
            view.setOnClickListener(this);
            mLayout.addView(view);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INITAL_VIEW:
                initView();
                break;
            case PLAY_SCROLL_ANIMATION:
                // The current X is applied before computeScrollOffset advances it. Each step is
                // posted with no delay, so frames run as fast as the message queue allows.
                scrollTo(mScroller.getCurrX(), 0);
                if (mScroller.computeScrollOffset()) {
                    mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
                }
                break;
            case PLAY_CHECKED_ANIMATION:
                // Invalidating makes dispatchDraw redraw the highlight at the new offset.
                mBgPosition = mScroller.getCurrX();
                invalidate();
                if (mScroller.computeScrollOffset()) {
                    mHandler.sendEmptyMessage(PLAY_CHECKED_ANIMATION);
                } else {
                    // Without a listener the tap is neither reported nor recoloured, and
                    // mCurrentIndex stays where it was.
                    if(mScrollTypeListener != null){
                        mScrollTypeListener.onChecked(mList.get(mViewId));
                        ((TextView) mLayout.getChildAt(mCurrentIndex)).setTextColor(Color.BLACK);
                        ((TextView) mLayout.getChildAt(mViewId)).setTextColor(getResources().getColor(R.color.blue));
                        mCurrentIndex = mViewId;
                    }
                }

                break;
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollTypeListener != null) {
            // getDimension returns pixels as a float; any scroll offset below that margin counts
            // as being at the left end.
            if (l < getResources().getDimension(R.dimen.short_content_margin)) {
                mScrollTypeListener.isScrollToLeft(true);
            } else {
                mScrollTypeListener.isScrollToLeft(false);
            }
            // The largest scroll is the content width minus the view width. With content 1000,
            // view 400 and margin 20, any offset above 580 counts as the right end.
            if (l > (mLayout.getWidth() - getWidth() - getResources()
                    .getDimension(R.dimen.short_content_margin))) {
                mScrollTypeListener.isScrollToRight(true);
            } else {
                mScrollTypeListener.isScrollToRight(false);
            }
        }
    }

    public void scrollByBtn(boolean isLeft) {
        if (isLeft) {
            // The target may go past either end; HorizontalScrollView's scrollTo clamps it to the
            // content range.
            mScroller.startScroll(getScrollX(), 0, -getWidth(), 0, 300);
            mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
        } else {
            mScroller.startScroll(getScrollX(), 0, getWidth(), 0, 300);
            mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is 75 dp wide and spans the full height. It is drawn before the children
        // so the tab text stays on top, and in content coordinates so it moves with the tabs as
        // they scroll.
        mBackground.setBounds(mBgPosition, 0, mBgPosition + ScreenUtils.dpToPxInt(getContext(), 75.0F), getHeight());
        mBackground.draw(canvas);
        super.dispatchDraw(canvas);
    }
}
