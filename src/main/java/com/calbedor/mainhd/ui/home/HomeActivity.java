/*
 * The home screen shows a gallery of focus articles with a dot indicator, and a horizontal strip
 * of focus topics with left and right arrow buttons. Views are bound in onFillStaticUI, the lists
 * are filled in onLoadData, and onFillUI shows them and starts loadFocusData. loadFocusData
 * fetches fresh lists on a worker thread, stores them in the shared list fields and posts
 * REFRESH_UI, so mHandler rebinds the views on the main thread. ScrollLayout calls back through
 * onChecked to open a topic and through isScrollToLeft and isScrollToRight to show or hide the
 * arrows.
 */
package com.calbedor.mainhd.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import com.calbedor.mainhd.Interface.IScrollTypeListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.RecommendDataMgr;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.ui.home.adapter.ArticleGalleryAdapter;
import com.calbedor.mainhd.ui.home.entity.HomeFocusDataResult;
import com.calbedor.mainhd.ui.home.view.ScrollLayout;
import com.calbedor.mainhd.widget.CircleFlowIndicator;
import com.calbedor.mainhd.widget.GalleryFlow;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements
		OnItemSelectedListener ,IScrollTypeListener<TopicEntity> ,
		OnClickListener ,OnItemClickListener
{
	private static final int REFRESH_UI = 1;

	private CircleFlowIndicator mIndicator; // 一个全局的指示器对象
	private GalleryFlow mArticleGallery;// 焦点文章展示
	private ArticleGalleryAdapter mArticleGalleryAdapter;// 焦点文章适配器
	private ScrollLayout mTopicGallery;// 焦点话题展示
	private Button mLeftBtn;// 左箭头
	private Button mRightBtn;// 右箭头

	private ArrayList<ArticleEntity> mArticleList = new ArrayList<ArticleEntity>();// 文章数据
	private ArrayList<TopicEntity> mTopicList = new ArrayList<TopicEntity>();// 话题数据

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr
	{
		super.onFillStaticUI();
		// The activity itself handles gallery clicks, which open an article, and both arrow
		// buttons, which are told apart by view id in onClick.
		mArticleGallery = (GalleryFlow) findViewById(R.id.gallery_flow);
		mArticleGalleryAdapter = new ArticleGalleryAdapter(this);
		mArticleGallery.setAdapter(mArticleGalleryAdapter);
		mArticleGallery.setOnItemClickListener(this);
		mIndicator = (CircleFlowIndicator) findViewById(R.id.indicator);
		
		mTopicGallery =(ScrollLayout) findViewById(R.id.topic_gallery);
		
		mLeftBtn =(Button) findViewById(R.id.btn_left);
		mRightBtn =(Button) findViewById(R.id.btn_right);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr
	{
		super.onLoadData();
		// This call passes false, while the background refresh in loadFocusData passes true for
		// the same kind of result.
		HomeFocusDataResult result =RecommendDataMgr.getInstance().getHomeFocusData(false);
		mArticleList=result.articleFocusList;
		mTopicList=result.topicFocusList;
	}

	@Override
	protected void onFillUI() throws ExceptionMgr
	{
		super.onFillUI();
		// The indicator needs one dot per gallery item, so the count is taken from the same list
		// the adapter receives.
		mIndicator.count = mArticleList.size(); // 设置圆点个数等于gallery的个数
		mArticleGalleryAdapter.setList(mArticleList);
		mArticleGalleryAdapter.notifyDataSetChanged();
		// The gallery starts on its middle item, for example index 2 of 5 articles or index 0 when
		// the list is empty.
		mArticleGallery.setSelection(mArticleList.size() / 2);
		// The selection listener is attached only after the initial selection is set, and it keeps
		// the indicator dot in step from then on.
		mArticleGallery.setOnItemSelectedListener(this);
		
		//topic gallery load
		mTopicGallery.setList(mTopicList, this);
		// After the first fill, a second fetch runs in the background and replaces what was just
		// shown.
		loadFocusData();
	}

	@Override
	public void onResume()
	{
		// Only later returns to the screen refetch here, because the first display already gets a
		// fetch from onFillUI.
		if (!mIsFirst)
		{
			loadFocusData(); // 非首次显示时重新加载焦点数据
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("HomeActivity", "onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("HomeActivity", "onStop");
	}

	private void loadFocusData()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					HomeFocusDataResult result =RecommendDataMgr.getInstance().getHomeFocusData(true);
					mArticleList=result.articleFocusList;
					mTopicList=result.topicFocusList;
					// The worker thread does not touch views; it only posts a message, and
					// mHandler applies the new lists on the thread that created it.
					mHandler.sendEmptyMessage(REFRESH_UI);
							
				}
				catch (ExceptionMgr e)
				{
					e.printStackTrace();
					showException(e);
				}
			}
		}.start();
	}

	/**
	 * A Handler built with no looper argument binds to the thread that constructs the activity, so
	 * handleMessage runs where views may be changed.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REFRESH_UI:
				// Unlike onFillUI, this refresh keeps the current gallery selection and only swaps
				// the data in the indicator, the adapter and the topic strip.
				mIndicator.count = mArticleList.size();
				mArticleGalleryAdapter.setList(mArticleList);
				mArticleGalleryAdapter.notifyDataSetChanged();
				mTopicGallery.setList(mTopicList, HomeActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		mIndicator.setCurrentIndex(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	@Override
	public void onChecked(TopicEntity t)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("without_side_bar", true);
		// putSerializable takes a Serializable, so TopicEntity must implement it for the topic to
		// travel in the Intent.
		bundle.putSerializable("topic_entity", t);
		Intent intent = new Intent(this,ClubDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void isScrollToLeft(boolean is)
	{
		// True means the strip is at its left edge, so the left arrow is hidden; INVISIBLE keeps
		// its space in the layout.
		mLeftBtn.setVisibility(is?View.INVISIBLE:View.VISIBLE);
	}

	@Override
	public void isScrollToRight(boolean is)
	{
		mRightBtn.setVisibility(is?View.INVISIBLE:View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_left:
			// True scrolls toward the start by three quarters of the strip width, and false
			// scrolls the other way.
			mTopicGallery.scrollByBtn(true);
			break;
		case R.id.btn_right:
			mTopicGallery.scrollByBtn(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent i = new Intent(this, ArticlePageActivity.class);
		i.putExtra("have_list", false);
		// The item comes back through the gallery's adapter, which holds the ArticleEntity list
		// set in onFillUI or the refresh.
		ArticleEntity article = (ArticleEntity)parent.getItemAtPosition(position);
		i.putExtra("article_id" , article.getId());
		startActivity(i);
	}
}
