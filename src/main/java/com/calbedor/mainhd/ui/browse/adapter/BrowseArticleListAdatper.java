/*
 * Rows show an article title and a checkbox from browse_article_list_item. The checkbox is shown
 * only when mShown is true, and its checked state comes from the article's selected flag. The
 * adapter itself listens to every checkbox, and each checkbox carries its row position as its tag.
 */
package com.calbedor.mainhd.ui.browse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbedor.mainhd.Interface.ICheckedChangedListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;

public class BrowseArticleListAdatper extends BrowseBaseListAdatper<ArticleEntity> {
	
	static class ViewHolder {
		public CheckBox mCheckBox;
		public TextView mTextView;
	}

	public BrowseArticleListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context, tag, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The article is read first, so position must lie inside mList.
		ArticleEntity data = mList.get(position);
		ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
		    // mContext is cast to Activity, so this adapter must be built with an Activity.
		    LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		    convertView = inflater.inflate(R.layout.browse_article_list_item, null);
		    holder.mTextView = (TextView)convertView.findViewById(R.id.name);
		    holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check_article);
		    // Set once when the row is made; recycled rows keep the same listener.
		    holder.mCheckBox.setOnCheckedChangeListener(this);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
        // The position tag goes on before setChecked, which may fire the listener.
        holder.mCheckBox.setTag(position);
        // GONE, rather than INVISIBLE, also frees the checkbox's space.
        holder.mCheckBox.setVisibility(mShown ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(data.isSelected());
        holder.mTextView.setText(data.getTitle());
		return convertView;
	}

}
