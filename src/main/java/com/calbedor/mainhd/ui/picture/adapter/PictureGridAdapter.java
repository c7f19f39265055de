/*
 * Supplies grid cells, one remote image per PictureEntity. A cell is inflated only when none is
 * recycled, its image view is kept in a tag holder and added to the base adapter's
 * mImageDoLoadListeners, and mShownImg chooses which of two setters loads the URL.
 */
package com.calbedor.mainhd.ui.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class PictureGridAdapter extends BaseListAdapter<PictureEntity> {

	public PictureGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_gridview_item, null);
			holder.mImage = (RemoteImageView) convertView.findViewById(R.id.imgview);
			mImageDoLoadListeners.add(holder.mImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PictureEntity picture = mList.get(position);
		String imgUrl = picture.getPicUrl();
		// Every URL gets "m_" before its file name, whatever the source: "a/p.jpg" becomes
		// "a/m_p.jpg".
		imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1) + "m_" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);

		if (mShownImg) {
			holder.mImage.setImageUrl(imgUrl);
		} else {
			holder.mImage.setImageUrlByHander(imgUrl);
		}

		return convertView;
	}

	private class ViewHolder {
		public RemoteImageView mImage;
	}
}
