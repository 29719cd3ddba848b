/*
 * Shows the points records in a store member's details as a RecyclerView list, one row per
 * StoreVipDetailsIntegralEntity.DataEntity. onCreate inflates the row layout into an MHolder that
 * caches four TextViews, and onBind writes one entry's operation text, credit value, operation
 * time and order number into them. Unlike the order-list adapter, no value is formatted here.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsIntegralEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;

public class StoreVipDetailsIntegralAdapter extends BaseRecyclerAdapter<StoreVipDetailsIntegralEntity.DataEntity>  {

    private Context context;
    public StoreVipDetailsIntegralAdapter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.store_vip_details_integral_item, parent, false);
        return new MHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreVipDetailsIntegralEntity.DataEntity data) {
        // Only holders created by onCreate are bound; any other holder type is skipped.
        if(viewHolder instanceof MHolder){
            MHolder holder = (MHolder) viewHolder ;

            //积分操作
            holder.tv_store_vip_destails_integral_operation.setText(data.creditOperFormat);
            // The credit value goes into the view whose id is tv_store_vip_destails_indent_no, so
            // the layout and this line must keep using that id together.
            holder.tv_store_vip_destails_indent_no.setText(data.credit);
            holder.tv_store_vip_destails_integral_update.setText(data.operTime);

            // The order number is written to the view with id
            // tv_store_vip_destails_integral_number.
            holder.tv_store_vip_destails_integral_number.setText(data.orderNo);



        }
    }
    /**
     * Looks up the four TextViews once per created row, and onBind reuses them whenever the row is
     * recycled.
     */
    class MHolder extends BaseRecyclerAdapter<StoreVipDetailsIntegralEntity.DataEntity>.Holder{

        public  TextView tv_store_vip_destails_integral_operation  ;
        //积分
        public  TextView tv_store_vip_destails_indent_no  ;


        public  TextView tv_store_vip_destails_integral_update  ;
        public  TextView tv_store_vip_destails_integral_number;


        public MHolder(View itemView) {
            super(itemView);

            tv_store_vip_destails_integral_operation  = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_integral_operation);

            tv_store_vip_destails_indent_no = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_indent_no);
            tv_store_vip_destails_integral_update = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_integral_update);
            tv_store_vip_destails_integral_number = (TextView) itemView.findViewById(R.id.tv_store_vip_destails_integral_number);



        }
    }

}
