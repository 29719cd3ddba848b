/*
 * Shows the outcome of a submitted order from the StoreInsertOrderEntity.DataEntity passed by the
 * cash or card screen, fetches the full payment details, and lets the cashier print a ticket, set
 * a pickup number or register the customer as a member. initData reads the bundle and sets the
 * title and member-only rows; formatContent requests the details and calls exitCashier on
 * ActivityStack. Replies come back through requestJsonObject by index: the details reply fills
 * dataEntity_details and the views, the plain number reply finishes, and the registration number
 * reply opens StoreSendVipActivity. Printing and registration read dataEntity_details, which stays
 * null until the details reply arrives.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreOrPayShowEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.GpPrinterComsing;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 1 现金  2 刷卡  3 支付宝  4 微信
 */
public class StoreCashOrCardDetailActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    /**
     * payType codes 1 to 4 from the insert reply, used to choose the title; they differ from the
     * viewTag values of the previous screen.
     */
    private final int CASHRADIO_REGISTER_INDEX = 1; //现金
    private final int CREDITRADIO_CARDCASH_INDEX = 2; //刷卡
    private final int ALIPAY_CARDCASH_INDEX = 3; //支付宝
    private final int WECHAT_CARDCASH_INDEX = 4; // 微信

    /**
     * Both indexes send the same pickup-number request; the index only decides what
     * requestJsonObject does with the reply.
     */
    private final int SETNO_INDEX = 2;
    private final int SETNO_REGISTER_INDEX = 3;

    /**
     * Index of the details request, distinct from the two pickup-number indexes.
     */
    private final int PAY_SHOW_INDEX = 1;


    // 优惠方式 0 不优惠  1 优惠券 2 积分
    public static int NO_FREE = 0;
    /**
     * Compared against disType from the details reply, both on screen and on the printed ticket.
     */
    public static int COUNPONS_FREE = 1;
    public static int POINT_FREE = 2;

    private TextView tv_member_info_total_money;
    private TextView tv_member_table_scene;
    private TextView tv_consumption_time;
    private TextView tv_member_table_condition_title;
    private TextView tv_member_table_condition;
    private TextView tv_spa_money_info;
    private TextView tv_member_coupon_name;
    private TextView tv_member_coupon_infoNo;
    private TextView tv_member_cashorcard_info_payway; // 支付方式显示
    private Button btn_Continue_receive_jifen;
    private TextView print_small_ticket;
    private EditText et_member_table_number; // 输入号码
    private TextView btn_Continue_receive;
    private TextView tv_member_info_phone;
    private TextView tv_memberinfo_phone_number;

    /**
     * Comes from the intent; its orderId is the key for every request this screen sends.
     */
    private StoreInsertOrderEntity.DataEntity dataEntity;
    /**
     * Filled only by the details reply, and may be set to null if that reply has no data.
     */
    private StoreOrPayShowEntity.DataEntity dataEntity_details;

    private HttpRequestAsyncTask requestAsyncTask;
    /**
     * Holds only the latest pickup-number request; a second tap replaces the reference, so
     * onDestroy cancels only that one.
     */
    private HttpRequestAsyncTask requestOrderNo;
    private Toolbar toolbar;
    @Override
    protected void setView() {
        // Keeps the keyboard closed when the screen opens, even though it holds the number field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.member_cashorcard_info);
    }

    @Override
    protected void initView() {
        initToolbars();
        print_small_ticket = (TextView) findViewById(R.id.print_small_ticket);
        print_small_ticket.setOnClickListener(this);
        btn_Continue_receive = (TextView) findViewById(R.id.btn_Continue_receive); //设置取单号码
        btn_Continue_receive.setOnClickListener(this);
        tv_member_info_phone = (TextView) findViewById(R.id.tv_member_info_phone);
        tv_memberinfo_phone_number = (TextView) findViewById(R.id.tv_memberinfo_phone_number); // 手机号码
        tv_member_info_total_money = (TextView) findViewById(R.id.tv_member_info_total_money);  // 金额
        tv_member_table_scene = (TextView) findViewById(R.id.tv_member_table_scene); // 可获得积分
        tv_consumption_time = (TextView) findViewById(R.id.tv_consumption_time); // 时间
        tv_member_table_condition_title = (TextView) findViewById(R.id.tv_member_table_condition_title); //优惠条件
        tv_member_table_condition = (TextView) findViewById(R.id.tv_member_table_condition); // 优惠条件金额
        tv_spa_money_info = (TextView) findViewById(R.id.tv_spa_money_info); // 实际支付
        tv_member_coupon_name = (TextView) findViewById(R.id.tv_member_coupon_name); //使用优惠券名称
        tv_member_coupon_infoNo = (TextView) findViewById(R.id.tv_member_coupon_infoNo); // 券号
        btn_Continue_receive_jifen = (Button) findViewById(R.id.btn_Continue_receive_jifen); // 注册会员
        btn_Continue_receive_jifen.setOnClickListener(this);
        tv_member_cashorcard_info_payway = (TextView) findViewById(R.id.tv_member_cashorcard_info_payway); // 订单显示标题
        et_member_table_number = (EditText) findViewById(R.id.et_member_table_number);
    }

    @Override
    protected void initData() {
        initIntentData();
        initIntentView();
    }

    @Override
    protected void formatContent() {
        // Reads dataEntity, so initIntentData must already have run; otherwise no details are
        // requested.
        getCaseFinishOrder(); // 获取订单信息
        ActivityStack.getInstanse().exitCashier(); // 退出当前收银台
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.print_small_ticket: // 打印小票
                printCacher();
                break;
            case R.id.btn_Continue_receive: //设置不打印 继续接单
                setcaseFinishOrder(SETNO_INDEX);
                break;
            case R.id.btn_Continue_receive_jifen: //注册会员
                setRegitsterMember(SETNO_REGISTER_INDEX);
                break;
        }
    }


    /**
     * A blank number, for example "  " after trim, closes the screen at once without a request.
     * Otherwise the screen closes only when the SETNO_INDEX reply arrives, and on Error it stays
     * open with a toast so the cashier can retry.
     */
    public void setcaseFinishOrder(int what) {
        String spaTableNumber = et_member_table_number.getText().toString().trim();
        if (spaTableNumber.equals("")) {
            finish();
        } else {
            // dataEntity.orderId is read here, so the intent must have supplied dataEntity.
            requestOrderNo = HttpRequestAsyncTask.setcaseFinishOrder(StoreCashOrCardDetailActivity.this, what, spaTableNumber, String.valueOf(dataEntity.orderId));
        }
    }

    /**
     * With a number, registration opens only after the server confirms it in case
     * SETNO_REGISTER_INDEX. Without one, it opens directly.
     */
    public void setRegitsterMember(int what) {
        String spaTableNumber = et_member_table_number.getText().toString().trim(); // 取单号码
        if (!spaTableNumber.equals("")) {
            // The reply is handled by the SETNO_REGISTER_INDEX case, which opens registration.
            requestOrderNo = HttpRequestAsyncTask.setcaseFinishOrder(StoreCashOrCardDetailActivity.this, what, spaTableNumber, String.valueOf(dataEntity.orderId));
        } else {
            Bundle bundle = new Bundle();
            // dataEntity_details is filled only by the details reply; until it arrives the points
            // shown after registration read 0, while the server still credits the order's points.
            bundle.putInt("giveIntegral", dataEntity_details == null ? 0 : dataEntity_details.giveIntegral); // 可赠送的积分
            bundle.putString("orderId", String.valueOf(dataEntity.orderId)); // 当前订单id
            openActivity(StoreSendVipActivity.class, bundle); // 注册会员
            // Closes this screen so the registration page replaces it.
            finish();

        }


    }

    public void printCacher() {
        // Reads back the title set in initIntentView, so it is empty for an unknown payType. The
        // same string is passed as both the title and the payment type.
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        String title = textView.getText().toString().trim(); // 标题 支付方式
        String storeName = UserSharedpreferences.getUserStoreName(context); // 商店名称
        String userName = UserSharedpreferences.getUserUserName(context);  // 商家柜台员
        String payType = title;   // 支付方式
        // Stamps the ticket with the device's current time, not the payDate from the details
        // reply.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String datatime = df.format(new Date());// new Date()为获取当前系统时间
        // May be empty when no pickup number was entered; it is printed as is.
        String orderNo = et_member_table_number.getText().toString().trim(); // 取单号码
        // The ticket needs the details reply; until it arrives, a toast asks to try again.
        if (dataEntity_details == null) {
            WinToast.toast(context, R.string.data_error);
            return;
        }
        String mobile = dataEntity_details.mobile; // 会员手机号码
        String orderPrice = Util.formatMoneyStr(dataEntity_details.orderPrice); //消费金额
        // Stays empty for NO_FREE or an unknown disType, so the ticket then carries no discount
        // line.
        String discount = ""; // 优惠金额
        if (dataEntity_details.disType == COUNPONS_FREE) {
            discount = "优惠券优惠：    " + getFormatData(R.string.cash_bonus_Coupons_detail, Util.formatMoneyStr(dataEntity_details.disCount)); // 优惠金额
        } else if (dataEntity_details.disType == POINT_FREE) {
            discount = "积分优惠：    " + getFormatData(R.string.cash_bonus_Points_detail, Util.formatMoneyStr(dataEntity_details.disCount)); // 优惠金额
        }
        String actualPrice = Util.formatMoneyStr(dataEntity_details.actualPrice); // 实际支付
        String giveIntegral = String.valueOf(dataEntity_details.giveIntegral); // 所得积分
        //打印
        new GpPrinterComsing(context).setCashDetailPrint(title, storeName, userName, payType, datatime, orderNo, mobile, orderPrice, discount, actualPrice, giveIntegral);
    }

    private void initToolbars() {
        // Builds the toolbar directly from the layout, inflating the base menu and hiding its
        // search item.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setNavigationIconReisize(toolbar, R.mipmap.bg_white);
        toolbar.inflateMenu(R.menu.base_toolbar_menu);
        toolbar.getMenu().findItem(R.id.action_search).setVisible(false);
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white); // 显示消息

    }

    private void initIntentView() {
        // With no entity from the intent, the title stays as the layout left it and the member
        // rows keep their defaults.
        if (dataEntity != null) {
            String title = "";
            if (dataEntity.payType == CASHRADIO_REGISTER_INDEX) {
                title = ValuesUtil.getStringResources(context, R.string.order_cash);
            } else if (dataEntity.payType == CREDITRADIO_CARDCASH_INDEX) {
                title = ValuesUtil.getStringResources(context, R.string.order_swiping_card);
            } else if (dataEntity.payType == ALIPAY_CARDCASH_INDEX) {
                title = ValuesUtil.getStringResources(context, R.string.order_alipay);
            } else if (dataEntity.payType == WECHAT_CARDCASH_INDEX) {
                title = ValuesUtil.getStringResources(context, R.string.order_wechat);
            }
            setToolBarTitle(toolbar, title);
            tv_member_cashorcard_info_payway.setText(title);

            // isMemberVip was copied in by the previous screen. Non-members get the register
            // button, and the discount rows are hidden; the details reply later sets their text
            // but not their visibility.
            if (dataEntity.isMemberVip == false) { // 不是会员 显示的注册会员按钮

                tv_member_table_condition_title.setVisibility(View.GONE); // 优惠条件
                tv_member_table_condition.setVisibility(View.GONE); // 优惠条件数额
                btn_Continue_receive_jifen.setVisibility(View.VISIBLE);//注册会员可送积分
            }
        }
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Same key the cash or card screen uses when it opens this one.
            dataEntity = (StoreInsertOrderEntity.DataEntity) bundle.getSerializable("PAY_ENEITY_DATA");
        }
    }


    /**
     * 获取订单支付详情
     */
    public void getCaseFinishOrder() {
        // Without an order id, nothing is requested, so dataEntity_details stays null: the ticket
        // is refused and registration opens without the order's points shown.
        if (dataEntity != null) {
            requestAsyncTask = HttpRequestAsyncTask.getCaseOrderPayShow(StoreCashOrCardDetailActivity.this, PAY_SHOW_INDEX, String.valueOf(dataEntity.orderId));
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case PAY_SHOW_INDEX: // 请求订单完成后返回

                StoreOrPayShowEntity storeOrPayShowEntity = gson.fromJson(result, StoreOrPayShowEntity.class);
                if (storeOrPayShowEntity != null) {
                    // Assigned even when data is missing, so printing and registration keep
                    // treating the details as absent.
                    dataEntity_details = storeOrPayShowEntity.data;
                    if (dataEntity_details != null) {
                        // An empty mobile hides both phone rows. The field must be present in the
                        // reply, since equals is called on it.
                        if (dataEntity_details.mobile.equals("")) { // 判断会员号码
                            tv_memberinfo_phone_number.setVisibility(View.GONE);
                            tv_member_info_phone.setVisibility(View.GONE);
                        } else {
                            tv_memberinfo_phone_number.setText(dataEntity_details.mobile); // 手机号码
                        }
                        tv_member_info_total_money.setText(getFormatData(R.string.cash_money, Util.formatMoneyStr(dataEntity_details.orderPrice))); //消费金额
                        tv_member_table_scene.setText(String.valueOf(dataEntity_details.giveIntegral)); //可获得积分
                        tv_consumption_time.setText(dataEntity_details.payDate); // 消费时间


                        // The discount amount is filled for every disType and hidden afterwards
                        // only for NO_FREE.
                        tv_member_table_condition.setText(getFormatData(R.string.cash_money, Util.formatMoneyStr(dataEntity_details.disCount))); //优惠条件
                        tv_spa_money_info.setText(Util.formatMoneyStr(dataEntity_details.actualPrice)); // 支付实收
                        // A disType other than 0 to 2 leaves every discount and coupon row as the
                        // layout set it.
                        if (dataEntity_details.disType == COUNPONS_FREE) { // 优惠券
                            tv_member_table_condition_title.setText(ValuesUtil.getStringResources(context, R.string.cash_coupon_privilege)); // 优惠券优惠
                            tv_member_coupon_name.setText(dataEntity_details.couponName); // 优惠券名称
                            tv_member_coupon_infoNo.setText(dataEntity_details.couponCode); // 优惠券序列号
                        } else if (dataEntity_details.disType == NO_FREE) { // 不优惠
                            tv_member_coupon_name.setVisibility(View.GONE); // 优惠券名称
                            tv_member_coupon_infoNo.setVisibility(View.GONE); // 优惠券序列号
                            tv_member_table_condition.setVisibility(View.GONE); // 优惠条件额
                            tv_member_table_condition_title.setVisibility(View.GONE); // 优惠条件标题
                            findViewById(R.id.tv_member_coupon_name_title).setVisibility(View.GONE); // 优惠券名称
                            findViewById(R.id.tv_member_coupon_infoNo_title).setVisibility(View.GONE); // 优惠券序列号
                        } else if (dataEntity_details.disType == POINT_FREE) { // 积分优惠
                            tv_member_table_condition_title.setText(ValuesUtil.getStringResources(context, R.string.cash_coupon_intgral));
                            tv_member_coupon_name.setVisibility(View.GONE); // 优惠券名称
                            tv_member_coupon_infoNo.setVisibility(View.GONE); // 优惠券序列号
                            findViewById(R.id.tv_member_coupon_name_title).setVisibility(View.GONE); // 优惠券名称
                            findViewById(R.id.tv_member_coupon_infoNo_title).setVisibility(View.GONE); // 优惠券序列号
                        }
                    }
                }

                break;
            case SETNO_INDEX: // 继续
                // The pickup number was accepted, so the screen closes.
                finish();
                break;
            // Uses the giveIntegral value from the details reply, as in setRegitsterMember.
            case SETNO_REGISTER_INDEX: // 会员注册送积分
                Bundle bundle = new Bundle();
                bundle.putInt("giveIntegral", dataEntity_details == null ? 0 : dataEntity_details.giveIntegral); // 可赠送的积分
                bundle.putString("orderId", String.valueOf(dataEntity.orderId)); // 当前订单id
                openActivity(StoreSendVipActivity.class, bundle); // 注册会员
                finish();
                break;
        }

    }

    @Override
    public void Error(String error, int index) {
        // Index is not checked: a failed number request leaves the screen open for a retry, and a
        // failed details request leaves dataEntity_details null.
        WinToast.toast(context, error);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the details request and the latest number request if they are still pending.
        if (requestAsyncTask != null) {
            requestAsyncTask.cancel(true);
        }
        if (requestOrderNo != null) {
            requestOrderNo.cancel(true);
        }
    }
}
