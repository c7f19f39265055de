/*
 * Fills each dealer row with the dealer's image, name, address, phone, 24-hour and certification
 * badges, latest sale news title and price. The adapter is also the click listener for the news
 * text: getView stores the news id in that view's tag, and onClick reads it back to build a dealer
 * info URL and open CarPromotionActivity with it. Rows are recycled through a ViewHolder kept in
 * the row's tag.
 */
package com.calbedor.mainhd.ui.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.entity.StringHashMap;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.ui.car.activity.CarPromotionActivity;
import com.calbedor.mainhd.ui.car.entity.DealerEntity;
import com.calbedor.mainhd.widget.RemoteImageView;

public class DealerListAdatper extends BaseListAdapter<DealerEntity> implements View.OnClickListener{
    
    public DealerListAdatper(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DealerEntity item = mList.get(position);
        
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity)mContext).getLayoutInflater().inflate(
                    R.layout.car_dealer_list_item, null);
            holder.mImage = (RemoteImageView)convertView
                    .findViewById(R.id.image);
            holder.mName = (TextView)convertView.findViewById(R.id.name);
            holder.mAddress = (TextView)convertView.findViewById(R.id.address);
            holder.mTel = (TextView)convertView.findViewById(R.id.tel);
            holder.mShow24H = (ImageView)convertView.findViewById(R.id.show_24h);
            holder.mShowAuth = (ImageView)convertView.findViewById(R.id.show_auth);
            holder.mSaleInfo = (TextView)convertView.findViewById(R.id.sale_info);
            holder.mPriceLayout = (LinearLayout)convertView.findViewById(R.id.price_layout);
            holder.mPriceView = (TextView)convertView.findViewById(R.id.price_view);
            holder.mPromotionPriceView = (TextView)convertView.findViewById(R.id.promotion_price_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mImage.setImageUrl(item.getImgUrl());
        holder.mName.setText(item.getName());
        holder.mAddress.setText(item.getAddress());
        holder.mTel.setText(item.getTelNum());
        holder.mShow24H.setVisibility(item.isIs24H()?View.VISIBLE:View.GONE);
        holder.mShowAuth.setVisibility(item.isShowAuth()?View.VISIBLE:View.GONE);
        
        // A news id of 0 shows a fixed placeholder and disables the text. A disabled view does not
        // deliver clicks, so the listener and the stale tag that a reused row may still carry from
        // an earlier item never fire.
        if(item.getNewsId() == 0){
            holder.mSaleInfo.setText("暂无信息");
            holder.mSaleInfo.setEnabled(false);
        }else{
            holder.mSaleInfo.setText(item.getNewsTitle());
            holder.mSaleInfo.setOnClickListener(this);
            // The id is boxed into the tag and read back through toString in onClick, so the tag
            // must hold only the news id.
            holder.mSaleInfo.setTag(item.getNewsId());
            holder.mSaleInfo.setEnabled(true);
        }
        
        // An empty price string hides the whole price block; getPrice, and getLowPrice when a
        // price exists, must not return null or equals throws.
        if(item.getPrice().equals("")){
            holder.mPriceLayout.setVisibility(View.GONE);
        }else{
            holder.mPriceLayout.setVisibility(View.VISIBLE);
            holder.mPriceView.setText(item.getPrice());
            // setFlags replaces the paint's whole flag set, so this branch also clears a
            // strike-through left by a reused row that showed a promotion.
            if(item.getLowPrice().equals("")){
                holder.mPromotionPriceView.setVisibility(View.GONE);
                holder.mPriceView.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.mPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            }else{
                holder.mPromotionPriceView.setVisibility(View.VISIBLE);
                holder.mPromotionPriceView.setText(item.getLowPrice());
                holder.mPriceView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                holder.mPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            }
           
        }

        return convertView;
    }
    
    class ViewHolder {
        public RemoteImageView mImage;
        public TextView mName;
        public TextView mAddress;
        public TextView mTel;
        public ImageView mShow24H;
        public ImageView mShowAuth;
        public TextView mSaleInfo;
        public LinearLayout mPriceLayout;
        public TextView mPriceView;
        public TextView mPromotionPriceView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, CarPromotionActivity.class);
        StringHashMap params = new StringHashMap();
        params.put("newsid", v.getTag().toString());
        intent.putExtra("url", MakeUrl.MakeDealerInfoUrl(params));
        mContext.startActivity(intent);
    }

}
