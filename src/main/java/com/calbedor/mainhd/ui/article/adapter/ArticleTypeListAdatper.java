/*
 * Shows the name of each ArticleTypeEntity in the same row layout as the page title list. The
 * row's TextView is kept as the row tag so recycled rows skip the lookup.
 */
package com.calbedor.mainhd.ui.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.article.entity.ArticleTypeEntity;

public class ArticleTypeListAdatper extends BaseListAdapter<ArticleTypeEntity> {

    public ArticleTypeListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleTypeEntity entry = mList.get(position);
        TextView titleTv;
        if(convertView == null){
            convertView = (LayoutInflater.from(mContext))
                    .inflate(R.layout.article_page_title_list_item, null);
            titleTv = (TextView)convertView.findViewById(R.id.title_tv);
            convertView.setTag(titleTv);
        } else{
            titleTv = (TextView)convertView.getTag();
        }
        // Only the type name is shown; the entity's id is not used by this adapter.
        titleTv.setText(entry.getType());
        return convertView;
    }

}
