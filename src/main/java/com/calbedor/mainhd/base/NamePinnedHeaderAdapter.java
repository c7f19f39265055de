package com.calbedor.mainhd.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.mainhd.R;

/**
 * Each row is either a String section header (view type 0) or an item (view type 1) that shows
 * one name: the item layout and its TextView are given, getName reads the name.
 */
public abstract class NamePinnedHeaderAdapter<T> extends BasePinnedHeaderAdapter<String, T> {
	private final int mItemLayout;
	private final int mNameId;

	public NamePinnedHeaderAdapter(Context context, int itemLayout, int nameId) {
		super(context);
		mItemLayout = itemLayout;
		mNameId = nameId;
	}

	protected abstract String getName(T item);

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The layout is picked by view type, which relies on a recycled view coming back only
			// for the same type.
			switch (getItemViewType(position)) {
			case 1: {
				holder = new ViewHolder();
				view = inflater.inflate(mItemLayout, null);
				// AbsListView params are set by hand because the view is inflated without a
				// parent.
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mName = (TextView) view.findViewById(mNameId);
				view.setTag(holder);
				break;
			}
			// Header rows keep no holder; the inflated root is itself the TextView filled below.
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
			holder.mName.setText(getName((T) getItem(position)));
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
