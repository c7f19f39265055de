/*
 * Supplies full-size gallery cells for the big-picture screen, one remote image per PictureEntity.
 * A cell is inflated only when none is recycled. Its image view is kept in a holder stored as the
 * view tag and added to the base adapter's mImageDoLoadListeners. Each call then builds the URL
 * for that position and hands it to one of two setters, chosen by mShownImg.
 */
package com.calbedor.mainhd.ui.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.picture.activity.PictureBigImgActivity;
import com.calbedor.mainhd.ui.picture.entity.PictureEntity;
import com.calbedor.mainhd.widget.RemoteImageViewWithIrrigation;

public class PictureBigImgGalleryAdapter extends BaseListAdapter<PictureEntity> {

	public PictureBigImgGalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_big_img_gallery_item, null);
			holder.mImage = (RemoteImageViewWithIrrigation) convertView.findViewById(R.id.imgview);
			 // These views start with progress at zero and fill the whole gallery cell.
			 holder.mImage.setPorterDuffMode(true);
			 holder.mImage.setProgress(0.0f);
			 convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			mImageDoLoadListeners.add(holder.mImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PictureEntity picture = mList.get(position);
		String imgUrl = picture.getPicUrl();
		// mContext must be a PictureBigImgActivity, because its mFrom picks the URL form; any
		// other context makes this cast throw.
		switch (((PictureBigImgActivity) mContext).mFrom) {
			
			case PictureBigImgActivity.PICTURE_SPEC_LIST:
				// Puts "v_" before the file name, so "a/p.jpg" becomes "a/v_p.jpg". With no slash,
				// lastIndexOf gives -1, so "p.jpg" becomes "v_p.jpg".
				imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1) + "v_" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				break;
			default:
				break;
		}

		if (mShownImg) {
			holder.mImage.setImageUrl(imgUrl);
		} else {
			holder.mImage.setImageUrlByHander(imgUrl);
		}

		return convertView;
	}

	private class ViewHolder {
		public RemoteImageViewWithIrrigation mImage;
	}
}
