/*
 * Shows the details of one transaction, identified by the "orderId" intent extra, and lets the
 * user request a refund of it. initData sends the detail request. requestJsonObject fills the
 * labels, hides coupon rows by discount type, and keeps actualPrice as the amount handed to
 * RefundDialog. Confirming an amount in the dialog sends a refund request for the same orderId. A
 * refund reply returns result code 1 with the extra "POST_PAY_REFUND" set to true, then closes the
 * screen. No network, or any Error callback, hides the details and shows the not-data layout
 * instead.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.GetReconciliationInfoDetailEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.Network.NetWorkUtil;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.RefundDialog;

/**
 * 描述：交易详细信息
 */
public class ReconciliationInfosActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    /**
     * Request indexes. Each is passed with its request and comes back as index in
     * requestJsonObject and Error, which is how a detail reply is told apart from a refund reply.
     */
    private final int POST_RECONCILIATION_INFO = 1;
    private final int POST_PAY_REFUND = 2;

    private RelativeLayout reconcilition_main_activity;
    private TextView tvSerialnum;
    private TextView tvMode;
    private TextView tvOrderNum;
    private TextView tvOrderMoney;
    private TextView tvRealityMoney;
    private TextView tvPayDate;
    private TextView tvCoupon;
    private TextView tvVipPhone;
    private TextView tvIntegral;
    private TextView tvRefundMoney;
    private TextView tvCouponNum;
    private TextView tv_receiptinfo_name; //姓名
    private TextView tv_receiptinfo_user_phone; //会员手机号
    private TextView tvPrivilegeType; //优惠类型
    private TextView tvCouponContent; //优惠内容
    /**
     * Set only from actualPrice when a detail reply arrives. If the refund button is tapped before
     * that, the dialog gets the default 0.
     */
    private float    maxMoney;//可退款金额

    /**
     * These three rows are hidden by disType: type 2 hides the coupon and coupon-number rows, and
     * type 0 hides all three.
     */
    private RelativeLayout rlCoupons; //优惠券布局
    private RelativeLayout rlCouponsNo; //优惠券编号
    private RelativeLayout rlCouponsContent; //优惠类型布局

    private ScrollView     mScrollView;

    /**
     * Placeholder shown in place of mScrollView when data can't be loaded; it is driven by
     * setNotDataLayout.
     */
    private LinearLayout notDataRoot;
    private TextView     notDataText;
    private TextView     notDataTextRefresh;
    private ImageView    notDataImg;

    @Override
    protected void setView() {
        setContentView(R.layout.reconciliation_receiptinfo_activity);
        initToolbars();
    }

    @Override
    protected void initView() {
        Button btnRefund = (Button) findViewById(R.id.btn_receiptinfo_refund);
        btnRefund.setOnClickListener(this);

        reconcilition_main_activity = (RelativeLayout) findViewById(R.id.reconcilition_main_activity);
        tvSerialnum = (TextView) findViewById(R.id.tv_receiptinfo_serialnum);
        tvMode = (TextView) findViewById(R.id.tv_receiptinfo_mode);
        tvOrderNum = (TextView) findViewById(R.id.tv_receiptinfo_order_num);
        tvOrderMoney = (TextView) findViewById(R.id.tv_receiptinfo_order_sum);
        tvRealityMoney = (TextView) findViewById(R.id.tv_receiptinfo_reality_moeny);
        tvPayDate = (TextView) findViewById(R.id.tv_receiptinfo_pay_time);
        tvCouponContent = (TextView) findViewById(R.id.tv_receiptinfo_coupon_content);
        tvVipPhone = (TextView) findViewById(R.id.tv_receiptinfo_vip_phone);
        tvIntegral = (TextView) findViewById(R.id.tv_receiptinfo_thistime_integral);
        tvCoupon = (TextView) findViewById(R.id.tv_receiptinfo_coupon);
        tvCouponNum = (TextView) findViewById(R.id.tv_receiptinfo_coupon_num);
        tvRefundMoney = (TextView) findViewById(R.id.tv_receiptinfo_refund_moeny);
        tv_receiptinfo_name = (TextView) findViewById(R.id.tv_receiptinfo_name);
        tv_receiptinfo_user_phone = (TextView) findViewById(R.id.tv_receiptinfo_user_phone);
        tvPrivilegeType = (TextView) findViewById(R.id.tv_receiptinfo_privilege_type);
        rlCouponsContent = (RelativeLayout) findViewById(R.id.rl_receiptinfo_coupon_content);
        rlCoupons = (RelativeLayout) findViewById(R.id.rl_receiptinfo_coupon);
        rlCouponsNo = (RelativeLayout) findViewById(R.id.rl_receiptinfo_coupon_num);

        mScrollView = (ScrollView) findViewById(R.id.sv_receipt_layout);
        notDataRoot = (LinearLayout) findViewById(R.id.ll_not_data_root);
        notDataText = (TextView) findViewById(R.id.tv_not_data_text);
        notDataTextRefresh = (TextView) findViewById(R.id.tv_not_data_refresh);
        notDataImg = (ImageView) findViewById(R.id.iv_not_data_img);
    }

    @Override
    protected void initData() {
        // Loads the detail. The empty string fills the refund-amount parameter, which the detail
        // request does not use.
        initNetWork(POST_RECONCILIATION_INFO,"");

    }


    @Override
    protected void formatContent() {

    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        this.setToolBarTitle(toolbar, ValuesUtil.getStringResources(this.context,R.string.str_receiptinfo));

    }

    /**
     * 无数据提示布局
     */
    public void setNotDataLayout(boolean isShow, boolean isNoData) {
        // Does nothing if the placeholder views have not been bound yet.
        if (notDataRoot != null) {
            if (isShow) {
                notDataRoot.setVisibility(View.VISIBLE);
                // With isNoData true, the empty-data image and text are shown and the refresh link
                // is hidden. With false, the broken-link image and text are shown and the refresh
                // link keeps its visibility. Every call in this class passes false.
                if (isNoData) {
                    notDataImg.setBackgroundResource(R.mipmap.miss_task_3x);
                    notDataText.setText(ValuesUtil.getStringResources(this, R.string.not_data_member_discount));
                    notDataTextRefresh.setVisibility(View.GONE);
                } else {
                    notDataImg.setBackgroundResource(R.mipmap.broken_link);
                    notDataText.setText(ValuesUtil.getStringResources(this, R.string.not_data_text));
                }
            } else {
                notDataRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receiptinfo_refund:
                // The dialog gets maxMoney, the actual paid amount from the last detail reply.
                final RefundDialog mRefundDialog = new RefundDialog(this,maxMoney);

                mRefundDialog.setOnRefundCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no request is sent.
                        mRefundDialog.setOnRefundDismiss();
                    }
                });
                mRefundDialog.setOnRefundSure(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String onRefundMoney = mRefundDialog.getOnRefundMoney();
                        // An empty or null amount keeps the dialog open and shows a tip. Any other
                        // text goes to the refund request unchanged, and the dialog closes right
                        // after the request starts.
                        if(!"".equals(onRefundMoney) && onRefundMoney != null){
                            initNetWork(POST_PAY_REFUND, onRefundMoney);
                            mRefundDialog.setOnRefundDismiss();
                        }else {
                            WinToast.toast(context, ValuesUtil.getStringResources(context,R.string.anomaly_tips_4));
                        }
                    }
                });

                break;
        }
    }

    /**
     * 请求数据方法
     */
    private void initNetWork(int postIndex,String mRefundMoney) {
        // Without a connection, no request is made and no progress dialog appears: the details are
        // hidden and the broken-link placeholder is shown, for either request type.
        if (!NetWorkUtil.checkNetWork(this)) {
            mScrollView.setVisibility(View.GONE);
            setNotDataLayout(true, false);
            WinToast.toast(this, ValuesUtil.getStringResources(this,R.string.network_connection_exception));
        } else {
            // This progress dialog is dismissed by requestJsonObject or Error.
            baseDialog.show();
            // Both requests use the same orderId extra, read again on each call.
            String orderIdStr = getIntent().getStringExtra("orderId");
            if(postIndex == POST_RECONCILIATION_INFO){
                HttpRequestAsyncTask.getStoreLineOrderDetail(this, POST_RECONCILIATION_INFO,orderIdStr);
            }else if(postIndex == POST_PAY_REFUND){
                HttpRequestAsyncTask.getStoreLineOrderRefund(this, POST_PAY_REFUND,orderIdStr,mRefundMoney);
            }
        }
    }

    /**
     * JSONOBJECT/ JsonArray 数据回调接口 (进度框还未销毁)
     *
     * @param result 返回的JsonString String
     * @param index  JSON TASK 标识INDEX
     */
    @Override
    public void requestJsonObject(String result, int index) {
        // The progress dialog is closed and the details made visible before the result is checked.
        // A null or empty reply therefore still shows the scroll view, with nothing else changed.
        baseDialog.dismiss();
        mScrollView.setVisibility(View.VISIBLE);
        if (result != null && result.length() != 0) {
            if (index == POST_RECONCILIATION_INFO) {
                // The reply is parsed with the shared gson instance, and its data object is read
                // directly for every field below.
                GetReconciliationInfoDetailEntity getReconciliationInfoDetailEntity = gson.fromJson(result, GetReconciliationInfoDetailEntity.class);

                GetReconciliationInfoDetailEntity.DataEntity dataEntity = getReconciliationInfoDetailEntity.data;


                tvSerialnum.setText(dataEntity.serialNo);
                tvOrderNum.setText(dataEntity.orderNo);
                tvPayDate.setText(Util.formatTimeStr(dataEntity.payDate));
                tvVipPhone.setText(dataEntity.mobile);
                tvCoupon.setText(dataEntity.couponName);
                tvCouponNum.setText(dataEntity.couponCode);

                // Payment method codes 1 to 4 map to cash, card, Alipay and WeChat Pay labels. Any
                // other code leaves tvMode's text unchanged.
                switch (dataEntity.type) {
                    case 1:
                        tvMode.setText("现金支付"); //支付方式
                        break;
                    case 2:
                        tvMode.setText("刷卡支付");
                        break;
                    case 3:
                        tvMode.setText("支付宝支付");
                        break;
                    case 4:
                        tvMode.setText("微信支付");
                        break;
                }

                // disType 1 shows the coupon discount as disCount formatted plus 元. Type 2 shows
                // the points used and hides both coupon rows. Type 0 also hides the discount row.
                // Any other value leaves all rows visible and the discount type and content texts
                // as they were.
                if (dataEntity.disType == 1) {
                    tvPrivilegeType.setText("优惠券优惠"); //优惠类型
                    tvCouponContent.setText(Util.formatMoneyStr(dataEntity.disCount)+"元");
                } else if (dataEntity.disType == 2) {
                    tvPrivilegeType.setText("积分优惠"); //优惠类型
                    tvCouponContent.setText(""+dataEntity.useIntegral);
                    rlCoupons.setVisibility(View.GONE);
                    rlCouponsNo.setVisibility(View.GONE);
                } else if (dataEntity.disType == 0){
                    rlCouponsContent.setVisibility(View.GONE);
                    rlCoupons.setVisibility(View.GONE);
                    rlCouponsNo.setVisibility(View.GONE);
                }

                // The refund cap follows the actual paid amount: an actualPrice of 15.0 is stored
                // as 15.0 and given to RefundDialog on the next tap of the refund button.
                maxMoney = dataEntity.actualPrice;
                tvRealityMoney.setText(Util.formatMoneyStr(dataEntity.actualPrice) + "元");
                // Concatenating with "" hands setText a String. TextView.setText(int) would read
                // an int as a string resource id.
                tvIntegral.setText(""+dataEntity.giveIntegral);
                tvOrderMoney.setText(Util.formatMoneyStr(dataEntity.orderPrice)+"元");
                tvRefundMoney.setText(Util.formatMoneyStr(dataEntity.payRefund) +"元");
                tv_receiptinfo_name.setText(dataEntity.userName);
                tv_receiptinfo_user_phone.setText(dataEntity.userMobile);
            }else if(index == POST_PAY_REFUND){
                // Any non-empty refund reply is treated as success. The caller receives result
                // code 1 with "POST_PAY_REFUND" true, and this screen closes.
                WinToast.toast(this,"退款成功");
                Intent intent = new Intent();
                intent.putExtra("POST_PAY_REFUND",true);
                this.setResult(1, intent);
                this.finish();
            }
        }
    }

    /**
     * 异常
     *
     * @param error error string info
     * @param index JSON TASK 标识INDEX
     */
    @Override
    public void Error(String error, int index) {
        // Any failure, for either the detail or the refund, hides the details, shows the
        // broken-link placeholder and toasts the error text.
        baseDialog.dismiss();
        mScrollView.setVisibility(View.GONE);
        setNotDataLayout(true, false);
        WinToast.toast(context, error);
    }
}
