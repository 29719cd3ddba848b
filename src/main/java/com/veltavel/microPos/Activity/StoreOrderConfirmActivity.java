/*
 * Runs the order confirmation screen of the store cashier flow. It reads the order amount, member
 * data and point rates passed in the Intent, and lets the cashier apply member points or one
 * coupon as a discount, choose whether to grant points, and pick one payment method. A single
 * StoreConfirmDataEntity holds the discount type, the converted discount and the payable total.
 * The points field watcher, the points toggle and the coupon result each recompute these from the
 * original order amount. Cash and card pass the filled entity to StoreCashOrCardActivity, while
 * Alipay and WeChat first post an order, lock the confirm button until requestJsonObject or Error
 * answers, and then open StorePayActivity.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmAmountEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmDataEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 订单确认页面：选择积分抵扣、优惠券、赠送积分以及付款方式，然后生成订单
 */
public class StoreOrderConfirmActivity extends BaseActivity implements View.OnClickListener, TextWatcher, JsonStringCtorl {
    /**
     * Labels rewritten as discounts change; tv_member_reduced_integral_coupon shows the amount
     * taken off by points or by a coupon, and is emptied when points are turned off or a coupon is
     * applied before its amount is written.
     */
    private TextView tv_Cashier_cnfirm, tv_member_confirm_consume_money, tv_member_confirm_Coupons, tv_use_jifen, tv_confirmation, tv_member_reduced_integral_coupon, tv_member_present_integral, tv_ke_use_coupons;
    private EditText et_member_confirm_Integral;
    private RelativeLayout rl_Using_integral, rl_Use_coupons;
    /**
     * Color ints resolved in initData: 009bff marks whichever discount source, points or coupons,
     * is active, and 636363 greys out the other one.
     */
    private int color_009bff, color_636363;

    /**
     * Values of CouponsEntity.type handled in onActivityResult: 2 subtracts coupons.price as a
     * fixed amount, 3 treats coupons.price as the percentage of the order that remains payable.
     */
    public static final int DI_YONG_QUAN = 2;
    public static final int ZHE_KOU_QUAN = 3;//优惠券类型，判断使用的是抵用券还是折扣券

    /**
     * Discount kinds stored in useFreeType and sent as disType when an Alipay or WeChat order is
     * created; useFreeType holds one value, so the last points toggle or coupon result decides
     * which kind is sent.
     */
    public static int NO_FREE = 0;
    public static int COUNPONS_FREE = 1;
    public static int POINT_FREE = 2;//判断是否使用优惠券还是积分进行抵扣
    /**
     * Must be present before initIntentView runs, since that method and every later handler
     * dereference it directly.
     */
    private StoreConfirmAmountEntity.DataEntity dataEntity;
    /**
     * Created once in initData and changed in place; the same instance is serialized for cash and
     * card payment, and its totalMoney is copied onto the pay data.
     */
    private StoreConfirmDataEntity storeConfirmDataEntity;//服务器端所需要的订单内容
    /**
     * Indexed by the *_INDEX constants below. Points gifting and cash payment start on and points
     * deduction starts off; onUsePointIntegral reads this array after onselectedRadioBg has
     * flipped the entry.
     */
    private boolean[] radioChoose = {false, true, true, false, false, false};
    //0：是否使用积分进行兑换
    // 1：是否赠送积分
    // 2：是否采用现金方式
    // 3：是否采用银联刷卡方式
    // 4：是否采用支付宝扫码支付
    //5: 是否采用微信扫码
    private final int USRADIO_INTEGRAL_INDEX = 0;
    /**
     * Positions in radioChoose; 2 to 5 are the payment methods that onselectedRadioBg keeps
     * mutually exclusive.
     */
    private final int GAVERADIO_INTEGRAL_INDEX = 1;
    private final int CASHRADIO_REGISTER_INDEX = 2;
    private final int CREDITRADIO_CARDCASH_INDEX = 3;
    private final int PAYRADIO_TREASURE_INDEX = 4;
    private final int MICRORADIO_CHANNEL_INDEX = 5;

    /**
     * Checkbox images mirroring radioChoose; onselectedRadioBg swaps each between choose_normal
     * and check_box.
     */
    private ImageView img_UsRadio_integral, img_gaveRadio_integral, img_cashRadio_register, img_creditRadio_cardcash, img_payRadio_treasure, img_microRadio_channel;
    private TextView tv_member_cunsume_phone, tv_total_member_confirm_consume;

