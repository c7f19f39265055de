/*
 * Fills one row per pinned header group with that group's header text. The TextView is kept as the
 * row's tag, so a recycled row skips findViewById.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;
import com.calbedor.mainhd.ui.car.entity.CarConfigEntity;

/**
 * Section list of the config screen: one row per group, showing the group's header.
 */
public class ConfigTypeAdapter extends BaseListAdapter<BasePinnedHeaderEntity<String, CarConfigEntity>> {

    public ConfigTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView typeTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_config_type_list_item, null);
            typeTv = (TextView) convertView.findViewById(R.id.config_type);
            convertView.setTag(typeTv);
        } else {
            typeTv = (TextView) convertView.getTag();
        }
        // Only mPinnedHeader is read; the group's items are not shown in this list.
        typeTv.setText(mList.get(position).mPinnedHeader);
        return convertView;
    }
}
