package com.calbedor.mainhd.ui.location.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.location.entity.ProvinceEntity;

/**
 * Each row is either a String section header (view type 0) or a ProvinceEntity item (view type 1).
 */
public class ProvincePinnedHeaderAdapter extends BasePinnedHeaderAdapter<String,ProvinceEntity>{

	public ProvincePinnedHeaderAdapter(Context context) {
		super(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			// The layout is picked by view type, which relies on a recycled view coming back only
			// for the same type.
			switch (getItemViewType(position)) {
			case 1: {
				holder = new ViewHolder();
				view = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.location_province_list_item, null);
				// AbsListView params are set by hand because the view is inflated without a
				// parent.
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mName = (TextView) view.findViewById(R.id.txt_province);
				view.setTag(holder);
				break;
			}
			// Header rows keep no holder; the inflated root is itself the TextView filled below.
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
			holder.mName.setText(((ProvinceEntity) getItem(position)).getName());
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
