/*
 * Shows the QR code and total for a store order paid by Alipay or WeChat, taken from the intent
 * extra "PAY_ENEITY_DATA", and then polls the server to see whether the order has been paid.
 * IsNotPay posts a delayed request on the Handler. The reply comes back tagged PAY_TAG_INDEX in
 * requestJsonObject or Error. Once the order is paid, StoreCashOrCardDetailActivity opens with the
 * same entity; until then another poll is scheduled while isPay is true. onPause clears isPay,
 * drops the waiting callbacks and cancels the running task, and onResume turns isPay back on and
 * starts the chain again.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreIsNotPayEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

public class StorePayActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    private Toolbar toolbar;
    private ImageView qr_img; // 二维码
    private TextView tv_member_pay_code_money; // 支付金额
    private TextView bt_member_pay_back; // 返回
    private HttpRequestAsyncTask requestAsyncTask;
    private TextView tv_please_pay_method; // 支付方式提示
    /**
     * Order handed in by the caller: payType, totalMoney and qrCode fill the screen, and orderId
     * goes into every poll. It stays null when the extra is absent, and then initIntentView
     * changes nothing.
     */
    private StoreInsertOrderEntity.DataEntity dataEntity;
    private Handler handler;

    /**
     * Values compared with dataEntity.payType in initIntentView; any other pay type leaves the
     * title and hint unset but still shows the amount and the QR code.
     */
    private final int PAY_TYPE_ALIPAY = 3;
    private final int PAY_TYPE_WECHAT = 4;
    /**
     * Tag passed to isNotPayOrder and handed back as index, so requestJsonObject sends the reply
     * to the pay-status branch.
     */
    private final int PAY_TAG_INDEX = 1;
    private final int PAY_YES = 0; // isNotPay：0 已支付，1 未支付
    private final int PAY_NO = 1;

    @Override
    protected void setView() {
        setContentView(R.layout.store_pay_main);
    }

    @Override
    protected void initView() {
        initToolbars();
        qr_img = (ImageView) findViewById(R.id.qr_img);
        tv_member_pay_code_money = (TextView) findViewById(R.id.tv_member_pay_code_money);
        tv_please_pay_method = (TextView) findViewById(R.id.tv_please_pay_method);
        bt_member_pay_back = (TextView) findViewById(R.id.bt_member_pay_back);
        bt_member_pay_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initIntentData();
        initIntentView();
        // IsNotPay posts its polls on this handler, and onPause removes everything posted on it.
        handler = new Handler();
        // Adds this screen to ActivityStack's cashier list.
        ActivityStack.getInstanse().addCashierActivity(this);
    }

    private void initIntentView() {
        if (dataEntity != null) {
            if (dataEntity.payType == PAY_TYPE_ALIPAY) { // 支付宝
                setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.pay_alipay));
                tv_please_pay_method.setText(ValuesUtil.getStringResources(context, R.string.pay_alipay_hint));
            } else if (dataEntity.payType == PAY_TYPE_WECHAT) { // 微信
                setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.pay_wechat));
                tv_please_pay_method.setText(ValuesUtil.getStringResources(context, R.string.pay_wechat_hime));
            }
            tv_member_pay_code_money.setText(getFormatData(R.string.pay_total_money, Util.formatMoneyStr(dataEntity.totalMoney)));
            // The bitmap comes from Util.encodeQR applied to the order's qrCode string.
            qr_img.setImageBitmap(Util.encodeQR(context, dataEntity.qrCode));
        }
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataEntity = (StoreInsertOrderEntity.DataEntity) bundle.getSerializable("PAY_ENEITY_DATA");
        }
    }

    @Override
    protected void formatContent() {
        IsNotPay();
    }

    private void initToolbars() {
        toolbar = initToolBar();
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_member_pay_back: // 返回
                finish();
                break;
        }
    }

    /**
     * Gate checked before each new poll is scheduled; onPause and onDestroy clear it and onResume
     * sets it again.
     */
    private boolean isPay = true;

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case PAY_TAG_INDEX: // 是否支付
                StoreIsNotPayEntity storeIsNotPayEntity = gson.fromJson(result, StoreIsNotPayEntity.class);
                if (storeIsNotPayEntity != null) {
                    if (storeIsNotPayEntity.code == ErrorCode.SUCCESS) {
                        StoreIsNotPayEntity.DataEntity dataEntitypay = storeIsNotPayEntity.data;
                        if (dataEntitypay != null) {
                            // When paid, the original order entity goes on under the same key, and
                            // this branch schedules no further poll.
                            if (dataEntitypay.isNotPay == PAY_YES) { // 已支付
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PAY_ENEITY_DATA", this.dataEntity);
                                openActivity(StoreCashOrCardDetailActivity.class, bundle);
                            } else if (dataEntitypay.isNotPay == PAY_NO) { // 未支付
                                // isPay is false from onPause until onResume, which starts the
                                // polling again.
                                if (isPay) {
                                    IsNotPay();
                                }
                            }
                        }
                    } else { // 错误请求
                        // On a non-success code the server's msg is shown and no poll is
                        // scheduled, so polling stays stopped until a pause and resume starts it
                        // again.
                        WinToast.toast(context, storeIsNotPayEntity.msg);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Matches the literal "Network error" string passed to Error, and shows a localized
        // message for it; any other text is shown as-is. A failed poll is asked again later.
        if (error.equals("Network error")) { // 网络错误
            WinToast.toast(context, R.string.network_connection_exception);
        } else {
            WinToast.toast(context, error);
        }
        if (isPay) {
            IsNotPay();
        }
    }

    /**
     * 是否支付
     */
    public void IsNotPay() {
        // Each poll runs 3000 ms after it is scheduled, and a new one is scheduled only after an
        // unpaid or failed reply arrives, so requests never overlap; the first comes 3 seconds
        // after formatContent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dataEntity.orderId is read here, so polling needs a non-null dataEntity; the
                // task is kept so that onPause and onDestroy can cancel it.
                requestAsyncTask = HttpRequestAsyncTask.isNotPayOrder(StorePayActivity.this, PAY_TAG_INDEX, String.valueOf(dataEntity.orderId));
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestAsyncTask != null) {
            requestAsyncTask.cancel(true);
        }
        // Cleared so that a late Error callback does not schedule another poll after the screen is
        // gone.
        isPay = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls again after a pause; on the first resume formatContent has started them already.
        if (!isPay) {
            isPay = true;
            IsNotPay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPay = false;
        // The waiting poll and the one in flight end here, so that onResume starts a single chain.
        handler.removeCallbacksAndMessages(null);
        if (requestAsyncTask != null) {
            requestAsyncTask.cancel(true);
        }
    }
}
