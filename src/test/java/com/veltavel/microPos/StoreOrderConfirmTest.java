/*
 * Robolectric tests of the order confirm screen. They cover how the points deduction is capped and
 * rounded, the points given, which payment method is confirmed, how a coupon replaces the points,
 * and the Alipay order the screen creates. shown reads the points field, deduction and total
 * joined by '|'. confirmed presses confirm, asserts that the collect screen was started and
 * returns the confirmation entity it was given, so the payment choice and given points can be
 * checked field by field.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.veltavel.microPos.Activity.*;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmDataEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J50–J54: the order confirm screen: points, points given, payment method, coupon choice and confirm. */
public class StoreOrderConfirmTest extends CashierBase {

    /** The points field, the deduction and the total. */
    private static String shown(StoreOrderConfirmActivity c) {
        return texts(c, R.id.et_member_confirm_Integral, R.id.tv_member_reduced_integral_coupon, R.id.tv_total_member_confirm_consume);
    }

    private static StoreConfirmDataEntity confirmed(StoreOrderConfirmActivity c) {
        click(c, R.id.tv_confirmation);
        var next = shadowOf(c).getNextStartedActivity();
        assertEquals(StoreCashOrCardActivity.class.getName(), next.getComponent().getClassName());
        // The extra key is spelled as the screen writes it; any other spelling gives null.
        return (StoreConfirmDataEntity) next.getSerializableExtra("ORDER_CONFIRM_DATABUNDLE");
    }

    @Test
    public void pointsDeductionIsCappedByTheMembersPointsAndTheOrder() {
        signIn("16111111111");
        var c = orderConfirm("10", "13800001005"); // 1200 points, 100 points = 1 yuan
        click(c, R.id.rl_UsRadio_integral);
        // 1200 points are worth 12, but the deduction stops at the 10 of the order: 1000 points.
        assertEquals("1000|积分抵扣￥10.00|合计：￥0.00", shown(c));
        type(c, R.id.et_member_confirm_Integral, "300");
        assertEquals("300|积分抵扣￥3.00|合计：￥7.00", shown(c));
        // Typing more than the cap falls back to 1000.
        type(c, R.id.et_member_confirm_Integral, "1500");
        assertEquals("1000|积分抵扣￥10.00|合计：￥0.00", shown(c));
        click(c, R.id.rl_UsRadio_integral);
        // Switching points off clears the deduction but leaves the field at 1000.
        assertEquals("1000||合计：￥10.00", shown(c));
        assertEquals("0张可用", text(c, R.id.tv_member_confirm_Coupons));
    }

    @Test
    public void pointsWorthABitMoreThanTheOrderLeaveNothingToPay() {
        signIn("16111111111");
        // At 3 yuan per 100 points, 10.01 needs 333.67 points, rounded up to 334, worth 10.02. The
        // total stops at 0.00 instead of going negative.
        server.find("pointRules", "storeId", "1").addProperty("deductible", 3); // 3 yuan per 100 points
        var c = orderConfirm("10.01", "13800001005");
        click(c, R.id.rl_UsRadio_integral);
        type(c, R.id.et_member_confirm_Integral, "400");
        assertEquals("334|积分抵扣￥10.02|合计：￥0.00", shown(c));
    }

    @Test
    public void givenPointsAndTheOnePaymentMethodGoToTheCashOrCardScreen() {
        signIn("16111111111");
        var c = orderConfirm("99.9", "13800001001");
        // 99.9 gives 99 points.
        assertEquals("99", text(c, R.id.tv_member_present_integral));
        assertEquals(2, confirmed(c).viewTag); // cash at first
        // Tapping the already chosen cash row leaves no method, so confirm only toasts.
        click(c, R.id.rl_cashRadio_register);
        click(c, R.id.tv_confirmation);
        assertEquals(app(R.string.order_please_method), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.rl_payRadio_treasure);
        click(c, R.id.rl_creditRadio_cardcash); // card replaces Alipay
        var d = confirmed(c);
        // Card is view tag 3, cash 2.
        assertEquals(3, d.viewTag);
        assertEquals(99, d.presentExpNumber);
        // Switching off the given points sends none.
        click(c, R.id.rl_gaveRadio_integral);
        d = confirmed(c);
        assertFalse(d.presentExp);
        assertEquals(0, d.presentExpNumber);
    }

