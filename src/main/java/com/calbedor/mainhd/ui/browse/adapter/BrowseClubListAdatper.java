/*
 * Binds club entities to rows that show the club name and a selection checkbox. Selection state
 * comes from each entity, and checkbox toggles go through the base class listener.
 */
package com.calbedor.mainhd.ui.browse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.ICheckedChangedListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

public class BrowseClubListAdatper extends BrowseBaseListAdatper<ClubEntity> {
	
	static class ViewHolder {
		public CheckBox mCheckBox;
		public TextView mTextView;
	}

	public BrowseClubListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context, tag, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubEntity data = mList.get(position);
		ViewHolder holder;
        // A row layout is inflated and its child views are looked up only once, then cached in a
        // ViewHolder stored as the row's tag for reuse.
        if (convertView == null) {
        	holder = new ViewHolder();
		    // The cast needs mContext to be an Activity, or row creation throws
		    // ClassCastException.
		    LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		    convertView = inflater.inflate(R.layout.browse_club_list_item, null);
		    holder.mTextView = (TextView)convertView.findViewById(R.id.name);
		    holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_club);
		    holder.mCheckBox.setOnCheckedChangeListener(this);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // The position tag is set before setChecked because setChecked can fire onCheckedChanged
        // on a reused row, and that callback reads this tag to report the row.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setVisibility(mShown ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(data.isSelected());
        holder.mTextView.setText(data.getBbsName());
		return convertView;
	}

}
