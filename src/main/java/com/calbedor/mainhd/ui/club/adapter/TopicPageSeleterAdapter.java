/*
 * Lists plain string titles from the inherited list, one text row each. Recycled rows are reused
 * by storing the TextView itself as the view's tag.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;

public class TopicPageSeleterAdapter extends BaseListAdapter<String> {

	public TopicPageSeleterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The title is read before the recycle check, since it doesn't depend on which view is
		// used.
		String title = mList.get(position);
		TextView titleTv;
		
		if (convertView == null) {
			// Inflated with a null root, so the layout params on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.article_page_title_list_item, null);

			titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(titleTv);

		} else {
			titleTv = (TextView) convertView.getTag();
		}
		titleTv.setText(title);

		return convertView;
	}

}
