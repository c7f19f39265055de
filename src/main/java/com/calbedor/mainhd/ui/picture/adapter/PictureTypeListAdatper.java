/*
 * Lists TypeEntity names as text rows. The row's TextView itself is the view tag, so a recycled
 * row needs no lookup and only gets the new position's name.
 */
package com.calbedor.mainhd.ui.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.picture.entity.TypeEntity;

public class PictureTypeListAdatper extends BaseListAdapter<TypeEntity> {

	public PictureTypeListAdatper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeEntity type = mList.get(position);
		TextView titleTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.type_list_item, null);
			titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(titleTv);
		} else {
			titleTv = (TextView) convertView.getTag();
		}

		titleTv.setText(type.getName());
		return convertView;
	}
}
