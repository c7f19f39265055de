/*
 * Shows one car series with its specs and lets the user switch between the whole series and a
 * single spec, with the matching dealers, pictures, details and favorite state. The fields mType,
 * mSelectedSpecIndex and mSpecId hold that choice, and every loader, header update and favorite or
 * history write reads them. onFillStaticUI reads the series and spec ids from the intent and wires
 * the views. onLoadData then fetches the on-sale specs and maps the requested spec id to a list
 * position, and onFillUI fills the spec list and starts the dealer list reload. reloadListData
 * fetches dealers and picture categories, and reloadComplete shows them and refreshes the header
 * through setCarInfo. Failures go through showException, which posts THROW_ERROR so the handler
 * swaps in the error page, and tapping that page retries.
 */
package com.calbedor.mainhd.ui.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.Interface.IScrollTypeListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.CarSeriesBrowseDao;
import com.calbedor.mainhd.database.CarSpecBrowseDao;
import com.calbedor.mainhd.internet.manager.CarDataMgr;
import com.calbedor.mainhd.internet.manager.PictureDataMgr;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.car.adapter.DealerListAdatper;
import com.calbedor.mainhd.ui.car.adapter.SpecListAdatper;
import com.calbedor.mainhd.ui.car.entity.DealerEntity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.ui.car.entity.SpecGroupEntity;
import com.calbedor.mainhd.ui.car.entity.SpecListDataResult;
import com.calbedor.mainhd.ui.car.view.PictureScrollLayout;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;
import com.calbedor.mainhd.ui.picture.activity.PictureSpecListActivity;
import com.calbedor.mainhd.ui.picture.entity.PictureCategoryEntity;
import com.calbedor.mainhd.ui.picture.entity.PictureTypeDataResult;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;
import com.calbedor.mainhd.widget.PullView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车型界面
 */
