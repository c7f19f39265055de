/*
 * Binds car spec entities to rows with a thumbnail, the spec name, series and brand lines, a price
 * and a selection checkbox. Checkbox visibility, checked state and toggle reporting follow the
 * shared base adapter pattern.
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
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class BrowseSpecListAdatper extends BrowseBaseListAdatper<SpecEntity> {
	
	static class ViewHolder {
		public RemoteImageView mImage;
		public TextView mSpecName;
		public TextView mSeriesName;
		public TextView mBrandName;
		public TextView mGuidePrice;
		public CheckBox mCheckBox;
	}

	public BrowseSpecListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context, tag, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecEntity data = mList.get(position);
		ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
		    LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		    convertView = inflater.inflate(R.layout.browse_spec_list_item, null);
		    holder.mImage = (RemoteImageView)convertView.findViewById(R.id.image);
		    holder.mSpecName = (TextView)convertView.findViewById(R.id.spec_name);
		    holder.mSeriesName = (TextView)convertView.findViewById(R.id.series_name);
		    holder.mBrandName = (TextView)convertView.findViewById(R.id.brand_name);
		    holder.mGuidePrice = (TextView)convertView.findViewById(R.id.car_guide_price);
		    holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_spec);
		    holder.mCheckBox.setOnCheckedChangeListener(this);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // The position tag is set ahead of setChecked so that any callback fired by the state
        // change reports this row.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setVisibility(mShown ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(data.isSelected());
        
        // Use the "m_" prefixed variant of the image file name
        String imageURL = data.getImgUrl();
        // Inserts the prefix after the last slash, so "a/b/c.jpg" becomes "a/b/m_c.jpg". With no
        // slash, lastIndexOf gives -1, and the result is "m_" followed by the whole string. A null
        // URL throws NullPointerException.
        imageURL = imageURL.substring(0, imageURL.lastIndexOf("/") + 1) + "m_"
        		+ imageURL.substring(imageURL.lastIndexOf("/") + 1);
        holder.mImage.setImageUrl(imageURL);
        holder.mSpecName.setText(data.getSpecName());
        holder.mSeriesName.setText("车系名称：" + data.getSeriesName());
        holder.mBrandName.setText("品牌名称：" + data.getBrandName());
        // The price is shown as given, without the label the other lines carry.
        holder.mGuidePrice.setText(data.getPrice());
		return convertView;
	}

}
