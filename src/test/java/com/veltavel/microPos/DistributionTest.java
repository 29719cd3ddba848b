/*
 * Distribution figures and orders are checked for each period choice: open signs in, shows the
 * distribution tab and waits until today's header and order rows are in the recycler. The header
 * is its first row; orders follow from the second row on. period drives the toolbar menu's popup,
 * and pick fills the custom-range popup through its date picker dialog. The requests the screen
 * sent are matched against their expected fields with has and last.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.has;
import static com.veltavel.microPos.TaskHomeTest.last;
import static com.veltavel.microPos.TaskHomeTest.online;
import static com.veltavel.microPos.TaskHomeTest.openTab;
import static com.veltavel.microPos.TaskHomeTest.recycler;
import static com.veltavel.microPos.TaskHomeTest.rows;
import static com.veltavel.microPos.TaskHomeTest.scrollToEnd;
import static com.veltavel.microPos.TaskHomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** J173–J176: distribution earnings and orders by period (today, 7 days, custom), paging, an order's goods. */
public class DistributionTest extends AppTest {

    /**
     * The most recently shown popup of the application, which is the period menu, the date range
     * or the goods list depending on the last action.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the distribution tab of 张店员 (store 1) and waits for today's figures. */
    private static View open() {
        // The wait needs both conditions: four rows are the header plus today's three orders, and
        // the header must already show those three.
        View v = openTab(loginAs("16333333333"), "分销").getView();
        waitUntil(() -> recycler(v).getAdapter().getItemCount() == 4 && header(v, R.id.tv_order_nums).equals("3"));
        return v;
    }

    /**
     * Every header figure is read from row 0 of the recycler.
     */
    private static String header(View v, int id) {
        return shown(rows(recycler(v)).get(0), id);
    }

