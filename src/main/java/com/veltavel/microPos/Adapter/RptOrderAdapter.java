/*
 * Shows orders ranked in a RecyclerView: each row has a medal or a position number, a shortName
 * and an order count. onCreate inflates report_orderstatis_adapter and builds an RptOrderHolder
 * that finds the row's views once; onBind reads one DataEntity into that holder. Because holders
 * are reused, onBind always sets the visibility of both the medal image and the number text before
 * filling the name and count.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptOrderSortEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;

public class RptOrderAdapter extends BaseRecyclerAdapter<RptOrderSortEntity.DataEntity> {
    /**
     * getType's result for a ranking of 0, handled by the numbered branch in onBind.
     */
    private static final int TYPE = 0;
    private final int RANKING_ONE=1;
    private final int RANKING_TWO=2;
    private final int RANKING_THREE=3;
    /**
     * Only onCreate uses it, to build the LayoutInflater.
     */
    private Context context;

    public RptOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_orderstatis_adapter,
                parent, false);
        return new RptOrderHolder(view);
    }

    /**
     * Maps 0 to TYPE, itself 0, and returns every other value unchanged, so the output always
     * equals the input.
     */
    public int getType(int type) {
        if (type == 0) {
            return TYPE;
        } else {
            return type;
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, RptOrderSortEntity.DataEntity dataEntity) {
        if (holder instanceof RptOrderHolder) {
            RptOrderHolder rptOrderHolder = (RptOrderHolder) holder;
            int type = getType(dataEntity.ranking);
            // A positive ranking makes the medal visible and hides the number first, clearing a
            // recycled row's state; a ranking above 3 is reverted by the else branch.
            if (type > 0) {
                rptOrderHolder.rankName_iamge_up.setVisibility(View.VISIBLE);
                rptOrderHolder.ranking_num.setVisibility(View.GONE);
            }

            if (type == RANKING_ONE) {
                rptOrderHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_gold);
            } else if (type == RANKING_TWO) {
                rptOrderHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_silver);
            } else if (type == RANKING_THREE){
                rptOrderHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_copper);
            } else {
                rptOrderHolder.rankName_iamge_up.setVisibility(View.GONE);
                rptOrderHolder.ranking_num.setVisibility(View.VISIBLE);
                rptOrderHolder.ranking_num.setText((position + 1) + "");
            }

            rptOrderHolder.ranking_Name.setText(dataEntity.shortName);
                    // Appending an empty string makes setText receive text, not a resource id.
                    rptOrderHolder.ranking_order_count.setText( dataEntity.orderNums + "" );

        }
    }


    /**
     * Caches the four views of an order row so onBind avoids findViewById.
     */
    class RptOrderHolder extends BaseRecyclerAdapter<RptOrderSortEntity.DataEntity>.Holder {
        ImageView rankName_iamge_up;
        TextView ranking_Name;
        TextView ranking_order_count, ranking_num;

        public RptOrderHolder(View itemview) {
            super(itemview);
            rankName_iamge_up = (ImageView) itemview.findViewById(R.id.rankName_iamge_up);
            ranking_Name = (TextView) itemview.findViewById(R.id.ranking_Name);
            ranking_order_count = (TextView) itemview.findViewById(R.id.ranking_order_count);
            ranking_num = (TextView) itemview.findViewById(R.id.ranking_num);
        }
    }
}
