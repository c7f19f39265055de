/*
 * Shows the cities of one province as a list grouped under first-letter headers and records the
 * tapped city as the selected one. ChooseProvinceActivity passes the cities in through the static
 * setCityList before it starts this screen, and onFillUI turns that list into header groups for
 * CityPinnedHeaderAdapter. Picking a city writes its name and numeric id to DataCache and to the
 * main toolbar, then closes the screen. The back button or Back key reopens the province screen
 * instead, and a touch that the screen itself receives closes it.
 */
package com.calbedor.mainhd.ui.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.ui.location.adapter.CityPinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.CityEntity;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 主界面  -- 城市选择 界面
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {	
	private PinnedHeaderAFListView listView;
	private CityPinnedHeaderAdapter adapter;
	private ImageButton btnBack;
	/**
	 * Filled by ChooseProvinceActivity through setCityList before it starts this screen. While
	 * it is null, onFillUI builds no adapter and the list stays empty.
	 */
	private static List<CityEntity> cityList;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_choose_city);
		// Sizes the window as a panel pinned to the left edge, shifted right by the title bar
		// height and given a fixed width, with fade animations for the transition.
		int width = (int)this.getResources().getDimension(R.dimen.location_activity_width);
		int height = (int)this.getResources().getDimension(R.dimen.location_activity_height);
		int offsetX = (int)this.getResources().getDimension(R.dimen.title_bar_height);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT);
		params.x = offsetX;
		params.width = width;
		dialogWindow.setAttributes(params);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

    @Override
    protected void onFillStaticUI() throws ExceptionMgr {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        listView = (PinnedHeaderAFListView) findViewById(R.id.lstview_city);
        listView.showFooterView(false);
        listView.setAutoLoadData(false);
        listView.setOnItemClickListener(this);
    }

	@Override
	protected void onFillUI() throws ExceptionMgr {
		if (cityList != null){
			 adapter = new CityPinnedHeaderAdapter(ChooseCityActivity.this);
			 Iterator<CityEntity> it = cityList.iterator();
			 // A TreeMap keeps the groups sorted by the first-letter string, and each group keeps
			 // its cities in input order. For example, cities with letters S, B, S give the
			 // headers B then S, with both S cities under S in their original order. A null first
			 // letter would make the TreeMap throw NullPointerException.
			 Map<String, ArrayList<CityEntity>> map = new TreeMap<String, ArrayList<CityEntity>>();
			 while(it.hasNext()){
				 CityEntity cityEntity = it.next();
			 	 String firstLetter = cityEntity.getFirstLetter();
				 if (map.containsKey(firstLetter)){
				 	 ArrayList<CityEntity> provinceList = map.get(firstLetter);
                     provinceList.add(cityEntity);
				 } else {
                     ArrayList<CityEntity> provinceList = new ArrayList<CityEntity>();
                     provinceList.add(cityEntity);
                     map.put(firstLetter, provinceList);
				 }
			 }
			 Set<String> keySet = map.keySet();
			 ArrayList<BasePinnedHeaderEntity<String, CityEntity>> pinnedHeaderEntityList = new ArrayList<BasePinnedHeaderEntity<String, CityEntity>>();
			 // One header entity is built per key in the map's sorted order, so the headers appear
			 // alphabetically in the list.
			 for (String key : keySet) {
				 BasePinnedHeaderEntity<String, CityEntity> pinnedHeaderEntity = new BasePinnedHeaderEntity<String, CityEntity>();
				 pinnedHeaderEntity.mPinnedHeader = key;
				 pinnedHeaderEntity.mList = map.get(key);
				 pinnedHeaderEntityList.add(pinnedHeaderEntity);
			 }
			 adapter.setList(pinnedHeaderEntityList);
			 listView.setAdapter(adapter);
		}
	}
	
	protected static void setCityList(List<CityEntity> cities){
		cityList = cities;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			backToChooseProvinceActivity();
			break;
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Reads the tapped row's item back from the adapter. The id string must be a decimal
    	// integer, or parseInt throws NumberFormatException before anything is stored.
    	CityEntity city = ((CityEntity)listView.getAdapter().getItem(position));
    	String cityName = city.getName();
    	String cityId = city.getId();
    	DataCache.setSelectedCityName(cityName);
    	DataCache.setSelectedCityId(Integer.parseInt(cityId));
    	// The main toolbar is reached through MainActivity's static field, which must be non-null
    	// at this point.
    	MainActivity.mMenuToolBarPro.setSelectedCityName(cityName);
        this.finish();
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a touch finishes the screen, and every action is reported as consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
				this.finish();
				break;
		}
		return true;
	}

    private void backToChooseProvinceActivity() {
        // Starts a fresh province screen and finishes this one, so the two screens replace each
        // other rather than stacking.
        Intent intent = new Intent(ChooseCityActivity.this, ChooseProvinceActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acting only on the first press means a held key cannot open several province screens.
        // Back is reported as handled; other keys take their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToChooseProvinceActivity();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
}
