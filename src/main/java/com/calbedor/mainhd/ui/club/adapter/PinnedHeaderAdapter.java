package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

/**
 * Club sub menu grouped by letter: a String section header (view type 0) or a ClubEntity item
 * (view type 1).
 */
public class PinnedHeaderAdapter extends BasePinnedHeaderAdapter<String,ClubEntity>{

	public PinnedHeaderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			// The menu is a view, so its context is used through LayoutInflater.from.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			switch (getItemViewType(position)) {
			case 1: {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.club_sub_menu_list_item, null);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mName = (TextView) view.findViewById(R.id.txt_club_sub_menu);
				view.setTag(holder);
				break;
			}
			// The header layout's root is the TextView filled below.
			case 0: {
				view = inflater.inflate(R.layout.list_item_pinned_header, null);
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
			holder.mName.setText(((ClubEntity) getItem(position)).getBbsName());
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
