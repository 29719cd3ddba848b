/*
 * Shows the details of one coupon and lets the user act on it from a confirm button. The int extra
 * "tag" picks which of two Serializable extras feeds the screen: tag 2 reads a
 * StoreCouponChangeEntity.DataEntity whose messageCode sets the badge and button, and any other
 * tag reads a StoreCheckCouponEntity.DataEntity whose status does the same. initIntentView writes
 * into the views that initView looks up, so those lookups must happen first. On confirm, tag 1
 * with status 0 sends a destroy request whose answer comes back through requestJsonObject or
 * Error. Tag 2 with messageCode 1 returns a CouponsListEntity.CouponsEntity to the caller under
 * "coupons".
 */
package com.veltavel.microPos.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreCheckCouponEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreCouponChangeEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.JsonUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

/**
 * Acts as its own click listener for the confirm button and as the JsonStringCtorl callback for
 * the destroy request.
 */
public class StoreConponDetailActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {
    /**
     * 检查优惠券
     */
    private static final int CHECKDISCOUNTACTIVITY_TAG = 1;
    /**
     * 会员优惠
     */
    private static final int MEMBERDISCOUNTACTIVITY_TAG = 2;
    /**
     * Request index passed to the destroy request and handed back to requestJsonObject and Error,
     * which do not read it.
     */
    private static final int DESTORY_COUPON_INDEX = 1;
    /**
     * Coupon type code that onClick matches to copy uniformPrice into the returned price; the
     * display shows this type with a ￥ sign.
     */
    public static final int DI_YONG_QUAN = 2;
    /**
     * Coupon type code that onClick matches to copy percentage into the returned price; the
     * display shows this type with 折 and getPrice.
     */
    public static final int ZHE_KOU_QUAN = 3;
    /**
     * Label for the coupon type, set by the type switch and then shown in lv_discount_info_coupon.
     */
    private String type;

    private TextView tv_discount_table_number, tv_discount_table_valid, lv_discount_info_discountName, lv_discount_info_discountTime,
            tv_discount_table_time, tv_discount_table_condition, tv_discount_table_comment, tv_discount_info_discount,
            tv_check_discount_number, lv_discount_info_coupon, lv_discount_info_condition,
            tv_discount_table_scene, lv_discount_info_restrict, useCondition, store;
    private Button confirm;
    /**
     * Filled only when tag is 2; read by the display and by the confirm path for that tag.
     */
    StoreCouponChangeEntity.DataEntity info;
    /**
     * Filled for every other tag; its status drives both the badge and whether confirm destroys
     * the coupon.
     */
    StoreCheckCouponEntity.DataEntity data;
    /**
     * Kept so that onDestroy can cancel a destroy request that is still running.
     */
    private HttpRequestAsyncTask destoreCoupon;
    private ImageView condition;
    /**
     * Written by setCouponUseType and read right after it, so each call must come before the two
     * setText calls that use it.
     */
    private String useType;
    /**
     * Comes from the intent and defaults to 0. With 0 the display takes the else branch, and
     * onClick matches neither tag, so the confirm button does nothing.
     */
    private int tag;

    @Override
    protected void setView() {
        setContentView(R.layout.check_discount_info_activity);
    }

