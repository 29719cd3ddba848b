package com.veltavel.microPos.Alipay;

/**
 * The order the mall page asks to pay (parsed by Gson from its JSON): orderMoney in yuan as a
 * string, e.g. "12.50", and orderNo. The app fills orderBody itself.
 */
public class AliPay {
    /**
     * These are set only by Gson from the page's JSON, since there are no setters for them.
     */
    private String orderMoney;
    private String orderNo;
    private String orderBody;

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderBody() {
        return orderBody;
    }

    /**
     * PayUtils.pay passes this to the provider, so it must be set before pay is called.
     */
    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }
}
