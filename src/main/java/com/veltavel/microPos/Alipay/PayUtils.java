package com.veltavel.microPos.Alipay;

import android.app.Activity;

import com.veltavel.microPos.Interface.PayImpl;

import java.math.BigDecimal;

import payprovider.PaymentProvider;

/**
 * Pays an order with Alipay and reports the outcome to the activity, which must implement
 * PayImpl, as payResult(result, message): "success" 支付成功, "cancel" 支付取消 or "fail" 支付失败.
 */
public class PayUtils {
    private Activity activity;
    private AliPay aliPay;

    public PayUtils(Activity activity, AliPay aliPay) {
        this.activity = activity;
        this.aliPay = aliPay;
    }

    public void pay() {
        // The activity must implement PayImpl, or this cast throws.
        PayImpl payImpl = (PayImpl) activity;
        // Exact: 0.29 yuan is 29 cents, not 28.
        int cents = new BigDecimal(aliPay.getOrderMoney()).movePointRight(2).intValue();
        PaymentProvider.Answer answer = PaymentProvider.pay(PaymentProvider.ALIPAY, aliPay.getOrderNo(), cents,
                aliPay.getOrderBody());
        if (answer == PaymentProvider.Answer.PAID) {
            payImpl.payResult("success", "支付成功");
        } else if (answer == PaymentProvider.Answer.CANCELLED) {
            payImpl.payResult("cancel", "支付取消");
        } else {
            payImpl.payResult("fail", "支付失败");
        }
    }
}
