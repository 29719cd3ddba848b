/*
 * Lists online orders returned by a search, showing each order's buyer, number, price, phone and
 * order time. The showstatus flag, false by default and set with setShowstatus, decides in onBind
 * whether a status label is shown or hidden. The time title is picked by getTimeTitle from the
 * order's status.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.MallEntity.OnlineOrders;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

/**
 * Field:在线订单模糊查询
 */
public class MallOnlineSearchAdatper extends BaseRecyclerAdapter<OnlineOrders.OrderItems> {

    private Context context;

    public MallOnlineSearchAdatper(Context context) {
      this.context = context;

    }

    /**
     * Read on every onBind call, so changing it affects only rows bound afterwards.
     */
    private boolean showstatus = false;//显示模式，默认不显示

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
        return new MHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, OnlineOrders.OrderItems data) {
        if (viewHolder instanceof MHolder){
            MHolder holder = (MHolder)viewHolder;
            holder.onLine_buyerName.setText(data.buyerName);
            holder.onLine_orderNumber.setText(data.orderNumber);
            // The price is divided by 100 before formatting; for example, orderPrice 1250 gives
            // 12.5, which goes to Util.formatMoneyStr and then gets 元 appended.
            holder.onLine_orderPrice.setText(Util.formatMoneyStr(data.orderPrice/100f)+"元");
            holder.onLine_orderMobile.setText(data.orderMobile);
            holder.onLine_orderTime.setText(data.orderTime);

            if (showstatus){//显示模式，才显示订单状态
                holder.onLine_status.setText(getOrderStatus(data.orderStatus));
                // Statuses 7 and 8 get the blue colour; every other status, including an unknown
                // one with empty text, gets the grey colour.
                if (data.orderStatus != 7 && data.orderStatus != 8){
                    holder.onLine_status.setTextColor(context.getResources().getColor(R.color.collect_969696));
                }else {
                    holder.onLine_status.setTextColor(context.getResources().getColor(R.color.bg_color_3399ff));
                }
            } else {//不显示模式，隐藏状态标签和调整日期的位置
                // When hidden, the status takes no space, and the time is moved to the right edge
                // in its place.
                holder.onLine_status.setVisibility(View.GONE);

                int rMargin = (int) ValuesUtil.getDimensResources(context, R.dimen.common_measure_23dp);
                // These new params replace any positioning rules the time view had in the XML
                // layout, leaving only right alignment with a right margin of common_measure_23dp.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.setMargins(0, 0, rMargin, 0);
                holder.onLine_orderTime.setLayoutParams(lp);
            }
            // Passes orderStatus as the type. For example, status 3 gives the delivery-time title,
            // status 4 gives the receipt-time title, and 2, 7, 8 or any other value give the
            // order-time title.
            holder.online_order_type.setText(getTimeTitle(data.orderStatus));

        }
    }

    /**
     * Returns a fixed label for statuses 2, 3, 4, 7 and 8, and an empty string for any other
     * value.
     */
    public String getOrderStatus(int status){
        String statusStr = "";
        switch (status) {
            case 2:
                statusStr = "待发货";
                break;
            case 3:
                statusStr = "已收货";
                break;
            case 4:
                statusStr = "已完成";
                break;
            case 7:
                statusStr = "待自提";
                break;
            case 8:
                statusStr = "已自提";
                break;
        }
       return statusStr;
    }

    public void setShowstatus(boolean showstatus) {
        this.showstatus = showstatus;
    }

    class MHolder extends BaseRecyclerAdapter<OnlineOrders.OrderItems>.Holder {
        public TextView onLine_orderNumber,onLine_orderPrice,onLine_status,onLine_buyerName,onLine_orderMobile,onLine_orderTime,online_order_type;

        public MHolder(View itemView) {
            super(itemView);
            onLine_orderNumber =(TextView)itemView.findViewById(R.id.onLine_orderNumber);
            onLine_orderPrice =(TextView)itemView.findViewById(R.id.onLine_orderPrice);
            onLine_buyerName =(TextView)itemView.findViewById(R.id.onLine_buyerName);
            onLine_orderMobile =(TextView)itemView.findViewById(R.id.onLine_orderMobile);
            onLine_orderTime =(TextView)itemView.findViewById(R.id.onLine_orderTime);
            onLine_status = (TextView)itemView.findViewById(R.id.onLine_status);
            online_order_type = (TextView)itemView.findViewById(R.id.online_order_type);

        }
    }

   /**
    * Maps 2, 3 and 4 to the order, delivery and receipt time titles; every other value falls back
    * to the order-time title.
    */
   public String getTimeTitle(int orderType){
        String title="";
        switch (orderType){
            case 2: title = ValuesUtil.getStringResources(context,R.string.online_order_time);break;
            case 3: title = ValuesUtil.getStringResources(context, R.string.online_order_delivergoods_time); break;
            case 4: title = ValuesUtil.getStringResources(context, R.string.online_order_receipt_time); break;
            default:title = ValuesUtil.getStringResources(context,R.string.online_order_time) ;break;
        }
        return  title;
    }
}
