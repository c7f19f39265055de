/*
 * A club menu panel whose contents depend on the club name passed to init. It drives a pull list
 * through the IRefeshListData callbacks. init builds the views and calls doReload. reloadListData
 * fetches one of three result fields, chosen by name. reloadComplete reads that field to build an
 * adapter, so it relies on a reload having run first. The car-series and region names group rows
 * under pinned headers, and the car-series view also fills a letter index whose touches jump the
 * list through searchIndex. Clicking a row hides the popup through PopviewEvent and opens
 * ClubDetailActivity.
 */
package com.calbedor.mainhd.ui.club.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.internet.manager.ClubDataMgr;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;
import com.calbedor.mainhd.ui.club.adapter.ClubListAdapter;
import com.calbedor.mainhd.ui.club.adapter.JingXuanMenuAdapter;
import com.calbedor.mainhd.ui.club.adapter.PinnedHeaderAdapter;
import com.calbedor.mainhd.ui.club.entity.CheXiEntity;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;
import com.calbedor.mainhd.ui.club.entity.JingXuanEntity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.MyLetterListView;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;
import com.calbedor.mainhd.widget.PullView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClubSubMenu extends LinearLayout implements
		AdapterView.OnItemClickListener, IRefeshListData {

	public static final String TAG = "PopupWindow";
	
	
	private PinnedHeaderAFListView listview;
	private PullView pullView;
	private TextView txtClubMenuTitle;
	private String clubName;

	/**
	 * Car-series groups built by reloadComplete, in the same order as the list rows; searchIndex
	 * walks them to turn a letter into a row position.
	 */
	private ArrayList<BasePinnedHeaderEntity<String, ClubEntity>> pinnedHeaderEntityList;
	
	// 字母导航
	private MyLetterListView lvLetterIndex;
	
	private PopviewEvent popviewEvent;
	
	/**
	 * Only the field matching clubName is refreshed by a reload, and reloadComplete reads only
	 * that one, so a stale value in another field is never shown.
	 */
	private BaseDataResult<ClubEntity> result;
	private BaseDataResult<CheXiEntity> cheXiResult;
	private BaseDataResult<JingXuanEntity> jingXuanResult;
	
	private Context context;
	
	/**
	 * Several of these strings are passed as the second argument of the ClubDataMgr menu calls in
	 * reloadListData.
	 */
	public static final String KAN_GUO_DB_URL = "kan_guo";
	public static final String SHOU_CANG_DB_URL = "shou_cang";
	public static final String CHANG_YONG_DB_URL = "chang_yong";
	public static final String JING_XUAN_DB_URL = "jing_xuan";
	public static final String CHE_XI_DB_URL = "che_xi";
	public static final String DI_QU_DB_URL = "di_qu";
	public static final String RE_MEN_DB_URL = "re_men";
	public static final String ZHU_TI_DB_URL = "zhu_ti";
	
	/**
	 * Used for XML inflation; no children exist until init runs.
	 */
	public ClubSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Must be called before the panel is used. Calling it again with another name clears and
	 * rebuilds every view and starts a fresh reload.
	 */
	public void init(String clubName,PopviewEvent popviewEvent) {
		
		this.popviewEvent = popviewEvent;
		popviewEvent.showPopview(true);
		
		this.clubName = clubName;
		// Removing old children first keeps a repeated init from stacking a second copy of the
		// layout, since inflate attaches to this.
		this.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conventView = inflater.inflate(R.layout.club_menu, this);
		
		txtClubMenuTitle = (TextView) conventView.findViewById(R.id.txt_club_menu_title);
		txtClubMenuTitle.setText(clubName);
		pullView = (PullView) conventView.findViewById(R.id.pull_view);

		listview = (PinnedHeaderAFListView) conventView.findViewById(R.id.lstview_club_sub_menu);
		listview.showFooterView(false);
		listview.setNoDataWords("暂无数据");
		listview.setOnItemClickListener(this);
		listview.setAutoLoadData(false);
		// Registers this view as the list's data callback, so reloads come back into
		// reloadListData and reloadComplete.
		listview.setRefeshListListener(this, 0, pullView);

		int color = getResources().getColor(android.R.color.white);
		listview.setFooterViewTextColor(color);

		// 字母导航
		lvLetterIndex = (MyLetterListView) findViewById(R.id.listview_letter_index);
		lvLetterIndex.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// Starts the first load; the adapter is only set later in reloadComplete.
		listview.doReload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		String bbsId = "";
		String bbsName = "";
		String bbsType = "";
		String categoryId = "";
		boolean isJingXuan = false;
		if ("论坛精选".equals(clubName)) {
			// 论坛精选
			JingXuanEntity jingXuanEntity = (JingXuanEntity) parent.getAdapter().getItem(position);
			categoryId = jingXuanEntity.getCategoryId();
			bbsName = jingXuanEntity.getCategoryName();
			isJingXuan = true;
		} else {
			// 其他
			ClubEntity clubEntity = (ClubEntity) parent.getAdapter().getItem(position);
			bbsId = clubEntity.getBbsId();
			bbsName = clubEntity.getBbsName();
			bbsType = clubEntity.getBbsType();
			// Only ordinary club clicks are written to the browse store under Constants.HISTORY,
			// the same DAO that findAllFavoriteOrHistory reads.
			ClubBrowseDao.getInstance().add(bbsId, bbsName, bbsType, Constants.HISTORY);
		}
		
		// All five keys are always put, so fields that don't apply to the chosen branch arrive as
		// empty strings or false.
		bundle.putString("bbs_id", bbsId);
		bundle.putString("bbs_name", bbsName);
		bundle.putString("bbs_type", bbsType);
		bundle.putString("categoryId", categoryId);// 论坛分类ID
		bundle.putBoolean("isJingXuan", isJingXuan);// 论坛精选
		
		// The popup is hidden before the detail activity starts.
		popviewEvent.showPopview(false);
		Intent intent = new Intent(context, ClubDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void refeshListUI(AFListView lv) {

	}

	@Override
	public boolean refeshListData(AFListView lv) {
		return false;
	}

	@Override
	public void beginListData(AFListView lv) {

	}

	@Override
	public boolean reloadListData(AFListView lv) {
		boolean success = true;
		try {
			if ("主题论坛".equals(clubName)) {
				MobclickAgent.onEvent(context, "ClubActivity", "主题论坛");
				result = ClubDataMgr.getInstance().getZhuTiMenu(false,ZHU_TI_DB_URL);
			} else if ("论坛精选".equals(clubName)) {
				MobclickAgent.onEvent(context, "ClubActivity", "论坛精选");
				jingXuanResult = ClubDataMgr.getInstance().getJingXuanMenu(false,JING_XUAN_DB_URL);
			} else if ("车系论坛".equals(clubName)) {
				MobclickAgent.onEvent(context, "ClubActivity", "车系论坛");
				cheXiResult = ClubDataMgr.getInstance().getCheXiMenu(false,CHE_XI_DB_URL);
			} else if ("地区论坛".equals(clubName)) {
				MobclickAgent.onEvent(context, "ClubActivity", "地区论坛");
				result = ClubDataMgr.getInstance().getDiQuMenu(false,DI_QU_DB_URL);
			} else if ("常用论坛".equals(clubName)) {
				MobclickAgent.onEvent(context, "ClubActivity", "我的论坛");
				result = ClubDataMgr.getInstance().getChangYongMenu();
			} else if ("我看过的论坛".equals(clubName)) {
				// Browse type 2 is viewed clubs and 1 is favourites, as the method's own doc
				// lists.
				findAllFavoriteOrHistory(2);
			} else if ("我收藏的论坛".equals(clubName)) {
				findAllFavoriteOrHistory(1);
			}
		} catch (ExceptionMgr e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 
	 * @param browseType
	 *            1:我收藏的论坛 2:我看过的论坛
	 */
	private void findAllFavoriteOrHistory(int browseType) throws ExceptionMgr {
		ClubBrowseDao clubDao = ClubBrowseDao.getInstance();
		try {
			result = clubDao.findAll(browseType);
		} catch (ExceptionMgr e) {
			e.printStackTrace();
			// The exception is rethrown so that reloadListData can report the failure.
			throw e;
		}
	}

	@Override
	public void reloadComplete(AFListView lv) {
		if ("论坛精选".equals(clubName)) {
			JingXuanMenuAdapter adapter = new JingXuanMenuAdapter(context);
			ArrayList<JingXuanEntity> jingXuanList = jingXuanResult.resourceList;
			adapter.setList(jingXuanList);
			listview.setAdapter(adapter);
			if (jingXuanList == null || jingXuanList.size() == 0) {
				listview.showFooterView(true);
			}
		} else if ("车系论坛".equals(clubName)) {
			PinnedHeaderAdapter adapter = new PinnedHeaderAdapter(context);
			List<CheXiEntity> clubMenuList = cheXiResult.resourceList;
			ArrayList<String> mLetterList = new ArrayList<String>();
			// Reassigns the field rather than a local, so searchIndex uses the groups that are now
			// on screen.
			pinnedHeaderEntityList = new ArrayList<BasePinnedHeaderEntity<String, ClubEntity>>();
			
			for (CheXiEntity cheXiEntity : clubMenuList) {
				BasePinnedHeaderEntity<String, ClubEntity> pinnedHeaderEntityTemp = new BasePinnedHeaderEntity<String, ClubEntity>();
				
				String brandFirstLetter = cheXiEntity.getLetter();
				String brandName = cheXiEntity.getBrandName();
				// A letter "B" and brand name "X" give the header "B X"; searchIndex compares only
				// its first character.
				pinnedHeaderEntityTemp.mPinnedHeader = brandFirstLetter + " " + brandName;
				
				List<ClubEntity> seriesClub = cheXiEntity.getSeriesClub();
				for (ClubEntity clubEntity : seriesClub) {
					pinnedHeaderEntityTemp.mList.add(clubEntity);
				}
				
				pinnedHeaderEntityList.add(pinnedHeaderEntityTemp);
				
				//默认已具备顺序
				String firstLetter = cheXiEntity.getLetter();
				// Each letter is kept once, and the index shows letters in the order they first
				// appear in clubMenuList.
				if (!mLetterList.contains(firstLetter)) {
					mLetterList.add(firstLetter);
				}
			}
			
			
			
			lvLetterIndex.setPy(mLetterList);

			adapter.setList(pinnedHeaderEntityList);
			listview.setAdapter(adapter);
			if (pinnedHeaderEntityList == null
					|| pinnedHeaderEntityList.size() == 0) {
				listview.showFooterView(true);
			}
		} else if ("地区论坛".equals(clubName)) {
			PinnedHeaderAdapter adapter = new PinnedHeaderAdapter(context);
			List<ClubEntity> clubMenuList = result.resourceList;
			// A TreeMap sorts the groups by letter; entries with letters S, B, S become the groups
			// B:[1 entry] and S:[2 entries].
			Map<String, ArrayList<ClubEntity>> pinnedHeaderMap = new TreeMap<String, ArrayList<ClubEntity>>();
			for (ClubEntity clubEntity : clubMenuList) {
				String firstLetter = clubEntity.getFirstLetter();
				if (pinnedHeaderMap.containsKey(firstLetter)) {
					ArrayList<ClubEntity> provinceList = pinnedHeaderMap.get(firstLetter);
					provinceList.add(clubEntity);
				} else {
					ArrayList<ClubEntity> provinceList = new ArrayList<ClubEntity>();
					provinceList.add(clubEntity);
					pinnedHeaderMap.put(firstLetter, provinceList);
				}
			}
			// This local list shadows the field, so region groups never change what searchIndex
			// walks.
			ArrayList<BasePinnedHeaderEntity<String, ClubEntity>> pinnedHeaderEntityList = new ArrayList<BasePinnedHeaderEntity<String, ClubEntity>>();
			BasePinnedHeaderEntity<String, ClubEntity> pinnedHeaderEntity = null;
			for (String firetLetter : pinnedHeaderMap.keySet()) {
				pinnedHeaderEntity = new BasePinnedHeaderEntity<String, ClubEntity>();
				pinnedHeaderEntity.mPinnedHeader = firetLetter;
				// The map's list is handed to the header entity as is; no copy is made.
				pinnedHeaderEntity.mList = pinnedHeaderMap.get(firetLetter);
				pinnedHeaderEntityList.add(pinnedHeaderEntity);
			}

			adapter.setList(pinnedHeaderEntityList);
			listview.setAdapter(adapter);
			if (pinnedHeaderEntityList == null
					|| pinnedHeaderEntityList.size() == 0) {
				listview.showFooterView(true);
			}
		} else {
			// 其他情况
			ClubListAdapter adapter = new ClubListAdapter(context);
			// Covers 主题论坛, 常用论坛, the history and favourites views, and any name the other branches
			// don't match.
			ArrayList<ClubEntity> clubMenuList = result.resourceList;
			adapter.setList(clubMenuList);
			listview.setAdapter(adapter);
			if (clubMenuList == null || clubMenuList.size() == 0) {
				listview.showFooterView(true);
			}
		}

	}
	
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{

		@Override
		public void onTouchingLetterChanged(String s) {
			MobclickAgent.onEvent(context, "ClubActivity", "车系论坛-点击字母滑动");
			// 跳到该字母分组的起始位置
			int pos = searchIndex(s);
			// Moves the list so the matched group's header row is at the top.
			listview.setSelection(pos);
		}
		
	}
	
	/**
	 * Counts one header row plus its entries for every group before the first header that starts
	 * with sc. With groups of 3 and 2 entries, the third header is at (1+3)+(1+2)=7.
	 */
	private int searchIndex(String sc) {
		int i = 0;
		boolean found = false;
		for (BasePinnedHeaderEntity<String,ClubEntity> pinnedHeaderEntity : pinnedHeaderEntityList) {
			if (sc.equals(pinnedHeaderEntity.mPinnedHeader.substring(0, 1))) {
				found = true;
				break;
			}
			// 每个分组占用一行头部加上其条目数
			i += pinnedHeaderEntity.mList.size() + 1;
		}
		// A letter with no matching group falls back to position 0 instead of the sum of every
		// group.
		if (!found) {
			i = 0;
		}
		return i;
		
	}

	/**
	 * init calls showPopview(true), and onItemClick calls showPopview(false) before starting the
	 * detail screen.
	 */
	public interface PopviewEvent{
		void showPopview(boolean flag);
	}

}
