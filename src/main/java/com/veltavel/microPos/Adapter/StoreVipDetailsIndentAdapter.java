/*
 * Shows the order history in a store member's details as a RecyclerView list, one row per
 * StoreVipDetailsIntentEntity.DataEntity. onCreate inflates the row layout and wraps it in an
 * MHolder, which looks up the row's TextViews once. onBind then copies one entry's order number,
 * money fields, channel, pay mode and time into those views. Both methods override hooks declared
 * by BaseRecyclerAdapter.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsIntentEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

public class StoreVipDetailsIndentAdapter extends BaseRecyclerAdapter<StoreVipDetailsIntentEntity.DataEntity>  {

    /**
     * Used only to get a LayoutInflater in onCreate.
     */
    private Context context;
    public StoreVipDetailsIndentAdapter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView adds the row itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.store_vip_details_indent_item, parent, false);
        return new MHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreVipDetailsIntentEntity.DataEntity data) {
        // Only holders built by onCreate are bound; any other holder type is left untouched.
        if(viewHolder instanceof MHolder){
            MHolder holder = (MHolder) viewHolder ;
            holder.tv_store_vip_destails_indent_no.setText(data.orderNo);

            // Only the total and paid fees go through Util.formatMoneyStr; every other field is
            // shown exactly as received.
            holder.tv_store_vip_destails_indent_money.setText(Util.formatMoneyStr(data.orderTotalFee));
            holder.tv_store_vip_destails_indent_pay.setText(Util.formatMoneyStr(data.orderPaidFee));
            holder.tv_store_vip_destails_indent_channel.setText(data.consumeChannel);
            holder.tv_store_vip_destails_indent_way.setText(data.payMode);

            holder.tv_store_vip_destails_indent_time.setText(data.operTime);

        }
    }
    /**
     * Finds all six TextViews once when the row is created, so binding a recycled row does no
     * further view lookups.
     */
    class MHolder extends BaseRecyclerAdapter<StoreVipDetailsIntentEntity.DataEntity>.Holder{

        public  TextView tv_store_vip_destails_indent_no  ;

        public  TextView tv_store_vip_destails_indent_money  ;
        public  TextView tv_store_vip_destails_indent_pay  ;
        public  TextView tv_store_vip_destails_indent_channel;
        public  TextView tv_store_vip_destails_indent_way;

        public  TextView tv_store_vip_destails_indent_time  ;

        public MHolder(View itemView) {
            super(itemView);
            tv_store_vip_destails_indent_no  = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_no);

            tv_store_vip_destails_indent_money = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_money);
            tv_store_vip_destails_indent_pay = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_pay);
            tv_store_vip_destails_indent_channel = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_channel);
            tv_store_vip_destails_indent_way = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_way);
            tv_store_vip_destails_indent_time = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_time);
        }
    }

}