    @Override
    protected void initView() {
        // Sets the title and uses the notification menu slot for a white image.
        initToolbars();
        confirm = (Button) findViewById(R.id.tv_check_discount_info_confirm);
        confirm.setOnClickListener(this);
        lv_discount_info_discountName = (TextView) findViewById(R.id.lv_discount_info_discountName);
        lv_discount_info_discountTime = (TextView) findViewById(R.id.lv_discount_info_discountTime);
        tv_discount_table_number = (TextView) findViewById(R.id.tv_discount_table_number);
        tv_discount_table_valid = (TextView) findViewById(R.id.tv_discount_table_valid);
        tv_discount_table_time = (TextView) findViewById(R.id.tv_discount_table_time);
        tv_discount_table_condition = (TextView) findViewById(R.id.tv_discount_table_condition);
        tv_discount_table_scene = (TextView) findViewById(R.id.tv_discount_table_scene);
        lv_discount_info_restrict = (TextView) findViewById(R.id.lv_discount_info_restrict);
        tv_discount_table_comment = (TextView) findViewById(R.id.tv_discount_table_comment);
        tv_discount_info_discount = (TextView) findViewById(R.id.tv_discount_info_discount);
        tv_check_discount_number = (TextView) findViewById(R.id.tv_check_discount_number);
        lv_discount_info_coupon = (TextView) findViewById(R.id.lv_discount_info_coupon);
        lv_discount_info_condition = (TextView) findViewById(R.id.lv_discount_info_condition);
        condition = (ImageView) findViewById(R.id.iv_discount_info_condition);
        useCondition = (TextView)findViewById(R.id.lv_discount_info_useCondition);
        store = (TextView)findViewById(R.id.tv_discount_table_store);
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.coupon_detail));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    protected void initData() {
        initIntentData();
        initIntentView();
    }

    @Override
    protected void formatContent() {

    }


    /**
     * 初始化请求参数
     */
    private void initIntentData() {
        // The change entity is read from the key "CheckDiscountEntity" and the check entity from
        // "storeCouponChangeEntity". A missing extra gives null and leaves its branch blank; a
        // value of the other class makes the cast throw ClassCastException.
        info = (StoreCouponChangeEntity.DataEntity) getIntent().getSerializableExtra("CheckDiscountEntity");
        data = (StoreCheckCouponEntity.DataEntity) getIntent().getSerializableExtra("storeCouponChangeEntity");
        tag = getIntent().getIntExtra("tag", 0);
    }

    private void initIntentView() {
        // Tag 2 shows the change entity; every other tag, 0 included, shows the check entity.
        if (tag == MEMBERDISCOUNTACTIVITY_TAG) {
            if (null != info) {
                StoreCouponChangeEntity.DataEntity.CouponsEntity couponsEntity = info.coupons;
                if (null != couponsEntity) {
                    lv_discount_info_discountName.setText(couponsEntity.name);
                    // substring(0, 10) keeps the first ten characters of the time string, and a
                    // shorter string throws StringIndexOutOfBoundsException. The same cut is used
                    // for the validity range below.
                    lv_discount_info_discountTime.setText(getFormatData(R.string.coupon_validity_text, couponsEntity.endTime.substring(0, 10)));
                    tv_discount_table_number.setText(String.valueOf(couponsEntity.couponsId));
                    // Shows the range as "start 至 end", each side cut to its first ten characters.
                    tv_discount_table_valid.setText(couponsEntity.startTime.substring(0, 10) + " 至 " + couponsEntity.endTime.substring(0, 10));
                    // fullCut is in cents, so 1999 shows as 19.99.
                    String fullCut = Util.formatMoneyStr(couponsEntity.fullCut / 100f);
                    // The same formatted amount fills the short condition line and the table's
                    // condition row.
                    lv_discount_info_condition.setText(getFormatData(R.string.coupon_full_use, fullCut));
                    tv_discount_table_condition.setText(getFormatData(R.string.couopn_orderUse,fullCut));
                    tv_discount_table_comment.setText(info.coupons.remark);
                    // Maps the numeric use type to its label before both rows that show it read
                    // the field.
                    setCouponUseType(couponsEntity.useType);
                    lv_discount_info_restrict.setText(useType);
                    tv_discount_table_scene.setText(useType);
                    // Type 1 sets only the label and leaves the amount views as laid out. Type 2
                    // shows ￥ with uniformPrice as it stands. Type 3 shows 折 with percentage
                    // divided by ten, so 85 shows as 8.5.
                    switch (couponsEntity.type) {
                        case 1:
                            type = ValuesUtil.getStringResources(context, R.string.coupon_promocode);
                            break;
                        case 2:
                            type = ValuesUtil.getStringResources(context, R.string.coupon_voucher);
                            tv_discount_info_discount.setText("￥");
                            tv_check_discount_number.setText(couponsEntity.uniformPrice + "");
                            break;
                        case 3:
                            type = ValuesUtil.getStringResources(context, R.string.coupon_Cashvoucher);
                            tv_discount_info_discount.setText("折");
                            tv_check_discount_number.setText(getPrice(couponsEntity.percentage));
                            break;
                    }
                    lv_discount_info_coupon.setText(type);
                    // Code 1 shows the valid badge with a blue "use" button. Code 2 shows the
                    // conversion badge with a gray back button. Codes 3 and 4 end with the past
                    // badge and a back label. Any other code leaves the layout's defaults.
                    switch (info.messageCode) {
                        case 3:
                            condition.setBackgroundResource(R.mipmap.check_discount_info_valid);
                            confirm.setText(ValuesUtil.getStringResources(context,R.string.coupon_back));
                            condition.setBackgroundResource(R.mipmap.check_discount_info_past);
                            break;
                        case 2:
                            condition.setBackgroundResource(R.mipmap.check_discount_info_conversion);
                            confirm.setBackgroundResource(R.drawable.btn_gray_confirm_bg);
                            confirm.setText(ValuesUtil.getStringResources(context, R.string.coupon_back));
                            break;
                        case 1:
                            condition.setBackgroundResource(R.mipmap.check_discount_info_valid);
                            confirm.setBackgroundResource(R.drawable.buttom_blue_selector);
                            confirm.setText(ValuesUtil.getStringResources(context,R.string.coupon_confirm_use));
                            break;
                        case 4:
                            condition.setBackgroundResource(R.mipmap.check_discount_info_valid);
                            confirm.setText(ValuesUtil.getStringResources(context,R.string.coupon_back));
                            condition.setBackgroundResource(R.mipmap.check_discount_info_past);
                            break;
                    }
                }
            }
        } else {
            // The check entity has the same fields under its own names: cardId for the number, and
            // status where messageCode was. It also adds use time, store and sub-store rows.
            if (null != data){
                lv_discount_info_discountName.setText(data.name);
                lv_discount_info_discountTime.setText(getFormatData(R.string.coupon_validity_text, data.endTime.substring(0, 10)));
                tv_discount_table_number.setText(String.valueOf(data.cardId));
                String fullCut = Util.formatMoneyStr(data.fullCut / 100f);
                tv_discount_table_valid.setText(data.startTime.substring(0, 10) + " 至 " + data.endTime.substring(0, 10));
                lv_discount_info_condition.setText(getFormatData(R.string.coupon_full_use, fullCut));
                tv_discount_table_condition.setText(getFormatData(R.string.couopn_orderUse,fullCut));
                tv_discount_table_comment.setText(data.remark);
                setCouponUseType(data.useType);
                lv_discount_info_restrict.setText(useType);
                tv_discount_table_scene.setText(useType);
                switch (data.type) {
                    case 1:
                        type = ValuesUtil.getStringResources(context, R.string.coupon_promocode);
                        break;
                    case 2:
                        type = ValuesUtil.getStringResources(context, R.string.coupon_voucher);
                        tv_discount_info_discount.setText("￥");
                        tv_check_discount_number.setText(data.uniformPrice + "");
                        break;
                    case 3:

                        type = ValuesUtil.getStringResources(context, R.string.coupon_Cashvoucher);
                        tv_discount_info_discount.setText("折");
                        tv_check_discount_number.setText(getPrice(data.percentage));
                        break;
                }
                lv_discount_info_coupon.setText(type);
                // Only status 1 has a use time to show. For any other status the time row and its
                // label tv_duiChangeTime are both hidden.
                if (data.status == 1){
                    tv_discount_table_time.setText(data.useTime);
                }else{
                    tv_discount_table_time.setVisibility(View.GONE);
                    findViewById(R.id.tv_duiChangeTime).setVisibility(View.GONE);
                }
                // A null or empty applicableStore shows an empty store row, not the text "null".
                if(data.applicableStore!= null&&!"".equals(data.applicableStore)){
                    store.setText(data.applicableStore);
                }else{
                    store.setText("");
                }
                useCondition.setText(data.subStore);
                // Status 0 shows the valid badge with a blue "use" button, the only status for
                // which onClick sends a destroy request. Status 1 shows the conversion badge and
                // status 2 the past badge, both with a gray back button.
                switch (data.status) {
                    case 2:
                        confirm.setBackgroundResource(R.drawable.btn_gray_confirm_bg);
                        confirm.setText(ValuesUtil.getStringResources(context,R.string.coupon_back));
                        condition.setBackgroundResource(R.mipmap.check_discount_info_past);
                        break;
                    case 1:
                        condition.setBackgroundResource(R.mipmap.check_discount_info_conversion);
                        confirm.setBackgroundResource(R.drawable.btn_gray_confirm_bg);
                        confirm.setText(ValuesUtil.getStringResources(context, R.string.coupon_back));

                        break;
                    case 0:
                        condition.setBackgroundResource(R.mipmap.check_discount_info_valid);
                        confirm.setBackgroundResource(R.drawable.buttom_blue_selector);
                        confirm.setText(ValuesUtil.getStringResources(context,R.string.coupon_confirm_use));
                        break;
                }
            }
        }

    }

    /**
     * 优惠券使用类型
     */
    public void setCouponUseType(int type) {
        // Maps 0 to "不限", 1 to "线上" and 2 to "线下". Any other value leaves useType as it was, which
        // is null before the first mapped call.
        switch (type) {
            case 0:
                useType = "不限";
                break;
            case 1:
                useType = "线上";
                break;
            case 2:
                useType = "线下";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_discount_info_confirm:
                // Only a status-0 coupon on tag 1 reaches the server; the dialog stays up until a
                // callback dismisses it. Anything else, null data included, returns RESULT_OK with
                // no data.
                if (tag == CHECKDISCOUNTACTIVITY_TAG) {
                    if (null != data && data.status == 0) {
                        baseDialog.show();
                        destoreCoupon = HttpRequestAsyncTask.getCouponDestroy(this, DESTORY_COUPON_INDEX, data.cardId);
                    } else {
                        this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                } else if (tag == MEMBERDISCOUNTACTIVITY_TAG) {
                    // The member path reads info without a null check, so it relies on the tag-2
                    // extra being present.
                    int code = info.messageCode;
                    if (code == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // CouponsEntity is an inner class, so it needs an enclosing
                        // CouponsListEntity instance to be built.
                        CouponsListEntity.CouponsEntity mc = new CouponsListEntity().new CouponsEntity();
                        mc.type = info.coupons.type;
                        // The returned price is percentage for type 3 and uniformPrice for type 2.
                        // For type 1 it stays at the entity's initial value.
                        if (mc.type == ZHE_KOU_QUAN) {
                            mc.price = info.coupons.percentage;
                        } else if (mc.type == DI_YONG_QUAN) {
                            mc.price = info.coupons.uniformPrice;
                        }
                        mc.name = info.coupons.name;
                        mc.endTime = info.coupons.endTime;
                        mc.useType = info.coupons.useType;
                        // fullCut is divided by 100 before it goes back to the caller, where the
                        // display above formats the same division as money.
                        mc.fullCut = info.coupons.fullCut /100;
                        // The caller receives couponsId as the card id, turned into a string.
                        mc.cardId = String.valueOf(info.coupons.couponsId);
                        bundle.putSerializable("coupons", mc);
                        intent.putExtras(bundle);
                        this.setResult(Activity.RESULT_OK, intent);
                    } else {

                        // Any code but 1 still returns RESULT_OK, but with no intent, so the
                        // caller gets no coupon to apply.
                        this.setResult(Activity.RESULT_OK, null);
                    }
                    finish();
                }
        }
    }

    /**
     * 将int类型的折扣换算成折扣字符串类型
     */
    public String getPrice(int price) {
        // Divides by ten as a float, so 90 gives "9.0" and 75 gives "7.5".
        return String.valueOf(price / 10.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the destroy request if one was started, so no callback runs after the screen is
        // gone.
        if (destoreCoupon != null)
            destoreCoupon.cancel(true);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Shows the server's "msg" field and closes the screen without setting a result, so the
        // caller sees the default RESULT_CANCELED.
        baseDialog.dismiss();
        String msg = JsonUtils.jsonString(result, "msg");
        WinToast.toast(context, msg);
        finish();
    }

    @Override
    public void Error(String error, int index) {
        // The screen stays open after a failed destroy, so the user can press confirm again.
        baseDialog.dismiss();
        WinToast.toast(context, error);
    }
}
