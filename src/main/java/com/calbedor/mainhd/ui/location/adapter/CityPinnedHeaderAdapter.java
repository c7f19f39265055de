package com.calbedor.mainhd.ui.location.adapter;

import android.content.Context;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.NamePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.CityEntity;

/**
 * Each row is either a String section header (view type 0) or a CityEntity item (view type 1).
 */
public class CityPinnedHeaderAdapter extends NamePinnedHeaderAdapter<CityEntity>{

	public CityPinnedHeaderAdapter(Context context) {
		super(context, R.layout.location_city_list_item, R.id.txt_city);
	}

	@Override
	protected String getName(CityEntity item) {
		return item.getName();
	}
}
