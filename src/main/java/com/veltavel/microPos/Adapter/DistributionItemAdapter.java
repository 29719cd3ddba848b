/*
 * Turns the goods lines of one distribution order into list rows, reusing recycled rows through a
 * ViewHolder kept in the row's tag. The list is held by reference, so getCount and getView read
 * the caller's list as it stands at each call.
 */
package com.veltavel.microPos.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.microPos.Entity.DistributionEntity.DistributionNoEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.List;

/**
 * 分销订单详情弹窗的商品列表: one row per goods line with name, quantity, goods total, profit
 * ratio, profit and took total. The row is 85dp high, as DistributionFragment sizes the popup.
 */
public class DistributionItemAdapter extends BaseAdapter {

    private Activity activity;
    private List<DistributionNoEntity.DataEntity> list;

    /**
     * The list must not be null, since getCount reads its size at once.
     */
    public DistributionItemAdapter(Activity activity, List<DistributionNoEntity.DataEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its three text views looked up only the first time; a recycled row
        // gets them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.distribution_item_adapter, parent, false);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_quantity = (TextView) convertView.findViewById(R.id.tv_goods_quantity);
            holder.tv_goods_profit = (TextView) convertView.findViewById(R.id.tv_goods_profit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DistributionNoEntity.DataEntity item = list.get(position);
        holder.tv_goods_name.setText(item.goods_name);
        // Quantity and the money-formatted goods total are placed into the row's quantity string
        // resource, in that order.
        holder.tv_goods_quantity.setText(String.format(ValuesUtil.getStringResources(activity, R.string.distribution_goods_quantity),
                item.quantity, Util.formatMoneyStr(item.goods_total)));
        // The ratio goes into the format as it is, while profit_total and took_total are cast to
        // float before money formatting; the three are filled into the profit string in that
        // order.
        holder.tv_goods_profit.setText(String.format(ValuesUtil.getStringResources(activity, R.string.distribution_goods_profit),
                item.profit_ratio, Util.formatMoneyStr((float) item.profit_total), Util.formatMoneyStr((float) item.took_total)));
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_quantity, tv_goods_profit;
    }
}
