package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCashOrCardActivity;
import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Activity.StorePayActivity;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmDataEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J50–J54: the order confirm screen: points, points given, payment method, coupon choice and confirm. */
public class StoreOrderConfirmTest extends CashierBase {

    private static String reduced(StoreOrderConfirmActivity c) {
        return text(c, R.id.tv_member_reduced_integral_coupon);
    }

    private static String total(StoreOrderConfirmActivity c) {
        return text(c, R.id.tv_total_member_confirm_consume);
    }

    private static StoreConfirmDataEntity confirmedData(StoreOrderConfirmActivity c) {
        click(c, R.id.tv_confirmation);
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(StoreCashOrCardActivity.class.getName(), next.getComponent().getClassName());
        return (StoreConfirmDataEntity) next.getSerializableExtra("ORDER_CONFIRM_DATABUNDLE");
    }

    @Test
    public void pointsDeductionIsCappedByTheMembersPointsAndTheOrder() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("10", "13800001005"); // 1200 points, 100 points = 1 yuan
        click(c, R.id.rl_UsRadio_integral);
        assertEquals("1000", text(c, R.id.et_member_confirm_Integral));
        assertEquals("积分抵扣￥10.00", reduced(c));
        assertEquals("合计：￥0.00", total(c));
        type(c, R.id.et_member_confirm_Integral, "300");
        assertEquals("积分抵扣￥3.00", reduced(c));
        assertEquals("合计：￥7.00", total(c));
        type(c, R.id.et_member_confirm_Integral, "1500");
        assertEquals("1000", text(c, R.id.et_member_confirm_Integral));
        assertEquals("积分抵扣￥10.00", reduced(c));
        assertEquals("合计：￥0.00", total(c));
        click(c, R.id.rl_UsRadio_integral);
        assertEquals("", reduced(c));
        assertEquals("合计：￥10.00", total(c));
        assertEquals("0张可用", text(c, R.id.tv_member_confirm_Coupons));
    }

    @Test
    public void givePointsAndTheOnePaymentMethodGoToTheCashOrCardScreen() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("99.9", "13800001001");
        assertEquals("99", text(c, R.id.tv_member_present_integral));
        assertEquals(2, confirmedData(c).viewTag); // cash is chosen at first
        click(c, R.id.rl_cashRadio_register);
        ShadowToast.reset();
        click(c, R.id.tv_confirmation);
        assertEquals(app(R.string.order_please_method), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.rl_payRadio_treasure);
        click(c, R.id.rl_creditRadio_cardcash); // card replaces Alipay
        StoreConfirmDataEntity d = confirmedData(c);
        assertEquals(3, d.viewTag);
        assertTrue(d.presentExp);
        assertEquals(99, d.presentExpNumber);
        click(c, R.id.rl_gaveRadio_integral);
        d = confirmedData(c);
        assertFalse(d.presentExp);
        assertEquals(0, d.presentExpNumber);
        assertEquals("501", d.memberId);
        assertEquals(99.9f, d.totalMoney, 0);
        assertEquals(0, requests("order/pay/caseInsertOrder"));
    }

    @Test
    public void chosenCouponSetsTheTotalInsteadOfThePoints() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("58", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        assertEquals("合计：￥54.80", total(c));
        chooseCoupon(c, "八折券");
        assertTrue(request("coupon/use/list").contains("mobile=13800001001"));
        assertEquals("八折券", text(c, R.id.tv_member_confirm_Coupons));
        assertEquals("优惠券抵扣￥11.60", reduced(c));
        assertEquals("合计：￥46.40", total(c));
        chooseCoupon(c, "无门槛5元券");
        assertEquals("合计：￥53.00", total(c));
        StoreConfirmDataEntity d = confirmedData(c);
        assertEquals(StoreOrderConfirmActivity.COUNPONS_FREE, d.useFreeType); // the points are off
        assertEquals("100000000003", d.cardId);
        assertEquals(53f, d.totalMoney, 0.001);
    }

    @Test
    public void unmetCouponConditionIsRefusedAndCancelKeepsThePoints() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("52", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        assertEquals("合计：￥48.80", total(c));
        chooseCoupon(c, "八折券"); // from 50 yuan, but 48.80 is left after the points
        assertEquals("优惠券使用条件不满足，订单金额需大于等于50.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("合计：￥48.80", total(c));
        chooseCoupon(c, null);
        assertEquals("2张可用", text(c, R.id.tv_member_confirm_Coupons));
        assertEquals("积分抵扣￥3.20", reduced(c));
        assertEquals("合计：￥48.80", total(c));
    }

    @Test
    public void alipayConfirmCreatesTheOrderOrShowsTheServersRefusal() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("20", "13800001005");
        click(c, R.id.rl_UsRadio_integral); // 1200 points: 12 yuan
        click(c, R.id.rl_payRadio_treasure);
        JsonObject member = server.find("customers", "customerId", "505");
        member.addProperty("credit", 500); // points spent at another till meanwhile
        click(c, R.id.tv_confirmation);
        assertEquals("会员积分不足", waitToast());
        member.addProperty("credit", 1200);
        click(c, R.id.tv_confirmation);
        Intent next = waitStarted(c);
        assertEquals(StorePayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sent("order/pay/caseInsertOrder", "payType=3", "memberId=505", "disType=2", "useIntegral=1200",
                "payAmount=8.00", "giveIntegral=20"));
        StoreInsertOrderEntity.DataEntity d = (StoreInsertOrderEntity.DataEntity) next.getSerializableExtra("PAY_ENEITY_DATA");
        assertEquals(3, d.payType);
        assertEquals(8f, d.totalMoney, 0);
        assertTrue(d.qrCode.startsWith("https://qr.alipay.example/"));
        JsonObject order = server.find("offlineOrders", "orderId", String.valueOf(d.orderId));
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(1200, member.get("credit").getAsInt()); // nothing spent before the customer pays
    }
}
