/*
 * Shows the promotion items of an order detail as rows with a picture, activity name, spec, unit
 * price, quantity and line total. Rows are recycled through a ViewHolder kept in each view's tag.
 * Prices arrive in cents and are divided by 100 before formatting. setTag switches the adapter
 * into a mode that hides the unit price and quantity.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.MallEntity.OrderDetailsEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.Util;

import java.util.List;

public class OrdersDetailsAdapter extends BaseAdapter {
    private List<OrderDetailsEntity.OrderItem.PromotionItems> listd;
    private Context context;

    public OrdersDetailsAdapter(Context context, List<OrderDetailsEntity.OrderItem.PromotionItems> listd) {
        this.context = context;
        this.listd = listd;
    }

    /**
     * Only swaps the reference; a redraw needs notifyDataSetChanged from the caller.
     */
    public void setDataList(List<OrderDetailsEntity.OrderItem.PromotionItems> listd) {
        this.listd = listd;
    }

    @Override
    public int getCount() {
        if (listd != null && listd.size() > 0)
            return listd.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the row builds its holder and stores it as the tag, and recycled rows fetch
        // it back; the cast in the else branch relies on every row having come through this
        // branch.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.ordersdetails_adapter_main,null);
            viewHolder=new ViewHolder();
            viewHolder.img_Order_picture= (ImageView) convertView.findViewById(R.id.img_Order_picture);
            viewHolder.tv_order_Activity_name= (TextView) convertView.findViewById(R.id.tv_order_Activity_name);
            viewHolder.tv_order_guige= (TextView) convertView.findViewById(R.id.tv_order_guige);
            viewHolder.tv_order_danjia= (TextView) convertView.findViewById(R.id.tv_order_danjia);
            viewHolder.tv_order_account= (TextView) convertView.findViewById(R.id.tv_order_account);
            viewHolder.tv_order_total_account= (TextView) convertView.findViewById(R.id.tv_order_total_account);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        OrderDetailsEntity.OrderItem.PromotionItems promotionItems=listd.get(position);
        if (promotionItems!=null){
            // A new loader object is created for each bind to display listUrl into the row's
            // image.
            ImageLoaderUtil imageLoaderUtil=new ImageLoaderUtil();
            imageLoaderUtil.disPlayImage(promotionItems.listUrl,viewHolder.img_Order_picture);
            viewHolder.tv_order_Activity_name.setText("活动名称："+promotionItems.masterName);
            viewHolder.tv_order_guige.setText("规格："+promotionItems.strSpecName);
            // singlePrice is in cents, so a value of 1999 becomes 19.99f before formatting.
            viewHolder.tv_order_danjia.setText("￥"+ Util.formatMoneyStr(promotionItems.singlePrice/100f)); //保存两位小数
            viewHolder.tv_order_account.setText("x"+promotionItems.totalCount);
        }
        // When the flag is set, unit price and quantity are hidden and the row shows only the
        // name, spec, picture and total.
        if (istag){
            viewHolder.tv_order_danjia.setVisibility(View.GONE);
            viewHolder.tv_order_account.setVisibility(View.GONE);
        }
        // Reads promotionItems outside the null check above, so a null item throws here. The total
        // is the unit price times the count.
        float totalPrice = (promotionItems.singlePrice/100f) * promotionItems.totalCount;
        // For example, singlePrice 1999 and totalCount 3 give 19.99f × 3, about 59.97, as a float
        // before formatting.
        viewHolder.tv_order_total_account.setText("￥"+Util.formatMoneyStr(totalPrice));
        return convertView;
    }

    static class ViewHolder {
        private ImageView img_Order_picture;
        public TextView tv_order_Activity_name;
        public TextView tv_order_guige;
        public TextView tv_order_danjia;
        public TextView tv_order_account;
        public TextView tv_order_total_account;
    }

    /**
     * Sets the flag that getView reads on each bind; rows already drawn keep their state until
     * they are bound again.
     */
    public void setTag(boolean tag) {
        istag=tag;
    }

    private boolean istag=false;
}
