/*
 * Supplies image views for the focus article gallery, one per ArticleEntity, each loading its
 * image from the entity's URL. A new view is sized once, at inflation, to a 2:1 box based on the
 * smaller screen side. A reused view is found again through its tag.
 */
package com.calbedor.mainhd.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class ArticleGalleryAdapter extends BaseListAdapter<ArticleEntity>
{

	public ArticleGalleryAdapter(Context context)
	{
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RemoteImageView imgView;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_article_gallery_item, null);
			imgView = (RemoteImageView)convertView.findViewById(R.id.article_focus_view);
			
			int width = 0;
			// The context is cast to Activity, so this adapter needs an Activity. Taking the
			// smaller side, a 1280 by 800 screen gives width 800 and an image of 800 by 400 in
			// either orientation.
			if(DataCache.getDisplayMetrics((Activity)mContext).heightPixels<DataCache.getDisplayMetrics((Activity)mContext).widthPixels)
			{
				width = DataCache.getDisplayMetrics((Activity) mContext).heightPixels;
			}
			else
			{
				width = DataCache.getDisplayMetrics((Activity) mContext).widthPixels;
			}
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, width/2));
			// The image view is kept as the tag so that recycled views skip the lookup and the
			// resizing.
			convertView.setTag(imgView);
		}
		else
		{
			imgView = (RemoteImageView) convertView.getTag();
		}
		
		imgView.setImageUrl(mList.get(position).getImgUrl());
		return convertView;
	}

}
