/*
 * Builds topic rows with title, author, reply count and one date. An icon may sit before the
 * title, and the selected topic gets a highlighted background. setArrangeType must be called
 * before rows are drawn, because getView calls equals on arrangeType and a null value throws. The
 * selected row is found by comparing the inherited mSelectPosition with the topic's numeric id,
 * not its row position.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

public class TopicListAdapter extends BaseListAdapter<TopicEntity> {
	/**
	 * Stays null until setArrangeType is called.
	 */
	private String arrangeType;
	
	public TopicListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.club_topic_list_item,
					parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtTopicTitle = (TextView) convertView
					.findViewById(R.id.txt_topic_title);
			
			viewHolder.txtAuthor = (TextView) convertView
					.findViewById(R.id.txt_author);
			 
			viewHolder.txtReplyCount = (TextView) convertView
					.findViewById(R.id.txt_reply_count);			
	
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);		
			
			convertView.setTag(viewHolder);
		}

		TopicEntity topic = mList.get(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		viewHolder.txtAuthor.setText(topic.getPostUserName());
		viewHolder.txtReplyCount.setText("回:" + topic.getReplyCount());
		// A case-sensitive match on "postDate" shows the post date. Any other value, including
		// "lastReplyDate", shows the last reply date.
		if(arrangeType.equals("postDate")){
			viewHolder.txtTime.setText(topic.getPostTopicDate());
		} else {
			viewHolder.txtTime.setText(topic.getLastReplyDate());
		}
		
		Drawable imgTag = null;
		String topicType = topic.getTopicType();//论坛类型图片 图 精
		// Only the types 图 and 精 get an icon. Calling equals on the constant side means a null
		// type is allowed and leaves imgTag null, so the plain title is used.
		if("图".equals(topicType)) {
			imgTag = mContext.getResources().getDrawable(R.drawable.ic_club_tu);
		} else if("精".equals(topicType)) {
			imgTag = mContext.getResources().getDrawable(R.drawable.ic_club_jing);
		}
		
		if(imgTag == null) {
			viewHolder.txtTopicTitle.setText(topic.getTitle());
		} else {
			// getDimension returns pixels as a float and the cast truncates it, so 15.6 becomes
			// 15. The icon is drawn as a square of that size.
			int defaultFaceSize = (int) mContext.getResources().getDimension(
					R.dimen.middle_text_size);
			imgTag.setBounds(0, 0, defaultFaceSize, defaultFaceSize);
			ImageSpan imageSpan = new ImageSpan(imgTag, DynamicDrawableSpan.ALIGN_BASELINE);
			// Two placeholder characters are covered by the icon span over [0, 2), followed by a
			// space and then the title. So "aa Hello" shows as the icon, a space and "Hello".
			SpannableString  spanStr = new SpannableString("aa " + topic.getTitle());
			spanStr.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			viewHolder.txtTopicTitle.setText(spanStr);
		}
		
		/**
		 * 根据选中项 设置列表项的状态
		 */
		if(mSelectPosition == Integer.parseInt(topic.getTopicId())) {
			int selectBgColor = mContext.getResources().getColor(
					R.color.blue);
			// Both branches set a background and the selected state. A recycled view may still
			// carry the highlight from the row it showed before.
			convertView.setBackgroundColor(selectBgColor);
			setItemSelected(viewHolder, true);
		} else {
			Drawable noneskinBg = mContext.getResources().getDrawable(R.drawable.bg_grey_list_item);
			convertView.setBackgroundDrawable(noneskinBg);
			setItemSelected(viewHolder, false);
		}
		
		
		return convertView;
	}
	
	/**
	 * 设置列表项的选中状态
	 * @param viewHolder viewHolder
	 * @param state 选中状态 true 选中 否则不选中
	 */
	private void setItemSelected(ViewHolder viewHolder, boolean state) {
		// All four text views get the same state, so each follows the row's selection together.
		viewHolder.txtTopicTitle.setSelected(state);
		viewHolder.txtAuthor.setSelected(state);
		viewHolder.txtReplyCount.setSelected(state);
		viewHolder.txtTime.setSelected(state);
	}

	private class ViewHolder {
		public TextView txtTopicTitle;
		public TextView txtAuthor;// 作者
		public TextView txtReplyCount;// 回复
		public TextView txtTime;// 发帖时间或最后回复时间
	}
	
	/**
	 * 设置排序类型(最新排序 lastReplyDate 发布排序 postDate)
	 * @param arrangeType
	 */
	public void setArrangeType(String arrangeType) {
		// getView reads this on every row, so a change takes effect the next time rows are drawn.
		this.arrangeType = arrangeType;
	}
}
