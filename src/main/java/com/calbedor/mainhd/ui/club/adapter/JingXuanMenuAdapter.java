/*
 * Shows each JingXuanEntity in the inherited list as one text row with its category name. Recycled
 * rows are reused through a holder kept in the view's tag.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.JingXuanEntity;

public class JingXuanMenuAdapter extends BaseListAdapter<JingXuanEntity> {
	
	public JingXuanMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and looked up. The holder is stored as the tag so recycled
		// views skip findViewById.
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

		// The row text is set on every call, so a recycled view never shows a stale category.
		JingXuanEntity subMenu = mList.get(position);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.txtFourmName.setText(subMenu.getCategoryName());

		return convertView;
	}

	private class ViewHolder {
		public TextView txtFourmName;
	}
}
