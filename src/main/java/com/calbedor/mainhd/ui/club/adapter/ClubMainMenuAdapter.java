/*
 * Shows a list of menu name strings, one text row each. The list is supplied to the constructor
 * instead of through the inherited list. getCount, getItem and getView all read that same list, so
 * it sets both the row count and the row text. Each item's id is just its position.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;

import java.util.List;

/**
 * 论坛主设备主界面上的二层菜单
 */
public class ClubMainMenuAdapter extends BaseListAdapter<String>{
	/**
	 * The caller's list is kept by reference, not copied, and all the overrides below read it.
	 */
	private List<String> clubMenuNameList;

	public ClubMainMenuAdapter(Context context, List<String> clubMenuName) {
		super(context);
		this.clubMenuNameList = clubMenuName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is built only when no recycled view is passed in. Its holder rides in the tag for
		// later reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.location_club_main_menu_list_item, parent, false);
			ClubMenuViewHolder viewHolder = new ClubMenuViewHolder();
			viewHolder.txtClubMenuName = (TextView) convertView
					.findViewById(R.id.txt_club_menu_name);
			convertView.setTag(viewHolder);
		}

		// Reads clubMenuNameList, not mList, so the rows match getCount.
		String clubMenuName = clubMenuNameList.get(position);

		ClubMenuViewHolder viewHolder = (ClubMenuViewHolder) convertView.getTag();
		viewHolder.txtClubMenuName.setText(clubMenuName);

		return convertView;
	}

	@Override
	public int getCount() {
		return clubMenuNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubMenuNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ClubMenuViewHolder {
		protected TextView txtClubMenuName;
	}
}
