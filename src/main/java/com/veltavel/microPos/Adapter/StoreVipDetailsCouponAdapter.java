/*
 * Binds a member's coupons into RecyclerView rows through BaseRecyclerAdapter. onCreate inflates
 * store_vip_details_coupon_item into an MHolder. onBind writes the coupon name and description and
 * the start and end dates, and loads the logo image.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsCouponEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;

public class StoreVipDetailsCouponAdapter extends BaseRecyclerAdapter<StoreVipDetailsCouponEntity.DataEntity> {

    private Context context;
    public StoreVipDetailsCouponAdapter(Context context) {
          this.context=context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout=LayoutInflater.from(context).inflate(R.layout.store_vip_details_coupon_item,parent,false);
        return new MHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreVipDetailsCouponEntity.DataEntity data) {
        // Only MHolder instances are bound and any other holder is left unchanged; onCreate here
        // always creates an MHolder.
        if(viewHolder instanceof MHolder){
            MHolder holder= (MHolder) viewHolder;
            holder.tv_store_vip_destails_coupon_name.setText(data.couponName);
            holder.tv_store_vip_destails_coupon_indent.setText(data.couponDesc);
            // Strings longer than 10 characters are cut to their first 10; shorter or null values
            // are shown as they are.
            if(data.fromTime!=null && data.fromTime.length()>10){
                String fromTime = data.fromTime.substring(0, 10);
                holder.tv_store_vip_destails_coupon_start.setText(fromTime);
            }else {
                holder.tv_store_vip_destails_coupon_start.setText(data.fromTime);
            }
            // The end date follows the same rule: a value with a time part after a 10-character
            // date keeps only the date, while a value of exactly 10 characters is shown whole.
            if(data.endTime!=null && data.endTime.length()>10){
                String endTime = data.endTime.substring(0, 10);
                holder.tv_store_vip_destails_coupon_end.setText(endTime);
            }else {
                holder.tv_store_vip_destails_coupon_end.setText(data.endTime);
            }
            // ImageLoaderUtil.disPlayImage loads logoUrl into the head image on each bind, so a
            // recycled row gets the current coupon's logo.
            ImageLoaderUtil.disPlayImage(data.logoUrl,holder.tv_store_vip_destails_coupon_head );
        }
    }
    /**
     * Holds the row's image view and four text views, looked up once when the holder is built.
     */
    class MHolder extends Holder{
        public ImageView tv_store_vip_destails_coupon_head;
        public TextView tv_store_vip_destails_coupon_name,tv_store_vip_destails_coupon_indent,tv_store_vip_destails_coupon_start
                ,tv_store_vip_destails_coupon_end;
        public MHolder(View itemView) {
            super(itemView);
            tv_store_vip_destails_coupon_head=(ImageView)itemView.findViewById(R.id.tv_store_vip_destails_coupon_head);
            tv_store_vip_destails_coupon_name=(TextView)itemView.findViewById(R.id.tv_store_vip_destails_coupon_name);
            tv_store_vip_destails_coupon_indent=(TextView)itemView.findViewById(R.id.tv_store_vip_destails_coupon_indent);
            tv_store_vip_destails_coupon_start=(TextView)itemView.findViewById(R.id.tv_store_vip_destails_coupon_start);
            tv_store_vip_destails_coupon_end=(TextView)itemView.findViewById(R.id.tv_store_vip_destails_coupon_end);
        }
    }
}
