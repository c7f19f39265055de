/*
 * Shows picture categories as a horizontally scrolling row of clickable thumbnail items and
 * reports clicks and edge positions to an IScrollTypeListener. setList copies the data and posts a
 * message, so the handler rebuilds the row in initView. Each item's id is its list index, and
 * onClick uses that id to hand the matching entity to the listener. onLayout and onScrollChanged
 * tell the listener whether either end is reached, and scrollByBtn drives a Scroller animation
 * through repeated handler messages.
 */
package com.calbedor.mainhd.ui.car.view;

import android.content.Context;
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
import com.calbedor.mainhd.ui.picture.entity.PictureCategoryEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

import java.util.ArrayList;

public class PictureScrollLayout extends HorizontalScrollView implements View.OnClickListener {

	private ArrayList<PictureCategoryEntity> mList = new ArrayList<PictureCategoryEntity>();
	private LinearLayout mLayout;
	private Context mContext;
	private Scroller mScroller;
	private IScrollTypeListener<PictureCategoryEntity> mScrollTypeListener = null;
	
	private static final int INITAL_VIEW = 1;
	private static final int PLAY_SCROLL_ANIMATION = 2;
	private static final int PLAY_CHECKED_ANIMATION = 3;

	/**
	 * INITAL_VIEW rebuilds the items. PLAY_SCROLL_ANIMATION applies the scroller's current x and
	 * posts itself again while computeScrollOffset returns true, so the scroll moves one step per
	 * message until the 500 ms run ends.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INITAL_VIEW:
					initView();
					break;
				case PLAY_SCROLL_ANIMATION:
					scrollTo(mScroller.getCurrX(),0);
					if(mScroller.computeScrollOffset()){
						mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
					}
					break;
			}
		}
	};

	public PictureScrollLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		mLayout = new LinearLayout(context);
		// The width wraps the items, so the row can grow wider than this view and be scrolled.
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL));
		addView(mLayout);

		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}
	
	
	public void setList(ArrayList<PictureCategoryEntity> list,IScrollTypeListener<PictureCategoryEntity> l){
		mScrollTypeListener = l;
		mList.clear();
		// The copy is made while holding the caller's list monitor, so callers that also
		// synchronize on that list cannot change it mid-copy.
		synchronized (list) {
			mList.addAll(list);
		}
		mHandler.sendEmptyMessage(INITAL_VIEW);
	}

	@Override
	public synchronized void onClick(View v) {
		// The view id is the index set in initView, so it maps back to the clicked entity.
		mScrollTypeListener.onChecked(mList.get(v.getId()));
	}
	
	private void initView(){
		mLayout.removeAllViews();
		for (int i=0;i<mList.size();i++) {
			LinearLayout item = (LinearLayout)LayoutInflater.from(mContext).inflate(R
			                .layout.spec_picture_gallery_item,null);
				// The thumbnail URL puts "m_" after the last slash, so "a/b.jpg" becomes
				// "a/m_b.jpg". With no slash, lastIndexOf gives -1, so "m_" goes in front of the
				// whole string.
				String imgUrl = mList.get(i).getPicUrl();
				// 使用 "m_" 前缀的缩略图
				((RemoteImageView) item.findViewById(R.id.spec_picture)).setImageUrl((imgUrl.substring(0,imgUrl.lastIndexOf("/")+1))+"m_"+imgUrl.substring(imgUrl.lastIndexOf("/")+1));
				((TextView) item.findViewById(R.id.spec_info)).setText(mList.get(i).getName()+"（"+mList.get(i).getPicNum()+"张）");
				item.setId(i);
				item.setOnClickListener(this);
				mLayout.addView(item);
		}
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(mScrollTypeListener!=null){
			// If this view is at least as wide as the row's right edge, every item fits and the
			// row counts as already at its right end.
			int childwidth = getWidth();
			mScrollTypeListener.isScrollToRight(childwidth>=mLayout.getRight());
		}
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(mScrollTypeListener!=null){
			// Positions within short_content_margin of an end count as at that end. The right
			// limit is row width minus view width: with a row of 1000, a view of 400 and a margin
			// of 10, any l above 590 reports true.
			if(l<getResources().getDimension(R.dimen.short_content_margin)){
				mScrollTypeListener.isScrollToLeft(true);
			}else{
				mScrollTypeListener.isScrollToLeft(false);
			}
			
			if(l>(mLayout.getWidth()-getWidth())-getResources().getDimension(R.dimen.short_content_margin)){
				mScrollTypeListener.isScrollToRight(true);
			}else{
				mScrollTypeListener.isScrollToRight(false);
			}
		}
	}
	
	
	public void scrollByBtn(boolean isScrollToLeft) {
		if (isScrollToLeft) {
			// Scrolls one view-width page over 500 ms. HorizontalScrollView.scrollTo clamps the
			// target, so a page past either end stops at the edge.
			mScroller.startScroll(getScrollX(),0, -getWidth(),0,500);
			mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
        } else {
        	mScroller.startScroll(getScrollX(),0, getWidth(),0,500);
    		mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
        }
	}
}
