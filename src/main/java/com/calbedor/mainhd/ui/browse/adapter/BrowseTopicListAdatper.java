/*
 * Binds topic entities to rows that show the topic title and a selection checkbox. Checked state
 * comes from each entity, and toggles are reported by position through the base class listener.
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
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

public class BrowseTopicListAdatper extends BrowseBaseListAdatper<TopicEntity> {
	
	static class ViewHolder {
		public CheckBox mCheckBox;
		public TextView mTextView;
	}

	public BrowseTopicListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context, tag, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicEntity data = mList.get(position);
		ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder; reused rows get the
        // holder back from their tag.
        if (convertView == null) {
        	holder = new ViewHolder();
		    // The context must be an Activity for this cast to succeed.
		    LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		    convertView = inflater.inflate(R.layout.browse_topic_list_item, null);
		    holder.mTextView = (TextView)convertView.findViewById(R.id.name);
		    holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_topic);
		    holder.mCheckBox.setOnCheckedChangeListener(this);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // Set before setChecked, because a checked-state change on a reused row fires
        // onCheckedChanged, which reads this tag as the position.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setVisibility(mShown ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(data.isSelected());
        holder.mTextView.setText(data.getTitle());
		return convertView;
	}

}
