/*
 * Supplies grid cells for series, each showing a remote image and the name from a SeriesEntity.
 * Cells are inflated only when none is recycled, and their views are kept in a tag holder. Unlike
 * the picture adapters, the image view is not added to mImageDoLoadListeners, and the URL always
 * goes through setImageUrl whatever mShownImg holds.
 */
package com.calbedor.mainhd.ui.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class SeriesGridAdapter extends BaseListAdapter<SeriesEntity> {

	public SeriesGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.picture_series_gridview_item, null);
			holder.mImage = (RemoteImageView) convertView.findViewById(R.id.imgview);
			holder.mSeriesName = (TextView) convertView.findViewById(R.id.series_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SeriesEntity serie = mList.get(position);

		String imgUrl = serie.getImgUrl();
		// replace() swaps every "s_" in the file name, leaving the host and path alone, e.g.
		// "a/s_b.jpg" becomes "a/m_b.jpg".
		int nameStart = imgUrl.lastIndexOf("/") + 1;
		// nameStart is 0 when the URL has no slash, so the whole string is then taken as the file
		// name.
		String name = imgUrl.substring(nameStart);
		// contains matches "s_" anywhere in the name, not only at its start, so "a/bus_1.jpg"
		// becomes "a/bum_1.jpg".
		if (name.contains("s_")) {
			imgUrl = imgUrl.substring(0, nameStart) + name.replace("s_", "m_");
		} else {
			// No "s_" in the file name, so "m_" goes in front of it: "a/b.jpg" becomes
			// "a/m_b.jpg".
			imgUrl = imgUrl.substring(0, nameStart) + "m_" + name;
		}

		holder.mImage.setImageUrl(imgUrl);
		holder.mSeriesName.setText(serie.getName());
		return convertView;
	}

	private class ViewHolder {
		public RemoteImageView mImage;
		public TextView mSeriesName;
	}
}
