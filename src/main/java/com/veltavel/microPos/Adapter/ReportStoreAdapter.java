/*
 * Binds store report summaries to a RecyclerView through the project's BaseRecyclerAdapter, which
 * hands onBind the data item for each real position. Each row shows the store's short name plus
 * its sales amount, order count and member count, each placed into a string resource by
 * getFormatData.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.ReportStoreEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;

public class ReportStoreAdapter extends BaseRecyclerAdapter<ReportStoreEntity.DataEntity> {
    private Context context;

    /**
     * The context is kept only to resolve the string resources in onBind.
     */
    public ReportStoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot set to false, so the row gets the parent's
        // layout params without being attached here.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_store_adapter_item, parent, false);
        return new ReportStoreHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ReportStoreEntity.DataEntity data) {
        // Only holders made by onCreate are filled, and any other holder type is left as it is.
        if (viewHolder instanceof ReportStoreHolder) {
            ReportStoreHolder holder = (ReportStoreHolder) viewHolder;
            holder.report_store_storeName.setText(data.shortName);
            holder.tv_report_store_sell.setText(getFormatData(context, R.string.report_store_sell_text, data.salesAmount));
            holder.tv_report_store_order.setText(getFormatData(context, R.string.report_store_order_text, data.orderNums));
            holder.tv_reposrt_store_member.setText(getFormatData(context, R.string.report_store_member_text, data.customerNums));
        }
    }

    /**
     * Looks up the four text views once per holder, so binding a row needs no further findViewById
     * calls.
     */
    class ReportStoreHolder extends BaseRecyclerAdapter.Holder {
        TextView report_store_storeName;
        TextView tv_report_store_sell;
        TextView tv_report_store_order;
        TextView tv_reposrt_store_member;

        public ReportStoreHolder(View itemView) {
            super(itemView);
            report_store_storeName = (TextView) itemView.findViewById(R.id.report_store_storeName);
            tv_report_store_sell = (TextView) itemView.findViewById(R.id.tv_report_store_sell);
            tv_report_store_order = (TextView) itemView.findViewById(R.id.tv_report_store_order);
            tv_reposrt_store_member = (TextView) itemView.findViewById(R.id.tv_reposrt_store_member);
        }
    }


}
