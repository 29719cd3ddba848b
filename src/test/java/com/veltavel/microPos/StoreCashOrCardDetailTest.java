package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCashOrCardDetailActivity;
import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Activity.StoreSendMemberCardSuccess;
import com.veltavel.microPos.Activity.StoreSendVipActivity;
import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.List;

import printer.BluetoothPrinterDevice;

/** J66–J69: the cashier result: the paid order, printing its ticket, continuing, and registering the customer. */
public class StoreCashOrCardDetailTest extends CashierBase {

    /** The result of a cash sale of 58 to member 501 who uses his 320 points. */
    private static StoreCashOrCardDetailActivity memberSale() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("58", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        return collect(c);
    }

    private static JsonObject order(StoreCashOrCardDetailActivity r) {
        StoreInsertOrderEntity.DataEntity d = (StoreInsertOrderEntity.DataEntity) r.getIntent().getSerializableExtra("PAY_ENEITY_DATA");
        return server.find("offlineOrders", "orderId", String.valueOf(d.orderId));
    }

    @Test
    public void resultShowsThePaidOrderAndClosesTheCashierScreens() {
        signIn("16111111111");
        StoreOrderConfirmActivity c = orderConfirm("58", "13800001001");
        click(c, R.id.rl_UsRadio_integral);
        StoreCashOrCardDetailActivity r = collect(c);
        assertTrue(c.isFinishing());
        JsonObject order = order(r);
        assertTrue(sent("order/pay/show", "orderId=" + order.get("orderId").getAsString()));
        assertEquals(app(R.string.order_cash), text(r, R.id.toolbar_title));
        assertEquals(app(R.string.order_cash), text(r, R.id.tv_member_cashorcard_info_payway));
        assertEquals("13800001001", text(r, R.id.tv_memberinfo_phone_number));
        assertEquals("￥58.00", text(r, R.id.tv_member_info_total_money));
        assertEquals("58", text(r, R.id.tv_member_table_scene));
        assertEquals(order.get("payDate").getAsString(), text(r, R.id.tv_consumption_time));
        assertEquals(app(R.string.cash_coupon_intgral), text(r, R.id.tv_member_table_condition_title));
        assertEquals("￥3.20", text(r, R.id.tv_member_table_condition));
        assertEquals("54.80", text(r, R.id.tv_spa_money_info));
        assertEquals(View.GONE, r.findViewById(R.id.btn_Continue_receive_jifen).getVisibility());
        assertEquals(58, server.find("customers", "customerId", "501").get("credit").getAsInt()); // 320 - 320 + 58
    }

    @Test
    public void ticketIsPrintedOnTheConnectedPrinter() throws Exception {
        BluetoothPrinterDevice.reset();
        StoreCashOrCardDetailActivity r = memberSale();
        type(r, R.id.et_member_table_number, "A12");
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(GpPrintService.class).onBind(new Intent());
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(1, bound.size());
        bound.get(0).onServiceConnected(new ComponentName(app, GpPrintService.class), binder);
        ShadowToast.reset();
        click(r, R.id.print_small_ticket);
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        GpService.Stub.asInterface(binder).openPort(0, 4, "00:11:22:33:44:55", 0);
        click(r, R.id.print_small_ticket);
        String ticket = new String(BluetoothPrinterDevice.getPrinted(0), Charset.forName("GBK"));
        for (String line : new String[] {"现金支付\n", "城南旗舰店\n", "收银员：陈老板\n", "支付方式：现金支付\n", "取单号：A12\n",
                "会员手机：13800001001\n", "消费金额：￥58.00\n", "积分优惠：    3.20元\n", "实付金额：￥54.80\n", "赠送积分：58\n"}) {
            assertTrue(line, ticket.contains(line));
        }
    }

    @Test
    public void continueFinishesAndKeepsAPickupNumber() {
        StoreCashOrCardDetailActivity r = memberSale();
        click(r, R.id.btn_Continue_receive);
        assertTrue(r.isFinishing());
        assertNull(request("order/pay/caseFinishOrder"));
        StoreCashOrCardDetailActivity again = Robolectric.buildActivity(StoreCashOrCardDetailActivity.class, r.getIntent()).setup().get();
        type(again, R.id.et_member_table_number, "A12");
        click(again, R.id.btn_Continue_receive);
        assertFalse(again.isFinishing());
        waitUntil(again::isFinishing);
        JsonObject order = order(again);
        assertEquals("A12", order.get("serialNo").getAsString());
        assertTrue(order.get("finished").getAsBoolean());
    }

    @Test
    public void walkInCustomerIsRegisteredAsAMemberWithTheOrdersPoints() {
        signIn("16111111111");
        StoreCashOrCardDetailActivity r = collect(orderConfirm("36.8", ""));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_Continue_receive_jifen).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_memberinfo_phone_number).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_member_table_condition).getVisibility());
        type(r, R.id.et_member_table_number, "B7");
        click(r, R.id.btn_Continue_receive_jifen);
        StoreSendVipActivity send = next(r, StoreSendVipActivity.class);
        assertTrue(r.isFinishing());
        JsonObject order = order(r);
        assertEquals("B7", order.get("serialNo").getAsString());
        assertEquals(36, send.getIntent().getIntExtra("giveIntegral", 0));
        assertEquals(order.get("orderId").getAsString(), send.getIntent().getStringExtra("orderId"));
        type(send, R.id.et_send_phone, "13900000001");
        click(send, R.id.bt_send_save_btn);
        StoreSendMemberCardSuccess done = next(send, StoreSendMemberCardSuccess.class);
        assertEquals(0, done.getIntent().getIntExtra("isnot", -1)); // a new member
        JsonObject member = server.find("customers", "phone", "13900000001");
        assertEquals(36, member.get("credit").getAsInt());
        assertEquals(member.get("customerId").getAsString(), order.get("memberId").getAsString());
        assertEquals("13900000001", order.get("mobile").getAsString());
    }
}
