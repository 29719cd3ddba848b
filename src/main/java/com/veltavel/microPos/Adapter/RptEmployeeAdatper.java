/*
 * Shows a ranked list of employees in a RecyclerView, one row per entry with a medal image or a
 * position number, the employee name and the sales amount formatted by Util.formatMoneyStr.
 * onCreate inflates the row layout and wraps it in RptEmployeeHolder, which looks up the row's
 * views once; onBind then fills a holder from one DataEntity, setting the visibility of both the
 * medal and the number on every path so recycled rows show no leftover state.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptStoreEmpSortTopEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

/**
 *员工统计
 */

public class RptEmployeeAdatper extends BaseRecyclerAdapter<RptStoreEmpSortTopEntity.DataEntity>
{
    /**
     * Value that getType returns for a ranking of 0, which onBind sends to the numbered-row
     * branch.
     */
    private static final int TYPE = 0;
    private final int RANKING_ONE=1;
    private final int RANKING_TWO=2;
    private final int RANKING_THREE=3;
    /**
     * Used only by onCreate to obtain a LayoutInflater.
     */
    private Context context;

    public RptEmployeeAdatper(Context context) {
        this.context = context;
    }

    /**
     * Returns its argument unchanged in every case, because the zero branch yields TYPE, which is
     * also 0; for example 2 stays 2 and -1 stays -1.
     */
    public int getType(int type) {
        if (type == 0) {
            return  TYPE;
        } else {
            return type;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes the parent's layout params without being added to
        // it; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.report_orderstatis_adapter,
                parent, false);
        return new RptEmployeeHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, RptStoreEmpSortTopEntity.DataEntity data) {
        if (holder instanceof RptEmployeeHolder) {
            RptEmployeeHolder rptEmployeeHolder = (RptEmployeeHolder) holder;
            int type = getType(data.ranking);
            // A positive ranking first restores the medal and hides the number, undoing what a
            // recycled row may have set; a ranking above 3 then reaches the else branch and is
            // switched back to a number.
            if (type > 0) {
                rptEmployeeHolder.rankName_iamge_up.setVisibility(View.VISIBLE);
                rptEmployeeHolder.ranking_num.setVisibility(View.GONE);
            }
            if (type == RANKING_ONE) {
                rptEmployeeHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_gold);
            } else if (type == RANKING_TWO) {
                rptEmployeeHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_silver);
            } else if (type == RANKING_THREE){
                rptEmployeeHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_copper);
            } else {
                rptEmployeeHolder.rankName_iamge_up.setVisibility(View.GONE);
                rptEmployeeHolder.ranking_num.setVisibility(View.VISIBLE);
                rptEmployeeHolder.ranking_num.setText((RealPosition + 1) + "");
            }

            rptEmployeeHolder.ranking_Name.setText(data.empName);
            rptEmployeeHolder.ranking_order_count.setText(Util.formatMoneyStr(data.salesAmount) + "" );

        }
    }

    /**
     * Holds the four row views found once at creation, so binding does no lookups.
     */
    class RptEmployeeHolder extends BaseRecyclerAdapter<RptStoreEmpSortTopEntity.DataEntity>.Holder {
        ImageView rankName_iamge_up;
        TextView ranking_Name;
        TextView ranking_order_count, ranking_num;

        public RptEmployeeHolder(View itemview) {
            super(itemview);
            rankName_iamge_up = (ImageView) itemview.findViewById(R.id.rankName_iamge_up);
            ranking_Name = (TextView) itemview.findViewById(R.id.ranking_Name);
            ranking_order_count = (TextView) itemview.findViewById(R.id.ranking_order_count);
            ranking_num = (TextView) itemview.findViewById(R.id.ranking_num);
        }
    }

}
