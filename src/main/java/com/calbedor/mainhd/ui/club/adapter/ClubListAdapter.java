/*
 * Shows each ClubEntity in the inherited list as one text row with its forum name. Recycled rows
 * are reused through a holder kept in the view's tag.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

public class ClubListAdapter extends BaseListAdapter<ClubEntity> {

	public ClubListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the view lookup happen only for a new row. The holder stored as the tag
		// lets later calls with a recycled view skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.club_sub_menu_list_item,
					parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtFourmName = (TextView) convertView
					.findViewById(R.id.txt_club_sub_menu);
			
			convertView.setTag(viewHolder);
		}

		// mList comes from BaseListAdapter. Rows are filled from it on every call, whether the
		// view is new or recycled.
		ClubEntity subMenu = mList.get(position);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.txtFourmName.setText(subMenu.getBbsName());

		return convertView;
	}

	private class ViewHolder {
		public TextView txtFourmName;
	}
}