    /** Picks a period from the toolbar menu's popup. */
    private static void period(View v, int id) {
        ((Toolbar) v.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        popup().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field of the custom-range popup and confirms that day in the date picker. */
    private static void pick(View dates, int button, String day) {
        dates.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        // DatePickerDialog counts months from 0, so the month part of the text is lowered by one:
        // month 3 is passed as 2.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todayShowsTheDaysEarningsAndOrders() {
        View v = open();
        assertEquals("37.06", header(v, R.id.tv_profit_total));
        assertEquals("328.80", header(v, R.id.tv_order_total));
        assertEquals("今天", shown(v, R.id.tv_report_today));
        // Today's figures are requested with type 1 and this clerk's user and store ids.
        assertTrue(has(last("distribution/statis"), "type=1", "startDate=", "endDate=", "user_id=103", "store_id=1"));
        // The order list starts at page 1 with pages of ten rows.
        assertTrue(has(last("distribution/order/list"), "type=1", "currPage=1", "currRows=10"));
        // Row 2 is the second order, since row 0 is the header.
        View row = rows(recycler(v)).get(2);
        assertEquals("D202600002", shown(row, R.id.distribut_order));
        assertEquals("鲜果供应链", shown(row, R.id.distribut_company));
        assertEquals("12.94", shown(row, R.id.distribut_reciver_money));
        assertEquals("￥105.30", shown(row, R.id.distribut_shopMoney));
        assertEquals("￥8.00", shown(row, R.id.tv_freight_paid));
    }

    @Test
    public void sevenDaysRunFromAWeekAgoToTodayAndGiveNoLessThanToday() {
        View v = open();
        period(v, R.id.distribution_seven_days);
        assertEquals("近7天", shown(v, R.id.tv_report_today));
        // Eight orders and nine rows (header plus eight), all fitting in one page of ten.
        waitUntil(() -> header(v, R.id.tv_order_nums).equals("8") && recycler(v).getAdapter().getItemCount() == 9);
        assertEquals("近7天收益(元)", header(v, R.id.change_text_revenue));
        assertEquals("170.02", header(v, R.id.tv_profit_total));
        assertEquals("1183.50", header(v, R.id.tv_order_total));
        // The seven-day period is sent as type 2 from seven days ago to today, the same range for
        // the figures and for the list.
        String[] week = {"type=2", "startDate=" + StubServer.day(-7), "endDate=" + StubServer.day(0)};
        assertTrue(has(last("distribution/statis"), week));
        assertTrue(has(last("distribution/order/list"), week));

        // Going back to today restores three orders and the daily revenue label.
        period(v, R.id.distribution_to_days);
        waitUntil(() -> header(v, R.id.tv_order_nums).equals("3") && recycler(v).getAdapter().getItemCount() == 4);
        assertEquals("今日收益(元)", header(v, R.id.change_text_revenue));
        assertTrue(has(last("distribution/statis"), "type=1", "startDate=", "endDate="));
    }

    @Test
    public void customRangeRefusesFutureDaysAndPagesItsOrders() {
        View v = open();
        period(v, R.id.distribution_widget);
        PopupWindow range = popup();
        View dates = range.getContentView();
        assertEquals(StubServer.day(0), shown(dates, R.id.tv_endTime));
        // A day after today is refused with a toast and the start field keeps today.
        pick(dates, R.id.start_startTime, StubServer.day(1));
        assertEquals("不能选择今天以后的日期", waitToast());
        assertEquals(StubServer.day(0), shown(dates, R.id.tv_startTime));
        pick(dates, R.id.start_startTime, StubServer.day(-15));
        assertEquals(StubServer.day(-15), shown(dates, R.id.tv_startTime));

        // The reload waited for below starts only after the range popup is dismissed.
        range.dismiss();
        RecyclerView rv = recycler(v);
        // The header counts twelve orders but only eleven rows are in: the header plus the first
        // page of ten.
        waitUntil(() -> header(v, R.id.tv_order_nums).equals("12") && rv.getAdapter().getItemCount() == 11);
        assertEquals(StubServer.day(-15) + "到" + StubServer.day(0) + "收益", header(v, R.id.change_text_revenue));
        assertEquals("206.82", header(v, R.id.tv_profit_total));
        assertTrue(has(last("distribution/statis"), "type=3", "startDate=" + StubServer.day(-15), "endDate=" + StubServer.day(0)));
        // a page that failed to load is asked for again by the next scroll
        online(false);
        // The failed page is not counted as loaded, so after going back online a scroll to the top
        // and down again asks for page 2 once more.
        scrollToEnd(rv);
        assertEquals("网络异常", waitToast());
        online(true);
        rv.scrollToPosition(0);
        scrollToEnd(rv);
        // Thirteen rows are the header plus all twelve orders; row 12 is therefore the twelfth
        // order.
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertTrue(has(last("distribution/order/list"), "type=3", "currPage=2"));
        assertEquals("D202600012", shown(rows(rv).get(12), R.id.distribut_order));

        // a range ending before it starts is refused by the server, and the message is shown
        period(v, R.id.distribution_widget);
        pick(popup().getContentView(), R.id.start_endTime, StubServer.day(-1));
        popup().dismiss();
        assertEquals("开始日期不能晚于结束日期", waitToast());
        // After the refusal the header keeps the twelve orders of the last accepted range, and no
        // date picker is left showing.
        assertEquals("12", header(v, R.id.tv_order_nums));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderRowShowsItsGoodsInAPopup() {
        View v = open();
        // Tapping an order row requests that order's goods; the popup is only there once the reply
        // has come back.
        rows(recycler(v)).get(2).performClick();
        waitUntil(() -> popup() != null && popup().getContentView().findViewById(R.id.distion_popview_listview) != null);
        assertTrue(has(last("distribution/order/detail"), "order_no=D202600002", "user_id=103", "store_id=1"));
        ListView goods = (ListView) popup().getContentView().findViewById(R.id.distion_popview_listview);
        assertTrue(popup().isShowing());
        assertEquals(3, goods.getAdapter().getCount());
        // The first goods row is built straight from the adapter, without laying out the list; its
        // three text children hold name, quantity line and profit line.
        ViewGroup item = (ViewGroup) goods.getAdapter().getView(0, null, goods);
        assertEquals("有机牛奶 1L", ((TextView) item.getChildAt(0)).getText().toString());
        assertEquals("数量：5    商品金额：￥80.00", ((TextView) item.getChildAt(1)).getText().toString());
        assertEquals("利润率：0.12    利润：￥9.54    拿货金额：￥69.96", ((TextView) item.getChildAt(2)).getText().toString());
    }
}
