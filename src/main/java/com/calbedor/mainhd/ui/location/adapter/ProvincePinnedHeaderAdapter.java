/*
 * Lists provinces in a pinned-header list by giving the shared name-based adapter a row layout,
 * the text view inside that row, and each province's name.
 */
package com.calbedor.mainhd.ui.location.adapter;

import android.content.Context;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.NamePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.ProvinceEntity;

public class ProvincePinnedHeaderAdapter extends NamePinnedHeaderAdapter<ProvinceEntity>{

	public ProvincePinnedHeaderAdapter(Context context) {
		super(context, R.layout.location_province_list_item, R.id.txt_province);
	}

	@Override
	protected String getName(ProvinceEntity item) {
		return item.getName();
	}
}
