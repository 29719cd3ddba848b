/*
 * Checks the usable-coupon screen of a 58 yuan member order and the detail screen an exchange code
 * opens. coupons signs in, builds the order confirmation and keeps it in the static confirm field,
 * so the last test can feed results back into it. rows reads the adapter's data size, and exchange
 * fills the toolbar dialog. The tests change the stub server's cards and coupons tables, then read
 * the list, toasts, sent requests and the results passed between the detail, coupon and
 * confirmation screens.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.*;
import com.veltavel.microPos.Adapter.StoreUeableCouponAdapter;
import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * J55, J58–J60: usable coupons, redeeming an exchange code, and the coupon detail it opens (tag 2). Choosing
 * one or none (J56–J57) is done in StoreOrderConfirmTest, which hands the results back to the order.
 */
public class StoreUsableCouponTest extends CashierBase {

    /**
     * Static so the static helper can set it; each test calls coupons first, which replaces it.
     */
    private static StoreOrderConfirmActivity confirm;

    /** The coupon screen of a 58 yuan order of member 13800001001. */
    private static StoreUsableCouponActivity coupons() {
        signIn("16111111111");
        confirm = orderConfirm("58", "13800001001");
        click(confirm, R.id.rl_Use_coupons);
        return next(confirm, StoreUsableCouponActivity.class);
    }

    private static int rows(StoreUsableCouponActivity u) {
        var list = find(u.getWindow().getDecorView(), RecyclerView.class, null);
        // Counts the adapter's data rather than laid-out children, so rows off screen count too.
        return ((StoreUeableCouponAdapter) list.getAdapter()).getListData().size();
    }

