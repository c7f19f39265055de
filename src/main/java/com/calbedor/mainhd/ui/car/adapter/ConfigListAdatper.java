/*
 * Adapts car configuration rows for a pinned-header list: type 0 rows show a section title, and
 * type 1 rows show a configuration name beside its first value. Unlike the brand and spec
 * adapters, it keeps no selection highlight, and it reports pinned-header state 0 for every
 * position.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BasePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.car.entity.CarConfigEntity;

public class ConfigListAdatper extends BasePinnedHeaderAdapter<String, CarConfigEntity> {

    public ConfigListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigHolder holder = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    holder = new ConfigHolder();
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(
                            R.layout.car_config_head_list_item, null);
                    holder.mConfigType = (TextView)convertView.findViewById(R.id.config_type);
                    break;
                case 1:
                    holder = new ConfigHolder();
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(
                            R.layout.car_config_list_item, null);
                    holder.mConfigType = (TextView)convertView.findViewById(R.id.config_type);
                    holder.mConfigValue = (TextView)convertView.findViewById(R.id.config_value);
                    break;
                default:
                    break;
            }

            // Both layouts are tagged with a ConfigHolder, so reused header and item rows alike
            // come back through getTag; header holders leave mConfigValue null.
            convertView.setTag(holder);
        } else {
            holder = (ConfigHolder)convertView.getTag();
        }

        switch (getItemViewType(position)) {
            case 0:
                holder.mConfigType.setText(getItem(position).toString());
                break;
            case 1:

                holder.mConfigType.setText(((CarConfigEntity)getItem(position)).configName);
                // Only the first entry of configValue is shown; an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                holder.mConfigValue.setText(((CarConfigEntity)getItem(position)).configValue.get(0));
                break;
            default:
                break;
        }
        return convertView;
    }

    class ConfigHolder {
        public TextView mConfigType;
        public TextView mConfigValue;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return 0;
    }

}
