/*
 * Shows a list of page title strings in article_page_title_list_item. The row's TextView itself is
 * stored as the row tag in place of a holder object.
 */
package com.calbedor.mainhd.ui.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;

public class ArticleTitleListAdatper extends BaseListAdapter<String> {

    public ArticleTitleListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = mList.get(position);
        TextView titleTv;
        if(convertView == null){
            convertView = (LayoutInflater.from(mContext))
                    .inflate(R.layout.article_page_title_list_item, null);
            titleTv = (TextView)convertView.findViewById(R.id.title_tv);
            convertView.setTag(titleTv);
        } else{
            titleTv = (TextView)convertView.getTag();
        }
        // Position is zero-based, so one is added: position 0 with title "Intro" reads
        // "第1页：Intro".
        titleTv.setText("第"+(position+1)+"页："+title);
        return convertView;
    }

}
