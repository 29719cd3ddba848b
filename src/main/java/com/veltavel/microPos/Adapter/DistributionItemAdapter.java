package com.veltavel.microPos.Adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.DistributionEntity.DistributionNoEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.List;

/**
 * 分销订单详情弹窗的商品列表: one row per goods line with name, quantity, goods total, profit
 * ratio, profit and took total. The row is built in code; its height is the 85dp per row that
 * DistributionFragment sizes the popup with.
 */
public class DistributionItemAdapter extends BaseAdapter {

    private Activity activity;
    private List<DistributionNoEntity.DataEntity> list;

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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DistributionNoEntity.DataEntity item = list.get(position);
        holder.tv_goods_name.setText(item.goods_name);
        holder.tv_goods_quantity.setText("数量：" + item.quantity
                + "    商品金额：￥" + Util.formatMoneyStr(item.goods_total));
        holder.tv_goods_profit.setText("利润率：" + item.profit_ratio
                + "    利润：￥" + Util.formatMoneyStr((float) item.profit_total)
                + "    拿货金额：￥" + Util.formatMoneyStr((float) item.took_total));
        return convertView;
    }

    /**
     * 商品行: name on the first line, quantity and goods total on the second, profit figures on
     * the third.
     */
    private View createItemView(ViewHolder holder) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) ValuesUtil.getDimensResources(activity, R.dimen.common_measure_85dp)));

        holder.tv_goods_name = createText(row, R.color.text_color_black, 15);
        holder.tv_goods_quantity = createText(row, R.color.text_color_636363, 13);
        holder.tv_goods_profit = createText(row, R.color.text_color_636363, 13);
        return row;
    }

    private TextView createText(LinearLayout row, int colorId, int textSizeSp) {
        TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setTextColor(ValuesUtil.getColorResources(activity, colorId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.addView(textView);
        return textView;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_quantity, tv_goods_profit;
    }
}
