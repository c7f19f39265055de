/*
 * Shows each ClubEntity as a row with a remote thumbnail and its forum name. The thumbnail URL is
 * built from the entity's picture path. The holder kept in the view's tag lets recycled rows skip
 * the view lookups.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class ReMenMenuAdapter extends BaseListAdapter<ClubEntity> {
	
	public ReMenMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both views are looked up only once, when a row is first inflated.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.club_re_men_menu_list_item,
					parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgViewHotFourm = (RemoteImageView) convertView
					.findViewById(R.id.imgView_hotFourm);
			viewHolder.txtFourmName = (TextView) convertView
					.findViewById(R.id.txt_hotFourm);
			
			convertView.setTag(viewHolder);
		}

		ClubEntity subMenu = mList.get(position);
		
		// The picture path is split at its last slash, "m_" is put before the file name, and the
		// base prefix goes in front. For example, "/a/b.jpg" becomes base + "/a/" + "m_b.jpg". A
		// path with no slash gives an empty directory part, so the whole path gets the prefix. A
		// null path throws.
		String baseImgUrl = "http://img.example";
		String imgUrl = subMenu.getPicPath();
		// 使用带 "m_" 前缀的缩略图文件名
		String lastPartUrl = imgUrl.substring(0, imgUrl.lastIndexOf("/") + 1);
		String lastName = "m_" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		imgUrl = baseImgUrl + lastPartUrl + lastName;

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The image and name are set on every call, so recycled rows never keep old content.
		viewHolder.imgViewHotFourm.setImageUrl(imgUrl);
		viewHolder.txtFourmName.setText(subMenu.getBbsName());

		return convertView;
	}

	private class ViewHolder {
		public RemoteImageView imgViewHotFourm;
		public TextView txtFourmName;
	}
}
