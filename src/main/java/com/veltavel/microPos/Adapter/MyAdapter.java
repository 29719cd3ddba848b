package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.ReconciliationScreenEntity;

import java.util.List;

/**
 * 收银台按手机号搜索的结果列表: one row per member with name and mobile.
 */
public class MyAdapter extends BaseAdapter {

    private Context context;
    private List<ReconciliationScreenEntity.DataEntity> list;

    public MyAdapter(Context context, List<ReconciliationScreenEntity.DataEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新数据. The caller passes the same list it gave the constructor, refilled in place, so the
     * reference is kept as it is rather than cleared and copied.
     */
    public void refreshData(List<ReconciliationScreenEntity.DataEntity> list) {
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
        // The id is only the row's position. It says nothing about the member and changes when the
        // list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The framework's two-line row: name on the first line, mobile on the second.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(android.R.id.text1);
            holder.mobile = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReconciliationScreenEntity.DataEntity item = list.get(position);
        // Both texts are set on every bind, so a recycled row shows nothing of its previous
        // member.
        holder.name.setText(item.name);
        holder.mobile.setText(item.mobile);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView mobile;
    }
}
