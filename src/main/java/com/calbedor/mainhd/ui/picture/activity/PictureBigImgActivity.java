/*
 * Shows a large-picture gallery beside a thumbnail list that tracks it, filled from one of three
 * sources chosen by the intent's "from" extra. onFillStaticUI reads that source and its
 * "pic_param" and wires every view. onLoadData depends on both values to fetch the thumbnail and
 * gallery lists, and onFillUI binds those lists and selects the start index. Selecting a gallery
 * item drives the thumbnail selection and the index text. Scrolling the thumbnails to the end
 * fetches another page on a worker thread, and a Handler applies the result. The save button
 * writes the selected picture's cached bitmap to storage and passes the file to the media scanner.
 */
package com.calbedor.mainhd.ui.picture.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ImageDao;
import com.calbedor.mainhd.helper.SystemHelper;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;
import com.calbedor.mainhd.internet.manager.ClubDataMgr;
import com.calbedor.mainhd.internet.manager.PictureDataMgr;
import com.calbedor.mainhd.ui.article.entity.ArticleBigImgParamEntity;
import com.calbedor.mainhd.ui.club.entity.TopicBigImgParamEntity;
import com.calbedor.mainhd.ui.picture.adapter.PictureBigImgGalleryAdapter;
import com.calbedor.mainhd.ui.picture.adapter.PictureSmallImgListAdapter;
import com.calbedor.mainhd.ui.picture.entity.BigImgDataResult;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureGridListBigImgParamEntity;
import com.calbedor.mainhd.widget.MyGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the scroll, click, item-click and item-selected listeners, so one object handles the
 * thumbnail list, the gallery and all buttons.
 */
