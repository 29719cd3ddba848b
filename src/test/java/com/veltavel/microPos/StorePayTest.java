/*
 * Drives the pay screen reached from an order confirmation and checks how it polls the
 * payment-confirmation endpoint. payScreen builds a 36.8 order, picks the channel, confirms, and
 * starts StorePayActivity with the intent returned by waitStarted. order reads the order back from
 * that intent, and polls counts requests to the confirmation path on the shared stub server. Each
 * test then moves simulated time forward and watches the poll count, the started activity and the
 * stub server's order rows.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.veltavel.microPos.Activity.StoreCashOrCardDetailActivity;
import com.veltavel.microPos.Activity.StorePayActivity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CashierApi;

/** J63–J65: the WeChat/Alipay QR code, polling every 3 s until the customer has paid, and back. */
public class StorePayTest extends CashierBase {

    /**
     * setup() runs the activity through create, start and resume, so polling can begin. The intent
     * comes from the confirmation screen, so the pay screen reads the extras that screen put
     * there.
     */
    private static ActivityController<StorePayActivity> payScreen() {
        signIn("16111111111");
        var c = orderConfirm("36.8", "");
        click(c, R.id.rl_microRadio_channel);
        click(c, R.id.tv_confirmation);
        return Robolectric.buildActivity(StorePayActivity.class, waitStarted(c)).setup();
    }

    /**
     * The key is read exactly as spelled here; a different spelling returns null, and every later
     * field access on the order would throw.
     */
    private static StoreInsertOrderEntity.DataEntity order(StorePayActivity p) {
        return (StoreInsertOrderEntity.DataEntity) p.getIntent().getSerializableExtra("PAY_ENEITY_DATA");
    }

    private static int polls() {
        return requests("order/pay/caseConfirmFinishOrder");
    }

    @Test
    public void qrCodeIsPolledEveryThreeSecondsUntilTheCustomerPays() throws Exception {
        var p = payScreen().get();
        assertEquals("微信收款|请顾客打开微信扫码付款|￥36.80", texts(p, R.id.toolbar_title, R.id.tv_please_pay_method, R.id.tv_member_pay_code_money));
        assertNotNull(((ImageView) p.findViewById(R.id.qr_img)).getDrawable());
        assertTrue(order(p).qrCode.startsWith("weixin://wxpay/"));
        // Two seconds in, no poll has gone out yet, so the first request waits out the full
        // three-second delay rather than firing at once.
        passTime(2);
        assertEquals(0, polls());
        waitTime(() -> polls() >= 3); // unpaid: asked again 3 s after each answer
        // Polling alone must not move on to the next screen while the stub order is still unpaid.
        assertNull(shadowOf(p).getNextStartedActivity());
        CashierApi.customerPays(server, order(p).orderId);
        // A one-element array lets the lambda store the started intent, since a lambda may only
        // capture effectively final locals.
        var next = new Intent[1];
        waitTime(() -> (next[0] = shadowOf(p).getNextStartedActivity()) != null);
        assertEquals(StoreCashOrCardDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The stub row is looked up by the order id as a string; its paid flag shows the payment
        // went through the server, not just that the screen changed.
        assertTrue(server.find("offlineOrders", "orderId", String.valueOf(order(p).orderId)).get("paid").getAsBoolean());
    }

    @Test
    public void backClosesTheScreenAndThePollingEnds() throws Exception {
        var controller = payScreen();
        waitTime(() -> polls() >= 1);
        click(controller.get(), R.id.bt_member_pay_back);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        int asked = polls();
        // Twelve seconds would allow four more polls at three seconds each if polling went on; at
        // most one is tolerated, for a request already in flight when the screen closed.
        passTime(12);
        assertTrue(polls() <= asked + 1);
    }

    @Test
    public void failedPollShowsTheMessageAndPollingGoesOn() throws Exception {
        var p = payScreen().get();
        var orders = server.table("offlineOrders");
        var order = orders.remove(orders.size() - 1); // unknown at the server for a while
        // With the row missing, the confirmation endpoint answers with an error, and the screen
        // shows its message as a toast.
        waitTime(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // Putting the row back and paying must still lead on to the next screen, which proves the
        // failed poll did not end the polling.
        orders.add(order);
        CashierApi.customerPays(server, order(p).orderId);
        waitTime(() -> shadowOf(p).getNextStartedActivity() != null);
    }

    @Test
    public void pollingRestsWhileTheScreenIsCoveredAndGoesOnAfter() throws Exception {
        var controller = payScreen();
        controller.pause();
        passTime(4);
        // The count is taken once the paused screen has settled, then must stay the same over four
        // more seconds, longer than one three-second interval.
        int asked = polls();
        passTime(4);
        assertEquals(asked, polls());
        // After resume the polling must pick up again, or the paid order would never move the
        // screen on.
        controller.resume();
        CashierApi.customerPays(server, order(controller.get()).orderId);
        waitTime(() -> shadowOf(controller.get()).getNextStartedActivity() != null);
    }
}
