/*
 * Turns a list of FeedbackEntity items into rows, each showing the time and text of a feedback
 * entry and, when it has been answered, a reply section with its own time and text. New rows are
 * inflated and their child views are cached in a ViewHolder stored as the row's tag, while
 * recycled rows take the holder back from that tag. Every call to getView sets the text and the
 * visibility of the reply section again, so content left over from a recycled row never shows.
 */
package com.calbedor.mainhd.ui.setting.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.setting.entity.FeedbackEntity;

/**
 * 意见反馈列表适配器类
 */
public class FeedbackAdapter extends BaseListAdapter<FeedbackEntity> {
    
    public FeedbackAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder=null;
        View row=convertView;
        // mList and mContext come from BaseListAdapter; mContext is cast to Activity to use its
        // layout inflater.
        FeedbackEntity feedbackEntity = mList.get(position);
        
        if(row==null) { 
            row= ((Activity)mContext).getLayoutInflater().inflate(R.layout.setting_feedback_list_item,null); 
             
            holder=new ViewHolder(); 
            holder.feedLayout = (LinearLayout)row.findViewById(R.id.feedlayout);
            holder.answerlayout = (LinearLayout)row.findViewById(R.id.answerlayout);
            
            holder.myFeed = (TextView)row.findViewById(R.id.my_feed);
            holder.feedtime = (TextView)row.findViewById(R.id.feedtime);
            holder.feedcontent = (TextView)row.findViewById(R.id.feedcontent);
            
            holder.answerFeed = (TextView)row.findViewById(R.id.answer_feed);
            holder.answertime = (TextView)row.findViewById(R.id.answertime);
            holder.answercontent = (TextView)row.findViewById(R.id.answercontent);
            
             
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder); 
           } 
           else { 
            holder=(ViewHolder)row.getTag(); 
          } 
        
        holder.feedtime.setText(feedbackEntity.getFeedtime());
        holder.feedcontent.setText(feedbackEntity.getFeedcontent());
        // A non-zero getIsanswer means the entry has a reply. Visibility is set in both branches
        // because a recycled row may still show an earlier reply; in the else branch the old
        // answer text stays in the views but is hidden.
        if (feedbackEntity.getIsanswer()!=0) {
            holder.answertime.setText(feedbackEntity.getAnswertime());
            holder.answercontent.setText(feedbackEntity.getAnswercontent());
            holder.answerlayout.setVisibility(View.VISIBLE);
        } else {
            holder.answerlayout.setVisibility(View.GONE);
        }
        return row;
    }
    
    
    /**
     * Holds the child views of one row so that they are looked up only once, when the row is
     * inflated.
     */
    static class ViewHolder{
        LinearLayout feedLayout;
        LinearLayout answerlayout;
        TextView myFeed;
        TextView feedtime;
        TextView feedcontent;
        TextView answerFeed;
        TextView answertime;
        TextView answercontent;
     }
}
