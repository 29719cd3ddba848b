/*
 * Robolectric tests that follow a sale from the order confirm screen through the collect screen to
 * the result screen, checking each screen against the rows the stub server keeps. memberSale
 * builds the common case: a 58 yuan cash sale to the member with phone 13800001001, who uses his
 * points. It leaves that sale's confirm screen in the static field so a test can check that it
 * closed. order turns the order id carried in a collect or result intent back into the stored
 * offlineOrders row. This lets each test compare what was shown or sent with what the server kept.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.*;
import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

import printer.BluetoothPrinterDevice;
import server.StubServer;

/** J62, J66–J69: collecting cash or card; the result: the paid order, its ticket, continue, register the customer. */
public class StoreCashOrCardTest extends CashierBase {

    /**
     * Set by each memberSale call and read only after one; tests that build their own sale leave
     * it as the previous test left it.
     */
    private static StoreOrderConfirmActivity confirm;

    /** The result of a cash sale of 58 to member 501, who uses his 320 points. */
    private static StoreCashOrCardDetailActivity memberSale() {
        signIn("16111111111");
        confirm = orderConfirm("58", "13800001001");
        // Turns on the points deduction: the member's 320 points take 3.20 off the 58, as the
        // result test checks.
        click(confirm, R.id.rl_UsRadio_integral);
        return collect(confirm);
    }

    private static JsonObject order(Intent paid) {
        // The extra key is spelled exactly as the screens store it; any other spelling yields null
        // here and a NullPointerException on reading orderId.
        int id = ((StoreInsertOrderEntity.DataEntity) paid.getSerializableExtra("PAY_ENEITY_DATA")).orderId;
        return server.find("offlineOrders", "orderId", "" + id);
    }

