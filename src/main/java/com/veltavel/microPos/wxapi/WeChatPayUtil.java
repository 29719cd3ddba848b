package com.veltavel.microPos.wxapi;

import android.content.Context;

import com.veltavel.microPos.Interface.PayImpl;

import payprovider.PaymentProvider;

/**
 * Pays an order with WeChat Pay and reports the outcome to the context, which must implement
 * PayImpl, as payResult(result, message): "success" 支付成功, "cancel" 支付取消 or "fail" 支付失败.
 */
public class WeChatPayUtil {
    private Context context;

    public WeChatPayUtil(Context context) {
        this.context = context;
    }

    public void pay(int amountCents, String orderNo) {
        // Throws ClassCastException if the context does not implement PayImpl, before any payment
        // is attempted.
        PayImpl payImpl = (PayImpl) context;
        PaymentProvider.Answer answer = PaymentProvider.pay(PaymentProvider.WECHAT, orderNo, amountCents, null);
        if (answer == PaymentProvider.Answer.PAID) {
            payImpl.payResult("success", "支付成功");
        } else if (answer == PaymentProvider.Answer.CANCELLED) {
            payImpl.payResult("cancel", "支付取消");
        } else {
            payImpl.payResult("fail", "支付失败");
        }
    }
}
