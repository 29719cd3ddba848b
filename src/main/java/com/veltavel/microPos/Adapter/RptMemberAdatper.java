/*
 * Shows a ranked list of members in a RecyclerView, each row holding a medal image or a position
 * number, the member's shortName and a customer count. onCreate inflates
 * report_orderstatis_adapter and wraps it in RptMemberHolder, which caches the row's views; onBind
 * then fills that holder from a single DataEntity. Every path through onBind sets the visibility
 * of both the medal and the number, so a recycled holder never keeps an earlier row's choice.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptMemberSortEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;

public class RptMemberAdatper extends BaseRecyclerAdapter<RptMemberSortEntity.DataEntity> {
    /**
     * Result of getType for a ranking of 0; onBind treats it like any rank outside 1 to 3.
     */
    private static final int TYPE = 0;
    private final int RANKING_ONE=1;
    private final int RANKING_TWO=2;
    private final int RANKING_THREE=3;
    /**
     * Needed only in onCreate to get a LayoutInflater.
     */
    private Context context;

    public RptMemberAdatper(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_orderstatis_adapter,
                parent, false);
        return new RptMemberHolder(view);
    }

    /**
     * Returns the input in every case: 0 maps to TYPE, which is 0, and anything else is returned
     * as is.
     */
    public int getType(int type) {
        if (type == 0) {
            return TYPE;
        } else {
            return type;
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, RptMemberSortEntity.DataEntity dataEntity) {
        if (holder instanceof RptMemberHolder) {
            RptMemberHolder rptMemberHolder = (RptMemberHolder) holder;
            int type = getType(dataEntity.ranking);
            // Resets the medal to visible and the number to hidden for any positive ranking; ranks
            // above 3 are changed back by the else branch below.
            if (type > 0) {
                 rptMemberHolder.rankName_iamge_up.setVisibility(View.VISIBLE);
                rptMemberHolder.ranking_num.setVisibility(View.GONE);
            }

            if (type == RANKING_ONE) {
                rptMemberHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_gold);
            } else if (type == RANKING_TWO) {
                rptMemberHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_silver);
            } else if (type == RANKING_THREE){
                rptMemberHolder.rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_copper);
            } else {
                rptMemberHolder.rankName_iamge_up.setVisibility(View.GONE);
                rptMemberHolder.ranking_num.setVisibility(View.VISIBLE);
                rptMemberHolder.ranking_num.setText((RealPosition + 1) + "");
            }

            rptMemberHolder.ranking_Name.setText(dataEntity.shortName);
            // The concatenation turns the count into a String, so setText takes it as text rather
            // than as a resource id.
            rptMemberHolder.ranking_order_count.setText(dataEntity.customerNums + "" );
        }
    }

    /**
     * Finds the medal, name, count and number views once when the row is created.
     */
    class RptMemberHolder extends BaseRecyclerAdapter<RptMemberSortEntity.DataEntity>.Holder {
        ImageView rankName_iamge_up;
        TextView ranking_Name;
        TextView ranking_order_count, ranking_num;

        public RptMemberHolder(View itemview) {
            super(itemview);
            rankName_iamge_up = (ImageView) itemview.findViewById(R.id.rankName_iamge_up);
            ranking_Name = (TextView) itemview.findViewById(R.id.ranking_Name);
            ranking_order_count = (TextView) itemview.findViewById(R.id.ranking_order_count);
            ranking_num = (TextView) itemview.findViewById(R.id.ranking_num);
        }
    }
}
