/*
 * Opens MallOnlineOrdersDetailsActivity from an intent carrying an order number and a pageType, as
 * the store boss signed in before each test, and waits until its order/detail request has been
 * answered before checking the screen. The assertions expect prices with two decimals in yuan,
 * totals that subtract points or a coupon, and orders that belong to another store or don't exist
 * to close the screen. Confirming a self-pickup sends order/self and reloads the detail, and the
 * deliver button hands the order to DeliverGoodsActivity. Printing binds GpPrintService by hand
 * and reads the GBK ticket back from BluetoothPrinterDevice.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.DeliverGoodsActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersDetailsActivity;
import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.Entity.MallEntity.OrderDetailsEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;

import printer.BluetoothPrinterDevice;

/** J99–J102: an online order's detail, confirming a self-pickup, the way to delivery, and printing its ticket. */
public class MallOnlineOrdersDetailsTest extends MallAppTest {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** Opens the detail as the order list and the search do: order number and pageType (the status). */
    private MallOnlineOrdersDetailsActivity open(String orderNumber, int pageType) {
        // Counts earlier detail requests so the wait targets this screen's own; two screens opened
        // in a row wait for 1 and then 2.
        int before = requests("order/detail").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOnlineOrdersDetailsActivity.class)
                .putExtra("orderNumber", orderNumber).putExtra("pageType", pageType);
        MallOnlineOrdersDetailsActivity a = Robolectric.buildActivity(MallOnlineOrdersDetailsActivity.class, intent).setup().get();
        // waitRequests also settles the executor and looper, so callers can read the views right
        // away.
        waitRequests("order/detail", before + 1);
        return a;
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String row(ListView items, int position, int id) {
        // getView with no recycled view inflates a fresh row for the position, so rows are read
        // without laying out the list.
        return ((TextView) items.getAdapter().getView(position, null, items).findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheOrderWithItsCentsInYuan() {
        MallOnlineOrdersDetailsActivity a = open("O2026000305", 2);
        // The detail request sends storeId 1 from sign-in and type 1.
        assertEquals("1", requests("order/detail").get(0).get("storeId"));
        assertEquals("1", requests("order/detail").get(0).get("type"));
        assertEquals("O2026000305", text(a, R.id.detail_order_number));
        assertTrue(a.findViewById(R.id.details_online_account).getWidth() > 0); // drawn at full width
        assertEquals("13900002006", text(a, R.id.details_online_account));
        assertEquals("待发货", text(a, R.id.details_online_orderstate));
        assertEquals("200", text(a, R.id.details_online_Using_integral));
        assertEquals("￥2.00", text(a, R.id.onLine_orderPrice));
        assertEquals("￥10.00", text(a, R.id.details_online_Freight));
        assertEquals("￥96.40", text(a, R.id.details_online_Total_amount)); // 98.40 − 2.00 points
        assertEquals(View.GONE, shown(a, R.id.onlineorders_n_items1)); // no coupon
        assertEquals("姓名：高远", text(a, R.id.details_online_userName));
        assertEquals("上海市徐汇区宜山路105号", text(a, R.id.details_online_address));
        assertEquals("工作日送货", text(a, R.id.details_online_Customer_notes));
        ListView items = (ListView) a.findViewById(R.id.my_orderdetails_listview);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("活动名称：红富士苹果", row(items, 0, R.id.tv_order_Activity_name));
        assertEquals("￥22.80", row(items, 0, R.id.tv_order_danjia));
        assertEquals("x3", row(items, 0, R.id.tv_order_account));
        assertEquals("￥68.40", row(items, 0, R.id.tv_order_total_account)); // 22.80 × 3
        // For pageType 2 only the deliver button is shown; pickup confirmation and the other
        // action stay hidden.
        assertEquals(View.VISIBLE, shown(a, R.id.confirmation_of_receipt));
        assertEquals(View.GONE, shown(a, R.id.onlineorders_details27));
        assertEquals(View.GONE, shown(a, R.id.online_already_confirm));

        // pageType 3 (awaiting receipt): no points row, a ￥5.00 coupon, courier details, and no
        // deliver button.
        MallOnlineOrdersDetailsActivity received = open("O2026000316", 3);
        assertEquals("待收货", text(received, R.id.details_online_orderstate));
        assertEquals(View.GONE, shown(received, R.id.onlineorders_s_items1)); // no points
        assertEquals("￥5.00", text(received, R.id.details_online_discount_amount));
        assertEquals("￥20.60", text(received, R.id.details_online_Total_amount)); // 25.60 − 5.00 coupon
        assertEquals("顺丰速运", text(received, R.id.details_online_Logistics_company));
        assertEquals("SF0000000016", text(received, R.id.details_online_Courier_number));
        assertEquals(View.GONE, shown(received, R.id.confirmation_of_receipt));
    }

    @Test
    public void orderOfAnotherStoreOrUnknownIsNotShown() {
        // The order is refused: a toast, then the screen finishes instead of showing it.
        MallOnlineOrdersDetailsActivity a = open("O2026000325", 2);
        assertEquals("订单不存在", waitToast());
        assertTrue(a.isFinishing());
        // An unknown number closes the screen too.
        assertTrue(open("O2026009999", 2).isFinishing());
    }

    @Test
    public void selfPickupIsConfirmedOnceForAnOrderAwaitingPickup() {
        // Two screens on the same order awaiting pickup (pageType 7); the second keeps showing the
        // state from when it opened.
        MallOnlineOrdersDetailsActivity a = open("O2026000322", 7);
        MallOnlineOrdersDetailsActivity sameOrder = open("O2026000322", 7);
        assertEquals("待自提", text(a, R.id.details_online_orderstate));
        assertEquals(View.VISIBLE, shown(a, R.id.online_already_confirm));

        click(a, R.id.online_already_confirm);
        // The confirm sends the signed-in user's id, 101.
        assertEquals("101", waitRequests("order/self", 1).get("userId"));
        // A third detail request, the reload after the confirm, is what shows the new state.
        waitRequests("order/detail", 3);
        assertEquals("已自提", text(a, R.id.details_online_orderstate));
        assertEquals(View.GONE, shown(a, R.id.online_already_confirm));
        // On the server the order's status becomes 8.
        assertEquals(8, server.find("onlineOrders", "orderNumber", "O2026000322").get("orderStatus").getAsInt());

        // a screen still showing the old state cannot confirm it again
        click(sameOrder, R.id.online_already_confirm);
        // The stale screen still sends order/self; the server refuses it with a message and the
        // screen finishes.
        waitRequests("order/self", 2);
        assertEquals("该订单不是待自提订单", waitToast());
        assertTrue(sameOrder.isFinishing());
    }

    @Test
    public void deliverOpensTheShippingScreenAndItsSuccessClosesWithResult111() {
        MallOnlineOrdersDetailsActivity a = open("O2026000301", 2);
        click(a, R.id.confirmation_of_receipt);
        Intent deliver = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliverGoodsActivity.class.getName(), deliver.getComponent().getClassName());
        // The deliver button passes the whole detail entity as a serializable extra.
        OrderDetailsEntity entity = (OrderDetailsEntity) deliver.getSerializableExtra("orderDetailsEntity");
        assertEquals("O2026000301", entity.data.orderNumber);
        // A cancelled result keeps the screen open; 115 finishes it and hands 111 back to its own
        // caller.
        shadowOf(a).receiveResult(deliver, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(deliver, 115, null);
        assertTrue(a.isFinishing());
        assertEquals(111, shadowOf(a).getResultCode());
    }

    @Test
    public void printSendsTheOnlineTicketToTheChosenPrinter() throws Exception {
        BluetoothPrinterDevice.reset();
        // the system's part of MicroApplication's bind: create the service and hand over its binder
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), GpPrintService.class);
        // Takes the first bound connection, the application's, and hands it the service's binder
        // as the system would.
        ServiceConnection app = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        app.onServiceConnected(name, service.onBind(null));
        String ticket;
        try {
            MallOnlineOrdersDetailsActivity a = open("O2026000305", 2);
            // With no port open the print is refused with a toast and nothing reaches printer 0.
            click(a, R.id.onliner_print_small_ticket);
            assertEquals("打印机未连接", waitToast());
            assertEquals(0, BluetoothPrinterDevice.getPrinted(0).length);

            MicroApplication.getGpService().openPort(0, 4, "00:11:22:33:44:55", 0); // as the Bluetooth screen does
            click(a, R.id.onliner_print_small_ticket);
            // The printed bytes are decoded as GBK, so the Chinese text matches only if it was
            // sent in that charset.
            ticket = new String(BluetoothPrinterDevice.getPrinted(0), Charset.forName("GBK"));
        } finally {
            app.onServiceDisconnected(name); // leaves no printer behind for other tests
            BluetoothPrinterDevice.reset();
        }
        // Each item prints name and spec, then unit price, count and line total: 22.80 × 3 = 68.40
        // and 15.00 × 2 = 30.00; the total, 96.40, is those 98.40 less the 2.00 from points.
        assertTrue(ticket, ticket.contains("城南旗舰店\n"));
        assertTrue(ticket, ticket.contains("订单号：O2026000305\n"));
        assertTrue(ticket, ticket.contains(" 1  红富士苹果  1kg \n ￥22.80    x3   ￥68.40\n 2  鲜榨橙汁  300ml \n ￥15.00    x2   ￥30.00\n"));
        assertTrue(ticket, ticket.contains("运费：￥10.00\n积分抵扣：-￥2.00\n合计：￥96.40\n"));
        assertTrue(ticket, ticket.contains("收货人：高远\n电话：13900002006\n地址：上海市徐汇区宜山路105号\n"));
    }
}
