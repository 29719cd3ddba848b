package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCashOrCardActivity;
import com.veltavel.microPos.Activity.StoreCashOrCardDetailActivity;
import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J62: collecting a cash or card payment, which creates the paid order. */
public class StoreCashOrCardTest extends CashierBase {

    @Test
    public void cardCollectionCreatesThePaidOrderWithItsCouponOnlyOnce() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("58", "13800001001");
        chooseCoupon(c, "无门槛5元券");
        click(c, R.id.rl_creditRadio_cardcash);
        click(c, R.id.tv_confirmation);
        Intent cashIntent = waitStarted(c);
        StoreCashOrCardActivity cash = Robolectric.buildActivity(StoreCashOrCardActivity.class, cashIntent).setup().get();
        assertEquals(app(R.string.cash_Swipethe_cashierr), text(cash, R.id.tv_payment_method));
        assertEquals("￥58.00", text(cash, R.id.tv_member_cashorcard_totalMoney));
        assertEquals("应收：￥53.00", text(cash, R.id.tv_member_cashorcard_wanTotal));
        assertEquals("13800001001", text(cash, R.id.tv_member_phone));
        assertEquals("58", text(cash, R.id.tv_member_Integral));
        assertEquals("无门槛5元券", text(cash, R.id.tv_member_isnot_value));
        assertEquals("优惠券抵扣5.00元", text(cash, R.id.tv_Discount_mode));
        click(cash, R.id.tv_cashOrCard);
        Intent result = waitStarted(cash);
        assertEquals(StoreCashOrCardDetailActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(sent("order/pay/caseInsertOrder", "payType=2", "memberId=501", "mobile=13800001001", "disType=1",
                "couponId=100000000003", "useIntegral=0", "orderAmount=58.0", "payAmount=53.00", "giveIntegral=58", "userId=101"));
        StoreInsertOrderEntity.DataEntity d = (StoreInsertOrderEntity.DataEntity) result.getSerializableExtra("PAY_ENEITY_DATA");
        assertEquals(2, d.payType);
        assertTrue(d.isMemberVip);
        JsonObject order = server.find("offlineOrders", "orderId", String.valueOf(d.orderId));
        assertTrue(order.get("paid").getAsBoolean());
        assertEquals(53.0, order.get("actualPrice").getAsDouble(), 0);
        assertEquals("无门槛5元券", order.get("couponName").getAsString());
        assertEquals(1, server.find("cards", "cardId", "100000000003").get("status").getAsInt());
        assertEquals(320 + 58, server.find("customers", "customerId", "501").get("credit").getAsInt());

        StoreCashOrCardActivity again = Robolectric.buildActivity(StoreCashOrCardActivity.class, cashIntent).setup().get();
        click(again, R.id.tv_cashOrCard);
        assertEquals("优惠券不可用", waitToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.findViewById(R.id.tv_cashOrCard).isClickable());
    }
}
