/*
 * Robolectric tests of the reconciliation list and its order detail screen against the stub
 * server, signed in as a user of store 1. The reconciliation helper signs in, builds the list and
 * waits until the first page shows the expected number of rows. The rows, orderId and filter
 * helpers read the swipe list past its header and open the toolbar's filter dialog, refund drives
 * whichever refund dialog is showing, and detail opens the detail screen for one order id. The
 * tests cover the day's summary, paging with onLoad and onRefresh, the cashier and date filter,
 * refund limits on the list and in the detail, and the result a detail refund sends back to make
 * the list reload.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.veltavel.microPos.Activity.ReconciliationActivity;
import com.veltavel.microPos.Activity.ReconciliationInfosActivity;
import com.veltavel.microPos.Entity.StoreEntity.CashierEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreInsertOrderEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** J83–J89: reconciliation: the day's summary and orders, paging, the filter, refunds, and the order detail. */
public class ReconciliationTest extends CashierBase {

    /**
     * Today's date as the stub server formats it, so the summaries and dates match on any day the
     * test runs.
     */
    private static final String TODAY = StubServer.day(0);

    /** yyyy-MM-dd as the screens show a day: MM月dd日. */
    private static String monthDay(String day) {
        // Characters 5 to 6 are the month and 8 onward the day, so a yyyy-MM-dd string becomes
        // month 月 day 日 with leading zeros kept.
        return day.substring(5, 7) + "月" + day.substring(8) + "日";
    }

    /** Store 1's reconciliation as the calculator's menu opens it, once its first page is shown. */
    private static ReconciliationActivity reconciliation(int rows) {
        // Store 1's user, whose list holds seven orders today unless a test adds more.
        signIn("16111111111");
        var a = Robolectric.buildActivity(ReconciliationActivity.class).setup().get();
        waitUntil(() -> rows(a) == rows);
        // The list is laid out once its rows are in, and tests call layout again after a reload
        // before using a row's swipe menu.
        layout(a);
        return a;
    }

    private static SwipeMenuListView list(ReconciliationActivity a) {
        return (SwipeMenuListView) a.findViewById(R.id.lv_check_main);
    }

    private static int rows(ReconciliationActivity a) {
        var l = list(a);
        // The header and footer views count as adapter items, so they are taken off to get the
        // number of orders shown.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static String orderId(ReconciliationActivity a, int row) {
        // Adapter position 0 is the summary header, so order row n is item n + 1.
        return ((CashierEntity.ItemsEntity) list(a).getAdapter().getItem(row + 1)).orderId;
    }

