/*
 * Shows the configuration table for one car spec, whose id comes in as the "spec_id" intent extra
 * (0 if absent). onFillStaticUI binds the views and wires the group list and the pinned list to
 * their adapters. onLoadData fetches the spec name, its values and the grouped config entries from
 * CarDataMgr. onFillUI then pushes that same grouped list into both adapters and hides the
 * progress overlay, so it relies on onLoadData having filled the fields first. Tapping a group
 * name scrolls the pinned list to that group, and the back button closes the screen.
 */
package com.calbedor.mainhd.ui.car.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.manager.CarDataMgr;
import com.calbedor.mainhd.ui.car.adapter.ConfigListAdatper;
import com.calbedor.mainhd.ui.car.adapter.ConfigTypeAdapter;
import com.calbedor.mainhd.ui.car.entity.CarConfigDataResult;
import com.calbedor.mainhd.ui.car.entity.CarConfigEntity;
import com.calbedor.mainhd.widget.PinnedHeaderAFListView;

import java.util.ArrayList;

/**
 * 车型配置activity
 */
public class CarConfigActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Grouped config entries: each group has a string header and its entries in mList; both
	 * adapters share this one list.
	 */
	private ArrayList<BasePinnedHeaderEntity<String, CarConfigEntity>> mConfigList;
	private Button mBackBtn;

	private int mSpecId;

	private TextView mCarSpecNameView;
	private TextView mCarSpecNameValueView;
	private PinnedHeaderAFListView mConfigListView;
	private ConfigListAdatper mConfigListAdatper;
	private ListView mConfigTypeListView;
	private ConfigTypeAdapter mConfigTypeAdapter;
	/**
	 * Holds the spec's name and values for the top row; created up front so onLoadData only has to
	 * set its fields.
	 */
	private CarConfigEntity mCarSpecName;

	public CarConfigActivity() {
		mConfigList = new ArrayList<BasePinnedHeaderEntity<String, CarConfigEntity>>();
		mCarSpecName = new CarConfigEntity();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_config);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mSpecId = getIntent().getIntExtra("spec_id", 0);
		mProgressBar = (FrameLayout) findViewById(R.id.vm_progress);
		
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		//车型参数名称
		mCarSpecNameView = (TextView) findViewById(R.id.car_spec_name);
		mCarSpecNameValueView = (TextView) findViewById(R.id.car_spec_name_value);
		//配置项目
		mConfigTypeListView = (ListView) findViewById(R.id.car_config_type_listview);
		mConfigTypeAdapter = new ConfigTypeAdapter(this);
		mConfigTypeListView.setAdapter(mConfigTypeAdapter);
		mConfigTypeListView.setOnItemClickListener(this);
		//配置内容
		mConfigListView = (PinnedHeaderAFListView) findViewById(R.id.car_config_listview);
		// No footer row, which keeps the positions computed in onItemClick matched to header and
		// item rows.
		mConfigListView.showFooterView(false);
		mConfigListAdatper = new ConfigListAdatper(this);
		mConfigListView.setAdapter(mConfigListAdatper);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
		// The spec id is passed as a decimal string.
		CarConfigDataResult<BasePinnedHeaderEntity<String, CarConfigEntity>> result = CarDataMgr.getInstance().getCarConfigList(mSpecId + "", false);
		mCarSpecName.configName = result.mCarSpecName;
		mCarSpecName.configValue = result.mCarSpecNameValue;
		// The fields are replaced, not merged, so reloading shows only the latest result.
		mConfigList = result.resourceList;
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		mCarSpecNameView.setText(mCarSpecName.configName);
		// Only the first value is shown, so configValue must hold at least one entry.
		mCarSpecNameValueView.setText(mCarSpecName.configValue.get(0));
		mConfigTypeAdapter.setList(mConfigList);
		mConfigTypeAdapter.notifyDataSetChanged();
		mConfigListAdatper.setList(mConfigList);
		mConfigListAdatper.notifyDataSetChanged();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 每个分组占一个标题行加上其中的条目数
		int selectPosition = position;
		for (int i = 0; i < position; i++) {
			// Example: with groups of 3 and 5 entries, tapping position 2 gives 2 + 3 + 5 = 10,
			// the header row of the third group (headers sit at rows 0, 4 and 10).
			selectPosition += mConfigList.get(i).mList.size();
		}
		mConfigListView.setSelection(selectPosition);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
