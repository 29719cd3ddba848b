/*
 * Shipping an online order is driven from its detail screen: each test signs in, opens the detail
 * of the same order through an intent and waits for its detail request before touching it. The
 * delivery screen is reached from the detail's button. Its save is checked against the request it
 * sends, the toast, the result code and the stub server's stored order. One test then rebuilds the
 * orders list to see the order move between tabs; another ships the same order from two screens to
 * see the server refuse the second.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.DeliverGoodsActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** J103–J104: shipping an online order from its detail, with the courier number check, and back. */
public class DeliverGoodsTest extends MallAppTest {

    /**
     * Rebuilt before every test, so each test starts from a detail screen whose data has already
     * loaded.
     */
    private MallOnlineOrdersDetailsActivity detail;

    @Before
    public void openFromTheOrderDetail() {
        signIn();
        detail = detailOf("O2026000301");
    }

    private MallOnlineOrdersDetailsActivity detailOf(String orderNumber) {
        // Counting the detail requests made so far lets the wait below target this screen's own
        // request, even when a test opens a second detail of the same order.
        int before = requests("order/detail").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOnlineOrdersDetailsActivity.class)
                .putExtra("orderNumber", orderNumber).putExtra("pageType", 2);
        MallOnlineOrdersDetailsActivity a = Robolectric.buildActivity(MallOnlineOrdersDetailsActivity.class, intent).setup().get();
        waitRequests("order/detail", before + 1);
        return a;
    }

    private static DeliverGoodsActivity deliverScreen(MallOnlineOrdersDetailsActivity from) {
        // The button leads to the delivery screen for the loaded order; next checks that
        // DeliverGoodsActivity is what was started and builds it from that intent.
        click(from, R.id.confirmation_of_receipt);
        return next(from, DeliverGoodsActivity.class);
    }

    @Test
    public void shipsWithTheChosenCourierAndTheOrderMovesToToReceive() {
        DeliverGoodsActivity a = deliverScreen(detail);
        assertEquals("O2026000301", text(a, R.id.delivergoods_order_number));
        assertEquals("黄磊", text(a, R.id.delivergoods_userName));
        // The amount keeps the leading space the screen puts before the currency sign.
        assertEquals(" ￥41.50", text(a, R.id.delivergoods_Total_amount));
        Spinner couriers = (Spinner) a.findViewById(R.id.delivergoods_logistics_company);
        assertEquals(4, couriers.getAdapter().getCount());
        assertEquals("中通快递", couriers.getAdapter().getItem(2));

        // Saving with no courier number is refused on the screen: a toast appears and no deliver
        // request is made.
        click(a, R.id.tv_deliver_save);
        assertEquals("请输入快递单号", waitToast());
        assertTrue(requests("order/deliver").isEmpty());

        couriers.setSelection(2);
        // The padding spaces are trimmed before sending: the request carries ZT2026001 without
        // them.
        type(a, R.id.delivergoods_courier_number, " ZT2026001 ");
        type(a, R.id.delivergoods_service_note, "易碎品 轻放");
        click(a, R.id.tv_deliver_save);
        Map<String, String> sent = waitRequests("order/deliver", 1);
        // Spinner position 2 is sent as express code 3.
        assertEquals("3", sent.get("express"));
        assertEquals("ZT2026001", sent.get("expressNumber"));
        assertEquals("发货成功", waitToast());
        assertTrue(a.isFinishing());
        // The finishing screen hands back its delivery result code to the detail that started it.
        assertEquals(DeliverGoodsActivity.RESULT_DELIEVER_CODE, shadowOf(a).getResultCode());
        JsonObject order = server.find("onlineOrders", "orderNumber", "O2026000301");
        // The status goes from 2, which the back test shows unchanged, to 3.
        assertEquals(3, order.get("orderStatus").getAsInt());
        assertEquals("中通快递", order.get("logisticsName").getAsString());
        assertEquals("ZT2026001", order.get("logisticsNo").getAsString());
        assertEquals("易碎品 轻放", order.get("remark").getAsString());

        // the orders screen now lists it under "to receive", no longer under "to deliver"
        MallOnlineOrdersActivity orders = Robolectric.buildActivity(MallOnlineOrdersActivity.class).setup().get();
        // Waits until three list requests have been made in total, so both tabs read below hold
        // server data.
        waitRequests("order/list", 3);
        assertFalse(column(tab(orders, 0), R.id.onLine_orderNumber).contains("O2026000301"));
        assertEquals(Arrays.asList("O2026000301", "O2026000313", "O2026000314", "O2026000315", "O2026000316"),
                column(tab(orders, 1), R.id.onLine_orderNumber));
    }

    @Test
    public void anOrderAlreadyShippedElsewhereIsRefusedAndTheScreenStays() {
        DeliverGoodsActivity first = deliverScreen(detail);
        // The second detail goes through detailOf too, so its load is finished before its delivery
        // screen opens; both screens now show the order as still to deliver.
        DeliverGoodsActivity second = deliverScreen(detailOf("O2026000301"));
        type(first, R.id.delivergoods_courier_number, "SF1");
        click(first, R.id.tv_deliver_save);
        waitRequests("order/deliver", 1);
        type(second, R.id.delivergoods_courier_number, "SF2");
        click(second, R.id.tv_deliver_save);
        waitRequests("order/deliver", 2);
        // The second save reaches the server but meets an order that the first save has already
        // shipped, and the server's message is shown.
        assertEquals("该订单不是待发货订单", waitToast());
        assertFalse(second.isFinishing());
        // The stored courier number is still the one from the first shipment.
        assertEquals("SF1", server.find("onlineOrders", "orderNumber", "O2026000301").get("logisticsNo").getAsString());
    }

    @Test
    public void backLeavesWithoutShipping() {
        DeliverGoodsActivity a = deliverScreen(detail);
        // This control only leaves the screen: nothing is sent and the order keeps status 2.
        click(a, R.id.tv_deliver_goods);
        assertTrue(a.isFinishing());
        assertTrue(requests("order/deliver").isEmpty());
        assertEquals(2, server.find("onlineOrders", "orderNumber", "O2026000301").get("orderStatus").getAsInt());
    }
}