    private final int INTENT_COUPON_RESULT = 1;//选择优惠券的requestCode
    /**
     * Passed to paycaseInsertOrder; requestJsonObject handles only responses whose index equals
     * this value.
     */
    private final int INSERT_ORDER_INDEX = 1;//请求创建订单成功后的标志位
    /**
     * Sent as payType; onPaymentMethod passes only these two values to payAlipyWeChat.
     */
    private final int PAY_TYPE_ALIPAY = 3;// 支付宝的方式
    private final int PAY_TYPE_WECHAT = 4;// 微信的方式
    /**
     * Kept so onDestroy can cancel the order request if the screen closes before the request
     * finishes.
     */
    private HttpRequestAsyncTask payrequestasync;

    @Override
    protected void setView() {
        setContentView(R.layout.store_order_confirm_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        // 标题
        tv_Cashier_cnfirm = (TextView) findViewById(R.id.tv_Cashier_cnfirm);
        // 总额
        tv_member_confirm_consume_money = (TextView) findViewById(R.id.tv_member_confirm_consume_money);
        // Shows either the usable coupon count or, once a coupon is applied, that coupon's name.
        tv_member_confirm_Coupons = (TextView) findViewById(R.id.tv_member_confirm_Coupons);
        rl_Use_coupons = (RelativeLayout) findViewById(R.id.rl_Use_coupons);// 使用优惠券
        rl_Use_coupons.setOnClickListener(this);
        et_member_confirm_Integral = (EditText) findViewById(R.id.et_member_confirm_Integral);//使用多少积分
        // Every change to the points field runs onTextChanged, including setText calls made by
        // this class.
        et_member_confirm_Integral.addTextChangedListener(this);
        rl_Using_integral = (RelativeLayout) findViewById(R.id.rl_Using_integral);
        tv_member_present_integral = (TextView) findViewById(R.id.tv_member_present_integral);
        tv_total_member_confirm_consume = (TextView) findViewById(R.id.tv_total_member_confirm_consume);
        tv_use_jifen = (TextView) findViewById(R.id.tv_use_jifen);// 积分可用的标签
        tv_ke_use_coupons = (TextView) findViewById(R.id.tv_ke_use_coupons);// 可用优惠券的标签
        tv_member_reduced_integral_coupon = (TextView) findViewById(R.id.tv_member_reduced_integral_coupon);// 使用的积分或者是优惠券减去的总额
        tv_member_cunsume_phone = (TextView) findViewById(R.id.tv_member_cunsume_phone);
        // Clicks land on the rows rather than on the images inside them; onClick maps each row id
        // to its radioChoose index.
        findViewById(R.id.rl_UsRadio_integral).setOnClickListener(this);
        findViewById(R.id.rl_gaveRadio_integral).setOnClickListener(this);
        findViewById(R.id.rl_cashRadio_register).setOnClickListener(this);
        findViewById(R.id.rl_creditRadio_cardcash).setOnClickListener(this);
        findViewById(R.id.rl_payRadio_treasure).setOnClickListener(this);
        findViewById(R.id.rl_microRadio_channel).setOnClickListener(this);
        img_UsRadio_integral = (ImageView) findViewById(R.id.img_UsRadio_integral);
        img_gaveRadio_integral = (ImageView) findViewById(R.id.img_gaveRadio_integral);
        img_cashRadio_register = (ImageView) findViewById(R.id.img_cashRadio_register);
        img_creditRadio_cardcash = (ImageView) findViewById(R.id.img_creditRadio_cardcash);
        img_payRadio_treasure = (ImageView) findViewById(R.id.img_payRadio_treasure);
        img_microRadio_channel = (ImageView) findViewById(R.id.img_microRadio_channel);

        tv_confirmation = (TextView) findViewById(R.id.tv_confirmation);
        tv_confirmation.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        color_009bff = ValuesUtil.getColorResources(context, R.color.text_color_009bff);
        color_636363 = ValuesUtil.getColorResources(context, R.color.text_color_636363);
        // Created before initIntentView, because the points text set there can reach
        // onTextChanged, which writes into this entity.
        storeConfirmDataEntity = new StoreConfirmDataEntity();
        initIntentData();
        // Must follow initIntentData, which fills dataEntity.
        initIntentView();

        //添加进管理栈
        ActivityStack.getInstanse().addCashierActivity(this);
    }

    @Override
    protected void formatContent() {
    }

    // 设置标题栏
    private void initToolbars() {
        Toolbar mToolbar = initToolBar();
        setToolBarTitle(mToolbar, ValuesUtil.getStringResources(context, R.string.order_confirm_title));
        Menu mMenu = mToolbar.getMenu();
        setMenuOneVisible(mMenu, R.id.action_notification, R.mipmap.bg_white);
    }

    /**
     * 初始化数据，获得传递过来的数据STORE_ORDER_CONFIRMACTIVITY
     */
    public void initIntentData() {
        // With no extras dataEntity is left unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataEntity = (StoreConfirmAmountEntity.DataEntity) bundle.getSerializable("STORE_ORDER_CONFIRMACTIVITY");
        }
    }

