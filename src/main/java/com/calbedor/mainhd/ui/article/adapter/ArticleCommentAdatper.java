/*
 * Binds comment entities from the inherited mList into rows of article_comment_list_item, and
 * reuses recycled rows through a ViewHolder kept as the row's tag. Each row shows the floor number
 * with the user name, the time and the content. When the entity's isadd flag is set, the row also
 * shows a quoted source block. The reply button carries the comment id as its tag and hands it to
 * the IReplyListener passed to the constructor.
 */
package com.calbedor.mainhd.ui.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.article.Interface.IReplyListener;
import com.calbedor.mainhd.ui.article.entity.ArticleCommentEntity;

public class ArticleCommentAdatper extends BaseListAdapter<ArticleCommentEntity> {
    private IReplyListener mReplyListener;

    public ArticleCommentAdatper(Context context, IReplyListener mReplyListener) {
        super(context);
        this.mReplyListener = mReplyListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleCommentEntity entity = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The cast needs mContext to be an Activity and throws ClassCastException otherwise;
            // with a null root the item layout's own root layout params are not applied.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.article_comment_list_item, null);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mSourceLayout = (LinearLayout)convertView.findViewById(R.id.source_layout);
            holder.mSourceName = (TextView) convertView.findViewById(R.id.source_name);
            holder.mSourceContent = (TextView) convertView.findViewById(R.id.source_content);
            holder.mReplyBtn = (Button) convertView.findViewById(R.id.btn_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Floor 3 and user "amy" give "[3]  amy", with two spaces before the name.
        holder.mName.setText("[" + entity.getFloor() + "]" + "  "
                + entity.getUsername());
        holder.mTime.setText(entity.getReplytime());
        holder.mContent.setText(entity.getReplycontent());
        // Both branches set visibility, because a recycled row would otherwise keep the quote
        // block of the item it last showed.
        if (entity.getIsadd()) {
            holder.mSourceLayout.setVisibility(View.VISIBLE);
            holder.mSourceName.setText("引用 : " + entity.getSourcename());
            holder.mSourceContent.setText(entity.getSourcecontent());
        } else {
            holder.mSourceLayout.setVisibility(View.GONE);
        }
        // The id rides on the button so the click handler reads the comment bound at click time,
        // not the one bound when the row was created; the first argument to Reply is always the
        // empty string.
        holder.mReplyBtn.setTag(entity.getId());
        holder.mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReplyListener.Reply("", view.getTag().toString());
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView mName;
        public TextView mTime;
        public TextView mContent;
        public LinearLayout mSourceLayout;
        public TextView mSourceName;
        public TextView mSourceContent;
        public Button mReplyBtn;
    }
}
