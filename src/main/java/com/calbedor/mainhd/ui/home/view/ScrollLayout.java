/*
 * A horizontal scrolling strip of topic items, built by hand from home_topic_gallery_item rather
 * than from an adapter. setList copies the topics and posts INITAL_VIEW, so initView rebuilds the
 * children on the handler's thread. Each child's id is its list index, which onClick uses to pass
 * the matching topic to the listener's onChecked. scrollByBtn starts a Scroller and drives it by
 * reposting PLAY_SCROLL_ANIMATION, and onScrollChanged tells the listener whether either edge is
 * near, so arrows can be hidden. Items exist only after setList, so the listener is always set
 * before a click can arrive.
 */
package com.calbedor.mainhd.ui.home.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IScrollTypeListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * DESC : 话题顶部焦点数据自定义控件
 */
public class ScrollLayout extends HorizontalScrollView implements
		OnClickListener
{

	private LinearLayout mLayout;
	private ArrayList<TopicEntity> mList = new ArrayList<TopicEntity>();
	private Context mContext;
	private IScrollTypeListener<TopicEntity> mScrollTypeListener = null;
	private Scroller mScroller;
	
	private final static int INITAL_VIEW = 0x01;
	private final static int PLAY_SCROLL_ANIMATION = 0x02;
	private final static int PLAY_CHECKED_ANIMATION = 0x03; 

	public ScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext =context;
		// A HorizontalScrollView takes one child; this LinearLayout, horizontal by default, holds
		// all topic items in a row.
		mLayout = new LinearLayout(context);
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL));
		addView(mLayout);
		// The interpolator eases the button-driven scroll in and out.
		mScroller =new Scroller(context,new AccelerateDecelerateInterpolator());
	}

	public void setList(ArrayList<TopicEntity> list,IScrollTypeListener<TopicEntity> t)
	{
		mScrollTypeListener=t;
		mList.clear();
		
		// The copy is made while holding the caller's list monitor, so it only excludes writers
		// that lock the same list object.
		synchronized(list){
			mList.addAll(list);
		}
		// Building the views is posted, not done here, so it runs on the thread that owns
		// mHandler.
		mHandler.sendEmptyMessage(INITAL_VIEW);
	}

	@Override
	public void onClick(View view)
	{
		mScrollTypeListener.onChecked(mList.get(view.getId()));
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case INITAL_VIEW:
				initView();
				break;
			case PLAY_SCROLL_ANIMATION:
				// Each message moves to the Scroller's current x, then computeScrollOffset
				// advances it; the message is reposted until the 300 ms scroll reports it has
				// finished.
				scrollTo(mScroller.getCurrX(), 0);
				if(mScroller.computeScrollOffset())
				{
					mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void initView()
	{
		// Each setList rebuilds every child from scratch, so old items never linger.
		mLayout.removeAllViews();
		for(int i=0;i< mList.size();i++)
		{
			LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.home_topic_gallery_item, null);
			RemoteImageView imgView = (RemoteImageView) view.findViewById(R.id.topic_focus_view);
			int width  ;// 屏幕宽高中的较小值
			if(DataCache.getDisplayMetrics((Activity)mContext).heightPixels<DataCache.getDisplayMetrics((Activity)mContext).widthPixels)
			{
				width = DataCache.getDisplayMetrics((Activity) mContext).heightPixels;
			}
			else
			{
				width = DataCache.getDisplayMetrics((Activity) mContext).widthPixels;
			}
			// Each image gets a 4:3 box sized from the smaller screen side; a side of 800 gives
			// 200 by 150 pixels.
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width/4,(width*3/16)));
			imgView.setImageUrl(mList.get(i).getSmallPic());
			TextView title = (TextView) view.findViewById(R.id.topic_title);
			title.setText(mList.get(i).getTitle());
			// The id doubles as the list index that onClick reads back, so it must match the
			// position in mList.
			view.setId(i);
			view.setOnClickListener(this);
			mLayout.addView(view);
		}
	}

	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		//两边的箭头对button显示隐藏的判断
		super.onScrollChanged(l, t, oldl, oldt);
		if(null!=mScrollTypeListener)
		{
			// Within one margin of the start counts as the left edge; getDimension returns pixels.
			if(l<this.getResources().getDimension(R.dimen.short_content_margin))
			{
				mScrollTypeListener.isScrollToLeft(true);
			}
			else
			{
				mScrollTypeListener.isScrollToLeft(false);
			}
			// The right edge is the largest scroll offset minus the margin; with content 2000
			// wide, the view 800 and a margin of 10, any l above 1190 counts.
			if(l>mLayout.getWidth()-getWidth()-this.getResources().getDimension(R.dimen.short_content_margin))
			{
				mScrollTypeListener.isScrollToRight(true);
			}
			else
			{
				mScrollTypeListener.isScrollToRight(false);
			}
		}
	}
	public void scrollByBtn(boolean left)
	{
		if(left)
		{
			// Each press scrolls three quarters of the visible width in 300 ms, for example 600
			// pixels for an 800-pixel view; HorizontalScrollView.scrollTo clamps the result to the
			// child's bounds.
			mScroller.startScroll(getScrollX(), 0, -getWidth()*3/4, 0,300 );
			mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
		}
		else
		{
			mScroller.startScroll(getScrollX(), 0, getWidth()*3/4, 0,300 );
			mHandler.sendEmptyMessage(PLAY_SCROLL_ANIMATION);
		}
	}
}
