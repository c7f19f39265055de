/*
 * Binds car series entities to detailed rows with an image, the series name, labelled spec lines
 * and a selection checkbox. The checkbox handling matches the other browse adapters: visibility
 * follows the base flag, checked state comes from the entity, and toggles are reported by position
 * through the base class.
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
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class BrowseSeriesListAdatper extends BrowseBaseListAdatper<SeriesEntity> {
	
	static class ViewHolder {
		public RemoteImageView mImage;
		public TextView mSeriesName;
		public TextView mBrandName;
		public TextView mStruct;
		public TextView mTransmission;
		public TextView mGuidePrice;
		public TextView mFactoryName;
		public TextView mLevel;
		public TextView mEngine;
		public CheckBox mCheckBox;
	}

	public BrowseSeriesListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context, tag, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeriesEntity data = mList.get(position);
		ViewHolder holder;
        // Inflation and the ten findViewById lookups happen only for new rows; a reused row gets
        // its cached ViewHolder back from its tag.
        if (convertView == null) {
        	holder = new ViewHolder();
		    LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		    convertView = inflater.inflate(R.layout.browse_series_list_item, null);
		    holder.mImage = (RemoteImageView)convertView.findViewById(R.id.image);
		    holder.mSeriesName = (TextView)convertView.findViewById(R.id.series_name);
		    holder.mBrandName = (TextView)convertView.findViewById(R.id.brand_name);
		    holder.mTransmission = (TextView)convertView.findViewById(R.id.car_transmission);
		    holder.mGuidePrice = (TextView)convertView.findViewById(R.id.car_guide_price);
		    holder.mFactoryName = (TextView)convertView.findViewById(R.id.car_factory_name);
		    holder.mLevel = (TextView)convertView.findViewById(R.id.car_level);
		    holder.mEngine = (TextView)convertView.findViewById(R.id.car_engine);
		    holder.mStruct = (TextView)convertView.findViewById(R.id.car_struct);
		    holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_series);
		    holder.mCheckBox.setOnCheckedChangeListener(this);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // The tag must be updated before setChecked, since a state change on a reused row calls
        // onCheckedChanged, which reports whatever position the tag holds.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setVisibility(mShown ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(data.isSelected());
        // The image URL is passed through unchanged here, unlike the spec list, which rewrites the
        // file name.
        holder.mImage.setImageUrl(data.getImgUrl());
        holder.mSeriesName.setText(data.getName());
        // Each detail line is a fixed label joined to the entity value, so a null value shows up
        // as the text "null".
        holder.mBrandName.setText("品牌：" + data.getBrandName());
        holder.mStruct.setText("车身结构：" + data.getStruct());
        holder.mTransmission.setText("变速箱：" + data.getTransmission());
        holder.mGuidePrice.setText("指导价格：" + data.getPricebetween());
        holder.mFactoryName.setText("厂商：" + data.getFactoryName());
        holder.mLevel.setText("级别：" + data.getLevel());
        holder.mEngine.setText("发动机：" + data.getEngine());
		return convertView;
	}

}