    /**
     * 初始化订单的基本信息
     */
    private void initIntentView() {
        // Members get the points field prefilled with their whole balance; since points deduction
        // starts off, any onTextChanged this triggers leaves the total at the full order amount.
        // Non-members get a different title and the points row is hidden.
        if (dataEntity.isMemberVip) {
            et_member_confirm_Integral.setText(String.valueOf(dataEntity.integral));
            tv_member_cunsume_phone.setText(dataEntity.phone);
        } else {
            tv_Cashier_cnfirm.setText(ValuesUtil.getStringResources(context, R.string.order_vip_pucallect));
            rl_Using_integral.setVisibility(View.GONE);
        }

        tv_member_confirm_consume_money.setText(getFormatData(R.string.order_vip_number, Util.formatMoneyStr(dataEntity.orderMoney)));
        // The payable total starts at the undiscounted amount, so paying without touching any
        // discount uses the full amount.
        storeConfirmDataEntity.totalMoney = dataEntity.orderMoney;
        tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(dataEntity.orderMoney)));
        tv_member_confirm_Coupons.setText(getFormatData(R.string.order_keeyong_coupons, dataEntity.couponCount));
        // Shows the points to be gifted whether or not gifting is on; getConfirmData and
        // payAlipyWeChat decide whether they are sent.
        tv_member_present_integral.setText(String.valueOf(getPresentExp()));

    }

    //可点击view的跳转
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Use_coupons:
                // The picker receives the member phone and the original order amount; its choice
                // returns through onActivityResult.
                Intent intent = new Intent(context, StoreUsableCouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone", dataEntity.phone);
                bundle.putFloat("price", dataEntity.orderMoney);
                intent.putExtras(bundle);
                startActivityForResult(intent, INTENT_COUPON_RESULT);
                break;
            case R.id.rl_UsRadio_integral:
                // The toggle runs first, so onUsePointIntegral sees the new state.
                onselectedRadioBg(img_UsRadio_integral, USRADIO_INTEGRAL_INDEX);
                onUsePointIntegral();
                break;
            case R.id.rl_gaveRadio_integral:
                onselectedRadioBg(img_gaveRadio_integral, GAVERADIO_INTEGRAL_INDEX);
                break;
            case R.id.rl_cashRadio_register:
                onselectedRadioBg(img_cashRadio_register, CASHRADIO_REGISTER_INDEX);
                break;
            case R.id.rl_creditRadio_cardcash:
                onselectedRadioBg(img_creditRadio_cardcash, CREDITRADIO_CARDCASH_INDEX);
                break;
            case R.id.rl_payRadio_treasure:
                onselectedRadioBg(img_payRadio_treasure, PAYRADIO_TREASURE_INDEX);
                break;
            case R.id.rl_microRadio_channel:
                onselectedRadioBg(img_microRadio_channel, MICRORADIO_CHANNEL_INDEX);
                break;
            case R.id.tv_confirmation:
                onPaymentMethod();
                break;
        }
    }

    /**
     * 担当是否选择积分进行抵扣的具体内容信息修改
     */

    private void onUsePointIntegral() {
        // Turning points off removes every discount: the coupon label goes back to the stored
        // coupon count, the discount text is emptied and the total returns to the original amount.
        if (!radioChoose[USRADIO_INTEGRAL_INDEX]) {
            storeConfirmDataEntity.useFreeType = NO_FREE;
            // The stored count is read from shared preferences under this exact key and parsed as
            // an int.
            int couponCount = Integer.parseInt("" + SharepreferecesUtils.getSharedPreferences(context, "discountTotalCount;"));
            tv_member_confirm_Coupons.setText(getFormatData(R.string.order_keeyong_coupons, couponCount));
            tv_use_jifen.setTextColor(color_636363);
            tv_member_confirm_Coupons.setTextColor(color_009bff);
            tv_ke_use_coupons.setTextColor(color_009bff);
            tv_member_reduced_integral_coupon.setText("");
            storeConfirmDataEntity.totalMoney = dataEntity.orderMoney;
            tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(dataEntity.orderMoney)));
        } else {
            // Turning points on greys the coupon labels and applies whatever the current field
            // value is worth.
            tv_member_confirm_Coupons.setTextColor(color_636363);
            tv_ke_use_coupons.setTextColor(color_636363);
            tv_use_jifen.setTextColor(color_009bff);

            //设置允许使用积分
            float money = getIntegralToMoney(getEditextIntegral());// 返回的是兑换的金额
            float total_money = 0;
            storeConfirmDataEntity.integralConvert = money;
            // If the points are worth more than the order, the field is rewritten to the largest
            // point count the order can absorb; that setText also runs onTextChanged.
            if (money > dataEntity.orderMoney) {// 如果积分兑换的金额大于总额度
                int new_integral = getMaxIntegral(dataEntity.orderMoney);//  返回的是最大的可用的积分
                et_member_confirm_Integral.setText(String.valueOf(new_integral));
                // Puts the cursor at the end of the rewritten number so further typing appends.
                et_member_confirm_Integral.setSelection(et_member_confirm_Integral.getText().toString().trim().length());
                float new_integral_money = getIntegralToMoney(new_integral);// 重新获取最大可用积分对应的金额
                storeConfirmDataEntity.integralConvert = new_integral_money;
                tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Points, Util.formatMoneyStr(new_integral_money)));
                total_money = Float.valueOf("" + (dataEntity.orderMoney - new_integral_money));// 重新设置订单最终的金额

            } else {
                // When money is negative, total_money keeps its initial 0, so the payable total
                // becomes 0.
                if (money >= 0) {
                    tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Points, Util.formatMoneyStr(money)));
                    total_money = dataEntity.orderMoney - money;// 订单最终的额度等于总的金额减去兑换的金额
                }
            }
            storeConfirmDataEntity.useFreeType = POINT_FREE;
            // Rounding in getMaxIntegral can make the capped points worth a little more than the
            // order: orderMoney 10.006 with deductible 1 gives 1001 points worth 10.01, a total of
            // -0.004, shown as 0.
            if (total_money < 0) {
                total_money = 0;
            }
            storeConfirmDataEntity.totalMoney = total_money;
            tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(total_money)));
        }
    }

    /**
     * 用于选择积分等选择的操作内容
     *
     * @param img
     * @param selected
     */
    private void onselectedRadioBg(ImageView img, int selected) {
        // A second click on a checked row unchecks it, so all four payment methods can end up off;
        // onPaymentMethod then refuses to continue.
        if (radioChoose[selected]) {
            radioChoose[selected] = false;
            img.setImageResource(R.mipmap.choose_normal);//没有选择的图片
        } else {
            radioChoose[selected] = true;
            img.setImageResource(R.mipmap.check_box);//选中的图片
            // Checking a payment method clears the other three, both in radioChoose and in their
            // images; points deduction (0) and points gifting (1) toggle independently of
            // everything else.
            if (selected == CASHRADIO_REGISTER_INDEX) {
                radioChoose[CREDITRADIO_CARDCASH_INDEX] = false;
                radioChoose[PAYRADIO_TREASURE_INDEX] = false;
                radioChoose[MICRORADIO_CHANNEL_INDEX] = false;
                img_creditRadio_cardcash.setImageResource(R.mipmap.choose_normal);
                img_payRadio_treasure.setImageResource(R.mipmap.choose_normal);
                img_microRadio_channel.setImageResource(R.mipmap.choose_normal);

            } else if (selected == CREDITRADIO_CARDCASH_INDEX) {
                radioChoose[CASHRADIO_REGISTER_INDEX] = false;
                radioChoose[PAYRADIO_TREASURE_INDEX] = false;
                radioChoose[MICRORADIO_CHANNEL_INDEX] = false;
                img_cashRadio_register.setImageResource(R.mipmap.choose_normal);
                img_payRadio_treasure.setImageResource(R.mipmap.choose_normal);
                img_microRadio_channel.setImageResource(R.mipmap.choose_normal);

            } else if (selected == PAYRADIO_TREASURE_INDEX) {
                radioChoose[CASHRADIO_REGISTER_INDEX] = false;
                radioChoose[CREDITRADIO_CARDCASH_INDEX] = false;
                radioChoose[MICRORADIO_CHANNEL_INDEX] = false;
                img_cashRadio_register.setImageResource(R.mipmap.choose_normal);
                img_creditRadio_cardcash.setImageResource(R.mipmap.choose_normal);
                img_microRadio_channel.setImageResource(R.mipmap.choose_normal);

            } else if (selected == MICRORADIO_CHANNEL_INDEX) {
                radioChoose[CASHRADIO_REGISTER_INDEX] = false;
                radioChoose[CREDITRADIO_CARDCASH_INDEX] = false;
                radioChoose[PAYRADIO_TREASURE_INDEX] = false;
                img_cashRadio_register.setImageResource(R.mipmap.choose_normal);
                img_creditRadio_cardcash.setImageResource(R.mipmap.choose_normal);
                img_payRadio_treasure.setImageResource(R.mipmap.choose_normal);
            }

        }
    }

    /**
     * 获得赠送的积分总数
     * 返回的是整数
     */
    public int getPresentExp() {
        // Rounds down to whole points: orderMoney 25.8 with give 1 yields 25.
        return (int) Math.floor(dataEntity.orderMoney * dataEntity.give);
    }

    /**
     * 返回对应积分可以兑换的金额
     *
     * @param Integral
     */
    public float getIntegralToMoney(int Integral) {
        // deductible is the money that 100 points are worth: with deductible 2, 150 points give
        // 150 * 2 / 100 = 3.00.
        return Integral * (Float.parseFloat("" + dataEntity.deductible) / Float.parseFloat("100"));
    }

    /**
     * 返回根据当前总金额对应的积分，这些积分最大可以兑换当前的金额
     */
    public int getMaxIntegral(float amount) {
        // Inverse of getIntegralToMoney, rounded by DecimalFormat("0") in its default half-even
        // mode rather than truncated: amount 3.00 with deductible 2 gives 3 / 0.02 = 150.
        return Integer.parseInt(new DecimalFormat("0").format(amount / (Float.parseFloat("" + dataEntity.deductible) / Float.parseFloat("100"))));
    }


    /**
     * 输入积分的监听
     */

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Recomputes the points discount on each edit. A setText inside this method re-enters it with
     * the corrected text, so that nested call finishes each correction.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field means no points: the discount shows 0 and the total returns to the
        // original amount.
        if (s.toString().trim().equals("")) {
            storeConfirmDataEntity.integralConvert = 0;
            tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Points, Util.formatMoneyStr(0.0F)));
            storeConfirmDataEntity.totalMoney = dataEntity.orderMoney;
            tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(dataEntity.orderMoney)));
        } else {
            int change_Integral = Integer.parseInt(s.toString().trim());
            if (change_Integral < 0) {
                et_member_confirm_Integral.setText("0");
                change_Integral = 0;
            }

            // Entered points cannot exceed the member's balance, dataEntity.integral; the field is
            // rewritten to that balance.
            if (change_Integral > dataEntity.integral) {
                change_Integral = dataEntity.integral;
                et_member_confirm_Integral.setText("" + dataEntity.integral);
                et_member_confirm_Integral.setSelection(et_member_confirm_Integral.getText().toString().trim().length());
            }

            float money = getIntegralToMoney(change_Integral);//获得输入积分对应的金额
            storeConfirmDataEntity.integralConvert = money;//获得兑换的金额

            // With deduction on, input beyond what the order can absorb is replaced by
            // getMaxIntegral's value and this pass returns, leaving the totals to the nested call;
            // with orderMoney 3.00 and deductible 2, typing 200 becomes 150.
            if (money >= 0 && radioChoose[USRADIO_INTEGRAL_INDEX]) {
                int new_text_integral = getMaxIntegral(dataEntity.orderMoney);//获得改变后积分
                if (change_Integral > new_text_integral) {
                    et_member_confirm_Integral.setText(String.valueOf(new_text_integral));
                    et_member_confirm_Integral.setSelection(et_member_confirm_Integral.getText().toString().trim().length());
                    return;
                }
                tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Points, Util.formatMoneyStr(money)));
            } else {
                // With deduction off, the converted amount just computed is discarded.
                storeConfirmDataEntity.integralConvert = 0;
            }
            float total_money;
            if (radioChoose[USRADIO_INTEGRAL_INDEX]) {
                total_money = Float.valueOf("" + (dataEntity.orderMoney - money));
            } else {
                total_money = Float.valueOf("" + dataEntity.orderMoney);
            }

            // A negative total (the rounded maximum points are worth a little more than the order)
            // is clamped to 0, as in onUsePointIntegral.
            if (total_money < 0) {
                storeConfirmDataEntity.totalMoney = 0;
                tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(0.0F)));
            } else {
                storeConfirmDataEntity.totalMoney = total_money;
                tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(total_money)));
            }
        }
    }

    public void afterTextChanged(Editable s) {
    }



    public void onPaymentMethod() {
        // Requires one of the four payment methods; they are tested in the order cash, card,
        // Alipay, WeChat, though onselectedRadioBg leaves at most one on.
        if (!radioChoose[CASHRADIO_REGISTER_INDEX] && !radioChoose[CREDITRADIO_CARDCASH_INDEX] && !radioChoose[PAYRADIO_TREASURE_INDEX] && !radioChoose[MICRORADIO_CHANNEL_INDEX]) {
            WinToast.toast(context, R.string.order_please_method);
        } else {
            if (radioChoose[CASHRADIO_REGISTER_INDEX]) {
                // Cash and card open the same screen, told apart by the viewTag set in
                // getConfirmData.
                openActivity(StoreCashOrCardActivity.class, getConfirmData(CASHRADIO_REGISTER_INDEX));
            } else if (radioChoose[CREDITRADIO_CARDCASH_INDEX]) {
                openActivity(StoreCashOrCardActivity.class, getConfirmData(CREDITRADIO_CARDCASH_INDEX));
            } else if (radioChoose[PAYRADIO_TREASURE_INDEX]) {
                // The button stays unclickable until requestJsonObject or Error turns it back on,
                // so a second tap cannot start another order request.
                tv_confirmation.setClickable(false);
                payAlipyWeChat(PAY_TYPE_ALIPAY);
            } else {
                tv_confirmation.setClickable(false);
                payAlipyWeChat(PAY_TYPE_WECHAT);
            }
        }
    }

    /**
     * 现金支付和刷卡支付所要用到的内容
     *
     * @return Bundle
     */
    public Bundle getConfirmData(int viewTag) {
        // Adds the remaining screen state to storeConfirmDataEntity, which already holds the
        // discount type, converted amount and payable total, and serializes it under
        // ORDER_CONFIRM_DATABUNDLE.
        Bundle bundle = new Bundle();
        if (radioChoose[GAVERADIO_INTEGRAL_INDEX]) {// 判断是否赠送积分，这里传递的是多少积分
            // presentExpNumber is the same floor value shown on screen by getPresentExp.
            storeConfirmDataEntity.presentExp = true;
            storeConfirmDataEntity.presentExpNumber = getPresentExp();
        } else {
            storeConfirmDataEntity.presentExp = false;
            storeConfirmDataEntity.presentExpNumber = 0;
        }
        storeConfirmDataEntity.isVip = dataEntity.isMemberVip;
        // viewTag is CASHRADIO_REGISTER_INDEX or CREDITRADIO_CARDCASH_INDEX, as passed by
        // onPaymentMethod.
        storeConfirmDataEntity.viewTag = viewTag;
        storeConfirmDataEntity.orderMoney = dataEntity.orderMoney;//订单的原始金额
        // useIntegral is the field value read by getEditextIntegral, with an empty field counting
        // as 0.
        storeConfirmDataEntity.useIntegral = getEditextIntegral();//设置用户使用的积分
        storeConfirmDataEntity.phone = dataEntity.phone;//会员的手机号
        storeConfirmDataEntity.memberId = dataEntity.memberId;//会员的id;
        bundle.putSerializable("ORDER_CONFIRM_DATABUNDLE", storeConfirmDataEntity);
        return bundle;
    }

    /**
     * 创建订单，支付宝or微信
     */
    public void payAlipyWeChat(int index) {
        // Builds the fields of the order-creation request; every value is sent as a string.
        HashMap<String, String> bodyHashMap = new HashMap<>();
        if (dataEntity.isMemberVip) {
            bodyHashMap.put("mobile", dataEntity.phone);
            bodyHashMap.put("memberId", dataEntity.memberId);
        } else {
            // Non-members are sent with an empty mobile and memberId 0.
            bodyHashMap.put("mobile", "");
            bodyHashMap.put("memberId", String.valueOf(0));
        }
        bodyHashMap.put("userId", MicroApplication.getUserUserId());
        //订单的原始金额
        bodyHashMap.put("orderAmount", String.valueOf(dataEntity.orderMoney));
        //实际的支付金额
        bodyHashMap.put("payAmount", Util.formatMoneyStr(storeConfirmDataEntity.totalMoney));
        //赠送的积分
        if (radioChoose[GAVERADIO_INTEGRAL_INDEX]) {
            bodyHashMap.put("giveIntegral", String.valueOf(getPresentExp()));
        } else {
            bodyHashMap.put("giveIntegral", String.valueOf(0));
        }
        // disType carries useFreeType (0 none, 1 coupon, 2 points); the branches below pick
        // couponId and useIntegral to match it, using 0 for the discount not in use.
        bodyHashMap.put("disType", String.valueOf(storeConfirmDataEntity.useFreeType));
        bodyHashMap.put("storeId", MicroApplication.getStoreId());

        if (storeConfirmDataEntity.useFreeType == COUNPONS_FREE) {
            bodyHashMap.put("couponId", String.valueOf(storeConfirmDataEntity.couponsId));
            bodyHashMap.put("useIntegral", String.valueOf(0));
        } else if (storeConfirmDataEntity.useFreeType == POINT_FREE) {
            bodyHashMap.put("couponId", String.valueOf(0));
            // Points are sent as the field text, with an empty field sent as 0.
            String st = et_member_confirm_Integral.getText().toString().trim();
            if (st.equals("")) {
                bodyHashMap.put("useIntegral", String.valueOf(0));
            } else {
                bodyHashMap.put("useIntegral", st);
            }
        } else if (storeConfirmDataEntity.useFreeType == NO_FREE) {
            bodyHashMap.put("couponId", String.valueOf(0));
            bodyHashMap.put("useIntegral", String.valueOf(0));
        }
        bodyHashMap.put("payType", String.valueOf(index));//支付类型，3：支付宝，4：微信

        // The response comes back through requestJsonObject or Error, the JsonStringCtorl methods
        // this activity implements.
        payrequestasync = HttpRequestAsyncTask.paycaseInsertOrder(this, INSERT_ORDER_INDEX, bodyHashMap);

    }


    /*
    填写使用积分的时候
     */
    public int getEditextIntegral() {
        // Blank input counts as 0 points.
        String text_integral = et_member_confirm_Integral.getText().toString().trim();
        if (text_integral.equals("")) {
            text_integral = "0";
        }
        return Integer.parseInt(text_integral);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any result returning here is treated as a coupon result.
        switch (resultCode) {
            // Handles the coupon picker's result; the chosen coupon arrives under the extra
            // "coupons".
            case RESULT_OK:
                if (data != null) {
                    if (data.getExtras() != null) {
                        CouponsListEntity.CouponsEntity coupons = (CouponsListEntity.CouponsEntity) data.getExtras().getSerializable("coupons");
                        // A coupon whose fullCut threshold exceeds the current payable total is
                        // rejected with a toast and all state stays as it was; that total may
                        // already be lowered by points.
                        if (coupons != null && coupons.fullCut > storeConfirmDataEntity.totalMoney) {
                            WinToast.toast(context, "优惠券使用条件不满足，订单金额需大于等于" + Util.formatMoneyStr(coupons.fullCut) + "元");
                            return;
                        }
                        tv_member_reduced_integral_coupon.setText("");

                        tv_ke_use_coupons.setTextColor(color_009bff);
                        tv_member_confirm_Coupons.setTextColor(color_009bff);
                        tv_use_jifen.setTextColor(color_636363);
                        // The coupon replaces any points discount: useFreeType becomes
                        // COUNPONS_FREE and couponsId and cardId both hold the coupon's cardId.
                        if (coupons != null) {
                            storeConfirmDataEntity.useFreeType = COUNPONS_FREE;
                            int type = coupons.type;//判断是什么类型的优惠券（2：金额抵用券  3:折扣券）
                            storeConfirmDataEntity.useCoupons = true;
                            storeConfirmDataEntity.couponsName = coupons.name;
                            storeConfirmDataEntity.couponsType = type;
                            storeConfirmDataEntity.couponsId = coupons.cardId;
                            storeConfirmDataEntity.cardId = coupons.cardId;
                            switch (type) {
                                case DI_YONG_QUAN:
                                    float price = coupons.price;//可以抵用的金额
                                    storeConfirmDataEntity.integralConvert = price;
                                    // For example, a 30.00 order with a 5.00 voucher pays 25.00; a
                                    // voucher above the order amount pays 0.
                                    float di_total_money = Float.valueOf("" + dataEntity.orderMoney) - price;

                                    tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Coupons, Util.formatMoneyStr(price)));
                                    if (di_total_money < 0) {
                                        di_total_money = 0;
                                    }
                                    storeConfirmDataEntity.totalMoney = di_total_money;
                                    tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(di_total_money)));
                                    radioChoose[USRADIO_INTEGRAL_INDEX] = true;
                                    break;
                                case ZHE_KOU_QUAN:
                                    // price is the payable percentage: price 80 on a 50.00 order
                                    // pays 50 * 0.8 = 40.00 and shows 10.00 as the discount.
                                    float couponsPercentage = Float.parseFloat("" + coupons.price) / Float.parseFloat("100");
                                    float money = Float.parseFloat("" + dataEntity.orderMoney) * (1 - couponsPercentage);//折扣券用掉的金额
                                    storeConfirmDataEntity.integralConvert = money;

                                    tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Coupons, Util.formatMoneyStr(money)));
                                    float zhe_total_money = Float.parseFloat("" + dataEntity.orderMoney) * couponsPercentage;
                                    if (zhe_total_money < 0) {
                                        zhe_total_money = 0;
                                    }
                                    storeConfirmDataEntity.totalMoney = zhe_total_money;
                                    tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(zhe_total_money)));
                                    radioChoose[USRADIO_INTEGRAL_INDEX] = true;
                                    break;
                            }
                            // Both coupon types set radioChoose[USRADIO_INTEGRAL_INDEX] to true
                            // first, so for them this toggle always turns points off and shows
                            // that box unchecked.
                            onselectedRadioBg(img_UsRadio_integral, USRADIO_INTEGRAL_INDEX);
                            // The coupon name replaces the usable coupon count until the picker is
                            // cancelled or points are turned off.
                            tv_member_confirm_Coupons.setText(coupons.name);
                        }
                    }
                }
                break;


            case RESULT_CANCELED:

                // On cancel, the display reverts to the count of usable coupons, and totals are
                // recomputed from points if they are still on; otherwise no discount is left.
                tv_member_confirm_Coupons.setText(getFormatData(R.string.order_keeyong_coupons, dataEntity.couponCount));
                storeConfirmDataEntity.useCoupons = false;
                float total_meony;
                if (radioChoose[USRADIO_INTEGRAL_INDEX]) {
                    // Points still on: the discount is recomputed from the current field value.
                    float integral_money = getIntegralToMoney(getEditextIntegral());
                    storeConfirmDataEntity.integralConvert = integral_money;
                    tv_member_reduced_integral_coupon.setText(getFormatData(R.string.order_bonus_Points, Util.formatMoneyStr(integral_money)));
                    total_meony = Float.valueOf("" + (dataEntity.orderMoney - integral_money));
                } else {
                    tv_member_reduced_integral_coupon.setText("");
                    total_meony = dataEntity.orderMoney;
                    // useFreeType is reset to NO_FREE only in this branch; with points on it keeps
                    // its previous value.
                    storeConfirmDataEntity.useFreeType = NO_FREE;
                }
                if (total_meony < 0) {
                    total_meony = 0;
                }
                storeConfirmDataEntity.totalMoney = total_meony;
                tv_total_member_confirm_consume.setText(getFormatData(R.string.order_total_money, Util.formatMoneyStr(total_meony)));
                break;
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Unlocks the confirm button disabled by onPaymentMethod before the response is handled.
        tv_confirmation.setClickable(true);
        switch (index) {
            case INSERT_ORDER_INDEX://请求支付宝or微信返回数据
                StoreInsertOrderEntity storeInsertOrderEntity = gson.fromJson(result, StoreInsertOrderEntity.class);
                if (storeInsertOrderEntity != null) {
                    // This local dataEntity shadows the field of the same name and holds the
                    // server's order data.
                    StoreInsertOrderEntity.DataEntity dataEntity = storeInsertOrderEntity.data;
                    if (dataEntity != null) {
                        // The payable total computed on this screen is copied onto the server data
                        // before it goes to StorePayActivity; a null body or data opens nothing,
                        // though the button is already clickable again.
                        dataEntity.totalMoney = storeConfirmDataEntity.totalMoney;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PAY_ENEITY_DATA", dataEntity);
                        openActivity(StorePayActivity.class, bundle);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Unlocks the confirm button so the cashier can retry once the error text is shown.
        tv_confirmation.setClickable(true);
        WinToast.toast(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // payrequestasync is set only after an Alipay or WeChat order was requested, so the cancel
        // runs only then.
        if (payrequestasync != null) {
            payrequestasync.cancel(true);
        }
    }

}
