package com.calbedor.mainhd.ui.location.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.CityEntity;

/**
 * Each row is either a String section header (view type 0) or a CityEntity item (view type 1).
 */
public class CityPinnedHeaderAdapter extends BasePinnedHeaderAdapter<String,CityEntity>{

	public CityPinnedHeaderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			switch (getItemViewType(position)) {
			case 1: {
				holder = new ViewHolder();
				view = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.location_city_list_item, null);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mName = (TextView) view.findViewById(R.id.txt_city);
				view.setTag(holder);
				break;
			}
			// The header layout's root is the TextView filled below.
			case 0: {
				view = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.list_item_pinned_header, null);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			}
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}

		switch (getItemViewType(position)) {
		case 1:
			holder.mName.setText(((CityEntity) getItem(position)).getName());
			break;
		case 0:
			((TextView) view).setText(getItem(position).toString());
			break;
		}

		return view;
	}
	class ViewHolder{
		public TextView mName;
	}
}