public class PictureBigImgActivity extends BaseActivity implements AbsListView.OnScrollListener,
																View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Values of the "from" extra; when the extra is missing, PICTURE_SPEC_LIST is used.
	 */
	public static final int PICTURE_SPEC_LIST = 1;
	public static final int ARTICLE_PAGE = 2;
	public static final int CLUB_TOPIC = 3;
	
	/**
	 * Entries per page when the picture grid list is fetched page by page.
	 */
	private static final int PIC_PAGE_SIZE = 100;
	private static final int REFRESH_PIC_UI = 1;
	
	/**
	 * Tags set on the thumbnail list and the gallery; onItemClick parses the tag's string form to
	 * tell which one fired.
	 */
	private static final int SMALL_IMG_LISTVIEW = 1;
	private static final int BIG_IMG_GALLERY = 2;
	
	private FrameLayout mProgressLayout;
	private Button mBackBtn;	//关闭
	
	private LinearLayout mSmallImgLayout;
	private Button mUpBtn;		//向上
	private Button mDownBtn;	//向下
	private Button mSaveBtn;		//保存
	private ListView mSmallImgListView;
	private PictureSmallImgListAdapter mSmallImgListAdapter;
	
	private RelativeLayout mPicInfoLayout; //图片信息
	private TextView mPicNameView;
	private TextView mPicIndexView;
	
	private MyGallery mBigImgGallery;
	private PictureBigImgGalleryAdapter mBigImgGalleryAdapter;
	
	/**
	 * Its total drives the index text, the down button and the load-more check;
	 * loadMorePicListData appends entries but does not replace this result.
	 */
	private BaseDataResult<PictureEntity> mPicDataResult = new BaseDataResult<PictureEntity>();
	
	private ArrayList<PictureEntity> mSmallPicList = new ArrayList<PictureEntity>();
	private ArrayList<PictureEntity> mBigPicList = new ArrayList<PictureEntity>();
	/**
	 * One of the three source constants; it picks the parameter object, the fetch call and whether
	 * paging happens.
	 */
	public int mFrom = 0;
	
	//分页参数
	private int mCurrentIndex = 0;
	/**
	 * Last page fetched, starting at 1; loadMorePicListData asks for the page after it.
	 */
	private int mPageIndex = 1;
	
	/**
	 * Replaced in onFillStaticUI by the deserialized extra for the matching source; only that one
	 * object is read later.
	 */
	private PictureGridListBigImgParamEntity mPictureGridListParam = new PictureGridListBigImgParamEntity();	//图片详情列表传递过来的参数
	private ArticleBigImgParamEntity mArticleBigImgParam = new ArticleBigImgParamEntity();	//文章大图列表传递过来的参数
	private TopicBigImgParamEntity mTopicBigImgParam = new TopicBigImgParamEntity();		//帖子大图列表传递过来的参数

	/**
	 * Only inflates the layout; views are looked up in onFillStaticUI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.picture_big_img);
		
	}

	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mFrom = getIntent().getIntExtra("from", PICTURE_SPEC_LIST);
		switch(mFrom) {
		case PICTURE_SPEC_LIST:
			// A "from" value outside the three constants matches no case, so every parameter
			// object keeps its default and onLoadData loads nothing.
			mPictureGridListParam = (PictureGridListBigImgParamEntity) getIntent().getSerializableExtra("pic_param");
			break;
		case ARTICLE_PAGE:
			mArticleBigImgParam = (ArticleBigImgParamEntity) getIntent().getSerializableExtra("pic_param");
			break;
		case CLUB_TOPIC:
			mTopicBigImgParam = (TopicBigImgParamEntity) getIntent().getSerializableExtra("pic_param");
			break;
		}
		
		//加载progressbar
		mProgressLayout = (FrameLayout) findViewById(R.id.vm_progress);
		
		//1.加载头部信息
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		
		//2.小图列表
		mSmallImgLayout = (LinearLayout) findViewById(R.id.small_picture_listlayout);
		mUpBtn = (Button) findViewById(R.id.btn_up);
		mUpBtn.setOnClickListener(this);
		mDownBtn = (Button) findViewById(R.id.btn_down);
		mDownBtn.setOnClickListener(this);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		mSaveBtn.setOnClickListener(this);
		mSmallImgListView = (ListView) findViewById(R.id.small_picture_listview);
		mSmallImgListView.setTag(SMALL_IMG_LISTVIEW);
		mSmallImgListAdapter = new PictureSmallImgListAdapter(this);
		mSmallImgListView.setAdapter(mSmallImgListAdapter);
		mSmallImgListView.setOnScrollListener(this);
		mSmallImgListView.setOnItemClickListener(this);
		
		//3.大图信息
		mPicInfoLayout = (RelativeLayout) findViewById(R.id.picture_info_layout);
		mPicNameView = (TextView) findViewById(R.id.picture_name);
		mPicIndexView = (TextView) findViewById(R.id.picture_index);
		mBigImgGallery = (MyGallery) findViewById(R.id.big_picture_gallery);
		mBigImgGallery.setTag(BIG_IMG_GALLERY);
		mBigImgGalleryAdapter = new PictureBigImgGalleryAdapter(this);
		mBigImgGallery.setAdapter(mBigImgGalleryAdapter);
		mBigImgGallery.setOnItemClickListener(this);
		mBigImgGallery.setOnItemSelectedListener(this);
	}

	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
		
		switch(mFrom) {
		case PICTURE_SPEC_LIST:
			// First page, with mPageIndex still 1.
			mPicDataResult = PictureDataMgr.getInstance().getPictureGridListData(mPictureGridListParam.getCarType(), mPictureGridListParam.getSeriesId(), mPictureGridListParam.getSpecId(), mPictureGridListParam.getCategoryId(), mPictureGridListParam.getColorId(), mPageIndex, PIC_PAGE_SIZE, true);
			// Start position in the whole set, which may be past the first page.
			mCurrentIndex = mPictureGridListParam.getIndex();
			mSmallPicList.addAll(mPicDataResult.resourceList);
			mBigPicList.addAll(mPicDataResult.resourceList);
			// Fetches one more page of PIC_PAGE_SIZE entries per pass until the list holds the
			// start index. For example, index 250 with a first page of 100 loads pages 2 and 3,
			// leaving 300 entries.
			while(mCurrentIndex >= mSmallPicList.size()) {
				loadMorePicListData();
			}
			break;
		case ARTICLE_PAGE:
			// These sources return the start index and separate thumbnail and big-picture lists in
			// one result; the cast needs that result to be a BigImgDataResult.
			mPicDataResult = ArticleDataMgr.getInstance().getArticleBigImgListData(mArticleBigImgParam.getArticleId(), mArticleBigImgParam.getImgUrl(), true);
			mCurrentIndex = mPicDataResult.index;
			mSmallPicList = mPicDataResult.resourceList;
			mBigPicList = ((BigImgDataResult)mPicDataResult).bigPicList;
			break;
		case CLUB_TOPIC:
			mPicDataResult = ClubDataMgr.getInstance().getTopicBigImgListData(mTopicBigImgParam.getTopicId(), mTopicBigImgParam.getImgUrl(), true);
			mCurrentIndex = mPicDataResult.index;
			mSmallPicList = mPicDataResult.resourceList;
			mBigPicList = ((BigImgDataResult)mPicDataResult).bigPicList;
			break;
		}
	}

	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		
		mSmallImgListAdapter.setList(mSmallPicList);
		mSmallImgListAdapter.notifyDataSetChanged();
		
		// onFillUI then selects mCurrentIndex in the gallery, which fires onItemSelected and syncs
		// the thumbnail list and labels.
		mBigImgGalleryAdapter.setList(mBigPicList);
		mBigImgGalleryAdapter.notifyDataSetChanged();
		
		//跳转到相应的位置
		mBigImgGallery.setSelection(mCurrentIndex);
		
		mProgressLayout.setVisibility(View.GONE);
	}
	
	//加载下一页
	private void loadMorePicListData() throws ExceptionMgr {
		// mPageIndex grows only after the fetch returns, so a failed fetch asks for the same page
		// next time. For example, after the first page mPageIndex is 1, so page 2 is requested and
		// entries 101 to 200 are appended to both lists.
		ArrayList<PictureEntity> picList = PictureDataMgr.getInstance().getPictureGridListData(mPictureGridListParam.getCarType(),mPictureGridListParam.getSeriesId(),mPictureGridListParam.getSpecId(),mPictureGridListParam.getCategoryId(), mPictureGridListParam.getColorId(), mPageIndex + 1, PIC_PAGE_SIZE, true).resourceList;
		mSmallPicList.addAll(picList);
		mBigPicList.addAll(picList);
		mPageIndex++;
	}
	
	/**
	 * refreshPicListData posts REFRESH_PIC_UI here from its worker thread, so the adapters and
	 * progress view are updated on this Handler's thread and not on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			case REFRESH_PIC_UI:
				mSmallImgListAdapter.setList(mSmallPicList);
				mSmallImgListAdapter.notifyDataSetChanged();
				
				mBigImgGalleryAdapter.setList(mBigPicList);
				mBigImgGalleryAdapter.notifyDataSetChanged();
				
				mProgressLayout.setVisibility(View.GONE);
				break;
		}
	}};
	
	/**
	 * The page fetch runs off the UI thread; the progress layout stays visible until the handler
	 * hides it.
	 */
	private void refreshPicListData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					loadMorePicListData();
					
					mHandler.sendEmptyMessage(REFRESH_PIC_UI);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
					showException(e);
				}
			}}).start();
	}

	/**
	 * The thumbnail adapter gets onBegin(false) while a finger drags the list and onBegin(true)
	 * once it is idle; a fling leaves the last state in place.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸
			mSmallImgListAdapter.onBegin(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 静止
			mSmallImgListAdapter.onBegin(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//设置下部按钮显示
		mUpBtn.setVisibility( firstVisibleItem == 0 ? View.INVISIBLE : View.VISIBLE);
		// Compares against the total for the whole set, not the loaded count, so the down button
		// stays visible while more pages remain.
		mDownBtn.setVisibility( firstVisibleItem + visibleItemCount == mPicDataResult.total ? View.INVISIBLE : View.VISIBLE);
		
		// Loads more only when the last loaded row is visible, fewer entries are loaded than the
		// total, and no load is running; the progress layout's visibility serves as the busy flag.
		// For example, with total 250 and 100 loaded, reaching row 100 fetches page 2. Only
		// PICTURE_SPEC_LIST pages this way.
		if((firstVisibleItem + visibleItemCount == totalItemCount) && (mSmallPicList.size() < mPicDataResult.total)
				&& mProgressLayout.getVisibility() == View.GONE) {
			mProgressLayout.setVisibility(View.VISIBLE);
			switch(mFrom) {
			case PICTURE_SPEC_LIST:
				refreshPicListData();
				break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(Integer.parseInt(parent.getTag().toString())) {
		case SMALL_IMG_LISTVIEW:
			mSmallImgListAdapter.setSelectPosition(position);
			mSmallImgListAdapter.notifyDataSetChanged();
			
			// Moving the gallery fires onItemSelected, which updates the labels.
			mBigImgGallery.setSelection(position);
			break;
			
		case BIG_IMG_GALLERY:
			//切换下面信息的显示
			if(mPicInfoLayout.getVisibility() == View.VISIBLE) {
				// A gallery tap shows or hides the info bar, the thumbnail strip and the save
				// button together.
				mPicInfoLayout.setVisibility(View.GONE);
				mSmallImgLayout.setVisibility(View.GONE);
				mSaveBtn.setVisibility(View.GONE);
			} else {
				mPicInfoLayout.setVisibility(View.VISIBLE);
				mSmallImgLayout.setVisibility(View.VISIBLE);
				mSaveBtn.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			MobclickAgent.onEvent(this, "Picture", "关闭");
			finish();
			break;
		case R.id.btn_up:
			// Scrolls by one visible list height over 1000 ms.
			mSmallImgListView.smoothScrollBy(-mSmallImgListView.getHeight(), 1000);
			break;
		case R.id.btn_down:
			mSmallImgListView.smoothScrollBy(mSmallImgListView.getHeight(), 1000);
			break;
		case R.id.btn_save:
			MobclickAgent.onEvent(this, "Picture", "保存");
			// A negative position means the gallery has nothing selected.
			if(mBigImgGallery.getSelectedItemPosition() < 0) {
				Toast.makeText(this, "当前未选中图片", Toast.LENGTH_LONG).show();
				return;
			} else {
				String imgurl = ((PictureEntity) mBigImgGalleryAdapter.getItem(mBigImgGallery.getSelectedItemPosition())).getPicUrl();
				switch(mFrom) {
				case PICTURE_SPEC_LIST:
					// Grid-list pictures are saved from a variant whose file name is prefixed with
					// "v_": ".../a/b.jpg" becomes ".../a/v_b.jpg".
					imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + "v_" + imgurl.substring(imgurl.lastIndexOf("/") + 1);
					break;
				case ARTICLE_PAGE:
					break;
				case CLUB_TOPIC:
					break;
				}
				
				// The saved file takes the last path segment of the URL.
				String filename = imgurl.substring(imgurl.lastIndexOf('/') + 1);
				// Only a bitmap already in the local image cache can be saved; when none is found,
				// nothing is written and no message is shown.
				Bitmap bmp = getfromDb(imgurl);
				if(bmp != null) {
					String path = saveBitmap(bmp, filename);
					if(path == null) {
						// Leaves the switch without a toast or media scan when nothing was
						// written.
						break;
					}
					Toast.makeText(this, "图片成功保存于:" + path, 3000).show();
					//插入系统相册
					MediaScannerConnection.scanFile(this, new String[] { path }, null, null);

				}
			}
			
			break;
		}
	}
	
	/**
	 * ImageDao maps a URL to a cached file name, and an empty result means it is not cached. The
	 * file is decoded from APP_IMG_DIR_PATH, and an OutOfMemoryError during decoding is caught, so
	 * the method returns null.
	 */
	public Bitmap getfromDb(String url){
		Bitmap bm = null;
		ImageDao dao = ImageDao.getInstance();
		String imgurl = dao.search(url);

		if (imgurl.equals("")) // sqllite里没找到符合的数据
		{
			bm = null;
		} else // sqllite里找到符合的数据
		{
			try {
				bm = BitmapFactory.decodeFile(Constants.APP_IMG_DIR_PATH+"/"+imgurl);
			} catch (java.lang.OutOfMemoryError e) {
				System.gc();
				System.gc();
				System.gc();
				Log.i("REMOTE_IMAGE_OutOfMemoryError", "iOutOfMemoryError");
			}
		}
		return bm;
	}
	/**
	 * 保存图片
	 * @param bitmap
	 * @return the file's path, or null when nothing was written
	 */
	private String saveBitmap(Bitmap bitmap,String filename) {
		// Writes to APP_DIR_PATH under the given name; FileOutputStream truncates any file already
		// there.
		File file = new File(Constants.APP_DIR_PATH, filename);
		String path = null;
		
		//判读sd卡空间是否满
		if(SystemHelper.sdCardHaveSpace()) {
		
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				// Path is set only if JPEG compression at quality 100 succeeds, so a failed
				// compress returns null.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
					path = file.getPath();
				}
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "SD卡空间不足，可能会影响使用，请清理SD卡！", Toast.LENGTH_SHORT).show();
		}
		// The bitmap is recycled whether or not the write happened, so callers must not use it
		// afterwards.
		bitmap.recycle();
		return path;
	}

	/**
	 * The index text is 1-based; position 2 of 250 reads "3/250". The thumbnail list is reselected
	 * and scrolled only when its selection differs, which avoids a loop with its own click
	 * handling. The gallery position also indexes mSmallPicList, so the gallery list must not be
	 * longer than the thumbnail list. The name label changes only when the spec name is non-null,
	 * so otherwise the previous name stays.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//设置当前index
		mCurrentIndex = position;
		
		//设置顶部index
		mPicIndexView.setText((mCurrentIndex + 1) + "/" + mPicDataResult.total);
		
		//设置顶部图片描述
		String specName = mSmallPicList.get(mCurrentIndex).getSpecName();
		
		//当前小列表没有选中相应位置
		if(mSmallImgListAdapter.getSelectPosition() != mCurrentIndex) {
			mSmallImgListAdapter.setSelectPosition(mCurrentIndex);
			mSmallImgListAdapter.notifyDataSetChanged();
			mSmallImgListView.setSelection(position);
		}
		
		MobclickAgent.onEvent(this, "Picture", "查看图片数量");
		
		if(specName != null) {
			mPicNameView.setText(specName);
		}
	}

	/**
	 * No action when the gallery selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
