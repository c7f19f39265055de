/*
 * Adds a progress "watering" effect to a remote image view: while a download runs, a base image is
 * drawn and a dark strip covers its part still unloaded, shrinking from the top as progress rises.
 * The inherited pool reads the response in 128-byte chunks and posts each count/total fraction to
 * mProgressHandler, which calls setProgress and redraws. onLayout builds the base from a bitmap or
 * nine-patch background plus a one-pixel-high strip; any other background, or none, turns the
 * effect off. Loading the cached file turns the mode off so onDraw falls back to plain drawing.
 * Bitmaps made here are recycled on detach and rebuilt by requestLayout on reattach.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//使用了porterduff的浇花效果
public class RemoteImageViewWithIrrigation extends TouchRemoteImageView {
	public static final int TEXT_COLOR = 0x77FF0000;
	/**
	 * Opaque dark grey painted into the foreground strip.
	 */
	public static final int FOREGROUND_COLOR = 0xFF333333;

	public static final int FONT_SIZE = 30;
	/**
	 * The foreground is a strip one pixel high; onDraw stretches it over the part it covers.
	 */
	public static final int FG_HEIGHT = 1;

	/**
	 * Base drawn by onDraw: a bitmap background's own bitmap, a nine-patch rendered by this view,
	 * or a decoded image from setBitmap.
	 */
	private Bitmap bitmapBg;

	/**
	 * Set in onLayout and never cleared in this class; it picks the intrinsic size in onDraw and
	 * recycling on detach.
	 */
	private boolean mIsNinePatch = false;

	/**
	 * Intrinsic nine-patch size; onDraw uses it because the nine-patch is drawn at this size into
	 * a view-sized bitmap.
	 */
	private int mNineWidth;

	private int mNineHeight;

	public RemoteImageViewWithIrrigation(Context context) {
		super(context);
		init(context, null);
	}

	public RemoteImageViewWithIrrigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RemoteImageViewWithIrrigation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// set porterduffmode  showing or not
	private boolean porterduffMode;

	public void setPorterDuffMode(boolean porterduff) {
		porterduffMode = porterduff;
	}

	private float progress;

	public void setProgress(float progress) {
		// progress:0~1
		if (porterduffMode) {
			this.progress = progress;
			invalidate();
		}
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs,
					R.styleable.RemoteImageViewWithIrrigation);
			// Index 0 is the first attribute of the RemoteImageViewWithIrrigation styleable; false
			// when absent.
			porterduffMode = arr.getBoolean(0, false);
		}
		try {
			// Above API 10 this calls View.setLayerType by reflection to render the view in a
			// software layer; any exception is swallowed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				Class<?> clsFrameLayout = Class
						.forName("android.widget.FrameLayout");
				Method method = clsFrameLayout.getMethod("setLayerType",
						new Class[] { int.class, Paint.class });
				method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception ex) {
			ex.toString();
		}
		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setAntiAlias(true);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// height is still 0 here, so the baseline comes from the font metrics alone; setBitmap
		// recomputes it.
		txtBaseY = (height - fm.bottom - fm.top) / 2;
		decFormat = new DecimalFormat("0.0%");

	}

	private Paint paint;
	private int width;
	private int height;
	private float txtBaseY;
	private DecimalFormat decFormat;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable drawableBg = getBackground();
		if (drawableBg != null) {
			// Uses the drawable's bitmap directly; since this view does not own it, detach leaves
			// it alone.
			if (drawableBg instanceof BitmapDrawable) {
				bitmapBg = ((BitmapDrawable) drawableBg).getBitmap();
			} else if (drawableBg instanceof NinePatchDrawable) {
				mIsNinePatch = true;
				// ARGB_8888 keeps transparency of a translucent nine-patch; an opaque one uses
				// RGB_565.
				bitmapBg = Bitmap
						.createBitmap(
								getWidth(),
								getHeight(),
								drawableBg.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
				
                mNineWidth = drawableBg.getIntrinsicWidth();
                mNineHeight = drawableBg.getIntrinsicHeight();
				// 点九图按原大小画进底图
				Rect bounds = drawableBg.copyBounds();
				drawableBg.setBounds(0, 0, mNineWidth, mNineHeight);
				drawableBg.draw(new Canvas(bitmapBg));
				drawableBg.setBounds(bounds);
			} else {
				// Other backgrounds, such as a colour, give no base to fill: as without one.
				porterduffMode = false;
				return;
			}
			// For a nine-patch these are the view's size, not the intrinsic size onDraw uses.
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
			bitmapFg = createForegroundBitmap(width);
		} else {
			porterduffMode = false;
		}
	}

	private Bitmap bitmapFg;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 分离时释放的位图在下次布局时重建
		requestLayout();
	}

	@Override
	protected void onDetachedFromWindow() {

		// Only the nine-patch base is made here; a bitmap background keeps its own bitmap.
		if (mIsNinePatch && bitmapBg != null && !bitmapBg.isRecycled()) {
			bitmapBg.recycle();
			bitmapBg = null;
		}

		if (bitmapFg != null && !bitmapFg.isRecycled()) {
			bitmapFg.recycle();
			bitmapFg = null;
		}

		super.onDetachedFromWindow();
	}

	@Override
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
			loaded = true;
			try {
				// Cleared before decoding so onDraw draws the loaded image normally; setBitmap
				// then finds the mode off.
				porterduffMode = false;
				Bitmap bm = BitmapFactory.decodeFileDescriptor(fis.getFD(),
						null, opt);
				super.setImageBitmap(bm);
				setBitmap(bm);
			} catch (Exception e) {
				loaded = false;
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

	@Override
	protected void loadImg(final String TaskUrl) {
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				if (!mIsShownImg)
					return;
				Bitmap bitmap = null;
				String filename = TaskUrl.substring(TaskUrl.lastIndexOf('/') + 1);
				// Only ".jpg" is renamed here; ".png" names are kept as they are.
				filename = filename.replace(".jpg", ".tmp");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(TaskUrl);

				httpGet.setHeader("Referer", "http://www.motorportal.example/china");

				InputStream stream = null;
				ByteArrayOutputStream baos = null;
				try {

					HttpResponse response = httpClient.execute(httpGet);

					final HttpEntity entity = response.getEntity();
					// Content-Length; e.g. 640 of 2000 bytes read posts 0.32.
					long total = entity.getContentLength();
					stream = entity.getContent();
					if (stream != null) {
						baos = new ByteArrayOutputStream();
						byte[] buf = new byte[128];
						int ch = -1;
						int count = 0;
						while ((ch = stream.read(buf)) != -1) {
							baos.write(buf, 0, ch);
							count += ch;
							// 更新进度
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = count * 1.0f / total;
							// Each chunk of up to 128 bytes posts one message, so the handler on
							// the view's thread calls setProgress and invalidate off the pool
							// thread.
							mProgressHandler.sendMessage(msg);
						}
						byte[] array = baos.toByteArray();
						bitmap = decodeByteArrayWithOptions(array, 0,
								array.length);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (baos != null) {
							baos.close();
						}
						if (stream != null) {
							stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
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
				}
				// Sent whether or not the download worked, as the lookup decides what is shown.
				mHandler.sendEmptyMessage(FILL_IMG);
			}
		});

	}

	// for Irrigation
	public Bitmap decodeByteArrayWithOptions(byte[] array, int offset,
			int length) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeByteArray(array, offset, length, opt);
	}

	// standard image
	private void setBitmap(Bitmap bitmap) {

		// In progress mode the decoded image becomes the base and the strip is rebuilt to its
		// width.
		if (porterduffMode) {                       // 是否有选择进度型加载;

			bitmapBg = bitmap;
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
			bitmapFg = createForegroundBitmap(width);
			Paint.FontMetrics fm = paint.getFontMetrics();
			txtBaseY = (height - fm.bottom - fm.top) / 2;

			setImageBitmap(bitmapBg);
			invalidate();

		}
	}

	/**
	 * Builds a width-by-1 strip; onDraw stretches it to the unloaded height.
	 */
	private Bitmap createForegroundBitmap(int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, FG_HEIGHT,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(FOREGROUND_COLOR);
		canvas.drawRect(0, 0, width, FG_HEIGHT, paint);
		return bitmap;
	}

	private Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setProgress((Float) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDraw(Canvas canvas) {
		if (porterduffMode) {
			int baseWidth;
			int baseHeight;
			if (mIsNinePatch) {
                baseWidth = mNineWidth;
                baseHeight = mNineHeight;
			} else {
			    baseWidth = width;
                baseHeight = height;
			}
			// 图片起始坐标
			int baseLeft = (getWidth() - baseWidth) / 2;
			int baseTop = (getHeight() - baseHeight) / 2;
			canvas.drawBitmap(bitmapBg, baseLeft, baseTop, paint);

			// 填充
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			} else {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			}
			// This is the height still unloaded. With baseHeight 100 and progress 0.3, top is 70, so the
			// base, nine-patch or bitmap, is covered from its top edge down 70 pixels; progress 1
			// leaves nothing covered.
			int top = baseHeight - (int) (baseHeight * progress);
            Rect dst = new Rect();
            dst.left = baseLeft;
            dst.top = baseTop;
            dst.right = baseLeft + baseWidth;
            // The null source rectangle scales the whole 1-pixel strip into dst.
            dst.bottom = baseTop + top;
            canvas.drawBitmap(bitmapFg, null, dst, paint);
			// Reset so the base at the start of the next onDraw draws without the transfer mode.
			paint.setXfermode(null);
			int color = paint.getColor();
			paint.setColor(color);
		} else {
			// With the mode off the image draws as a plain ImageView.
			super.onDraw(canvas);
		}
	}
}
