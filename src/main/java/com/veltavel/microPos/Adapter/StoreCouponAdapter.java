/*
 * Binds store coupon rows in a RecyclerView through BaseRecyclerAdapter. onCreate inflates
 * store_coupon_item into an MHolder that caches its views, and onBind writes a coupon's name,
 * counts, usage and remark into them. Tapping the code image builds a MallTwoCodeDialog for the
 * coupon's picture URL and gives it a title.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreCouponEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.MallTwoCodeDialog;

public class StoreCouponAdapter extends BaseRecyclerAdapter<StoreCouponEntity.DataEntity>{
    private Context context;
    private Bitmap bitmap;

    public StoreCouponAdapter (Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.store_coupon_item, parent, false);
        return new MHolder(layout);
    }


    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final StoreCouponEntity.DataEntity data) {
        if(viewHolder instanceof MHolder){
            final MHolder holder = (MHolder) viewHolder;
            holder.tv_name.setText(data.name);
            // The divider image is hidden for the first row only, so separators appear between
            // rows and not above the first. Both branches set visibility because holders are
            // reused.
            if(RealPosition==0){
                holder.iv_discount_item_line.setVisibility(View.GONE);
            }else {
                holder.iv_discount_item_line.setVisibility(View.VISIBLE);
            }
            // tv_name and this field are looked up by the same id, so both point at one view and
            // both receive data.name.
            holder.tv_send_discount_item_discount_text.setText(data.name);
            holder.tv_send_discount_item_unclaimed_text.setText(data.count);
            holder.tv_send_discount_item_claimed_text.setText(data.receiv);
            holder.tv_send_discount_item_use_text.setText(data.use);
            holder.tv_send_discount_item_tips_text.setText(data.remark);
            // The listener is set again on each bind and captures this row's data, so a recycled
            // holder acts on the coupon it currently shows.
            holder.iv_send_discount_item_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No dialog is built when picUrl is null or empty.
                    if(data.picUrl!= null && !"".equals(data.picUrl)){
                        final MallTwoCodeDialog mallTwoCodeDialog=new MallTwoCodeDialog(context,data.picUrl);
                        mallTwoCodeDialog.setTitle(ValuesUtil.getStringResources(context, R.string.store_coupon_two_code));
                    }
                }
            });
        }
    }
    /**
     * Holds the row's views, found once when the holder is created so that onBind only sets
     * values.
     */
    class MHolder extends Holder{

        public ImageView iv_discount_item_line;
        public ImageView iv_send_discount_item_code;
        public TextView tv_name,tv_send_discount_item_discount_text,tv_send_discount_item_unclaimed_text,
                tv_send_discount_item_claimed_text,tv_send_discount_item_use_text,tv_send_discount_item_tips_text,
                tv_send_discount_item_state_text;
        public MHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_send_discount_item_discount_text);
            iv_discount_item_line = (ImageView) itemView.findViewById(R.id.iv_discount_item_line);
            iv_send_discount_item_code = (ImageView) itemView.findViewById(R.id.iv_send_discount_item_code);
            tv_send_discount_item_discount_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_discount_text);
            tv_send_discount_item_unclaimed_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_unclaimed_text);
            tv_send_discount_item_claimed_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_claimed_text);
            tv_send_discount_item_use_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_use_text);
            tv_send_discount_item_tips_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_tips_text);
            tv_send_discount_item_state_text = (TextView) itemView.findViewById(R.id.tv_send_discount_item_state_text);
        }

    }
}
