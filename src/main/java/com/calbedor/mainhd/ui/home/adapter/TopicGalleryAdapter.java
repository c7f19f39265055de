/*
 * Binds each TopicEntity's small picture and title into a home_topic_gallery_item view. The two
 * child views are cached in a Holder stored as the view's tag, so a recycled view is refilled
 * without searching for them again.
 */
package com.calbedor.mainhd.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

/**
 *
 * @Description:首页焦点话题的适配器
 *
 */
public class TopicGalleryAdapter extends BaseListAdapter<TopicEntity>
{

	public TopicGalleryAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = new Holder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_topic_gallery_item, null);
			holder.remoteImageView=((RemoteImageView)convertView.findViewById(R.id.topic_focus_view));
			holder.title = (TextView)convertView.findViewById(R.id.topic_title);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled view carries the Holder set when it was first inflated, which replaces
			// the one just created.
			holder = (Holder) convertView.getTag();
		}
		holder.remoteImageView
				.setImageUrl(mList.get(position).getSmallPic());
		holder.title.setText(mList.get(position).getTitle());
		return convertView;
	}
	/**
	 * Holds the image and title views of one item so they are looked up only once per inflated
	 * view.
	 */
	class Holder{
		RemoteImageView remoteImageView;
		TextView title;
	}
}