public class CarSpecActivity extends BaseActivity implements
        IScrollTypeListener<PictureCategoryEntity>, View.OnClickListener,
        AdapterView.OnItemClickListener, IRefeshListData {

    /**
     * State value passed to storeCar and the browse DAOs; storeCar's own doc gives 2 as history,
     * and setCarInfo writes it on every call.
     */
    private static final int HISTORY = 2;

    /**
     * State value for favorites, used by storeCar and by the isExist and delete checks that drive
     * the store button's background.
     */
    private static final int FAVORITE = 1;

    private Button mBackBtn;

    /**
     * Scroll arrow in the dealer list header; isScrollToLeft hides it once the picture strip
     * reaches its left end.
     */
    private Button mLeftBtn;

    private RelativeLayout mSerieNameLayout;

    private TextView mSerieNameBtn;

    private PinnedHeaderAFListView mSpecListView;

    private SpecListAdatper mSpecListAdatper;

    private PictureScrollLayout mPictureScrollLayout;

    /**
     * Pull view handed to the dealer list in setRefeshListListener; the spec list gets a fresh,
     * unattached PullView instead.
     */
    private PullView mDealerPullView;

    private AFListView mDealerListView;

    private DealerListAdatper mDealerListAdapter;

    private TextView mPictureNameView;

    private TextView mSpecNameView;

    private TextView mBrandNameView;

    private TextView mPictureNumView;

    private TextView mGuidPriceView;

    private TextView mFactoryNameView;

    private Button mRightBtn;

    private TextView mLevelView;

    private Button mCarArticleBtn;

    private Button mCarClubBtn;

    private Button mCarStoreBtn;

    private Button mCarConfigBtn;

    private TextView mDealerTypeView;

    private TextView mCityNameView;

    /**
     * Hidden until the handler receives THROW_ERROR; clicking it retries loading in onClick.
     */
    private RelativeLayout webviewErrorPage;

    // 数据相关
    private ArrayList<BasePinnedHeaderEntity<SpecGroupEntity, SpecEntity>> mSpecList = new ArrayList<BasePinnedHeaderEntity<SpecGroupEntity, SpecEntity>>();

    /**
     * Replaced on each loadSpecPicListData call; only its picNum is shown, in the header count.
     */
    private PictureTypeDataResult mPictureTypeData = new PictureTypeDataResult();

    /**
     * After a load this is the list held inside mPictureTypeData, and it feeds the picture strip
     * in setCarInfo.
     */
    private ArrayList<PictureCategoryEntity> mPictureCategoryList = new ArrayList<PictureCategoryEntity>();

    /**
     * Replaced with a new first page by loadDealerListData, while loadMoreDealerListData appends
     * later pages to that same list.
     */
    private ArrayList<DealerEntity> mDealerList = new ArrayList<DealerEntity>();

    /**
     * Either SPEC_TYPE or SERIE_TYPE; it starts as the series and becomes SPEC_TYPE only when a
     * spec is matched in onLoadData or tapped in the list.
     */
    private int mType = SERIE_TYPE; // 车系

    /**
     * Flat adapter position of the selected spec, counting group header rows, or -1 for none;
     * every getItem(mSelectedSpecIndex) cast to SpecEntity relies on mType being SPEC_TYPE.
     */
    private int mSelectedSpecIndex = -1;

    /**
     * From the "serieId" intent extra, 0 if it is absent.
     */
    private int mSerieId = 0;

    /**
     * 0 means no spec; it is sent with every dealer and picture request, so series mode must keep
     * it at 0.
     */
    private int mSpecId = 0;

    /**
     * Set only by reloadSpecListData; setCarInfo does nothing while it is null.
     */
    private SeriesEntity mSeriesInfo;

    private FrameLayout mProgressLayout;

    /**
     * Sale-status filter for the first spec page, the on-sale specs.
     */
    private static final String ON_SALE = "2,1";

    /**
     * Filter for the single extra spec page, the stopped specs.
     */
    private static final String STOP_SALE = "3";

    private static final int SPEC_TYPE = 1;

    private static final int SERIE_TYPE = 2;

    /**
     * Tag of the spec list view; onItemClick, refeshListUI and refeshListData use it to tell the
     * spec list from the dealer list.
     */
    private static final int SPEC_LIST = 1;

    private static final int DEALER_LIST = 2;

    private static final int THROW_ERROR = 5;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and the
     * view changes of an error run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THROW_ERROR:
                    // Hides the spinner and shows the retry page; any other message code is
                    // ignored.
                    mProgressLayout.setVisibility(View.GONE);
                    webviewErrorPage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the views are looked up later in onFillStaticUI.
        setContentView(R.layout.car_spec);
    }

    @Override
    protected void onFillStaticUI() throws ExceptionMgr {
        super.onFillStaticUI();

        // Missing extras default to 0; a spec id of 0 simply leaves the screen in series mode.
        mSerieId = getIntent().getIntExtra("serieId", 0);
        mSpecId = getIntent().getIntExtra("specId", 0);

        mBackBtn = (Button) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mProgressLayout = (FrameLayout) findViewById(R.id.vm_progress);

        mSerieNameLayout = (RelativeLayout) findViewById(R.id.car_serie_name_layout);
        mSerieNameLayout.setOnClickListener(this);
        // Selected from the start, to match mType's initial series value.
        mSerieNameLayout.setSelected(true);
        mSerieNameBtn = (TextView) findViewById(R.id.car_serie_name_btn);
        mSpecListView = (PinnedHeaderAFListView) findViewById(R.id.car_spec_listview);
        mSpecListView.showFooterView(false);
        mSpecListAdatper = new SpecListAdatper(this);
        mSpecListView.setAdapter(mSpecListAdatper);
        // onItemClick reads this tag back with Integer.parseInt(getTag().toString()), so it must
        // stay a value whose string form parses as an int.
        mSpecListView.setTag(SPEC_LIST);
        // Its one more page is the stopped specs; the list has no pull-to-refresh of its own.
        mSpecListView.setRefeshListListener(this, SPEC_LIST, new PullView(this));
        mSpecListView.setAutoLoadData(true);
        mSpecListView.setOnItemClickListener(this);

        mSpecNameView = (TextView) findViewById(R.id.car_spec_name);
        mBrandNameView = (TextView) findViewById(R.id.car_brand_name);
        mGuidPriceView = (TextView) findViewById(R.id.car_guide_price);
        mFactoryNameView = (TextView) findViewById(R.id.car_factory_name);
        mLevelView = (TextView) findViewById(R.id.car_level);

        mCarArticleBtn = (Button) findViewById(R.id.btn_car_article);
        mCarArticleBtn.setOnClickListener(this);
        mCarClubBtn = (Button) findViewById(R.id.btn_car_club);
        mCarClubBtn.setOnClickListener(this);
        mCarStoreBtn = (Button) findViewById(R.id.btn_car_store);
        mCarStoreBtn.setOnClickListener(this);
        mCarConfigBtn = (Button) findViewById(R.id.btn_car_config);
        mCarConfigBtn.setOnClickListener(this);

        mDealerPullView = (PullView) findViewById(R.id.dealer_pull_view);
        mDealerListView = (AFListView) findViewById(R.id.dealer_listview);
        // Registered with tag 0 rather than SPEC_LIST, so refeshListData and refeshListUI treat it
        // through their dealer branch.
        mDealerListView.setRefeshListListener(this, 0, mDealerPullView);
        mDealerListView.setAutoLoadData(true);
        mDealerListAdapter = new DealerListAdatper(this);

        // The header holds the picture strip, its arrows, the dealer type and the city; it is a
        // list header, so it scrolls with the dealers.
        View headView = LayoutInflater.from(this).inflate(
                R.layout.car_dealer_head_layout, null);
        mPictureScrollLayout = (PictureScrollLayout) headView
                .findViewById(R.id.picture_scroll_layout);
        mPictureNameView = (TextView) headView.findViewById(R.id.picture_type);
        mPictureNumView = (TextView) headView
                .findViewById(R.id.picture_total_num);
        mLeftBtn = (Button) headView.findViewById(R.id.btn_left);
        mRightBtn = (Button) headView.findViewById(R.id.btn_right);
        mDealerTypeView = (TextView) headView.findViewById(R.id.dealer_type);
        mCityNameView = (TextView) headView.findViewById(R.id.city_name);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mDealerListView.addHeaderView(headView);
        mDealerListView.setAdapter(mDealerListAdapter);
        mDealerListView.showFooterView(false);

        webviewErrorPage = (RelativeLayout) findViewById(R.id.rly_webview_error_page);
        // Clickable so that onClick can retry from it.
        webviewErrorPage.setOnClickListener(this);
    }

    @Override
    protected void onLoadData() throws ExceptionMgr {
        try {
            super.onLoadData();
            // Loads the first page of on-sale specs and the series info; it uses mSpecListView, so
            // onFillStaticUI must already have run.
            reloadSpecListData(mSpecListView, true);
            // 转换mSelectedSpecIndex
            for (int i = 0; i < mSpecList.size(); i++) {
                // 遍历subList查找item索引
                ArrayList<SpecEntity> specList = mSpecList.get(i).mList;
                // Counts the group header row, so the index matches the adapter's flat positions.
                // With groups of 2 and 3 specs and the target second in group two, it goes -1,
                // then 0 (header) 1 2, then 3 (header) 4 5, and ends at 5.
                mSelectedSpecIndex++;
                for (int j = 0; j < specList.size(); j++) {
                    mSelectedSpecIndex++;
                    if (specList.get(j).getSpecId() == mSpecId) {
                        mType = SPEC_TYPE;
                        // Returns with the index left on the matched row. Only on-sale specs are
                        // searched here, because the stopped specs are not loaded yet.
                        return;
                    }
                }
            }
            // No spec matched, so nothing is highlighted, mType keeps its series value and the
            // spec id is dropped, so that dealers and pictures are the series' own.
            mSelectedSpecIndex = -1;
            mSpecId = 0;
        } catch (ExceptionMgr e) {
            // Shows the error page through the handler, then rethrows a wrapped exception so the
            // caller still sees the load fail.
            showException(e);
            e.printStackTrace();
            throw new ExceptionMgr(e.getExceptType(), e);
        }
    }

    @Override
    protected void onFillUI() throws ExceptionMgr {
        super.onFillUI();

        mProgressLayout.setVisibility(View.GONE);

        // mSeriesInfo must be non-null by now; reloadSpecListData in onLoadData set it.
        mSerieNameBtn.setText(mSeriesInfo.getName());

        mSpecListAdatper.setList(mSpecList);
        mSpecListAdatper.setSelectPosition(mSelectedSpecIndex);
        mSpecListAdatper.notifyDataSetChanged();
        // The series header is highlighted only in series mode, so it is never highlighted
        // together with a spec row.
        mSerieNameLayout.setSelected(mType == SERIE_TYPE);

        // Dealers, pictures and the header details are filled only after this reload, through
        // reloadListData and reloadComplete; nothing here calls setCarInfo.
        mDealerListView.doReload();

    }

    /**
     * A picture category was tapped. In spec mode it passes the spec id and the series name joined
     * directly to the spec name; in series mode it passes the series id and name; in any case it
     * passes the category id.
     */
    @Override
    public void onChecked(PictureCategoryEntity type) {
        Intent intent = new Intent(CarSpecActivity.this,
                PictureSpecListActivity.class);
        switch (mType) {
            case SPEC_TYPE:
                intent.putExtra(
                        "spec_id",
                        ((SpecEntity) mSpecListAdatper
                                .getItem(mSelectedSpecIndex)).getSpecId());
                intent.putExtra(
                        "name",
                        mSeriesInfo.getName()
                                + ((SpecEntity) mSpecListAdatper
                                        .getItem(mSelectedSpecIndex))
                                        .getSpecName());
                break;
            case SERIE_TYPE:
                intent.putExtra("series_id", mSerieId);
                intent.putExtra("name", mSeriesInfo.getName());
                break;

            default:
                break;
        }
        intent.putExtra("category_id", type.getId());
        startActivity(intent);
    }

    @Override
    public void isScrollToLeft(boolean isLeft) {
        // The left arrow is hidden while the strip is already at its left end, and shown
        // otherwise.
        mLeftBtn.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void isScrollToRight(boolean isRight) {
        mRightBtn.setVisibility(isRight ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mPictureScrollLayout.scrollByBtn(true);
                break;
            case R.id.btn_right:
                mPictureScrollLayout.scrollByBtn(false);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_car_store:
                // Toggles the favorite for whatever is shown. Specs are keyed by mSpecId in
                // CarSpecBrowseDao and series by mSerieId in CarSeriesBrowseDao, and the button
                // background follows the same rule setCarInfo uses.
                switch (mType) {
                    case SPEC_TYPE:
                        // 如果该车型已收藏则取消收藏
                        if (CarSpecBrowseDao.getInstance().isExist(mSpecId,
                                FAVORITE)) {
                            CarSpecBrowseDao.getInstance().delete(mSpecId,
                                    FAVORITE);
                            mCarStoreBtn
                                    .setBackgroundResource(R.drawable.btn_store);
                            Toast.makeText(CarSpecActivity.this, "取消收藏成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            MobclickAgent.onEvent(this, "CarSpec", "收藏车型");
                            // storeCar reads the current mType and selection, so this writes the
                            // selected spec's row with the favorite state.
                            storeCar(FAVORITE);
                            mCarStoreBtn
                                    .setBackgroundResource(R.drawable.btn_store_pressed);
                            Toast.makeText(CarSpecActivity.this, "添加收藏成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SERIE_TYPE:
                        // 如果该车系已收藏则取消收藏
                        if (CarSeriesBrowseDao.getInstance().isExist(mSerieId,
                                FAVORITE)) {
                            CarSeriesBrowseDao.getInstance().delete(mSerieId,
                                    FAVORITE);
                            mCarStoreBtn
                                    .setBackgroundResource(R.drawable.btn_store);
                            Toast.makeText(CarSpecActivity.this, "取消收藏成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            MobclickAgent.onEvent(this, "CarSeries", "收藏车系");
                            storeCar(FAVORITE);
                            mCarStoreBtn
                                    .setBackgroundResource(R.drawable.btn_store_pressed);
                            Toast.makeText(CarSpecActivity.this, "添加收藏成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            case R.id.btn_car_club:
                MobclickAgent.onEvent(this, "CarSeries", "车系论坛");
                Intent clubIntent = new Intent(this, ClubDetailActivity.class);
                Bundle bundle = new Bundle();
                // The forum id is the series id as a string, sent with type "c".
                bundle.putString("bbs_id", String.valueOf(mSerieId));
                bundle.putString("bbs_name", mSeriesInfo.getName());
                bundle.putString("bbs_type","c");
                clubIntent.putExtras(bundle);
                startActivity(clubIntent);
                break;
            case R.id.btn_car_article:
                MobclickAgent.onEvent(this, "CarSeries", "车系文章");
                Intent intent = new Intent(this, ArticlePageActivity.class);
                intent.putExtra("from", "CarSpecActivity");
                intent.putExtra("series_id", mSerieId);
                startActivity(intent);
                break;
            case R.id.btn_car_config:
                MobclickAgent.onEvent(this, "CarSpec", "参数配置");
                Intent configIntent = new Intent(CarSpecActivity.this,
                        CarConfigActivity.class);
                // Passes the mode and both ids; setCarInfo hides this button in series mode, where
                // spec_id would be 0.
                configIntent.putExtra("car_type", mType);
                configIntent.putExtra("serie_id", mSerieId);
                configIntent.putExtra("spec_id", mSpecId);
                startActivity(configIntent);
                break;
            case R.id.car_serie_name_layout:
                // Clears the selection the same way as an unmatched spec in onLoadData. setCarInfo
                // then shows the series fields with the old pictures, and reloadComplete calls it
                // again with the new ones.
                mSelectedSpecIndex = -1;
                mSpecId = 0;
                mType = SERIE_TYPE;
                mSerieNameLayout.setSelected(true);
                mSpecListAdatper.setSelectPosition(-1);
                mSpecListAdatper.notifyDataSetChanged();
                // 重新设置车系头
                setCarInfo();
                mDealerListView.doReload();
                break;
            case R.id.rly_webview_error_page:
                mDealerListView.setVisibility(View.GONE);
                webviewErrorPage.setVisibility(View.GONE);
                // If the spec list never loaded, because onLoadData failed, everything is
                // reloaded; otherwise only the dealers and pictures are fetched again.
                if (mSpecList == null || mSpecList.size() == 0) {
                    onReloadData();
                } else {
                    setCarInfo();
                    mDealerListView.doReload();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the spec list has a click listener and a SPEC_LIST tag; any other tag falls
        // through.
        switch (Integer.parseInt(parent.getTag().toString())) {
            case SPEC_LIST:
                MobclickAgent.onEvent(this, "CarSpec", "车型点击数");
                // The position comes from the list itself, so it uses the same flat scheme with
                // header rows that onLoadData computes.
                mSelectedSpecIndex = position;
                mSpecId = ((SpecEntity) parent
                        .getItemAtPosition(position)).getSpecId();
                mType = SPEC_TYPE;
                mSerieNameLayout.setSelected(false);
                mSpecListAdatper.setSelectPosition(position);
                mSpecListAdatper.notifyDataSetChanged();

                // Hides the dealers and any error page until reloadComplete makes the list visible
                // again.
                mDealerListView.setVisibility(View.GONE);
                webviewErrorPage.setVisibility(View.GONE);
                setCarInfo();
                mDealerListView.doReload();
                break;
        }
    }

    @Override
    public void refeshListUI(AFListView listView) {
        // Marks the end once the current page reaches the total. For the spec list totalPage is 2,
        // so one load of stopped specs ends it.
        if (listView.page >= listView.totalPage) {
            listView.setIsEnd(true);
        } else {
            listView.setIsEnd(false);
        }
        if (listView.TAG == SPEC_LIST) {
            // The spec list was appended in place by loadMoreSpecListData, so resetting the
            // adapter only refreshes the rows.
            mSpecListAdatper.setList(mSpecList);
            mSpecListAdatper.notifyDataSetChanged();
            return;
        }
        mDealerListAdapter.setList(mDealerList);
        mDealerListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean refeshListData(AFListView listView) {
        try {
            // The spec list's single extra page is the stopped specs; any other list loads the
            // next dealer page.
            if (listView.TAG == SPEC_LIST) {
                loadMoreSpecListData(listView, true);
            } else {
                loadMoreDealerListData(listView, true);
            }
        } catch (ExceptionMgr e) {
            e.printStackTrace();
            showException(e);
            // Returns false after showing the error page, so the caller learns the load failed.
            return false;
        }
        return true;
    }

    @Override
    public void beginListData(AFListView listView) {
    }

    @Override
    public boolean reloadListData(AFListView listView) {
        try {
            // Dealers load first; if that throws, the pictures are not fetched. Both requests use
            // the current mType, mSerieId and mSpecId.
            loadDealerListData(listView, true);
            loadSpecPicListData(true);
        } catch (ExceptionMgr e) {
            e.printStackTrace();
            showException(e);
            return false;
        }
        return true;
    }

    @Override
    public void reloadComplete(AFListView listView) {
        // With a page count of 0, when no dealers were found, page 1 is already past it and the
        // list is marked ended.
        if (listView.page >= listView.totalPage) {
            listView.setIsEnd(true);
        } else {
            listView.setIsEnd(false);
        }
        mDealerListView.showFooterView(true);
        mDealerListView.setVisibility(View.VISIBLE);
        mDealerListAdapter.setList(mDealerList);
        mDealerListAdapter.notifyDataSetChanged();

        // Refreshes the header so it shows the picture count, strip and favorite state that
        // reloadListData just loaded.
        setCarInfo();
    }

    /**
     * Fills the header from mType. In spec mode the name and price come from the adapter row at
     * mSelectedSpecIndex; in series mode they come from mSeriesInfo, and the config button is
     * hidden.
     */
    public void setCarInfo() {
        if (mSeriesInfo != null) {
            // 设置车系或车型信息
            switch (mType) {
                case SPEC_TYPE:
                    mSpecNameView
                            .setText(((SpecEntity) mSpecListAdatper
                                    .getItem(mSelectedSpecIndex)).getSpecName());
                    mGuidPriceView
                            .setText(((SpecEntity) mSpecListAdatper
                                    .getItem(mSelectedSpecIndex)).getPrice());
                    mPictureNameView.setText("车型图片");
                    mDealerTypeView.setText("车型经销商");

                    // 判断是否已收藏车型
                    if (CarSpecBrowseDao.getInstance().isExist(mSpecId,
                            FAVORITE)) {
                        mCarStoreBtn
                                .setBackgroundResource(R.drawable.btn_store_pressed);
                    } else {
                        mCarStoreBtn
                                .setBackgroundResource(R.drawable.btn_store);
                    }
                    mCarConfigBtn.setVisibility(View.VISIBLE);
                    break;
                case SERIE_TYPE:
                    mSpecNameView.setText(mSeriesInfo.getName());
                    mGuidPriceView.setText(mSeriesInfo.getPricebetween());
                    mPictureNameView.setText("车系图片");
                    mDealerTypeView.setText("车系经销商");
                    // 判断是否已收藏车系
                    if (CarSeriesBrowseDao.getInstance().isExist(mSerieId,
                            FAVORITE)) {
                        mCarStoreBtn
                                .setBackgroundResource(R.drawable.btn_store_pressed);
                    } else {
                        mCarStoreBtn
                                .setBackgroundResource(R.drawable.btn_store);
                    }
                    mCarConfigBtn.setVisibility(View.GONE);
                    break;
            }
            // 保存历史
            storeCar(HISTORY);
            mBrandNameView.setText("品牌：" + mSeriesInfo.getBrandName());
            mFactoryNameView.setText("厂商：" + mSeriesInfo.getFactoryName());
            mLevelView.setText("级别：" + mSeriesInfo.getLevel());
            // Uses picNum from the most recent picture load, which may belong to the previous
            // selection until reloadComplete runs.
            mPictureNumView.setText("（" + mPictureTypeData.picNum + "张）");
            mPictureScrollLayout.setList(mPictureCategoryList, this);
            // Shows the same cached city whose id the dealer requests use.
            mCityNameView.setText(DataCache
                    .getSelectedCityName());
        }
    }

    /**
     * 加载图片列表
     * 
     * @param refresh
     * @throws ExceptionMgr
     */
    private void loadSpecPicListData(boolean refresh) throws ExceptionMgr {
        // mType decides whether the series or the spec id drives the picture request.
        mPictureTypeData = PictureDataMgr.getInstance().getPictureTypeListData(
                mType, mSerieId, mSpecId, refresh);
        mPictureCategoryList = mPictureTypeData.mPictureCategoryList;
        // 如果是车型需要将一张图片设置给spec
        if (mPictureCategoryList.size() > 0) {
            // In spec mode the first category's picture becomes the spec's image, which storeCar
            // then saves instead of the series image.
            if (mType == SPEC_TYPE) {
                ((SpecEntity) mSpecListAdatper.getItem(mSelectedSpecIndex))
                        .setImgUrl(mPictureCategoryList.get(0).getPicUrl());
            }
        }
    }

    /**
     * 加载经销商列表
     * 
     * @param refresh
     * @throws ExceptionMgr
     */
    private void loadDealerListData(AFListView listView, boolean refresh)
            throws ExceptionMgr {
        // Resets to page 1. The page count is total divided by page size, rounded up: with a page
        // size of 10, a total of 25 gives 3 pages, 20 gives 2 and 0 gives 0.
        listView.page = 1;
        BaseDataResult<DealerEntity> dataResult = CarDataMgr.getInstance().getDealerList(mSerieId, mSpecId,
                DataCache.getSelectedCityId(), listView.page,
                listView.PAGE_SIZE, refresh);
        mDealerList = dataResult.resourceList;
        listView.totalNum = dataResult.total;
        listView.totalPage = (dataResult.total % listView.PAGE_SIZE == 0) ? dataResult.total / listView.PAGE_SIZE : dataResult.total / listView.PAGE_SIZE + 1;
    }

    /**
     * 加载更多经销商列表
     * 
     * @param refresh
     * @throws ExceptionMgr
     */
    private void loadMoreDealerListData(AFListView listView, boolean refresh)
            throws ExceptionMgr {
        // Asks for page + 1 but leaves listView.page unchanged, then appends the results to the
        // current dealer list.
        BaseDataResult<DealerEntity> dataResult = CarDataMgr.getInstance()
                .getDealerList(mSerieId, mSpecId,
                        DataCache.getSelectedCityId(),
                        listView.page + 1, listView.PAGE_SIZE, refresh);
        mDealerList.addAll(dataResult.resourceList);
    }

    /**
     * 加载在售车型列表
     */
    private void reloadSpecListData(AFListView listView, boolean refresh)
            throws ExceptionMgr {
        // mSpecList becomes the result's list, and loadMoreSpecListData appends to it later.
        listView.page = 1;
        SpecListDataResult dataResult = CarDataMgr.getInstance().getSpecList(mSerieId, ON_SALE,
                refresh);
        mSeriesInfo = dataResult.seriesInfo;
        mSpecList = dataResult.resourceList;
        // Fixed at 2 because the spec list has exactly one extra page, the stopped specs.
        listView.totalPage = 2;
    }

    /**
     * 加载停售车型列表
     */
    private void loadMoreSpecListData(AFListView listView, boolean refresh)
            throws ExceptionMgr {
        SpecListDataResult dataResult = CarDataMgr.getInstance().getSpecList(
                mSerieId, STOP_SALE, refresh);
        // Stopped groups go after the on-sale groups, so the flat positions of on-sale specs, and
        // with them mSelectedSpecIndex, stay the same.
        mSpecList.addAll(dataResult.resourceList);
    }

    /**
     * 添加收藏
     * 
     * @param state
     *            1:收藏 2：历史
     */
    private void storeCar(int state) {
        // state is FAVORITE or HISTORY. Spec mode writes the selected spec with the series brand
        // and name; series mode writes the series fields.
        switch (mType) {
            case SPEC_TYPE:
                SpecEntity specEntity = (SpecEntity) mSpecListAdatper
                        .getItem(mSelectedSpecIndex);
                // 如果没有取到该车型的pic,则使用车系图片
                if (specEntity.getImgUrl() == null) {
                    // Sets the series image on the entity itself, so later calls find it already
                    // set.
                    specEntity.setImgUrl(mSeriesInfo.getImgUrl());
                }
                CarSpecBrowseDao.getInstance().add(specEntity.getSpecId(),
                        specEntity.getSpecName(), mSeriesInfo.getBrandName(),
                        specEntity.getImgUrl(), mSerieId, mSeriesInfo.getName(),
                        specEntity.getPrice(), state);
                break;
            case SERIE_TYPE:
                CarSeriesBrowseDao.getInstance().add(mSerieId,
                        mSeriesInfo.getName(), mSeriesInfo.getBrandName(),
                        mSeriesInfo.getFactoryName(), mSeriesInfo.getStruct(),
                        mSeriesInfo.getTransmission(),
                        mSeriesInfo.getEngine(), mSeriesInfo.getImgUrl(),
                        mSeriesInfo.getLevel(), mSeriesInfo.getPricebetween(),
                        state);
                break;
        }
    }

    /**
     * 统一添加错误提示页面
     */
    @Override
    public void showException(ExceptionMgr e) {
        super.showException(e);
        // The error page is shown through mHandler instead of being changed here directly, so the
        // view work runs on the handler's thread.
        Message msg = new Message();
        msg.what = THROW_ERROR;
        mHandler.sendMessage(msg);
    }
}