    /**
     * A card sale with the no-threshold 5 yuan coupon: 58 − 5 = 53 is due. After payment the
     * coupon is used and the member gets 58 points on top of his unused 320. A second collection
     * of the same confirmation is refused.
     */
    @Test
    public void cardCollectionCreatesThePaidOrderAndItsCouponIsUsedOnce() {
        signIn("16111111111");
        var c = orderConfirm("58", "13800001001");
        chooseCoupon(c, "无门槛5元券");
        click(c, R.id.rl_creditRadio_cardcash);
        click(c, R.id.tv_confirmation);
        // waitStarted hands back the intent the confirm screen started, so building the collect
        // screen from it opens what the app itself would open.
        var toCollect = waitStarted(c);
        var cash = Robolectric.buildActivity(StoreCashOrCardActivity.class, toCollect).setup().get();
        // The fields are joined with '|'; 53.00 is the order of 58 less the 5 yuan coupon.
        assertEquals("刷卡收银|应收：￥53.00|13800001001|无门槛5元券|优惠券抵扣5.00元", texts(cash,
                R.id.tv_payment_method, R.id.tv_member_cashorcard_wanTotal, R.id.tv_member_phone, R.id.tv_member_isnot_value,
                R.id.tv_Discount_mode));
        click(cash, R.id.tv_cashOrCard);
        var result = waitStarted(cash);
        assertEquals(StoreCashOrCardDetailActivity.class.getName(), result.getComponent().getClassName());
        // Card goes as payType 2 and a coupon as disType 1, with the full 58 as order amount and
        // 53.00 as paid; the points given equal the whole yuan of the order.
        assertTrue(sent("order/pay/caseInsertOrder", "payType=2", "memberId=501", "disType=1", "couponId=100000000003",
                "orderAmount=58.0", "payAmount=53.00", "giveIntegral=58", "userId=101"));
        var order = order(result);
        assertTrue(order.get("paid").getAsBoolean());
        // Status 1 marks the coupon card as used.
        assertEquals(1, server.find("cards", "cardId", "100000000003").get("status").getAsInt());
        assertEquals(320 + 58, server.find("customers", "customerId", "501").get("credit").getAsInt());
        // The same intent again, as if the cashier collected the same confirmation twice: the used
        // coupon must stop it before any screen opens.
        var again = Robolectric.buildActivity(StoreCashOrCardActivity.class, toCollect).setup().get();
        click(again, R.id.tv_cashOrCard);
        assertEquals("优惠券不可用", waitToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * The result screen for the member sale: 320 points give 3.20 off 58, leaving 54.80, and a
     * customer who is already a member is not offered registration.
     */
    @Test
    public void resultShowsThePaidOrderAndClosesTheCashierScreens() {
        var r = memberSale();
        // Collecting closes the confirm screen that led to the result.
        assertTrue(confirm.isFinishing());
        var order = order(r.getIntent());
        // The result screen fetches the order's details by the id it was given.
        assertTrue(sent("order/pay/show", "orderId=" + order.get("orderId")));
        assertEquals("现金支付|13800001001|￥58.00|58|" + order.get("payDate").getAsString() + "|积分优惠|￥3.20|54.80",
                texts(r, R.id.tv_member_cashorcard_info_payway, R.id.tv_memberinfo_phone_number,
                        R.id.tv_member_info_total_money, R.id.tv_member_table_scene, R.id.tv_consumption_time,
                        R.id.tv_member_table_condition_title, R.id.tv_member_table_condition, R.id.tv_spa_money_info));
        assertEquals(View.GONE, r.findViewById(R.id.btn_Continue_receive_jifen).getVisibility());
        assertEquals(58, server.find("customers", "customerId", "501").get("credit").getAsInt()); // 320 - 320 + 58
    }

    @Test
    public void ticketIsPrintedOnTheConnectedPrinter() throws Exception {
        // Clears what the fake printer device holds, so getPrinted sees only this ticket.
        BluetoothPrinterDevice.reset();
        var r = memberSale();
        // The pickup number typed here reappears on the ticket after 取单号.
        type(r, R.id.et_member_table_number, "A12");
        var app = RuntimeEnvironment.getApplication();
        var binder = Robolectric.setupService(GpPrintService.class).onBind(new Intent());
        // The result screen's binding is the first recorded connection; handing it the service's
        // binder does what the system does when the service connects.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName(app, GpPrintService.class), binder);
        click(r, R.id.print_small_ticket);
        // With the service bound but no port open, printing only toasts.
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        // Opens port 0 on this Bluetooth address, the same index that getPrinted(0) reads back
        // below.
        GpService.Stub.asInterface(binder).openPort(0, 4, "00:11:22:33:44:55", 0);
        click(r, R.id.print_small_ticket);
        // The ticket bytes are decoded as GBK so the Chinese lines can be compared as text.
        var ticket = new String(BluetoothPrinterDevice.getPrinted(0), Charset.forName("GBK"));
        for (String line : new String[] {"城南旗舰店\n", "收银员：陈老板\n支付方式：现金支付\n", "取单号：A12\n会员手机：13800001001\n",
                "消费金额：￥58.00\n积分优惠：    3.20元\n实付金额：￥54.80\n赠送积分：58\n"}) {
            // The expected fragment is the failure message, so a failure names the line that is
            // missing.
            assertTrue(line, ticket.contains(line));
        }
    }

    /**
     * Continue with no pickup number closes at once and sends nothing. With a number, a fresh
     * result screen sends it and closes only after the reply, so the test waits for it.
     */
    @Test
    public void continueFinishesAndKeepsAPickupNumber() {
        var r = memberSale();
        click(r, R.id.btn_Continue_receive);
        assertTrue(r.isFinishing());
        assertEquals(0, requests("order/pay/caseFinishOrder"));
        var again = Robolectric.buildActivity(StoreCashOrCardDetailActivity.class, r.getIntent()).setup().get();
        type(again, R.id.et_member_table_number, "A12");
        click(again, R.id.btn_Continue_receive);
        waitUntil(again::isFinishing);
        assertEquals("A12", order(r.getIntent()).get("serialNo").getAsString());
    }

    /**
     * A walk-in sale of 36.8 with no phone: the result offers registration, and the new member
     * gets the order's points and becomes the order's member.
     */
    @Test
    public void walkInCustomerIsRegisteredAsAMemberWithTheOrdersPoints() {
        signIn("16111111111");
        var r = collect(orderConfirm("36.8", ""));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_Continue_receive_jifen).getVisibility());
        type(r, R.id.et_member_table_number, "B7");
        click(r, R.id.btn_Continue_receive_jifen);
        var send = next(r, StoreSendVipActivity.class);
        assertTrue(r.isFinishing());
        var order = order(r.getIntent());
        assertEquals("B7", order.get("serialNo").getAsString());
        // 36.8 gives 36 points, only the whole yuan, as 99.9 gives 99 on the confirm screen.
        assertEquals(36, send.getIntent().getIntExtra("giveIntegral", 0));
        type(send, R.id.et_send_phone, "13900000001");
        click(send, R.id.bt_send_save_btn);
        var done = next(send, StoreSendMemberCardSuccess.class);
        assertEquals(0, done.getIntent().getIntExtra("isnot", -1)); // a new member
        var member = server.find("customers", "phone", "13900000001");
        assertEquals(36, member.get("credit").getAsInt());
        assertEquals(member.get("customerId").getAsString(), order.get("memberId").getAsString());
    }

    @Test
    public void withoutTheOrderDetailsTheTicketWaitsAndRegistrationStillOpens() {
        signIn("16111111111");
        // Every order detail request now fails with this message.
        server.route("order/pay/show", p -> StubServer.fail("订单不存在或尚未支付"));
        var c = orderConfirm("36.8", "");
        // No payment method is picked, so the default cash choice is confirmed.
        click(c, R.id.tv_confirmation);
        var cash = next(c, StoreCashOrCardActivity.class);
        click(cash, R.id.tv_cashOrCard);
        var r = next(cash, StoreCashOrCardDetailActivity.class);
        assertEquals("订单不存在或尚未支付", waitToast());
        click(r, R.id.print_small_ticket);
        // Without the order details, printing reports a data error instead of printing.
        assertEquals(app(R.string.data_error), ShadowToast.getTextOfLatestToast());
        click(r, R.id.btn_Continue_receive_jifen);
        var send = next(r, StoreSendVipActivity.class);
        // Registration still gets the order id, the same one the result intent carries.
        assertEquals(order(r.getIntent()).get("orderId").getAsString(), send.getIntent().getStringExtra("orderId"));
    }
}
