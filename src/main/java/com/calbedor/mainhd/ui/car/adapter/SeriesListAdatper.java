/*
 * Binds car series entries from mList to rows showing a thumbnail, the series name, a price range,
 * and labelled brand, body structure, transmission, maker, level and engine values. Row views are
 * inflated once and reused through a ViewHolder stored in the view tag.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class SeriesListAdatper extends BaseListAdapter<SeriesEntity> {
    
    public SeriesListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesEntity item = mList.get(position);
        
        ViewHolder holder = null;
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity)mContext).getLayoutInflater().inflate(
                    R.layout.car_series_list_item, null);
            holder.mImage = (RemoteImageView)convertView
                    .findViewById(R.id.image);
            holder.mSeriesName = (TextView)convertView.findViewById(R.id.series_name);
            holder.mBrandName = (TextView)convertView.findViewById(R.id.brand_name);
            holder.mStruct = (TextView)convertView.findViewById(R.id.car_struct);
            holder.mTransmission = (TextView)convertView.findViewById(R.id.car_transmission);
            holder.mGuidePrice = (TextView)convertView.findViewById(R.id.car_guide_price);
            holder.mFactoryName = (TextView)convertView.findViewById(R.id.car_factory_name);
            holder.mLevel = (TextView)convertView.findViewById(R.id.car_level);
            holder.mEngine = (TextView)convertView.findViewById(R.id.car_engine);
            
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the inflation branch, so the
            // findViewById lookups are not repeated.
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Use the "m_" prefixed variant of the image file name
        String imageUrl = item.getImgUrl();
        // The prefix goes right after the last slash, so a URL ending in dir/pic.jpg becomes
        // dir/m_pic.jpg. With no slash, lastIndexOf gives -1, the split point becomes 0, and
        // pic.jpg becomes m_pic.jpg. A null image URL throws here.
        holder.mImage.setImageUrl(imageUrl.substring(0,imageUrl.lastIndexOf("/")+1)+"m_"+
                imageUrl.substring(imageUrl.lastIndexOf("/")+1));
        // The name and price range are shown as given, while every other field is prefixed with a
        // fixed label.
        holder.mSeriesName.setText(item.getName());
        holder.mBrandName.setText("品牌："+item.getBrandName());
        holder.mStruct.setText("车身结构："+item.getStruct());
        holder.mTransmission.setText("变速箱："+item.getTransmission());
        holder.mGuidePrice.setText(item.getPricebetween());
        holder.mFactoryName.setText("厂商："+item.getFactoryName());
        holder.mLevel.setText("级别："+item.getLevel());
        holder.mEngine.setText("发动机："+item.getEngine());
        
        return convertView;
    }
    
    class ViewHolder {
        public RemoteImageView mImage;
        public TextView mSeriesName;
        public TextView mBrandName;
        public TextView mStruct;
        public TextView mTransmission;
        public TextView mGuidePrice;
        public TextView mFactoryName;
        public TextView mLevel;
        public TextView mEngine;
    }

}
