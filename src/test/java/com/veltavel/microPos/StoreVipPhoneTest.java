/*
 * Checks the screen where a phone is entered for a 58 yuan order. Eleven digits trigger the
 * customer/store/checkCustomer lookup, and confirming sends order/pay/caseConfirmAmount with a
 * member id and consume type. confirmPhone returns the confirmation screen that follows. Some
 * tests reroute stub endpoints to empty answers, then read requests, toasts and saved preferences.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltavel.microPos.Utils.SharepreferecesUtils;

import org.junit.Test;

import server.StubServer;

/** J48–J49: the member phone screen: member lookup, then confirm for a member or for a walk-in sale. */
public class StoreVipPhoneTest extends CashierBase {

    @Test
    public void memberIsLookedUpAtElevenDigitsAndConfirmedWithPointsAndCoupons() {
        signIn("16111111111");
        var a = phoneScreen("58");
        type(a, R.id.et_member_mobile_phone, "1380000100");
        // Ten digits send no lookup.
        assertEquals(0, requests("customer/store/checkCustomer"));
        type(a, R.id.et_member_mobile_phone, "13800001001");
        var c = confirmPhone(a);
        // A found member confirms with its id and consumeType 1; the amount goes out with two
        // decimals.
        assertTrue(sent("order/pay/caseConfirmAmount", "memberId=501", "consumeType=1", "orderAmount=58.00"));
        // The trailing semicolon is part of the preference key as read here.
        assertEquals("2", SharepreferecesUtils.getSharedPreferences(a, "discountTotalCount;"));
        // coupons: 八折券 (from 50 yuan) and 5元; 满100减20 needs 100
        assertEquals("13800001001|320|2张可用|58", texts(c, R.id.tv_member_cunsume_phone, R.id.et_member_confirm_Integral,
                R.id.tv_member_confirm_Coupons, R.id.tv_member_present_integral));
    }

    @Test
    public void nonMemberSendsNothingAndAnEmptyPhoneIsAWalkInSale() {
        signIn("16111111111");
        var a = phoneScreen("58");
        type(a, R.id.et_member_mobile_phone, "13800001013"); // a member of another store
        assertEquals("该手机号还不是本店会员", waitToast());
        // A phone that is not a member of this store blocks confirmation, so no confirm request
        // goes out.
        click(a, R.id.btn_callect_confirm);
        waitUntil(() -> true); // a request sent would be answered by now
        assertEquals(0, requests("order/pay/caseConfirmAmount"));
        type(a, R.id.et_member_mobile_phone, "");
        var c = confirmPhone(a);
        // An empty phone is a walk-in sale: member id 0 and consumeType 2, with the member points
        // row hidden.
        assertTrue(sent("order/pay/caseConfirmAmount", "memberId=0", "consumeType=2"));
        assertEquals(app(R.string.order_vip_pucallect), text(c, R.id.tv_Cashier_cnfirm));
        assertEquals(View.GONE, c.findViewById(R.id.rl_Using_integral).getVisibility());
    }

    @Test
    public void anEditedNumberLeavesTheEarlierMemberBehind() {
        signIn("16111111111");
        var a = phoneScreen("58");
        type(a, R.id.et_member_mobile_phone, "13800001001");
        waitUntil(() -> requests("customer/store/checkCustomer") == 1);
        // From here the lookup answers success with no data, so the second number finds no member.
        server.route("customer/store/checkCustomer", p -> StubServer.ok(null));
        type(a, R.id.et_member_mobile_phone, "13800001013"); // a lookup with no member in its answer
        waitUntil(() -> requests("customer/store/checkCustomer") == 2);
        // The earlier member must not carry over to the new number, so confirming sends nothing.
        click(a, R.id.btn_callect_confirm);
        waitUntil(() -> true); // a request sent would be answered by now
        assertEquals(0, requests("order/pay/caseConfirmAmount"));
        type(a, R.id.et_member_mobile_phone, "");
        server.route("order/pay/caseConfirmAmount", p -> StubServer.ok(null)); // an answer without data
        click(a, R.id.btn_callect_confirm);
        // A success answer without data shows the data-error toast and starts no next screen,
        // although the request was sent.
        assertEquals(app(R.string.data_error), waitToast());
        assertTrue(sent("order/pay/caseConfirmAmount", "memberId=0", "consumeType=2"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