    private static Dialog filter(ReconciliationActivity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** In the open refund dialog: types the keys one by one (null keeps the preset amount) and confirms. */
    private static String refund(String keys) {
        var d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        var money = find(d, EditText.class, null);
        if (keys != null) {
            // Keys are appended one at a time so the dialog's per-key check runs on each one; with
            // 300 the last 0 is refused because 300 would exceed the 268.00 row, leaving 30.
            money.setText("");
            keys.chars().forEach(c -> money.append(String.valueOf((char) c)));
        }
        // Clearing the toasts first means the latest toast afterwards comes from this
        // confirmation.
        ShadowToast.reset();
        find(d, TextView.class, "确定").performClick();
        // Returns what the field holds after typing, which is the amount the dialog accepted.
        return money.getText().toString();
    }

    private static ReconciliationInfosActivity detail(String orderId) {
        var open = new Intent(RuntimeEnvironment.getApplication(), ReconciliationInfosActivity.class);
        // The detail screen needs only the order id, passed as a string extra.
        return Robolectric.buildActivity(ReconciliationInfosActivity.class, open.putExtra("orderId", orderId)).setup().get();
    }

    @Test
    public void todaysSummaryAndOrdersAreShown() {
        var a = reconciliation(7);
        // The first request asks for page 1 of today's orders with an empty keyword, so no cashier
        // is filtered.
        assertTrue(sent("line/order/list", "userId=101", "storeId=1", "page=1", "keyword=", "date=" + TODAY));
        // texts joins the header fields with |: count, total, then amount and count for each of
        // four payment ways.
        assertEquals("今日实收7笔 退款0.00元/0笔|1459.00|199.00元/1笔|467.00元/2笔|199.00元/1笔|594.00元/3笔",
                texts(a, R.id.tv_reconciliation_head_today_sum, R.id.tv_reconciliation_head_today_sum_money,
                        R.id.tv_reconciliation_head_pay_ment, R.id.tv_reconciliation_head_pay_card,
                        R.id.tv_reconciliation_head_pay_alipay, R.id.tv_reconciliation_head_pay_wechat));
        // The cashier line stays hidden while no cashier is filtered.
        assertEquals(View.GONE, a.findViewById(R.id.cashier_stall).getVisibility());
        assertEquals("1006", orderId(a, 0)); // newest first
        // Adapter position 1 is the newest order; the date is shown as month and day followed by
        // the time.
        assertEquals("13800001006|268.00元|刷卡支付|" + monthDay(TODAY) + " 20:22", texts(list(a).getAdapter()
                .getView(1, null, list(a)), R.id.tv_check_main_item_phone, R.id.tv_check_main_item_money, R.id.tv_check_main_item_way,
                R.id.tv_check_main_item_date));
    }

    @Test
    public void loadMoreAppendsAndEveryFirstPageReplacesTheList() throws Exception {
        for (int i = 0; i < 8; i++) { // 15 orders today
            var o = server.find("offlineOrders", "orderId", "1009").deepCopy();
            // Each copy of order 1009 gets a new id and a pay time one minute later, so the 8
            // copies plus today's 7 orders make 15.
            o.addProperty("orderId", 2000 + i);
            o.addProperty("payDate", TODAY + " 08:0" + i + ":00");
            server.table("offlineOrders").add(o);
        }
        // The first page shows 10 of the 15.
        var a = reconciliation(10);
        a.onLoad();
        // onLoad asks for page 2, which appends the remaining 5.
        waitTime(() -> rows(a) == 15);
        assertTrue(sent("line/order/list", "page=2"));
        a.onLoad(); // all 15 are shown
        passTime(2);
        // Page 2 held only 5 rows, fewer than a full page, so the second onLoad sends nothing
        // more.
        assertEquals(2, requests("line/order/list"));
        a.onRefresh();
        // onRefresh asks for page 1 again and the list drops back to 10 rows.
        waitTime(() -> requests("line/order/list") == 3 && rows(a) == 10);
        a.onLoad();
        // Load-more still works after a refresh, bringing the list back to 15.
        waitTime(() -> rows(a) == 15);
        filter(a).findViewById(R.id.cashier_dialog_screen).performClick(); // same day, any cashier
        // Confirming the filter is the fifth request, and as a first page it replaces the 15 rows
        // with 10.
        waitUntil(() -> requests("line/order/list") == 5 && rows(a) == 10);
    }

    @Test
    public void filterSuggestsCashiersAndShowsOnesOrdersOfADay() {
        var a = reconciliation(7);
        var d = filter(a);
        var date = (TextView) d.findViewById(R.id.cashier_dialog_date);
        var phone = (TextView) d.findViewById(R.id.cashier_dialog_search);
        // Typing part of a phone number asks the server for matching cashiers, five at a time.
        phone.setText("1622");
        var suggestions = (ListView) d.findViewById(R.id.lv_cashier_dialog_list);
        waitUntil(() -> suggestions.getAdapter().getCount() == 1);
        assertTrue(sent("employee/line/order/search/emplist", "keyword=1622", "page=1", "rows=5"));
        assertEquals("刘店长", texts(suggestions.getAdapter().getView(0, null, suggestions), android.R.id.text1));
        // Picking the suggestion fills in the cashier's full phone number.
        suggestions.performItemClick(null, 0, 0);
        assertEquals("16222222222", phone.getText().toString());
        for (int day : new int[] {1, -1}) { // tomorrow is refused
            date.performClick();
            var picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            var ymd = StubServer.day(day).split("-");
            // The date picker counts months from 0, so one is taken off the month.
            picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The main looper is idled so the date listener has run before the field is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Tomorrow is refused and the field keeps today's date; yesterday is accepted.
            assertEquals(day > 0 ? TODAY : StubServer.day(-1), date.getText().toString());
        }
        // The toast is the refusal from tomorrow's pass, since yesterday's pass shows none.
        assertEquals(app(R.string.dis_again_time), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.cashier_dialog_screen).performClick();
        waitUntil(() -> rows(a) == 1);
        // The filtered request sends the cashier's phone as the keyword along with yesterday's
        // date.
        assertTrue(sent("line/order/list", "keyword=16222222222", "date=" + StubServer.day(-1)));
        layout(a);
        assertEquals("1014", orderId(a, 0));
        // With a cashier filtered, the cashier line shows above the summary.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cashier_stall).getVisibility());
        assertEquals("收银员：刘店长|" + monthDay(StubServer.day(-1)) + " 实收1笔 退款0.00元/0笔",
                texts(a, R.id.tv_reconciliation_head_user_name, R.id.tv_reconciliation_head_today_sum));
        d.findViewById(R.id.cashier_dialog_cancel).performClick(); // reset
        // After the reset the date is today's again and the phone field is empty, so the two
        // joined equal today.
        assertEquals(TODAY, date.getText() + phone.getText().toString());
    }

    @Test
    public void swipedRowIsRefundedWithinWhatIsLeftToRefund() {
        var a = reconciliation(7);
        assertTrue(list(a).performMenuItemClick(0, 0)); // 1006, 268.00 by card
        // An empty amount is refused with a warning toast.
        refund("");
        assertEquals(app(R.string.anomaly_tips_4), ShadowToast.getTextOfLatestToast());
        assertEquals("30", refund("300")); // the last 0 would go over the row's price
        assertEquals("退款成功", waitToast());
        // The refund request sends the amount typed, with the order and the signed-in user.
        assertTrue(sent("line/order/refund", "orderId=1006", "payRefund=30", "userId=101"));
        // The summary updates to show one refund of 30.00.
        waitUntil(() -> texts(a, R.id.tv_reconciliation_head_today_sum).equals("今日实收7笔 退款30.00元/1笔"));
        layout(a);
        list(a).performMenuItemClick(0, 0);
        // refund(null) confirms the amount the dialog fills in, the row's full 268.00.
        assertEquals("268.00", refund(null)); // only 238.00 is left
        // 268.00 minus the 30.00 already refunded leaves 238.0, and a larger amount is refused.
        assertEquals("退款金额不能超过可退金额238.0元", waitToast());
        // The refused refund leaves the stored refund at 30.
        assertEquals(30.0, server.find("offlineOrders", "orderId", "1006").get("payRefund").getAsDouble(), 0);
    }

    @Test
    public void rowOpensItsDetailForResultAndARefundThereReloads() {
        var a = reconciliation(7);
        list(a).performItemClick(null, 5, 0); // row 4: 1004
        var opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("1004", opened.intent.getStringExtra("orderId"));
        // Result code 1 with POST_PAY_REFUND set is what the detail screen returns after a refund.
        shadowOf(a).receiveResult(opened.intent, 1, new Intent().putExtra("POST_PAY_REFUND", true)); // as J89 ends
        // The result triggers a second list request, the reload.
        waitUntil(() -> requests("line/order/list") == 2);
    }

    @Test
    public void detailShowsACashierOrderWithItsCouponOrTheError() {
        signIn("16111111111");
        var c = orderConfirm("58", "13800001001");
        chooseCoupon(c, "八折券");
        // The new order's id is read from the payment data extra on the intent of the screen
        // collect returns.
        int id = ((StoreInsertOrderEntity.DataEntity) collect(c).getIntent().getSerializableExtra("PAY_ENEITY_DATA")).orderId;
        var d = detail("" + id);
        // 58.00 with the coupon taking 20 percent off is 58.00 × 0.8 = 46.40 paid, a discount of
        // 11.60.
        waitUntil(() -> text(d, R.id.tv_receiptinfo_reality_moeny).equals("46.40元"));
        assertEquals("现金支付|58.00元|优惠券优惠|11.60元|八折券|100000000002|陈老板", texts(d, R.id.tv_receiptinfo_mode,
                R.id.tv_receiptinfo_order_sum, R.id.tv_receiptinfo_privilege_type, R.id.tv_receiptinfo_coupon_content,
                R.id.tv_receiptinfo_coupon, R.id.tv_receiptinfo_coupon_num, R.id.tv_receiptinfo_name));
        var other = detail("1003"); // an order of another store
        assertEquals("订单不存在", waitToast());
        // When the order is not found, the receipt stays hidden and only the error toast is shown.
        assertEquals(View.GONE, other.findViewById(R.id.sv_receipt_layout).getVisibility());
    }

    @Test
    public void detailRefundIsCheckedThenReportedToTheList() {
        signIn("16111111111");
        var d = detail("1004");
        // The detail is ready once the 58.00 paid is shown.
        waitUntil(() -> text(d, R.id.tv_receiptinfo_reality_moeny).equals("58.00元"));
        // The refund button opens the same kind of dialog that refund drives on the list.
        click(d, R.id.btn_receiptinfo_refund);
        assertEquals("6.5", refund("60.5")); // 60 is more than the 58.00 paid
        assertEquals("退款成功", waitToast());
        waitUntil(d::isFinishing);
        // The detail finishes with result code 1 and POST_PAY_REFUND, the pair the list reloads
        // on.
        assertEquals(1, shadowOf(d).getResultCode());
        assertTrue(shadowOf(d).getResultIntent().getBooleanExtra("POST_PAY_REFUND", false));
        // The server stores the accepted 6.5 as the order's refund.
        assertEquals(6.5, server.find("offlineOrders", "orderId", "1004").get("payRefund").getAsDouble(), 0);
    }
}
