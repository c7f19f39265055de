/*
 * Supplies list rows of remote thumbnails for the big-picture screen and highlights the row at
 * mSelectPosition. Inflation, the tag holder, registration in mImageDoLoadListeners and the
 * mShownImg choice of setter work as in the other picture adapters. The URL form depends on the
 * hosting activity's mFrom.
 */
package com.calbedor.mainhd.ui.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.picture.activity.PictureBigImgActivity;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class PictureSmallImgListAdapter extends BaseListAdapter<PictureEntity> {

	public PictureSmallImgListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_small_img_listview_item, null);
			holder.mImage = (RemoteImageView) convertView.findViewById(R.id.imgview);
			mImageDoLoadListeners.add(holder.mImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PictureEntity picture = mList.get(position);
		String imgUrl = picture.getPicUrl();
		// The cast requires mContext to be a PictureBigImgActivity, or it throws.
		switch (((PictureBigImgActivity) mContext).mFrom) {
			
			// Only PICTURE_SPEC_LIST rewrites the URL, e.g. "a/p.jpg" becomes "a/m_p.jpg". Other
			// sources use the URL unchanged.
			case PictureBigImgActivity.PICTURE_SPEC_LIST:
				imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1) + "m_" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				break;
			default:
				break;
		}

		if (mShownImg) {
			holder.mImage.setImageUrl(imgUrl);
		} else {
			holder.mImage.setImageUrlByHander(imgUrl);
		}

		// Every row sets its background again, because a recycled view may still carry the
		// highlight from the position it showed before.
		if (position == mSelectPosition) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_blue));
		} else {
			convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_black_list_item));
		}
		return convertView;
	}

	private class ViewHolder {
		public RemoteImageView mImage;
	}
}
