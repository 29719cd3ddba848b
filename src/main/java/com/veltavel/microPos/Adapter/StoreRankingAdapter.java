/*
 * Shows store rankings in a RecyclerView through BaseRecyclerAdapter. onBind marks ranks 1, 2 and
 * 3 with gold, silver and copper images and shows any other rank as a number, then fills in the
 * store name, order count and formatted order money. clearData empties the base adapter's list and
 * redraws.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreRankingEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

public class StoreRankingAdapter extends BaseRecyclerAdapter<StoreRankingEntity.DataEntity> {
    private Context context;


    public StoreRankingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.store_ranking_adapter, parent, false);
        return new StoreViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreRankingEntity.DataEntity dataEntity) {
        // The holder is cast without a check, which relies on onCreate, and that method always
        // returns a StoreViewHolder.
        StoreViewHolder holder = (StoreViewHolder) viewHolder;
        switch (dataEntity.ranking){

            // For the top three ranks the number text is made INVISIBLE rather than GONE, so it
            // keeps its space and the row stays aligned. Every branch sets both visibilities
            // because holders are reused.
            case 1:
                holder.img_ranking_storeRanking.setVisibility(View.VISIBLE);
                holder.tv_ranking_storeRanking.setVisibility(View.INVISIBLE);
                holder.img_ranking_storeRanking.setImageResource(R.mipmap.task_ranking_gold);
                break;

            case 2:
                holder.img_ranking_storeRanking.setVisibility(View.VISIBLE);
                holder.tv_ranking_storeRanking.setVisibility(View.INVISIBLE);
                holder.img_ranking_storeRanking.setImageResource(R.mipmap.task_ranking_silver);
                break;

            case 3:
                holder.img_ranking_storeRanking.setVisibility(View.VISIBLE);
                holder.tv_ranking_storeRanking.setVisibility(View.INVISIBLE);
                holder.img_ranking_storeRanking.setImageResource(R.mipmap.task_ranking_copper);
                break;

            // Any other rank, for example 7, hides the image and shows "7". The empty-string
            // concatenation turns the number into text, because setText with an int would look it
            // up as a string resource id.
            default:
                holder.img_ranking_storeRanking.setVisibility(View.INVISIBLE);
                holder.tv_ranking_storeRanking.setVisibility(View.VISIBLE);
                holder.tv_ranking_storeRanking.setText(""+dataEntity.ranking);
                break;

        }
        holder.tv_ranking_name.setText(dataEntity.storeName);
        holder.tv_ranking_count.setText(""+dataEntity.orderNum);
        holder.tv_ranking_item_money.setText(Util.formatMoneyStr(dataEntity.orderMoney));

    }

    /**
     * Clears the base adapter's list in place and notifies observers, so the RecyclerView shows no
     * rows until new data is set.
     */
    public void clearData() {
        getListData().clear();
        notifyDataSetChanged();
    }

    class StoreViewHolder extends Holder {
        ImageView img_ranking_storeRanking;
        TextView tv_ranking_storeRanking,
                tv_ranking_name, tv_ranking_count, tv_ranking_item_money;

        public StoreViewHolder(View itemView) {
            super(itemView);
            img_ranking_storeRanking = (ImageView) itemView.findViewById(R.id.img_ranking_storeRanking);
            tv_ranking_storeRanking = (TextView) itemView.findViewById(R.id.tv_ranking_storeRanking);
            tv_ranking_name = (TextView) itemView.findViewById(R.id.tv_ranking_name);
            tv_ranking_count = (TextView) itemView.findViewById(R.id.tv_ranking_count);
            tv_ranking_item_money = (TextView) itemView.findViewById(R.id.tv_ranking_item_money);

        }
    }
}
