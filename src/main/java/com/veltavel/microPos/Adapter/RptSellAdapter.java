/*
 * Shows a sales ranking in a RecyclerView, each row showing a medal image or position number, the
 * shortName and the sales amount formatted through Util.formatMoneyStr. onCreate inflates
 * report_orderstatis_adapter and wraps it in RptSellHolder, which resolves the row's views once;
 * onBind then copies one DataEntity into that holder. Both the medal and the number get a
 * visibility on every path through onBind, which keeps recycled holders from showing a previous
 * row's layout.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptSaleSortEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

/**
 *销售额统计
 */

public class RptSellAdapter extends BaseRecyclerAdapter<RptSaleSortEntity.DataEntity>
{
    /**
     * What getType returns for ranking 0; such rows fall into the numbered branch.
     */
    private static final int TYPE = 0;
    private final int RANKING_ONE=1;
    private final int RANKING_TWO=2;
    private final int RANKING_THREE=3;
    /**
     * Used by onCreate alone, for inflating rows.
     */
    private Context context;

    public RptSellAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_orderstatis_adapter,
                parent, false);
        return new RptSellHolder(view);
    }

    /**
     * The result always equals the input, since the zero case returns TYPE, which is 0.
     */
    public int getType(int type) {
        if (type == 0) {
            return TYPE;
        } else {
            return type;
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, RptSaleSortEntity.DataEntity dataEntity) {
        if (holder instanceof RptSellHolder) {
            RptSellHolder rptSellHolder = (RptSellHolder) holder;
            int type = getType(dataEntity.ranking);
            // Positive rankings restore the medal and hide the number before the medal is picked;
            // above 3 the else branch hides the medal again.
            if (type > 0) {
                rptSellHolder.rankName_iamge_up.setVisibility(View.VISIBLE);
                rptSellHolder.ranking_num.setVisibility(View.GONE);
            }

            if (type == RANKING_ONE) {
                rptSellHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_gold);
            } else if (type == RANKING_TWO) {
                rptSellHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_silver);
            } else if (type == RANKING_THREE){
                rptSellHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_copper);
            } else {
                rptSellHolder.rankName_iamge_up.setVisibility(View.GONE);
                rptSellHolder.ranking_num.setVisibility(View.VISIBLE);
                rptSellHolder.ranking_num.setText((position + 1) + "");
            }

            rptSellHolder.ranking_Name.setText( dataEntity.shortName);
            // The empty-string concatenation guarantees setText gets a String.
            rptSellHolder.ranking_order_count.setText( Util.formatMoneyStr(dataEntity.salesAmount) + "");
        }
    }

    /**
     * Looks up the row's medal, name, amount and number views a single time.
     */
    class RptSellHolder extends BaseRecyclerAdapter<RptSaleSortEntity.DataEntity>.Holder {
        ImageView rankName_iamge_up;
        TextView ranking_Name;
        TextView ranking_order_count, ranking_num;

        public RptSellHolder(View itemview) {
            super(itemview);
            rankName_iamge_up = (ImageView) itemview.findViewById(R.id.rankName_iamge_up);
            ranking_Name = (TextView) itemview.findViewById(R.id.ranking_Name);
            ranking_order_count = (TextView) itemview.findViewById(R.id.ranking_order_count);
            ranking_num = (TextView) itemview.findViewById(R.id.ranking_num);
        }
    }

}
