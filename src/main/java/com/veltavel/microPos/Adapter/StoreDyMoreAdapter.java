/*
 * Binds store activity items into RecyclerView rows through BaseRecyclerAdapter. Each
 * store_adapter_item row shows a logo, the item's description and a time value derived from the
 * item's time.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.TimeUtils;

public class StoreDyMoreAdapter extends BaseRecyclerAdapter<StoreEntity.DataEntity> {
    private Context context;
    public StoreDyMoreAdapter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.store_adapter_item, parent, false);
        return new StoreMoreHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, StoreEntity.DataEntity dataEntity) {
        // The shared layout has both a member field and a time field. This adapter hides the
        // member field and shows the time field, and it sets both on every bind so that a reused
        // holder always ends in the same state.
        if (viewHolder instanceof StoreMoreHolder){
            StoreMoreHolder holder= (StoreMoreHolder) viewHolder;
            ImageLoaderUtil.disPlayImage(dataEntity.logoUrl,holder.store_adapter_cicrle);
            holder.store_adapter_name.setText(dataEntity.desc);
            // The time column shows what TimeUtils.date2CurrentDistance returns for
            // dataEntity.time, not the raw time string.
            holder.store_adapter_time.setText(TimeUtils.date2CurrentDistance(dataEntity.time));
            holder.store_adapter_member.setVisibility(View.GONE);
            holder.store_adapter_time.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Caches the row's image and text views once per holder.
     */
    class StoreMoreHolder extends Holder{

        ImageView store_adapter_cicrle;
        TextView store_adapter_name ,store_adapter_member,store_adapter_time;
        public StoreMoreHolder(View itemView) {
            super(itemView);
            store_adapter_cicrle = (ImageView) itemView.findViewById(R.id.store_adapter_cicrle);
            store_adapter_name = (TextView) itemView.findViewById(R.id.store_adapter_name);
            store_adapter_member = (TextView) itemView.findViewById(R.id.store_adapter_member);
            store_adapter_time = (TextView) itemView.findViewById(R.id.store_adapter_time);
        }
    }

}
