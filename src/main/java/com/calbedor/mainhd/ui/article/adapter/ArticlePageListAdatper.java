/*
 * Binds ArticleEntity items into rows of article_page_list_item that show title, date and reply
 * count, and reuses recycled rows through a ViewHolder tag. One row is highlighted: the one whose
 * entity id, parsed as an integer, equals the inherited mSelectPosition. It gets a blue
 * background, and its child views are set selected so that any state lists they use switch
 * appearance.
 */
package com.calbedor.mainhd.ui.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;

public class ArticlePageListAdatper extends BaseListAdapter<ArticleEntity> {

    public ArticlePageListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleEntity entity = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.article_page_list_item, null);
            holder.mCommentIcon = (ImageView)convertView.findViewById(R.id.icon_comment);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mReplycount = (TextView) convertView.findViewById(R.id.replycount);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
 
        //是否阅读
        if(entity.isHasRead()){
    		holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.dark_grey_color));
        }else{
    		holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.black_color));
        }
        
        holder.mTitle.setText(entity.getTitle());
        holder.mDate.setText(entity.getTime());
        holder.mReplycount.setText(entity.getReplycount());
        
        // This compares against the entity id, not the list position: mSelectPosition 12
        // highlights the entity with id "12" wherever it sits. A non-numeric id makes parseInt
        // throw NumberFormatException.
        if(mSelectPosition == Integer.parseInt(entity.getId())){
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.blue));
    		holder.mTitle.setSelected(true);
    		holder.mCommentIcon.setSelected(true);
    		holder.mDate.setSelected(true);
    		holder.mReplycount.setSelected(true);
        }else{
            // The reset branch clears the background and selection that a recycled row may carry
            // from a highlighted item.
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_grey_list_item));
    		holder.mTitle.setSelected(false);
    		holder.mCommentIcon.setSelected(false);
    		holder.mDate.setSelected(false);
    		holder.mReplycount.setSelected(false);
        }
        
        return convertView;
    }

    class ViewHolder {
        public ImageView mCommentIcon;
        public TextView mTitle;
        public TextView mDate;
        public TextView mReplycount;
    }

}
