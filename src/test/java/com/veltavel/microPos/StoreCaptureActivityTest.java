/*
 * Tests for scanning on the store capture screen and for the coupon detail it opens. Scanning a
 * card code starts the detail, where the confirm button writes the card off, only goes back, or is
 * refused, depending on the card's state and store. An e-ticket code is instead verified in a
 * panel on the capture screen. The detail's tag 2 mode is also built directly from an exchange
 * reply, and there confirm hands the coupon back only when it is usable. Outcomes are checked
 * against the server's cards, coupons and qrTickets tables and its per-path request lists.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCaptureActivity;
import com.veltavel.microPos.Activity.StoreConponDetailActivity;
import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreCouponChangeEntity;

import org.junit.Test;

import java.util.Arrays;

import scanner.CodeScanner;
import server.StubServer;

/** J26, J59–J61: scanning a coupon card or an e-ticket, the coupon's detail in both modes, writing off. */
public class StoreCaptureActivityTest extends StoreAreaTest {

    /**
     * Kept per test instance, so scanCard signs in and opens the capture screen only on the first
     * scan of a test.
     */
    private StoreCaptureActivity capture;

    /**
     * Feeds the code to the scanner, then waits for the detail activity the capture screen starts
     * and builds it.
     */
    private StoreConponDetailActivity scanCard(String code) {
        if (capture == null) {
            capture = screen("16111111111", StoreCaptureActivity.class);
        }
        assertTrue(CodeScanner.scan(code));
        return next(capture, StoreConponDetailActivity.class);
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the badge background was
     * created from, for comparison with mipmap ids.
     */
    private static int badge(Activity a) {
        return shadowOf(a.findViewById(R.id.iv_discount_info_condition).getBackground()).getCreatedFromResId();
    }

    @Test
    public void anUnusedCardIsShownAndItsConfirmWritesItOff() {
        StoreConponDetailActivity d = scanCard("100000000001");
        // Expected texts follow the order of the ids passed to texts.
        assertEquals(Arrays.asList("满100减20", "100000000001", "有效期至" + StubServer.day(30), "订单满100.00元可用", "20", "不限",
                "城南旗舰店", str(R.string.coupon_confirm_use)), texts(d, R.id.lv_discount_info_discountName, R.id.tv_discount_table_number,
                R.id.lv_discount_info_discountTime, R.id.tv_discount_table_condition, R.id.tv_check_discount_number,
                R.id.tv_discount_table_scene, R.id.tv_discount_table_store, R.id.tv_check_discount_info_confirm));
        assertEquals(R.mipmap.check_discount_info_valid, badge(d));
        click(d, R.id.tv_check_discount_info_confirm);
        assertEquals("核销成功", waitToast());
        assertTrue(d.isFinishing());
        JsonObject card = server.find("cards", "cardId", "100000000001");
        // The write-off marks the card status 1 with a use time starting today.
        assertTrue(card.get("status").getAsInt() == 1 && card.get("useTime").getAsString().startsWith(StubServer.day(0)));
    }

    @Test
    public void usedAndExpiredCardsShowTheirStateAndOnlyGoBack() {
        StoreConponDetailActivity used = scanCard("100000000004");
        assertEquals(StubServer.day(-2) + " 15:20:00", text(used, R.id.tv_discount_table_time));
        assertEquals(R.mipmap.check_discount_info_conversion, badge(used));
        assertEquals(str(R.string.coupon_back), text(used, R.id.tv_check_discount_info_confirm));
        click(used, R.id.tv_check_discount_info_confirm);
        // For a used card, confirm only sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(used).getResultCode());
        assertTrue(used.isFinishing());
        StoreConponDetailActivity expired = scanCard("200000000003");
        assertEquals(R.mipmap.check_discount_info_past, badge(expired));
        // An expired card hides the exchange-time row, and its confirm sends no coupon/destroy
        // request.
        assertEquals(View.GONE, expired.findViewById(R.id.tv_duiChangeTime).getVisibility());
        click(expired, R.id.tv_check_discount_info_confirm);
        assertEquals(0, requests("coupon/destroy"));
    }

    @Test
    public void writeOffIsRefusedForAnotherStoresOrAnAlreadyUsedCard() {
        StoreConponDetailActivity other = scanCard("300000000001");
        assertEquals("人民广场店", text(other, R.id.tv_discount_table_store));
        click(other, R.id.tv_check_discount_info_confirm);
        // A card of another store is refused with a toast, and the detail stays open.
        assertEquals("该券不适用于本店", waitToast());
        assertFalse(other.isFinishing());
        StoreConponDetailActivity card = scanCard("100000000002");
        // The card becomes used on the server after the detail has loaded, so the screen still
        // offers write-off and the refusal comes from the server.
        server.find("cards", "cardId", "100000000002").addProperty("status", 1);
        click(card, R.id.tv_check_discount_info_confirm);
        assertEquals("该券已使用", waitToast());
        assertFalse(card.isFinishing());
    }

    @Test
    public void anETicketIsVerifiedThenConfirmedOnce() {
        capture = screen("16111111111", StoreCaptureActivity.class);
        CodeScanner.scan("880000000001");
        // An e-ticket shows an inline panel instead of starting the detail.
        waitUntil(() -> capture.findViewById(R.id.ll_capture_ticket).getVisibility() == View.VISIBLE);
        assertTrue(text(capture, R.id.tv_capture_ticket_info).startsWith("双人下午茶套餐\n兑换码：880000000001\n价格：￥39.90"));
        assertTrue(text(capture, R.id.tv_capture_ticket_info).endsWith("状态：未使用"));
        click(capture, R.id.btn_capture_ticket_confirm);
        assertEquals("验证成功", waitToast());
        assertEquals(View.GONE, capture.findViewById(R.id.ll_capture_ticket).getVisibility());
        assertEquals(1, server.find("qrTickets", "eticketNo", "880000000001").get("status").getAsInt());
        // Rescanning the same code shows it as used, with confirm disabled.
        CodeScanner.scan("880000000001");
        waitUntil(() -> text(capture, R.id.tv_capture_ticket_info).endsWith("状态：已使用"));
        assertFalse(capture.findViewById(R.id.btn_capture_ticket_confirm).isEnabled());
        CodeScanner.scan("123456");
        assertEquals("未找到该券码", waitToast());
    }

    private StoreConponDetailActivity exchanged(int messageCode) {
        // Wraps coupon 12 from the server with the given messageCode, in the shape
        // StoreCouponChangeEntity.DataEntity parses.
        String json = "{\"messageCode\":" + messageCode + ",\"coupons\":" + server.find("coupons", "couponsId", "12") + "}";
        return build(StoreConponDetailActivity.class, intent(StoreConponDetailActivity.class).putExtra("tag", 2)
                .putExtra("CheckDiscountEntity", new Gson().fromJson(json, StoreCouponChangeEntity.DataEntity.class)));
    }

    @Test
    public void anExchangedCouponIsHandedBackOnlyWhenUsable() {
        StoreConponDetailActivity usable = exchanged(1);
        // The detail shows 8.0, while the coupon handed back below has a price of 80.
        assertEquals("8.0", text(usable, R.id.tv_check_discount_number));
        assertEquals("线下", text(usable, R.id.tv_discount_table_scene));
        click(usable, R.id.tv_check_discount_info_confirm);
        CouponsListEntity.CouponsEntity c = (CouponsListEntity.CouponsEntity) shadowOf(usable).getResultIntent().getSerializableExtra("coupons");
        assertEquals(80, c.price);
        assertEquals(50, c.fullCut);
        assertEquals("12", c.cardId);
        // With messageCode 2 the badge shows the coupon as taken, and confirm returns RESULT_OK
        // with no result intent.
        StoreConponDetailActivity taken = exchanged(2);
        assertEquals(R.mipmap.check_discount_info_conversion, badge(taken));
        click(taken, R.id.tv_check_discount_info_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(taken).getResultCode());
        assertNull(shadowOf(taken).getResultIntent());
    }
}
