/*
 * Adapts a mixed list of section rows and car brand rows for a pinned-header list. Rows of view
 * type 0 show the section value as plain text, and rows of type 1 show a brand icon loaded from
 * its URL plus the brand name. The item type, getItem and the selected position mSelectPosition
 * all come from BasePinnedHeaderAdapter, so getView only inflates, binds and paints the selection.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.car.entity.BrandsEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class BrandListAdatper extends BasePinnedHeaderAdapter<String, BrandsEntity>{
    
    public BrandListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                        
        BrandHolder holder = null;
        // Header views get no holder or tag, so a reused header yields a null holder here; that is
        // harmless only because holder is read in the type 1 branch alone.
        if (convertView == null) {
            switch (getItemViewType(position)){
            case 0:
                convertView = ((Activity)mContext).getLayoutInflater().inflate(
                        R.layout.car_brand_head_list_item, null);
                break;
            case 1:
                holder = new BrandHolder();
                convertView = ((Activity)mContext).getLayoutInflater().inflate(
                        R.layout.car_brand_list_item, null);
                holder.mImage = (RemoteImageView)convertView.findViewById(R.id.image);
                holder.mName = (TextView)convertView.findViewById(R.id.brand_name);
                convertView.setTag(holder);
                break;
            default:
            break;
            }
        } else {
            holder = (BrandHolder)convertView.getTag();
        }

        switch (getItemViewType(position)){
        // The header layout's root is cast straight to TextView and filled with the item's
        // toString, so that layout must stay a single TextView.
        case 0:
            ((TextView)convertView).setText(getItem(position).toString());
            break;
        case 1:
            holder.mImage.setImageUrl(((BrandsEntity)getItem(position)).getBrandIcon());
            holder.mName.setText(((BrandsEntity)getItem(position)).getBrandName());
            // Both branches set the background and the selected state, because a reused row keeps
            // whatever an earlier position left on it.
            if(mSelectPosition == position){
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
                setItemSelected(holder,true);
            }else {
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.bg_grey_list_item));
                setItemSelected(holder,false);
            }
            break;
          default:
              break;
        }
        
        return convertView;
    }
    
    private void setItemSelected(BrandHolder viewHolder, boolean isSelected){
        viewHolder.mName.setSelected(isSelected);
    }
    
    private class BrandHolder{
        public RemoteImageView mImage;
        public TextView mName;
        
    }

}
