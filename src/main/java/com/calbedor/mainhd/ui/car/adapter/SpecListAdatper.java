/*
 * Adapts car spec rows grouped under spec groups for a pinned-header list: type 0 rows are group
 * headers showing the SpecGroupEntity name, and type 1 rows show a spec's name, structure and
 * price. The row at the base class's mSelectPosition is painted blue with its three texts
 * selected; every other item row gets the grey list background.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.ui.car.entity.SpecGroupEntity;

public class SpecListAdatper extends BasePinnedHeaderAdapter<SpecGroupEntity, SpecEntity>{
    
    public SpecListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                        
        SpecHolder holder = null;
        
        // Only item rows carry a SpecHolder tag; a reused header returns a null holder, which is
        // never read because the header branch writes straight to the root TextView.
        if (convertView == null) {
            switch (getItemViewType(position)){
            case 0:
                convertView = ((Activity)mContext).getLayoutInflater().inflate(
                        R.layout.car_spec_head_list_item, null);
                break;
            case 1:
                holder = new SpecHolder();
                
                convertView = ((Activity)mContext).getLayoutInflater().inflate(
                        R.layout.car_spec_list_item, null);
                holder.mName = (TextView)convertView.findViewById(R.id.spec_name);
                holder.mDescription = (TextView)convertView.findViewById(R.id.spec_description);
                holder.mPrice = (TextView)convertView.findViewById(R.id.spec_price);
                convertView.setTag(holder);
                break;
            default:
            break;
            }
        } else {
            holder = (SpecHolder)convertView.getTag();
        }

        switch (getItemViewType(position)){
        // getItem yields a SpecGroupEntity for headers and a SpecEntity for items, matching the
        // two type arguments, so each cast depends on the view type being right.
        case 0:
            ((TextView)convertView).setText(((SpecGroupEntity)getItem(position)).getName());
            break;
        case 1:
            holder.mName.setText(((SpecEntity)getItem(position)).getSpecName());
            holder.mDescription.setText(((SpecEntity)getItem(position)).getStructure());
            holder.mPrice.setText(((SpecEntity)getItem(position)).getPrice());
            
            // Each branch resets the background and all three selected states, since a reused view
            // would otherwise keep another position's highlight. The blue is loaded as a color
            // resource through getDrawable, which yields a plain color drawable.
            if(mSelectPosition == position){
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.blue));
                holder.mName.setSelected(true);
                holder.mDescription.setSelected(true);
                holder.mPrice.setSelected(true);
            }else {
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.bg_grey_list_item));
                holder.mName.setSelected(false);
                holder.mDescription.setSelected(false);
                holder.mPrice.setSelected(false);
            }
            break;
          default:
              break;
        }
        
        return convertView;
    }
    
    class SpecHolder{
        public TextView mName;
        public TextView mDescription;
        public TextView mPrice;
    }
}
