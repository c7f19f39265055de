/*
 * Lets the user pick a province, search provinces by name, or take the city found from the
 * device's location, and passes the result on. The province list from LocationDataMgr is grouped
 * under first-letter headers for ProvincePinnedHeaderAdapter, and a full copy is kept so that
 * searches can filter the list and later restore it. Location arrives through LocationService
 * callbacks: connect shows a locating label, completion stores the coordinates and starts
 * GetLocationTask to reverse-geocode them and match a known city, and error shows a failed label.
 * Tapping a province passes its cities to ChooseCityActivity and closes this screen, while tapping
 * the location label selects the matched city directly.
 */
package com.calbedor.mainhd.ui.location.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbedor.mainhd.MainActivity;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.helper.LocationHelper;
import com.calbedor.mainhd.internet.manager.LocationDataMgr;
import com.calbedor.mainhd.internet.service.LocationService;
import com.calbedor.mainhd.ui.location.adapter.ProvincePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.CityEntity;
import com.calbedor.mainhd.ui.location.entity.ProvinceEntity;
import com.calbedor.mainhd.ui.location.interfaces.OnLocationCompleteListener;
import com.calbedor.mainhd.ui.location.interfaces.OnLocationConnectListener;
import com.calbedor.mainhd.ui.location.interfaces.OnLocationErrorListener;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 主界面  -- 省份选择 界面
 */
