/*
 * Lists online mall orders, showing each order's number, price, buyer, phone, a time with its
 * title, and a status label. One pageType value, set through setPageType and 2 by default, picks
 * both the time title and which time field is shown. onBind fills every row from its item, and the
 * status is chosen from orderStatus.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Entity.MallEntity.MallOnlineOrderEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

/**
 * Field:我的订单
 */
public class MallOnlineOrderAdapter extends BaseRecyclerAdapter<MallOnlineOrderEntity.OrderItemsEntity> {

    private Context context;
    /**
     * Values 2, 3 and 4 choose the order, delivery and finish times; rows already bound keep their
     * old time until they are bound again.
     */
    private int pageType = 2;/**页面类型*/

    public MallOnlineOrderAdapter(Context context) {
      this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.mall_order_list_item, parent, false);
        return new MHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, MallOnlineOrderEntity.OrderItemsEntity data) {
        if (viewHolder instanceof MHolder){
            MHolder holder = (MHolder)viewHolder;
            holder.onLine_orderNumber.setText(data.orderNumber);
            // The price is divided by 100 before formatting; for example, orderPrice 1250 gives
            // 12.5, which goes to Util.formatMoneyStr and then gets 元 appended.
            holder.onLine_orderPrice.setText(Util.formatMoneyStr(data.orderPrice/100f)+"元");
            holder.onLine_buyerName.setText(data.buyerName);
            holder.onLine_orderMobile.setText(data.orderMobile);
            holder.online_order_type.setText(getTimeTitle(pageType));
            // Any pageType other than 2, 3 or 4 sets no time text, while getTimeTitle still
            // returns the order-time title.
            switch (pageType){
                case 2: holder.onLine_orderTime.setText(data.orderTime); break;
                case 3: holder.onLine_orderTime.setText(data.deliveryTime); break;
                case 4: holder.onLine_orderTime.setText(data.finishTime); break;
            }
            // Statuses 3, 4, 7 and 8 each get their own label on a blue background. Every other
            // status gets empty text and a white background, so a recycled row never keeps an
            // earlier order's status.
            switch (data.orderStatus){
                case 3:
                    holder.onLine_order_status.setText(ValuesUtil.getStringResources(context,R.string.online_status_stay_delivery));
                    holder.onLine_order_status.setBackgroundColor(context.getResources().getColor(R.color.bg_color_3399ff));
                    break;
                case 4:
                    holder.onLine_order_status.setText(ValuesUtil.getStringResources(context,R.string.online_status_already_sign));
                    holder.onLine_order_status.setBackgroundColor(context.getResources().getColor(R.color.bg_color_3399ff));
                    break;
                case 7:
                    holder.onLine_order_status.setText(ValuesUtil.getStringResources(context,R.string.online_status_stay_extract));
                    holder.onLine_order_status.setBackgroundColor(context.getResources().getColor(R.color.bg_color_3399ff));
                    break;
                case 8:
                    holder.onLine_order_status.setText(ValuesUtil.getStringResources(context,R.string.online_status_already_extract));
                    holder.onLine_order_status.setBackgroundColor(context.getResources().getColor(R.color.bg_color_3399ff));
                    break;
                default:
                    holder.onLine_order_status.setText("");
                    holder.onLine_order_status.setBackgroundColor(context.getResources().getColor(R.color.bg_color_white));
                    break;
            }
        }
    }

    /**
     * Only affects rows bound after the call.
     */
    public void setPageType(int type){
        this.pageType = type;
    }


    class MHolder extends BaseRecyclerAdapter<MallOnlineOrderEntity.OrderItemsEntity>.Holder {
        public TextView onLine_orderNumber,onLine_orderPrice,onLine_order_status,onLine_buyerName,onLine_orderMobile,onLine_orderTime,online_order_type;

        public MHolder(View itemView) {
            super(itemView);
            onLine_orderNumber =(TextView)itemView.findViewById(R.id.onLine_orderNumber);
            onLine_orderPrice =(TextView)itemView.findViewById(R.id.onLine_orderPrice);
            onLine_buyerName =(TextView)itemView.findViewById(R.id.onLine_buyerName);
            onLine_orderMobile =(TextView)itemView.findViewById(R.id.onLine_orderMobile);
            onLine_orderTime =(TextView)itemView.findViewById(R.id.onLine_orderTime);
            online_order_type =(TextView)itemView.findViewById(R.id.online_order_type);
            onLine_order_status = (TextView)itemView.findViewById(R.id.onLine_order_status);

        }
    }

    /**
     * Maps 2, 3 and 4 to the order, delivery and receipt time titles; every other value falls back
     * to the order-time title.
     */
    public String getTimeTitle(int pageType){
        String title="";
        switch (pageType){
            case 2: title = ValuesUtil.getStringResources(context,R.string.online_order_time);break;
            case 3: title = ValuesUtil.getStringResources(context, R.string.online_order_delivergoods_time); break;
            case 4: title = ValuesUtil.getStringResources(context, R.string.online_order_receipt_time); break;
            default:title = ValuesUtil.getStringResources(context,R.string.online_order_time) ;break;
        }
        return  title;
    }
}
