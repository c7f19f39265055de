/*
 * Shows an image given by URL as an ImageView: the URL is looked up in ImageDao, the cached file
 * is read from the app image directory, and on a miss the image is downloaded on a shared pool of
 * three threads. A download is compressed into the image directory and recorded in ImageDao, then
 * posts FILL_IMG, and the handler repeats the lookup for the view's current mUrl. onBegin delays
 * loading by 300 ms, and its flag lets queued downloads skip the fetch. Bitmaps shown are recycled
 * on detach and reloaded from mUrl on reattach.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IImageDoLoadListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.database.ImageDao;
import com.calbedor.mainhd.helper.DebugHelper;
import com.calbedor.mainhd.helper.SystemHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteImageView extends ImageView implements IImageDoLoadListener {

	/**
	 * 图片最大线程数量
	 */
	private static int MAX_THREAD_COUNT = 3;

	private Context mContext;
	/**
	 * 线程容量
	 */
	public static ExecutorService threadPool = Executors
			.newFixedThreadPool(MAX_THREAD_COUNT);
	/**
	 * Last bitmap handed to the view; onDetachedFromWindow recycles it.
	 */
	private Bitmap mImageViewBitmap = null;
	/**
	 * Set only when detach recycled a bitmap, so reattach reloads only views that lost their
	 * image.
	 */
	private boolean mIsReleased = false;

	public Drawable mBackgroundDrawable;

	/**
	 * Read when a queued download starts running, not when it is queued.
	 */
	protected boolean mIsShownImg = true;
	private static final int BEGIN_LOAD_IMG = 1;
	protected static final int FILL_IMG = 2;
	private static final int HAVE_NOT_SPACE = 3;

	/**
	 * Holds the URL the view should show now; every FILL_IMG reads it rather than the URL a task
	 * fetched.
	 */
	private String mUrl = ""; // 记录当前显示的图像的url

	/**
	 * Created with the view, so each case runs on that thread's looper; the pool threads only post
	 * messages here.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BEGIN_LOAD_IMG:
				setImageUrl();
				break;
			case FILL_IMG:
				// 要考虑多张图片同时下载，只更新相应的
				String imgurl = ImageDao.getInstance().search(mUrl);
				if (!imgurl.equals("")) {
					loadImgFromSD(imgurl);
				}
				break;
			case HAVE_NOT_SPACE:
				Toast.makeText(mContext, "SD卡空间不足，可能会影响使用，请清理SD卡！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RemoteImageView(Context context) {
		super(context);
		mContext = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		mBackgroundDrawable = getBackground();
	}

	public void setImageUrl(String url) {
		DebugHelper.logD(getClass().getName(), "setImageUrl", "url", url);

		// The same URL twice is ignored, so rebinding does not reload; url must not be null.
		if (!url.equals(mUrl)) {
			mUrl = url;
			setImageUrl();
		}
	}

	/**
	 * Order matters: placeholder background first, then the cached file, and only on a miss clear
	 * the image and download.
	 */
	private void setImageUrl() {
		// firstly set background
		// drawable ( read from drawable folder )
		if (mBackgroundDrawable != null) {
			setBackgroundDrawable(mBackgroundDrawable);
		}
		// secondly read from SD
		if (!checkDb(mUrl)) {
			// thirdly clear the image and read from net
			super.setImageBitmap(null);
			loadImg(mUrl);
		}
	}

	/**
	 * Records the URL and shows the placeholder without loading; a later onBegin(true) loads it
	 * through BEGIN_LOAD_IMG.
	 */
	public void setImageUrlByHander(String url) {
		mUrl = url;
		// firstly set background
		if (mBackgroundDrawable != null) {
			setBackgroundDrawable(mBackgroundDrawable);
		}
		super.setImageBitmap(null);
	}

	/**
	 * The image doload begin.<br>
	 * 
	 * 
	 * 
	 * @param begin
	 */
	public void onBegin(boolean begin) {
		mIsShownImg = begin;
		// Dropping the pending message makes calls within 300 ms collapse into one load, and
		// onBegin(false) cancels it.
		if (mHandler.hasMessages(BEGIN_LOAD_IMG)) {
			mHandler.removeMessages(BEGIN_LOAD_IMG);
		}
		if (begin) {
			mHandler.sendEmptyMessageDelayed(BEGIN_LOAD_IMG, 300); // 延迟300ms再读取
		}
	}

	private boolean checkDb(String url) {
		// 先查数据库，看采用什么filename
		String imgurl = ImageDao.getInstance().search(url);
		// 再根据filename查SD卡中的文件
		if (!imgurl.equals("")) {
			return loadImgFromSD(imgurl);
		} else {
			return false;
		}
	}

	/**
	 * Load image.
	 * 
	 * @param TaskUrl
	 */
	protected void loadImg(final String TaskUrl) {
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				if (!mIsShownImg)
					return;
				Bitmap bitmap = null;
				// Takes the last path segment and renames its extension, e.g. ".../pic.png"
				// becomes "pic.pngtmp", which saveBitmap maps to PNG.
				String filename = TaskUrl.substring(TaskUrl.lastIndexOf('/')+1); //截取
				filename = filename.replace(".jpg", ".tmp");
				filename = filename.replace(".png", ".pngtmp");
				URL url;
				HttpURLConnection con;
				InputStream stream = null;
				try {
					url = new URL(TaskUrl);
					con = (HttpURLConnection) url.openConnection();
					// detail page error
					// need set request
					// property
					// "Referer"
					con.setRequestProperty("Referer",
							"http://www.motorportal.example/china");
					con.setDoInput(true);
					con.connect();
					stream = con.getInputStream();
					bitmap = BitmapFactory.decodeStream(stream);
					if (bitmap != null) {
						saveBitmap(bitmap, filename, TaskUrl);
					} else {
						Log.e(getClass().getName(),
								"loadImg : net connect error TaskUrl = "
										+ TaskUrl);
					}
				} catch (IOException e) {
					Log.e(getClass().getName(), "Couldn't load bitmap from url: "
							+ TaskUrl + " e = " + e);
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}
				// Sent on success and failure alike; after a failure the lookup finds nothing and
				// the view keeps its placeholder.
				mHandler.sendEmptyMessage(FILL_IMG);
			}
		});

	}

	// 保存图片到SD卡中
	public void saveBitmap(Bitmap bitmap, String filename, String url)
			throws IOException {
		// With no space nothing is written and the handler shows a toast; the bitmap is still
		// recycled below.
		if (SystemHelper.sdCardHaveSpace()) {
			File file = new File(Constants.APP_IMG_DIR_PATH, filename);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Text after the last dot picks the format: "pngtmp" gives PNG, anything else
				// JPEG, both at quality 100.
				String extFileName = filename.substring(filename.lastIndexOf(".") + 1);
				Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
				if (extFileName.equals("pngtmp")) {
					compressFormat = Bitmap.CompressFormat.PNG;
				}
				if (bitmap.compress(compressFormat, 100, out)) {
					// The DAO entry is added only when compress reports success.
					ImageDao.getInstance().add(url, filename);
					out.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(HAVE_NOT_SPACE);
		}
		// Only the saved file is used later, so the decoded bitmap is freed here.
		bitmap.recycle(); // 防止内存溢出
	}

	/**
	 * Keeps mBackgroundDrawable equal to the last background set, which setImageUrl restores as
	 * the placeholder.
	 */
	public void setBackgroundDrawable(Drawable background) {
		mBackgroundDrawable = background;
		super.setBackgroundDrawable(background);
	}

	public void setImageBitmap(Bitmap bm) {

		// A real bitmap hides the placeholder background; null leaves it showing.
		if (bm != null) { // 去除背景图，两张图只显示一张
			super.setBackgroundDrawable(null);
		}

		super.setImageBitmap(bm);
		// Each call, null included, fades the view in over 300 ms.
		Animation alphaAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_action);
		alphaAnim.setDuration(300);
		this.startAnimation(alphaAnim);
		alphaAnim.startNow();

		mImageViewBitmap = bm;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示分离时释放的图片
		if (mIsReleased) {
			mIsReleased = false;
			setImageUrl();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 释放每个图片本身，先从视图上取下
		if (mImageViewBitmap != null && !mImageViewBitmap.isRecycled()) {
			super.setImageBitmap(null);
			mImageViewBitmap.recycle();
			mImageViewBitmap = null;
			mIsReleased = true;
		}
		super.onDetachedFromWindow();
	}

	protected boolean loadImgFromSD(String imgurl) {
		boolean loaded = false;
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		File file = new File(Constants.APP_IMG_DIR_PATH + "/" + imgurl);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fis != null) {
			// loaded turns true as soon as the file opens; only an IOException from getFD turns it
			// back to false.
			loaded = true;
			try {
				Bitmap bm = BitmapFactory.decodeFileDescriptor(fis.getFD(),
						null, opt);
				setImageBitmap(bm);
				mImageViewBitmap = bm;
			} catch (IOException e) {
				loaded = false;
				e.printStackTrace();
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return loaded;
	}

	/**
	 * Sets the bitmap that onDetachedFromWindow will recycle.
	 */
	public void setImageViewBitmap(Bitmap imageViewBitmap) {
		this.mImageViewBitmap = imageViewBitmap;
	}
}