public class ChooseProvinceActivity extends BaseActivity implements OnLocationConnectListener, OnLocationCompleteListener,
        OnLocationErrorListener, View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG = "ChooseProvinceActivity";
	private TextView txtCurrentLocation;
	private EditText edtSearchLocation;
	private ImageButton btnSearchLocation;
	private PinnedHeaderAFListView listView;
	private ProvincePinnedHeaderAdapter adapter;
	/**
	 * Provinces currently shown; searching clears and refills this same list object.
	 */
	private List<ProvinceEntity> provinceList;
	/**
	 * Full province list, copied in onFillUI. Searches filter from it, and the location lookup
	 * scans it for matching city names.
	 */
	private List<ProvinceEntity> provinceBackupList;
	private LocationService mLocationManager = new LocationService();
	/**
	 * Coordinates from the last completed location fix, read by GetLocationTask on its background
	 * thread under the keys lat and lng.
	 */
	private HashMap<String, String> currentLocation;
	/**
	 * The two placeholder label texts. onClick compares the label against them to tell a real
	 * place name from a status message.
	 */
	private String strFailedLocating;
	private String strLocating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_choose_province);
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
        edtSearchLocation = (EditText) findViewById(R.id.edt_search_location);
        txtCurrentLocation = (TextView) findViewById(R.id.txt_current_location);
        txtCurrentLocation.setOnClickListener(this);
        btnSearchLocation = (ImageButton) findViewById(R.id.btn_search_location);
        btnSearchLocation.setOnClickListener(this);
        // Kept disabled until onFillUI has built provinceBackupList, which the search handler
        // reads.
        btnSearchLocation.setEnabled(false);
        listView = (PinnedHeaderAFListView) findViewById(R.id.lstview_province);
        listView.showFooterView(false);
        listView.setAutoLoadData(false);
        listView.setOnItemClickListener(this);
        // Registered here so that the location request made in onLoadData reports back to this
        // screen.
        mLocationManager.setmOnLocationConnectListener(this);
        mLocationManager.setmOnLocationCompleteListener(this);
        mLocationManager.setmOnLocationErrorListener(this);
        strLocating = getResources().getString(R.string.locating);
        strFailedLocating = getResources().getString(R.string.failed_locating);
    }

    @Override
    protected void onLoadData() throws ExceptionMgr {
        provinceList = LocationDataMgr.getInstance().getProvinces(false);
        mLocationManager.getLocation(this, 1);
    }

    @Override
    protected void onFillUI() throws ExceptionMgr {
        adapter = new ProvincePinnedHeaderAdapter(ChooseProvinceActivity.this);
        ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>> pinnedHeaderEntityList = setProvinceList();
        adapter.setList(pinnedHeaderEntityList);
        listView.setAdapter(adapter);
        listView.requestLayout();
        provinceBackupList = new ArrayList<ProvinceEntity>();
        // Copies the elements, so the later clear and addAll calls on provinceList during searches
        // leave this backup intact.
        provinceBackupList.addAll(provinceList);
        btnSearchLocation.setEnabled(true);
    }

    private ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>> setProvinceList(){
		Iterator<ProvinceEntity> it = provinceList.iterator();
		// Grouping works as on the city screen: a TreeMap sorts the headers by first-letter
		// string, and each group keeps list order. For example, provinces with letters H, A, H
		// give header A with one entry and header H with two.
		Map<String, ArrayList<ProvinceEntity>> map = new TreeMap<String, ArrayList<ProvinceEntity>>();
		while(it.hasNext()){
			ProvinceEntity provinceEntity = it.next();
			String provinceEntityFirstLetter = provinceEntity.getFirstLetter();
			if (map.containsKey(provinceEntityFirstLetter)){
				ArrayList<ProvinceEntity> sameFirstLetterList = map.get(provinceEntityFirstLetter);
                sameFirstLetterList.add(provinceEntity);
			} else {
                ArrayList<ProvinceEntity> sameFirstLetterList = new ArrayList<ProvinceEntity>();
                sameFirstLetterList.add(provinceEntity);
                map.put(provinceEntityFirstLetter, sameFirstLetterList);
			}
		}
		
		Set<String> keySet = map.keySet();
		ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>> pinnedHeaderEntityList = new ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>>();
		for (String key : keySet) {
			BasePinnedHeaderEntity<String, ProvinceEntity> pinnedHeaderEntity = new BasePinnedHeaderEntity<String, ProvinceEntity>();
			pinnedHeaderEntity.mPinnedHeader = key;
			pinnedHeaderEntity.mList = map.get(key);
			pinnedHeaderEntityList.add(pinnedHeaderEntity);
		}
		return pinnedHeaderEntityList;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_location:
			InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im.isActive()) {
			    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String strSearch = edtSearchLocation.getText().toString();		
			// An empty box restores the full list. Any other text keeps only the provinces whose
			// name contains it as a case-sensitive substring, so searching "an" keeps names
			// containing "an" but not "An". A search with no match leaves the list empty.
			if ("".equals(strSearch)){
				provinceList.clear();
				provinceList.addAll(provinceBackupList);
				ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>> pinnedHeaderEntityList = setProvinceList();
				adapter.setList(pinnedHeaderEntityList);
				listView.setAdapter(adapter);
			} else {
				List<ProvinceEntity> searchList = new ArrayList<ProvinceEntity>();
				for (ProvinceEntity province : provinceBackupList){
					String provinceName = province.getName();
					if (provinceName.contains(strSearch)){
						searchList.add(province);
					}
				}
				provinceList.clear();
				provinceList.addAll(searchList);
				ArrayList<BasePinnedHeaderEntity<String, ProvinceEntity>> pinnedHeaderEntityList = setProvinceList();
				adapter.setList(pinnedHeaderEntityList);
				listView.setAdapter(adapter);
			}
			break;
		case R.id.txt_current_location:
			// Only a real place name is acted on. The first city, across all provinces in backup
			// order, whose name is a prefix of the label is selected; for example, a label "Suzhou
			// City" selects a city named "Suzhou". With no prefix match nothing happens and the
			// screen stays open.
			String currentLocation = txtCurrentLocation.getText().toString();
            if (!currentLocation.equals(strFailedLocating) && !currentLocation.equals(strLocating)) {
                for (ProvinceEntity province : provinceBackupList) {
                    List<CityEntity> cityList = province.getCityList();
                    for (CityEntity city : cityList) {
                        if (currentLocation.startsWith(city.getName())) {
                            String cityName = city.getName();
                            String cityId = city.getId();
                            DataCache.setSelectedCityName(cityName);
                            DataCache.setSelectedCityId(Integer.parseInt(cityId));
                            MainActivity.mMenuToolBarPro.setSelectedCityName(cityName);
                            finish();
                            return;
                        }
                    }
                }
            } else if (currentLocation.equals(strFailedLocating)) {
                mLocationManager.getLocation(this, 1);
            }
			break;
		default:
			break;
		}
	}
	
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 ProvinceEntity provinceEntity = ((ProvinceEntity)listView.getAdapter().getItem(position));
		 // The city list is handed over through the static setter before the start, because
		 // ChooseCityActivity reads it when it fills its list.
		 ChooseCityActivity.setCityList(provinceEntity.getCityList());
	     Intent intent = new Intent(ChooseProvinceActivity.this, ChooseCityActivity.class);
	     startActivity(intent);
        // This screen finishes, so going back from the city screen starts a new province screen
        // rather than returning to this one.
        finish();
	 }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
				this.finish();
				break;
		}
		return true;
	}

    @Override
    public void onLocationError(LocationService locationService, Exception e) {
        txtCurrentLocation.setText(strFailedLocating);
    }

    @Override
    public void onLocationComplete(LocationService locationService, Object o) {
        // The result object is cast to a string map holding lat and lng. Reverse geocoding then
        // runs off the UI thread in GetLocationTask.
        currentLocation = (HashMap<String, String>) o;
        new GetLocationTask().execute("");
    }

    @Override
    public void onLocationConnect(LocationService locationService) {
        txtCurrentLocation.setText(strLocating);
    }
    
	class GetLocationTask extends AsyncTask<String, Void, String> {
		/**
		 * Starts as the locating text, but doInBackground overwrites it with the execute argument,
		 * an empty string here. A geocoded address that matches no city therefore leaves the label
		 * blank.
		 */
		private String locationName = strLocating;
		@Override
		public void onPreExecute() {
			txtCurrentLocation.setText(strLocating);
			super.onPreExecute();
		}
		@Override
		public String doInBackground(String... params) {
			locationName = params[0];
			Address mAddress = null;
			try {
				// Parsing or geocoding failures are only printed: mAddress stays null, and the
				// label falls back to the failed text.
				mAddress = LocationHelper.getAddressbyGeoPoint(ChooseProvinceActivity.this, Double.parseDouble(currentLocation.get("lat")), Double.parseDouble(currentLocation.get("lng")));
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
			if (mAddress != null) {
				// Matches the address locality against every known city by prefix. The first hit
				// is saved in DataCache as the location city, and the label then shows whatever
				// DataCache.getGPSCityName returns rather than the matched name directly.
				String cityName = mAddress.getLocality();
				for (ProvinceEntity provinceEntity : provinceBackupList) {
					List<CityEntity> cityList = provinceEntity.getCityList();
					for (CityEntity cityEntity : cityList) {
						if(cityName!=null && cityEntity!=null && cityName.startsWith(cityEntity.getName())){
							DataCache.setLocationCityid(Integer.parseInt(cityEntity.getId()));
							DataCache.setLocationCityName(cityEntity.getName());
							locationName = DataCache.getGPSCityName();
							return locationName;
						}
					}
				}
			} else {
				locationName = strFailedLocating;
			}
			return locationName;
		}

		 @Override
		public void onPostExecute(String result) {
			 super.onPostExecute(result);
            // Runs on the UI thread, so the label is set here. It reads the field, which holds the
            // same value doInBackground returned.
            txtCurrentLocation.setText(locationName);
		 }
	}

}
