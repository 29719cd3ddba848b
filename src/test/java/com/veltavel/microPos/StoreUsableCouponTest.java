package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCashOrCardDetailActivity;
import com.veltavel.microPos.Activity.StoreConponDetailActivity;
import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Activity.StoreUsableCouponActivity;
import com.veltavel.microPos.Adapter.StoreUeableCouponAdapter;
import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J55–J60: usable coupons (choose one or none), redeeming an exchange code, and its coupon detail (tag 2). */
public class StoreUsableCouponTest extends CashierBase {

    /** The coupon screen as the order confirm screen opens it, for that amount and member. */
    private static StoreUsableCouponActivity coupons(StoreOrderConfirmActivity c) {
        click(c, R.id.rl_Use_coupons);
        return next(c, StoreUsableCouponActivity.class);
    }

    private static StoreUsableCouponActivity coupons(String amount, String phone) {
        signIn("16111111111");
        return coupons(orderConfirm(amount, phone));
    }

    private static int rows(StoreUsableCouponActivity u) {
        return ((StoreUeableCouponAdapter) find(u.getWindow().getDecorView(), RecyclerView.class, null).getAdapter()).getListData().size();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the code into the exchange dialog of the toolbar and confirms it; the toast it gives, if any. */
    private static String exchange(StoreUsableCouponActivity u, String code) {
        click(u, R.id.tv_report_today);
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.edit_conversion_money)).setText(code);
        ShadowToast.reset();
        d.findViewById(R.id.btn_conversion_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static CouponsListEntity.CouponsEntity chosen(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (CouponsListEntity.CouponsEntity) shadowOf(a).getResultIntent().getSerializableExtra("coupons");
    }

    @Test
    public void listShowsTheMembersCouponsForThePriceAPageAtATime() {
        for (int i = 1; i <= 11; i++) {
            JsonObject card = server.find("cards", "cardId", "100000000003").deepCopy();
            card.addProperty("cardId", String.valueOf(100000000100L + i));
            server.table("cards").add(card);
        }
        StoreUsableCouponActivity u = coupons("58", "13800001001");
        View row = couponRow(u, "八折券");
        assertTrue(sent("coupon/use/list", "mobile=13800001001", "price=58.0", "page=1"));
        assertEquals("折扣券", rowText(row, R.id.tv_member_discount_item_coupon));
        assertEquals("8.0", rowText(row, R.id.tv_member_discount_item_number));
        assertEquals("线下", rowText(row, R.id.tv_member_discount_item_restrict));
        assertEquals("满50.00元使用", rowText(row, R.id.tv_member_discount_item_condition));
        assertEquals("有效期至" + server.find("coupons", "couponsId", "12").get("endTime").getAsString(),
                rowText(row, R.id.tv_member_discount_item_discountTime));
        assertNull(find(u.getWindow().getDecorView(), TextView.class, "满100减20")); // needs 100 yuan
        assertEquals(10, rows(u));
        u.onLoadMore();
        waitUntil(() -> rows(u) == 13);
        u.onRefresh();
        waitUntil(() -> rows(u) == 10);
    }

    @Test
    public void tappedCouponIsReturned() {
        StoreUsableCouponActivity u = coupons("58", "13800001001");
        couponRow(u, "无门槛5元券").performClick();
        assertTrue(u.isFinishing());
        CouponsListEntity.CouponsEntity c = chosen(u);
        assertEquals("100000000003", c.cardId);
        assertEquals(2, c.type);
        assertEquals(5, c.price);
        assertEquals(0, c.fullCut);
    }

    @Test
    public void notUsingACouponCancels() {
        StoreUsableCouponActivity u = coupons("58", "13800001001");
        u.findViewById(R.id.tv_member_discount_notUse).performClick();
        assertTrue(u.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(u).getResultCode());
    }

    @Test
    public void exchangeCodeIsCheckedThenRedeemedAndShown() {
        StoreUsableCouponActivity u = coupons("58", "13800001001");
        assertEquals(app(R.string.coupon_pleseinput), exchange(u, "20000000000"));
        assertEquals(0, requests("coupon/exchange"));
        exchange(u, "999999999999");
        assertEquals(app(R.string.coupon_no_cun), waitToast());
        exchange(u, "200000000002");
        Intent detail = waitStarted(u);
        assertEquals(StoreConponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("tag", 0));
        assertTrue(sent("coupon/exchange", "cardId=200000000002", "mobile=13800001001", "price=58.0"));
        assertEquals("13800001001", server.find("cards", "cardId", "200000000002").get("phone").getAsString());
    }

    @Test
    public void exchangedCouponIsShownAndOnlyAUsableOneCanBeUsed() {
        StoreUsableCouponActivity u = coupons("58", "13800001001");
        exchange(u, "200000000001");
        StoreConponDetailActivity d = next(u, StoreConponDetailActivity.class);
        assertEquals("满100减20", text(d, R.id.lv_discount_info_discountName));
        assertEquals("200000000001", text(d, R.id.tv_discount_table_number));
        JsonObject coupon = server.find("coupons", "couponsId", "11");
        assertEquals(coupon.get("startTime").getAsString().substring(0, 10) + " 至 " + coupon.get("endTime").getAsString().substring(0, 10),
                text(d, R.id.tv_discount_table_valid));
        assertEquals("20", text(d, R.id.tv_check_discount_number));
        assertEquals(app(R.string.coupon_voucher), text(d, R.id.lv_discount_info_coupon));
        assertEquals("不限", text(d, R.id.tv_discount_table_scene));
        assertEquals(app(R.string.coupon_confirm_use), text(d, R.id.tv_check_discount_info_confirm));
        for (String used : new String[] {"100000000004", "200000000003"}) { // used, and past its end date
            exchange(u, used);
            d = next(u, StoreConponDetailActivity.class);
            assertEquals(app(R.string.coupon_back), text(d, R.id.tv_check_discount_info_confirm));
            click(d, R.id.tv_check_discount_info_confirm);
            assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
            assertNull(shadowOf(d).getResultIntent());
        }
    }

    @Test
    public void usedExchangeCouponGoesBackToTheOrderWhichSpendsIt() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("58", "13800001001");
        StoreUsableCouponActivity u = coupons(c);
        exchange(u, "200000000002");
        StoreConponDetailActivity d = next(u, StoreConponDetailActivity.class);
        click(d, R.id.tv_check_discount_info_confirm);
        CouponsListEntity.CouponsEntity coupon = chosen(d);
        assertEquals("200000000002", coupon.cardId);
        assertEquals(5, coupon.price);
        shadowOf(u).receiveResult(d.getIntent(), Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertTrue(u.isFinishing());
        shadowOf(c).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertEquals("合计：￥53.00", text(c, R.id.tv_total_member_confirm_consume));
        StoreCashOrCardDetailActivity result = collect(c);
        assertEquals("53.00", text(result, R.id.tv_spa_money_info));
        JsonObject card = server.find("cards", "cardId", "200000000002");
        assertEquals(1, card.get("status").getAsInt());
    }
}
