/*
 * Binds ArticleEntity items into rows of article_list_item, each with a remote image, title,
 * summary, date and reply count. Recycled rows are reused through a ViewHolder kept as the row's
 * tag, and the title colour marks whether the article has been read.
 */
package com.calbedor.mainhd.ui.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class ArticleListAdatper extends BaseListAdapter<ArticleEntity> {

    public ArticleListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleEntity entity = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.article_list_item, null);
            holder.mImage = (RemoteImageView)convertView.findViewById(R.id.image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mDetail = (TextView) convertView.findViewById(R.id.detail);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mReplycount = (TextView) convertView.findViewById(R.id.replycount);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        //是否阅读
        if(entity.isHasRead()){
    		// Both branches set the colour, so a recycled row never keeps the read state of its
    		// previous item.
    		holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.dark_grey_color));
        }else{
    		holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.black_color));
        }
        // Every field is rebound on each call because the row may have come from recycling and
        // still shows another article.
        holder.mImage.setImageUrl(entity.getImgUrl());
        holder.mTitle.setText(entity.getTitle());
        holder.mDetail.setText(entity.getIndexdetail());
        holder.mDate.setText(entity.getTime());
        holder.mReplycount.setText(entity.getReplycount());
        return convertView;
    }

    class ViewHolder {
        public RemoteImageView mImage; 
        public TextView mTitle;
        public TextView mDetail;
        public TextView mDate;
        public TextView mReplycount;
    }

}