    /** Types the code in the toolbar's exchange dialog and confirms it. */
    private static void exchange(StoreUsableCouponActivity u, String code) {
        click(u, R.id.tv_report_today);
        // Takes the latest dialog shown, so it must come right after the click that opened it.
        var d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_conversion_money)).setText(code);
        // Resetting first keeps a toast left from an earlier attempt from being read as this
        // attempt's answer.
        ShadowToast.reset();
        d.findViewById(R.id.btn_conversion_sure).performClick();
    }

    @Test
    public void listShowsTheMembersCouponsForThePriceAPageAtATime() {
        for (int i = 1; i <= 11; i++) {
            var card = server.find("cards", "cardId", "100000000003").deepCopy();
            // Eleven copies of card 100000000003, with ids 100000000101 to 100000000111, push the
            // member's usable cards past one page.
            card.addProperty("cardId", "" + (100000000100L + i));
            server.table("cards").add(card);
        }
        server.find("coupons", "couponsId", "13").addProperty("type", 1); // a 5 yuan price cut
        var u = coupons();
        var row = couponRow(u, "八折券");
        // The first page request carries the member's phone, the order price as a double and page
        // 1.
        assertTrue(sent("coupon/use/list", "mobile=13800001001", "price=58.0", "page=1"));
        assertEquals("折扣券|8.0|满50.00元使用|有效期至" + StubServer.day(30) + " 23:59:59",
                texts(row, R.id.tv_member_discount_item_coupon, R.id.tv_member_discount_item_number,
                        R.id.tv_member_discount_item_condition, R.id.tv_member_discount_item_discountTime));
        assertEquals("优惠券|￥|5", texts(couponRow(u, "无门槛5元券"), R.id.tv_member_discount_item_coupon,
                R.id.tv_member_discount_item_discount, R.id.tv_member_discount_item_number));
        assertNull(find(u.getWindow().getDecorView(), TextView.class, "满100减20")); // needs 100 yuan
        // The first page holds ten rows even though more cards qualify.
        assertEquals(10, rows(u));
        var cm = (ConnectivityManager) u.getSystemService(Context.CONNECTIVITY_SERVICE);
        var network = cm.getActiveNetworkInfo();
        // With no active network the load fails with the network-error toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        u.onLoadMore();
        assertEquals("网络异常", waitToast()); // the failed page is asked for again next time
        shadowOf(cm).setActiveNetworkInfo(network);
        u.onLoadMore();
        // The next load asks for the same page again and brings the list to 13: the first ten plus
        // the three left.
        waitUntil(() -> rows(u) == 13);
        assertTrue(sent("coupon/use/list", "page=2"));
        u.onRefresh();
        // A refresh starts over from page 1, so the list holds one page of ten rows.
        waitUntil(() -> rows(u) == 10);
        server.table("cards").forEach(card -> card.getAsJsonObject().addProperty("status", 1)); // used elsewhere
        u.onRefresh();
        // With every card used, a refresh leaves the list empty.
        waitUntil(() -> rows(u) == 0);
    }

    @Test
    public void exchangeCodeIsCheckedThenRedeemed() {
        var u = coupons();
        // Eleven digits, one short of the twelve-digit codes, is refused on the screen, so the
        // toast can be read at once.
        exchange(u, "20000000000");
        assertEquals(app(R.string.coupon_pleseinput), ShadowToast.getTextOfLatestToast());
        exchange(u, "999999999999");
        // A well-formed code that is not in cards reaches the server, and its error toast arrives
        // asynchronously.
        assertEquals(app(R.string.coupon_no_cun), waitToast());
        exchange(u, "200000000002");
        var d = next(u, StoreConponDetailActivity.class);
        assertEquals(2, d.getIntent().getIntExtra("tag", 0));
        assertTrue(sent("coupon/exchange", "cardId=200000000002", "mobile=13800001001", "price=58.0"));
        // Redeeming binds the card to the member's phone in the stub cards table.
        assertEquals("13800001001", server.find("cards", "cardId", "200000000002").get("phone").getAsString());
    }

    @Test
    public void redeemedCouponIsShownAndOnlyAUsableOneOffersUse() {
        var u = coupons();
        exchange(u, "200000000001");
        var d = next(u, StoreConponDetailActivity.class);
        // Six fields are joined with bars; a usable coupon's confirm button carries its use label.
        assertEquals("满100减20|200000000001|" + StubServer.day(-30) + " 至 " + StubServer.day(30) + "|抵用券|20|确认使用",
                texts(d, R.id.lv_discount_info_discountName, R.id.tv_discount_table_number, R.id.tv_discount_table_valid,
                        R.id.lv_discount_info_coupon, R.id.tv_check_discount_number, R.id.tv_check_discount_info_confirm));
        for (String code : new String[] {"100000000004", "200000000003"}) { // used; past its end date
            exchange(u, code);
            d = next(u, StoreConponDetailActivity.class);
            // For a coupon that cannot be used, the button's label changes, and pressing it
            // returns OK with no result intent, so nothing reaches the order.
            assertEquals("返回", text(d, R.id.tv_check_discount_info_confirm));
            click(d, R.id.tv_check_discount_info_confirm);
            assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
            assertNull(shadowOf(d).getResultIntent());
        }
    }

    @Test
    public void usedCouponGoesBackToTheOrderWhichSpendsIt() {
        var u = coupons();
        exchange(u, "200000000002");
        var d = next(u, StoreConponDetailActivity.class);
        click(d, R.id.tv_check_discount_info_confirm);
        // The chosen card comes back as a serialized coupon entity under the coupons extra.
        var coupon = (CouponsListEntity.CouponsEntity) shadowOf(d).getResultIntent().getSerializableExtra("coupons");
        assertEquals("200000000002", coupon.cardId);
        // Robolectric does not deliver results between activities by itself, so the test hands
        // each one on: from the detail screen to the coupon screen, then from the coupon screen to
        // the order confirmation.
        shadowOf(u).receiveResult(d.getIntent(), Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertTrue(u.isFinishing());
        shadowOf(confirm).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        // The order drops from 58.00 to 53.00, a 5 yuan cut, in both the total and the collect
        // screen.
        assertEquals("合计：￥53.00", text(confirm, R.id.tv_total_member_confirm_consume));
        assertEquals("53.00", text(collect(confirm), R.id.tv_spa_money_info));
        // Status 1 marks the card spent on the stub server once the order uses it.
        assertEquals(1, server.find("cards", "cardId", "200000000002").get("status").getAsInt());
    }
}
