/*
 * Shows distribution orders in a RecyclerView, one row per order with its profit, order number,
 * supplier and two money amounts. The base adapter calls onCreate to inflate a row and build its
 * holder, then onBind to fill it.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.DistributionEntity.DistributionOrderListEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

/**
 * Field:配送中心
 */
public class DistributionAdapter extends BaseRecyclerAdapter<DistributionOrderListEntity.DataEntity.OrderListEntity> {

    private Context context;

    public DistributionAdapter(Context context) {
      this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row keep the layout parameters
        // declared in its XML.
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.distribution_adatper_main, parent, false);
        return new DistributionHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, DistributionOrderListEntity.DataEntity.OrderListEntity data) {
        // Rows from holders of another type are left unbound.
        if (viewHolder instanceof DistributionHolder){
            DistributionHolder holder = (DistributionHolder)viewHolder;
            // The profit is passed through Util.formatMoneyStr with no currency sign, while the
            // shop total and freight are prefixed with ￥.
            holder.distribut_reciver_money.setText(""+Util.formatMoneyStr(data.profit_total));
            holder.distribut_order.setText(data.order_no);
            holder.distribut_company.setText(data.supplier_name);
            holder.distribut_shopMoney.setText("￥"+Util.formatMoneyStr(data.total_fee));
            holder.freight_paid.setText("￥"+ Util.formatMoneyStr(data.freight_paid));
        }
    }

    class DistributionHolder extends BaseRecyclerAdapter.Holder {
        TextView distribut_reciver_money,distribut_order,distribut_company,distribut_shopMoney,freight_paid;

        /**
         * Each TextView is found once here, so onBind only sets text.
         */
        public DistributionHolder(View convertView) {
            super(convertView);
            distribut_reciver_money = (TextView)convertView.findViewById(R.id.distribut_reciver_money);
            distribut_order  = (TextView)convertView.findViewById(R.id.distribut_order);
            distribut_company  = (TextView)convertView.findViewById(R.id.distribut_company);
            distribut_shopMoney  = (TextView)convertView.findViewById(R.id.distribut_shopMoney);
            freight_paid = (TextView)convertView.findViewById(R.id.tv_freight_paid);
        }
    }
}
