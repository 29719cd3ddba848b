/*
 * Lists a store's member pool in a RecyclerView, one row per StoreVipPondEntity.DataEntity.
 * onCreate inflates a pond row and wraps it in an MHolder that caches five TextViews. onBind then
 * fills them with the customer's phone, the total consumption amount, the remaining credit, the
 * latest consumption time and the latest consumption channel.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreVipPondEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

public class StoreVipPondAdapter extends BaseRecyclerAdapter<StoreVipPondEntity.DataEntity> {

    private Context context ;

    public StoreVipPondAdapter(Context context) {
        this.context = context ;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View layout = LayoutInflater.from(context).inflate(R.layout.store_vip_pond_item ,parent ,false);

            return new MHolder(layout);
    }


    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreVipPondEntity.DataEntity data) {

        // Holders that are not MHolder instances are left unbound.
        if (viewHolder instanceof MHolder){
            MHolder holder = (MHolder) viewHolder ;

            holder.tv_pond_item_phone.setText(data.customerPhone) ;
            // Only the consumption total goes through Util.formatMoneyStr; the other four fields
            // are set as raw strings.
            holder.tv_pond_count.setText(Util.formatMoneyStr(data.totalConsumeAmount)) ;
            holder.tv_pond_item_integral.setText(data.surplusCredit) ;//积分
            holder.tv_pond_intergral.setText(data.newConsumeTime);//最后一次消费时间
            holder.tv_pond_item_type.setText(data.newConsumeChannel);//线上线下

        }

    }

    class MHolder extends BaseRecyclerAdapter<StoreVipPondEntity.DataEntity>.Holder{

        /**
         * The view fields tv_pond_intergral and tv_pond_item_integral hold different values, the
         * time and the credit respectively, as onBind shows.
         */
        public TextView tv_pond_item_phone ,tv_pond_count ,tv_pond_item_integral ,tv_pond_intergral , tv_pond_item_type ;

        public MHolder(View itemView) {
            super(itemView);

            tv_pond_item_phone = (TextView) itemView.findViewById(R.id.tv_pond_item_phone);
            tv_pond_count = (TextView) itemView.findViewById(R.id.tv_pond_count);
            tv_pond_item_integral = (TextView) itemView.findViewById(R.id.tv_pond_item_integral);
            tv_pond_intergral = (TextView) itemView.findViewById(R.id.tv_pond_intergral);
            tv_pond_item_type = (TextView) itemView.findViewById(R.id.tv_pond_item_type);

        }
    }



}