    @Test
    public void chosenCouponSetsTheTotalInsteadOfThePoints() {
        signIn("16111111111");
        var c = orderConfirm("58", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        // With 320 points, 3.20 comes off 58, leaving 54.80.
        assertEquals("320|积分抵扣￥3.20|合计：￥54.80", shown(c));
        chooseCoupon(c, "八折券");
        assertEquals("八折券", text(c, R.id.tv_member_confirm_Coupons));
        // 20% of the full 58 is 11.60: the coupon replaces the points deduction instead of adding
        // to it, while the field keeps 320.
        assertEquals("320|优惠券抵扣￥11.60|合计：￥46.40", shown(c));
        chooseCoupon(c, "无门槛5元券");
        assertEquals("320|优惠券抵扣￥5.00|合计：￥53.00", shown(c));
        chooseCoupon(c, null); // left without choosing: no discount at all
        assertEquals("320||合计：￥58.00", shown(c));
        // With no coupon chosen the confirmation carries NO_FREE, and the points deduction does
        // not come back.
        assertEquals(StoreOrderConfirmActivity.NO_FREE, confirmed(c).useFreeType);
    }

    @Test
    public void unmetCouponConditionIsRefusedAndCancelKeepsThePoints() {
        signIn("16111111111");
        var c = orderConfirm("52", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        chooseCoupon(c, "八折券"); // from 50 yuan, but 48.80 is left after the points
        // The refused coupon changes nothing: the points deduction and the 48.80 stay.
        assertEquals("优惠券使用条件不满足，订单金额需大于等于50.00元", ShadowToast.getTextOfLatestToast());
        assertEquals("320|积分抵扣￥3.20|合计：￥48.80", shown(c));
        chooseCoupon(c, null);
        // Leaving the chooser shows the count of available coupons again.
        assertEquals("2张可用", text(c, R.id.tv_member_confirm_Coupons));
        assertEquals("320|积分抵扣￥3.20|合计：￥48.80", shown(c));
    }

    @Test
    public void alipayConfirmCreatesTheUnpaidOrderOrShowsTheRefusal() {
        signIn("16111111111");
        var c = orderConfirm("20", "13800001005");
        click(c, R.id.rl_UsRadio_integral); // 1200 points: 12 yuan
        click(c, R.id.rl_payRadio_treasure);
        var member = server.find("customers", "customerId", "505");
        member.addProperty("credit", 500); // spent at another till meanwhile
        click(c, R.id.tv_confirmation);
        // The server refuses 1200 points when only 500 remain.
        assertEquals("会员积分不足", waitToast());
        member.addProperty("credit", 1200);
        click(c, R.id.tv_confirmation);
        var next = waitStarted(c);
        assertEquals(StorePayActivity.class.getName(), next.getComponent().getClassName());
        // Alipay goes as payType 3 and points as disType 2; 20 − 12 leaves 8.00 to pay.
        assertTrue(sent("order/pay/caseInsertOrder", "payType=3", "memberId=505", "disType=2", "useIntegral=1200",
                "payAmount=8.00", "giveIntegral=20"));
        var d = (StoreInsertOrderEntity.DataEntity) next.getSerializableExtra("PAY_ENEITY_DATA");
        assertEquals(8f, d.totalMoney, 0);
        // The unpaid order carries a QR code link for the pay screen.
        assertTrue(d.qrCode.startsWith("https://qr.alipay.example/"));
        // The order is stored unpaid until the customer pays.
        assertFalse(server.find("offlineOrders", "orderId", "" + d.orderId).get("paid").getAsBoolean());
        assertEquals(1200, member.get("credit").getAsInt()); // nothing is spent before the customer pays
    }
}
