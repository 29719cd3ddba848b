package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.TimeUtils;

import java.util.List;

/**
 * 店铺动态 ListView: the ListView twin of StoreDyMoreAdapter, with the same item layout showing a
 * logo, a description and a relative time for each entry.
 */
public class StoreAdapter extends BaseAdapter {

    private Context context;
    private List<StoreEntity.DataEntity> list;

    public StoreAdapter(Context context, List<StoreEntity.DataEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 更新店铺动态: replaces the rows and redraws the list.
     */
    public void notifyStoreData(List<StoreEntity.DataEntity> list) {
        // The given list is held as it is, not copied, so later changes to it show at the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, and an empty one shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after an update it says nothing about which entry a row
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreHolder holder;
        if (convertView == null) {
            // The row is not attached here, because the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.store_adapter_item, parent, false);
            holder = new StoreHolder();
            holder.store_adapter_cicrle = (ImageView) convertView.findViewById(R.id.store_adapter_cicrle);
            holder.store_adapter_name = (TextView) convertView.findViewById(R.id.store_adapter_name);
            holder.store_adapter_member = (TextView) convertView.findViewById(R.id.store_adapter_member);
            holder.store_adapter_time = (TextView) convertView.findViewById(R.id.store_adapter_time);
            convertView.setTag(holder);
        } else {
            holder = (StoreHolder) convertView.getTag();
        }
        StoreEntity.DataEntity dataEntity = list.get(position);
        // This is called on every bind, so a recycled row is pointed at this entry's logo rather
        // than the last one's.
        ImageLoaderUtil.disPlayImage(dataEntity.logoUrl, holder.store_adapter_cicrle);
        holder.store_adapter_name.setText(dataEntity.desc);
        // Shows the time as a distance from now rather than an absolute date.
        holder.store_adapter_time.setText(TimeUtils.date2CurrentDistance(dataEntity.time));
        // As in StoreDyMoreAdapter, the member field of the shared layout is hidden and the time
        // shown on every bind, so recycled rows are reset.
        holder.store_adapter_member.setVisibility(View.GONE);
        holder.store_adapter_time.setVisibility(View.VISIBLE);
        return convertView;
    }

    class StoreHolder {
        ImageView store_adapter_cicrle;
        TextView store_adapter_name, store_adapter_member, store_adapter_time;
    }
}
