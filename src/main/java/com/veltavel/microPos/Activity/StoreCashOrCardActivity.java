/*
 * Shows a cash or card payment confirmation screen built from the StoreConfirmDataEntity passed in
 * the intent extras, and submits the order to the server when the pay button is tapped. initData
 * reads the bundle, fills the views found in initView and registers the screen on ActivityStack as
 * a cashier page. insertOrderCash builds the request body from the same entity. The reply comes
 * back through requestJsonObject or Error, which re-enable the button; a parsed data object is
 * forwarded to StoreCashOrCardDetailActivity. The pending request is cancelled in onDestroy.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmDataEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.HashMap;

/**
 * 1 现金  2 刷卡
 */
public class StoreCashOrCardActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    /**
     * The entity's viewTag values 2 and 3 select cash or card here; they are not the payType codes
     * sent to the server, which are 1 and 2 below.
     */
    private final int CASHRADIO_REGISTER_INDEX = 2; // 现金
    private final int CREDITRADIO_CARDCASH_INDEX = 3; //刷卡
    /**
     * Mapping kept by insertOrderCash: viewTag 2 sends payType "1", and viewTag 3 sends payType
     * "2".
     */
    private final int PAY_METHOD_CASHRADIO = 1;// 1 现金  2 刷卡
    private final int PAY_METHOD_CREDITRADIO = 2;// 1 现金  2 刷卡

    /**
     * Request index of the order submit, matched again in requestJsonObject.
     */
    private final int PAY_METHOD_INDEX = 1;

    // 优惠方式 0 不优惠  1 优惠券 2 积分
    public static int NO_FREE = 0;
    /**
     * The same codes are compared against useFreeType and sent unchanged as disType; the detail
     * screen declares its own copy of them.
     */
    public static int COUNPONS_FREE = 1;
    public static int POINT_FREE = 2;

    private TextView tv_member_totalMoney; // 实收现金
    private TextView tv_member_wanTotal; //万咖
    private TextView tv_cardId;//会员卡
    private TextView tv_member_Integral; //可获得积分
    private TextView tv_payment_method;
    private TextView tv_member_isnot_value;
    private TextView tv_Discount_mode;
    private TextView tv_member_isnot_integral;
    private TextView tv_cashOrCard;
    /**
     * Set only from the intent extras under ORDER_CONFIRM_DATABUNDLE; initIntentView,
     * insertOrderCash and requestJsonObject all read its fields without a null check, so the
     * caller must always pass it.
     */
    private StoreConfirmDataEntity storeConfirmDataEntity;

    private Toolbar toolbar;
    @Override
    protected void setView() {
        setContentView(R.layout.store_cashorcard_main);
    }

    @Override
    protected void initView() {
        // Sets the toolbar field that initIntentView later gives the payment title.
        initToolbars();
        tv_member_totalMoney = (TextView) findViewById(R.id.tv_member_cashorcard_totalMoney);
        tv_member_wanTotal = (TextView) findViewById(R.id.tv_member_cashorcard_wanTotal);
        tv_cardId = (TextView) findViewById(R.id.tv_cardId);
        tv_member_Integral = (TextView) findViewById(R.id.tv_member_Integral);
        tv_payment_method = (TextView) findViewById(R.id.tv_payment_method);
        tv_member_isnot_value = (TextView) findViewById(R.id.tv_member_isnot_value);
        tv_Discount_mode = (TextView) findViewById(R.id.tv_Discount_mode);
        tv_member_isnot_integral = (TextView) findViewById(R.id.tv_member_isnot_integral);
        tv_cashOrCard = (TextView) findViewById(R.id.tv_cashOrCard);
        // Taps are handled in onClick, which disables this view until the submit reply or error
        // arrives.
        tv_cashOrCard.setOnClickListener(this);
    }

    @Override
    protected void formatContent() {

    }

    @Override
    protected void initData() {
        initIntentData();
        initIntentView();
        // The detail screen calls exitCashier on this same stack once it is shown.
        ActivityStack.getInstanse().addCashierActivity(this);
    }

    public void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            storeConfirmDataEntity = (StoreConfirmDataEntity) bundle.getSerializable("ORDER_CONFIRM_DATABUNDLE");
        }
    }

    private void initIntentView() {
        // orderMoney and totalMoney are both shown through formatMoneyStr, but insertOrderCash
        // sends orderMoney unformatted and totalMoney formatted.
        tv_member_totalMoney.setText(getFormatData(R.string.cash_money, Util.formatMoneyStr(storeConfirmDataEntity.orderMoney)));
        tv_member_wanTotal.setText(getFormatData(R.string.cash_total_money, Util.formatMoneyStr(storeConfirmDataEntity.totalMoney)));
        tv_cardId.setText(storeConfirmDataEntity.cardId);
        // presentExp also decides in insertOrderCash whether giveIntegral carries presentExpNumber
        // or "0".
        if (storeConfirmDataEntity.presentExp == true) {
            tv_member_Integral.setText(storeConfirmDataEntity.presentExpNumber + "");
        } else {
            findViewById(R.id.rl_member_Integral).setVisibility(View.GONE);
        }
        // Members see their phone number; non-members get the ordinary-consumption label instead.
        if (storeConfirmDataEntity.isVip == true) {
            TextView tv_member_phone = (TextView) findViewById(R.id.tv_member_phone);
            tv_member_phone.setText(storeConfirmDataEntity.phone);
        } else {
            TextView tv_member_isnotVip = (TextView) findViewById(R.id.tv_member_isnotVip);
            tv_member_isnotVip.setText(ValuesUtil.getStringResources(context, R.string.cash_ordinary_consumption));
        }

        // If viewTag is neither 2 nor 3, the title stays empty and insertOrderCash puts no payType
        // in the body.
        String title = "";
        if (storeConfirmDataEntity.viewTag == CASHRADIO_REGISTER_INDEX) {
            title = ValuesUtil.getStringResources(context, R.string.cash_proceeds_title);
        } else if (storeConfirmDataEntity.viewTag == CREDITRADIO_CARDCASH_INDEX) {
            title = ValuesUtil.getStringResources(context, R.string.cash_Swipethe_cashierr);
        }
        tv_payment_method.setText(title);
        setToolBarTitle(toolbar, title); // 收银台标题

        // The points branch needs a nonzero integralConvert. For example, useFreeType 2 with
        // integralConvert 0 falls to the else branch and hides both discount rows, while disType 2
        // is still submitted.
        if (storeConfirmDataEntity.useFreeType == COUNPONS_FREE) {
            tv_member_isnot_value.setText(storeConfirmDataEntity.couponsName);
            tv_Discount_mode.setText(getFormatData(R.string.cash_bonus_Coupons, Util.formatMoneyStr(storeConfirmDataEntity.integralConvert)));
        } else if (storeConfirmDataEntity.useFreeType == POINT_FREE && storeConfirmDataEntity.integralConvert != 0) {
            tv_member_isnot_integral.setText(ValuesUtil.getStringResources(context, R.string.cash_integral));
            tv_member_isnot_value.setText(getFormatData(R.string.cash_bonus_Points, Util.formatMoneyStr(storeConfirmDataEntity.integralConvert)));
            findViewById(R.id.rl_member_cashorcard_isNot2).setVisibility(View.GONE); // 消耗优惠 或 增加用户积分
            // Only members also get the points amount in the discount-mode field; the row holding
            // it was hidden just above.
            if (storeConfirmDataEntity.isVip == true) {
                tv_Discount_mode.setText(getFormatData(R.string.cash_bonus_Points, Util.formatMoneyStr(storeConfirmDataEntity.integralConvert)));
            }
        } else {
            findViewById(R.id.rl_member_cashorcard_isNot).setVisibility(View.GONE); // 消耗优惠 或 增加用户积分
            findViewById(R.id.rl_member_cashorcard_isNot2).setVisibility(View.GONE); // 消耗优惠 或 增加用户积分
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cashOrCard:

                // Blocks a second submit while one is pending; requestJsonObject and Error both
                // make the view clickable again.
                tv_cashOrCard.setClickable(false);
                insertOrderCash(); // 订单插入
                break;
        }
    }

    private void initToolbars() {
        toolbar = initToolBar();
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white); // 显示消息

    }

    private HttpRequestAsyncTask requestpay;

    /**
     * 订单提交
     */
    public void insertOrderCash() {
        // A new body is built on each submit, and every value is put as a String.
        HashMap<String, String> bodyHashMap = new HashMap<>();
        if (storeConfirmDataEntity.isVip == true) {
            bodyHashMap.put("mobile", storeConfirmDataEntity.phone);
            bodyHashMap.put("memberId", storeConfirmDataEntity.memberId); //会员Id
        } else {
            // Non-members send an empty mobile and memberId "0".
            bodyHashMap.put("mobile", ""); // 非会员没有
            bodyHashMap.put("memberId", String.valueOf(0));
        }
        bodyHashMap.put("userId", MicroApplication.getUserUserId()); //商家userId
        bodyHashMap.put("orderAmount", String.valueOf(storeConfirmDataEntity.orderMoney)); //订单额
        bodyHashMap.put("payAmount", Util.formatMoneyStr(storeConfirmDataEntity.totalMoney)); // 实际支付额
        if (storeConfirmDataEntity.presentExp == true) {
            bodyHashMap.put("giveIntegral", String.valueOf(storeConfirmDataEntity.presentExpNumber));
        } else {
            bodyHashMap.put("giveIntegral", String.valueOf(0));
        }
        bodyHashMap.put("disType", String.valueOf(storeConfirmDataEntity.useFreeType)); //优惠方式 0 不优惠  1 优惠券 2 积分
        bodyHashMap.put("storeId", MicroApplication.getStoreId()); // 店铺id
        // Coupon orders send the entity's cardId as couponId. For a useFreeType outside 0 to 2,
        // neither couponId nor useIntegral is put.
        if (storeConfirmDataEntity.useFreeType == COUNPONS_FREE) { // 使用优惠券
            bodyHashMap.put("couponId", storeConfirmDataEntity.cardId); // 优惠券Id
            bodyHashMap.put("useIntegral", String.valueOf(0));
        } else if (storeConfirmDataEntity.useFreeType == POINT_FREE) { // 使用积分
            bodyHashMap.put("couponId", String.valueOf(0));
            bodyHashMap.put("useIntegral", String.valueOf(storeConfirmDataEntity.useIntegral));
        } else if (storeConfirmDataEntity.useFreeType == NO_FREE) { // 不优惠
            bodyHashMap.put("couponId", String.valueOf(0));
            bodyHashMap.put("useIntegral", String.valueOf(0));
        }
        // Example: viewTag 3 takes the second branch and sends payType "2".
        if (storeConfirmDataEntity.viewTag == CASHRADIO_REGISTER_INDEX) {
            bodyHashMap.put("payType", String.valueOf(PAY_METHOD_CASHRADIO));  // 支付方式 现金
        } else if (storeConfirmDataEntity.viewTag == CREDITRADIO_CARDCASH_INDEX) {
            bodyHashMap.put("payType", String.valueOf(PAY_METHOD_CREDITRADIO));  // 支付方式 刷卡
        }

        // PAY_METHOD_INDEX identifies this reply in requestJsonObject and Error. The task is kept so
        // onDestroy can cancel it.
        requestpay = HttpRequestAsyncTask.paycaseInsertOrder(StoreCashOrCardActivity.this, PAY_METHOD_INDEX, bodyHashMap);
    }

    @Override
    public void requestJsonObject(String result, int index) {

        // Only the submit reply is expected; other indexes are ignored.
        switch (index) {
            case PAY_METHOD_INDEX: // 订单提交
                // Re-enabled before parsing, so the button works again even when the reply carries
                // no data.
                tv_cashOrCard.setClickable(true);
                StoreInsertOrderEntity storeInsertOrderEntity = gson.fromJson(result, StoreInsertOrderEntity.class);
                if (storeInsertOrderEntity != null) {
                    StoreInsertOrderEntity.DataEntity dataEntity = storeInsertOrderEntity.data;
                    if (dataEntity != null) {
                        // The detail screen reads isMemberVip to decide whether to offer member
                        // registration, so the confirm screen's isVip is copied into the reply
                        // object before it is passed on.
                        dataEntity.isMemberVip = storeConfirmDataEntity.isVip;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PAY_ENEITY_DATA", dataEntity);
                        // When data or the parsed entity is null, nothing opens and no message is
                        // shown.
                        openActivity(StoreCashOrCardDetailActivity.class, bundle);
                    }
                }

                break;

        }

    }

    @Override
    public void Error(String error, int index) {
        // Index is not checked, since this screen issues only the submit request.
        tv_cashOrCard.setClickable(true);
        WinToast.toast(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a submit that is still pending when the screen is destroyed.
        if (requestpay != null) {
            requestpay.cancel(true);
        }
    }
}
