/*
 * Lists the coupons a user can apply, through BaseRecyclerAdapter. onBind turns a coupon's numeric
 * type and use channel into Chinese labels, and shows its value as an amount or a discount, along
 * with its minimum spend, name and end date. Tapping a row returns the coupon to the calling
 * screen: it goes into the result intent under "coupons", the result is set to RESULT_OK, and the
 * hosting Activity finishes. The adapter therefore needs an Activity, not just a Context.
 */
package com.veltavel.microPos.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

/**
 * 可用优惠券
 */
public class StoreUeableCouponAdapter extends BaseRecyclerAdapter<CouponsListEntity.CouponsEntity> {

    /**
     * Serves both as the inflation context and as the screen whose result is set and which
     * finishes on a tap.
     */
    private Activity activity;

    /**
     * Same value as Activity.RESULT_OK, so the caller receives a normal OK result.
     */
    public static final int RESULT_OK = -1;
    /**
     * Type codes 2 and 3 for bean.type; type 1 is matched by its literal value.
     */
    public static final int DI_YONG_QUAN = 2;
    public static final int ZHE_KOU_QUAN = 3;

    public StoreUeableCouponAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.store_usable_coupon_item, parent, false);
        return new MHolder(rootView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, CouponsListEntity.CouponsEntity bean) {
        if (viewHolder instanceof MHolder) {
            final MHolder mHolder = (MHolder) viewHolder;
            String coupontType = null;//优惠券类型  中文
            // For unknown types, the prefix and number are not set, so a recycled view keeps the
            // previous coupon's values.
            switch (bean.type) {//1-优惠券（减价），2-抵用券（满减），3-折扣券（满折）
                case 1:
                    coupontType = "优惠券";
                    mHolder.discount.setText("￥");
                    mHolder.number.setText(bean.price + "");
                    break;
                case DI_YONG_QUAN:
                    coupontType = "抵用券";
                    mHolder.discount.setText("￥");
                    mHolder.number.setText(bean.price + "");
                    break;
                // Discount coupons hold the rate in tenths and show it through getPrice followed
                // by 折, so 85 shows as 8.5 折.
                case ZHE_KOU_QUAN:
                    coupontType = "折扣券";
                    mHolder.discount.setText("折");
                    mHolder.number.setText(getPrice(bean.price));
                    break;
            }
            // When useType is outside 0, 1 and 2, userType stays null for the restrict label.
            String userType = null;
            switch (bean.useType) {//适用渠道：0-不限，1-线上，2-线下
                case 0:
                    userType = "不限";
                    break;
                case 1:
                    userType = "线上";
                    break;
                case 2:
                    userType = "线下";
                    break;
            }
            mHolder.tv_member_discount_item_coupon.setText(coupontType);
            mHolder.restrict.setText(userType);
            // The minimum spend fullCut is formatted by Util.formatMoneyStr and placed between 满
            // and 元使用.
            mHolder.condition.setText("满" + Util.formatMoneyStr(bean.fullCut) + "元使用");
            mHolder.discountName.setText(bean.name);
            mHolder.discountTime.setText("有效期至" + bean.endTime);
            // The bound coupon is stored on the row view, so the listener reads it from the tapped
            // view and always gets what the recycled row currently shows.
            mHolder.root.setTag(bean);
            mHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The coupon goes in as a Serializable extra, so the caller reads it back from
                    // the result bundle under the key "coupons".
                    bundle.putSerializable("coupons", (CouponsListEntity.CouponsEntity) view.getTag());
                    intent.putExtras(bundle);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Divides by 10 in float arithmetic, so 85 gives "8.5" and 80 gives "8.0"; String.valueOf
     * keeps the trailing .0.
     */
    public String getPrice(int price) {
        return String.valueOf((float) price / 10);
    }

    /**
     * Caches the row's views once per holder. root is the clickable container that carries the
     * coupon tag.
     */
    class MHolder extends Holder {
        private RelativeLayout root;
        private TextView number;//价格或折扣
        private TextView discount;//￥or折
        private TextView restrict;//使用限制
        private TextView condition;//使用条件
        private TextView discountName;//优惠券名称
        private TextView discountTime;//有效时间
        private TextView useCondition; //使用用户限制
        private TextView tv_member_discount_item_coupon; //优惠券类型

        public MHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_member_discount_item_root);
            number = (TextView) itemView.findViewById(R.id.tv_member_discount_item_number);
            discount = (TextView) itemView.findViewById(R.id.tv_member_discount_item_discount);
            restrict = (TextView) itemView.findViewById(R.id.tv_member_discount_item_restrict);
            condition = (TextView) itemView.findViewById(R.id.tv_member_discount_item_condition);
            discountName = (TextView) itemView.findViewById(R.id.tv_member_discount_item_discountName);
            discountTime = (TextView) itemView.findViewById(R.id.tv_member_discount_item_discountTime);
            useCondition = (TextView) itemView.findViewById(R.id.tv_member_discount_item_useCondition);
            tv_member_discount_item_coupon = (TextView) itemView.findViewById(R.id.tv_member_discount_item_coupon);
        }
    }
}
