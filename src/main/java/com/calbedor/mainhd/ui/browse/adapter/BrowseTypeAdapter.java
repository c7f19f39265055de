package com.calbedor.mainhd.ui.browse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;

/**
 * Lists the browse type names (R.array.browse_type); the row at mSelectPosition is highlighted.
 */
public class BrowseTypeAdapter extends BaseListAdapter<String> {

	public BrowseTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_type_list_item, null);
			nameTv = (TextView) convertView.findViewById(R.id.browse_type_name);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		nameTv.setText(mList.get(position));
		// Both branches set the background, so a recycled row drops an old highlight.
		if (position == mSelectPosition) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
			nameTv.setSelected(true);
		} else {
			convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.bg_grey_list_item));
			nameTv.setSelected(false);
		}
		return convertView;
	}
}
