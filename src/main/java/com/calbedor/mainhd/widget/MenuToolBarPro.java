/*
 * Builds a menu of radio items plus setting and city buttons, and draws a highlight drawable
 * behind the chosen item. Tapping an item starts a Scroller from the highlight's current top to
 * the item's top. Self-posted Handler messages step the highlight until the slide ends, then
 * MainActivity.ChangeScreen is called with that item's id. The two buttons call ChangeScreen at
 * once with no slide. The context must be a MainActivity, because it is cast to one.
 */
package com.calbedor.mainhd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.helper.DebugHelper;
import com.calbedor.mainhd.helper.ScreenUtils;

public class MenuToolBarPro extends LinearLayout implements View.OnClickListener {
	private RadioGroup mRadioGroup;
	private Button mLocationBtn;
	private Context mContext;
	private Scroller mScroller;
	private static final int PLAY_ANIMATION = 1;
	private static final int FINISH_ANIMATION = 2;
	
	public MenuToolBarPro(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.menu_toolbar_pro, this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		findViewById(R.id.recommend_radio).setOnClickListener(this);
		findViewById(R.id.article_radio).setOnClickListener(this);
		findViewById(R.id.car_radio).setOnClickListener(this);
		findViewById(R.id.club_radio).setOnClickListener(this);
		findViewById(R.id.picture_radio).setOnClickListener(this);
		findViewById(R.id.favorites_radio).setOnClickListener(this);
		findViewById(R.id.history_radio).setOnClickListener(this);
		mLocationBtn = (Button) findViewById(R.id.btn_select_city);
		mLocationBtn.setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);

		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The highlight starts at title_bar_margin plus the top of the checked radio button, so
		// the layout must have a checked button for this lookup to find a view.
		mBackground = this.getResources().getDrawable(R.drawable.bg_menu_toolbar_pro);
		mBgPosition = (int) getResources().getDimension(R.dimen.title_bar_margin);
		mBgPosition += findViewById(mRadioGroup.getCheckedRadioButtonId()).getTop();
		mTargetPosition = mBgPosition;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		DebugHelper.logD(this.getClass().getName(), "onLayout", "getWidth()", getWidth() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting:
		case R.id.btn_select_city:
			((MainActivity) mContext).ChangeScreen(v.getId());
			break;
		default:
			mViewId = v.getId();
			// Item tops are relative to the radio group, so the group's own top is added to put
			// the target in this layout's coordinates.
			mTargetPosition = mRadioGroup.getTop() + v.getTop();
			// A 200 ms vertical slide from the current highlight position. A tap during a slide
			// starts from wherever the highlight is, and replaces the running slide.
			mScroller.startScroll(0, mBgPosition, 0, mTargetPosition - mBgPosition, 200);
			// Removing queued messages before posting keeps a single step loop running, even after
			// several quick taps.
			mHandler.removeMessages(PLAY_ANIMATION);
			mHandler.sendEmptyMessage(PLAY_ANIMATION);
			break;
		}
	}

	/**
	 * Drawn in dispatchDraw at mBgPosition.
	 */
	Drawable mBackground;
	private int mBgSpeed;
	/**
	 * Current top of the highlight in pixels from this view's top. The step loop moves it and
	 * dispatchDraw reads it.
	 */
	private int mBgPosition;
	private int mTargetPosition;
	/**
	 * The item id handed to ChangeScreen when the slide ends.
	 */
	private int mViewId;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before the children, so the highlight sits behind them. Its height is fixed at
		// 51dp whatever the item height.
		mBackground.setBounds(0, mBgPosition, getWidth(), (mBgPosition + ScreenUtils.dpToPxInt(getContext(), 51.0F)));
		mBackground.draw(canvas);
		super.dispatchDraw(canvas);
	}

	private Handler mHandler = new Handler() {
		// Each step reads the scroller and posts the next step straight away, so frames follow the
		// message queue's pace. When the scroller is done, the position snaps to the target and
		// the screen change fires once.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_ANIMATION:
				if (mScroller.computeScrollOffset()) {
					mBgPosition = mScroller.getCurrY();
					invalidate();
					mHandler.sendEmptyMessage(PLAY_ANIMATION);
				} else {
					mBgPosition = mTargetPosition;
					invalidate();
					((MainActivity) mContext).ChangeScreen(mViewId);
				}
				break;
			}

		};
	};

	public void setSelectedCityName(String cityName) {
		// Only changes the button text. It does not affect the highlight or the slide.
		mLocationBtn.setText(cityName);
	}

}
