/*
 * Lists cashier payment records for reconciliation, one row per item with the member phone,
 * amount, refund, pay time and payment channel. Rows are recycled through a ViewHolder stored as
 * the view's tag. Amounts and times go through the shared Util formatters, and a missing phone
 * shows a fixed non-member label.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.CashierEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

import java.util.ArrayList;

public class ReconciliationAdapter extends BaseAdapter {
    private ArrayList<CashierEntity.ItemsEntity> list;
    private Context mContext;

    public ReconciliationAdapter(Context context, ArrayList<CashierEntity.ItemsEntity> list) {
        this.list = list;
        this.mContext = context;
    }

    public int getCount() {
        // A null or empty list counts as zero rows, so getView is only asked for positions inside
        // a non-empty list.
        if (list != null && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null, so it must only be called with positions
        // below getCount.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reconciliation_fragment_main_list_item_layout, null);
            holder = new ViewHolder();
            holder.phone = (TextView) convertView.findViewById(R.id.tv_check_main_item_phone);
            holder.money = (TextView) convertView.findViewById(R.id.tv_check_main_item_money);
            holder.date = (TextView) convertView.findViewById(R.id.tv_check_main_item_date);
            holder.way = (TextView) convertView.findViewById(R.id.tv_check_main_item_way);
            holder.refundMoney = (TextView) convertView.findViewById(R.id.tv_check_main_item_refund_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The empty-string test runs first, but equals on a literal accepts null and returns
        // false, so both null and "" fall through to the non-member label.
        if (!"".equals(list.get(position).mobile) && list.get(position).mobile != null) {
            holder.phone.setText(list.get(position).mobile);
        } else {
            holder.phone.setText("非会员");
        }

        holder.money.setText(Util.formatMoneyStr(list.get(position).price) + "元");
        holder.date.setText(Util.formatTimeStr((list.get(position).payDate)));
        holder.refundMoney.setText(Util.formatMoneyStr(list.get(position).payRefund) + "元");

        // Channel codes 1 to 4 each pick a payment-method label; any other code sets no text on
        // this row.
        switch (list.get(position).channel) {
            case 1:
                holder.way.setText("现金支付");
                break;
            case 2:
                holder.way.setText("刷卡支付");
                break;
            case 3:
                holder.way.setText("支付宝支付");
                break;
            case 4:
                holder.way.setText("微信支付");
                break;
        }


        return convertView;
    }


    private class ViewHolder {
        TextView phone;
        TextView money;
        TextView date;
        TextView way;
        TextView refundMoney;
    }
}
