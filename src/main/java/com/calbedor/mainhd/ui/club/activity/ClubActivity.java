/*
 * Forum home screen with a menu list and a grid of popular forums that open ClubDetailActivity.
 * onLoadData fetches the popular list with flag false. onFillUI shows that list and starts a
 * thread that fetches it again with flag true, then posts message 0 so the handler refreshes the
 * grid on the UI thread. Choosing a menu entry either reloads the popular list or shows the
 * ClubSubMenu popup, and the back key closes that popup first.
 */
package com.calbedor.mainhd.ui.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.internet.manager.ClubDataMgr;
import com.calbedor.mainhd.ui.club.adapter.ClubMainMenuAdapter;
import com.calbedor.mainhd.ui.club.adapter.ReMenMenuAdapter;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;
import com.calbedor.mainhd.ui.club.view.ClubSubMenu;
import com.calbedor.mainhd.widget.PopupView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的论坛.
 */
public class ClubActivity extends BaseActivity implements AdapterView.OnItemClickListener,
	ClubSubMenu.PopviewEvent {
	/**
	 * Also used as the analytics event id in onItemClick.
	 */
	public static final String TAG = "ClubActivity";

	private ListView listViewClubMainMenu;
	private GridView grdView;
	private PopupView popviewClubSubMenu;
	private ClubSubMenu clubSubMenu;

	private ListAdapter mainMenuAdapter;
	private BaseListAdapter<ClubEntity> reMenMenuAdapter;

	private List<String> mainMenuList;
	/**
	 * Replaced by onLoadData and by the background thread; the adapter only receives it through
	 * onFillUI or handler message 0.
	 */
	private ArrayList<ClubEntity> reMenMenuList;

	
	/**
	 * Created on the activity's thread, so handleMessage runs there even though message 0 is sent
	 * from the loader thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				reMenMenuAdapter.setList(reMenMenuList);
				reMenMenuAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.club);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {

		listViewClubMainMenu = (ListView) findViewById(
			R.id.lstview_club_main_menu);
		// This activity handles item clicks from both the menu list and the grid, and onItemClick
		// tells them apart by parent.
		listViewClubMainMenu.setOnItemClickListener(this);

		grdView = (GridView) findViewById(R.id.grdview_club);
		grdView.setOnItemClickListener(this);

		popviewClubSubMenu = (PopupView) findViewById(
			R.id.popview_club_sub_menu);
		clubSubMenu = (ClubSubMenu) findViewById(R.id.club_sub_menu);
		reMenMenuAdapter = new ReMenMenuAdapter(this);
        grdView.setAdapter(reMenMenuAdapter);
		mProgressBar = (FrameLayout) findViewById(R.id.vm_progress);
		// Hidden again in onFillUI.
		mProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		BaseDataResult<ClubEntity> reMenMenu = ClubDataMgr.getInstance()
			.getReMenMenu(false, "ReMenMenuActivity");
		reMenMenuList = reMenMenu.resourceList;
	}

	@Override
	public void onResume(){

		super.onResume();
		// Rebuilt on every resume, so a login or logout since the last visit changes the menu. The
		// login-only entry must stay last, because the removal below takes the final index.
		mainMenuList = new ArrayList<String>();
		mainMenuList.add("热门论坛");
		mainMenuList.add("论坛精选");
		mainMenuList.add("车系论坛");
		mainMenuList.add("地区论坛");
		mainMenuList.add("主题论坛");
		mainMenuList.add("我收藏的论坛");
		mainMenuList.add("我看过的论坛");
		mainMenuList.add("常用论坛");
		// 未登录时不显示"常用论坛"
		if(!(DataCache.mIsLogin)){
			mainMenuList.remove(mainMenuList.size()-1);
		}
		mainMenuAdapter = new ClubMainMenuAdapter(this, mainMenuList);
		listViewClubMainMenu.setAdapter(mainMenuAdapter);
	
	}
	@Override
	protected void onFillUI() throws ExceptionMgr {
		
		
		reMenMenuAdapter.setList(reMenMenuList);
		reMenMenuAdapter.notifyDataSetChanged();
		loadReMenClubFromServer();
		// Hidden as soon as the background load starts, without waiting for it.
		mProgressBar.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		if(parent == listViewClubMainMenu){
			String menu = (String) listViewClubMainMenu.getAdapter().getItem(
				position);
			// The sub menu gets the chosen entry before visibility is decided. The popular entry
			// is already shown by the grid, so it hides the popup and reloads instead.
			clubSubMenu.init(menu, this);
			if ("热门论坛".equals(menu)) {
				MobclickAgent.onEvent(this, TAG, "热门论坛");
				popviewClubSubMenu.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				onReloadData();
			} else {
				popviewClubSubMenu.setVisibility(View.VISIBLE);
			}
		}else if(parent == grdView){
			ClubEntity reMenMenu = (ClubEntity) grdView.getAdapter().getItem(position);
			
			String bbsId = reMenMenu.getBbsId();
			String bbsName = reMenMenu.getBbsName();
			String bbsType = reMenMenu.getBbsType();
			Bundle bundle = new Bundle();
			bundle.putString("bbs_id", bbsId);
			bundle.putString("bbs_name", bbsName);
			bundle.putString("bbs_type", bbsType);
			bundle.putBoolean("isJingXuan", false);
			Intent intent = new Intent(ClubActivity.this,
				ClubDetailActivity.class);
			intent.putExtras(bundle);
			ClubActivity.this.startActivity(intent);
			// Records each clicked forum's id, name and type under Constants.HISTORY after the
			// detail activity is started.
			ClubBrowseDao.getInstance().add(bbsId, bbsName, bbsType, Constants.HISTORY);
		}
			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// 返回键先关闭弹出的子菜单
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {
			// Repeated key events skip this check and fall through to the default handling.
			if(popviewClubSubMenu.getVisibility() == View.VISIBLE){
				popviewClubSubMenu.setVisibility(View.GONE);
				consumed = true;
			}
			
		}
		// Closing the popup consumes the press; otherwise the key takes its default handling.
		return consumed || super.onKeyDown(keyCode, event);
	}

	private void loadReMenClubFromServer() {
		// Runs off the UI thread. On ExceptionMgr only the stack trace is printed, so the grid
		// keeps the list it already shows.
		Thread thread = new Thread(){
			public void run(){
				try {
					BaseDataResult<ClubEntity> reMenMenu = ClubDataMgr.getInstance()
						.getReMenMenu(true, "ReMenMenuActivity");
					reMenMenuList = reMenMenu.resourceList;
					mHandler.sendEmptyMessage(0);
				} catch (ExceptionMgr e) {
					e.printStackTrace();
				}
			}
				
		};
		thread.start();
		
	}
	@Override
	public void showPopview(boolean isShow) {
		if(isShow){
			popviewClubSubMenu.setVisibility(View.VISIBLE);
		}else{
			popviewClubSubMenu.setVisibility(View.GONE);
		}
		
	}
}
