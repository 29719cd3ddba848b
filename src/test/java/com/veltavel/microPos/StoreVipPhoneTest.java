package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Activity.StoreVipPhoneActivity;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmAmountEntity;
import com.veltavel.microPos.Utils.SharepreferecesUtils;

import org.junit.Test;

/** J48–J49: the member phone screen: member lookup, then confirm for a member or for a walk-in sale. */
public class StoreVipPhoneTest extends CashierBase {

    private static StoreConfirmAmountEntity.DataEntity data(StoreOrderConfirmActivity c) {
        return (StoreConfirmAmountEntity.DataEntity) c.getIntent().getSerializableExtra("STORE_ORDER_CONFIRMACTIVITY");
    }

    @Test
    public void memberIsLookedUpAtElevenDigitsAndConfirmedWithPointsAndCoupons() {
        signIn("16111111111");
        StoreVipPhoneActivity a = phoneScreen("58");
        type(a, R.id.et_member_mobile_phone, "1380000100");
        assertEquals(0, requests("customer/store/checkCustomer"));
        type(a, R.id.et_member_mobile_phone, "13800001001");
        StoreOrderConfirmActivity c = confirmPhone(a);
        assertTrue(sent("order/pay/caseConfirmAmount", "memberId=501", "consumeType=1", "orderAmount=58.00"));
        StoreConfirmAmountEntity.DataEntity d = data(c);
        assertEquals("13800001001", d.phone);
        assertEquals("501", d.memberId);
        assertEquals(320, d.integral);
        assertEquals(2, d.couponCount); // 八折券 (from 50) and 5元 (any amount); 满100减20 needs 100
        assertTrue(d.isMemberVip);
        assertEquals("2", SharepreferecesUtils.getSharedPreferences(a, "discountTotalCount;"));
        assertEquals("13800001001", text(c, R.id.tv_member_cunsume_phone));
        assertEquals("320", text(c, R.id.et_member_confirm_Integral));
        assertEquals("2张可用", text(c, R.id.tv_member_confirm_Coupons));
        assertEquals("58", text(c, R.id.tv_member_present_integral));
    }

    @Test
    public void nonMemberSendsNothingUntilThePhoneIsEmptiedForAWalkInSale() {
        signIn("16111111111");
        StoreVipPhoneActivity a = phoneScreen("58");
        type(a, R.id.et_member_mobile_phone, "13800001013"); // a member of another store
        assertEquals("该手机号还不是本店会员", waitToast());
        click(a, R.id.btn_callect_confirm);
        assertNull(request("order/pay/caseConfirmAmount"));
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.et_member_mobile_phone, "");
        StoreOrderConfirmActivity c = confirmPhone(a);
        assertTrue(sent("order/pay/caseConfirmAmount", "memberId=0", "consumeType=2"));
        assertFalse(data(c).isMemberVip);
        assertEquals("0", data(c).memberId);
        assertEquals(app(R.string.order_vip_pucallect), text(c, R.id.tv_Cashier_cnfirm));
        assertEquals(View.GONE, c.findViewById(R.id.rl_Using_integral).getVisibility());
    }
}
