/*
 * Checks the sales, order and member report screens and their rankings. Each test saves a starting
 * filter, opens the screen and checks its requests. It then waits for the chart, figures and top
 * list and compares them with sums over the stub tables. It re-filters through the toolbar, opens
 * the ranking, and pages it once with an offline load that fails before the next page arrives.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.veltavel.microPos.Activity.*;
import com.veltavel.microPos.Utils.Util;

import org.junit.Test;

/** J134–J145: sales, order and member reports (figures, chart, top stores, filter) and their rankings. */
public class RptSellOrderMemberTest extends ReportTest {

    /**
     * Rounds to cents and prints as a float, so 12.5 shows "12.5", not "12.50".
     */
    private static String money(double v) {
        return String.valueOf((float) (Math.round(v * 100) / 100.0));
    }

    /**
     * Taps the view and builds the activity it started.
     */
    private static <T extends Activity> T more(Activity a, int id, Class<T> cls) {
        click(a, id);
        return open(cls, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void salesOfACustomRangeThenOfAllStoresRankedByTwenty() {
        addStores(22);
        signIn();
        // Custom period, type 4, from nine to three days ago, for stores 1 and 3.
        saveFilter(4, day(-9), day(-3), "1,3", 2);
        RptSellActivity a = open(RptSellActivity.class, null);
        assertSent("order/report/saleAvg", 1, "4|1,3|" + day(-9), "type", "storeIds", "startDate");
        assertSent("store/report/saleSort", 1, "5", "rows");
        View root = a.getWindow().getDecorView();
        waitUntil(() -> names(root).size() == 2 && text(a, R.id.tv_store_avg).length() > 0 && points(root.findViewById(R.id.chart1)).size() == 7);
        // Sales from nine through three days ago are sales since nine days ago less sales since
        // two days ago; divided by 7 days and by 2 stores.
        double sum = seedSales(9, "storeId", "1,3")[0] - seedSales(2, "storeId", "1,3")[0];
        assertEquals(money(sum) + "|" + money(sum / 7) + "|" + money(sum / 2), shown(root, R.id.tv_today_sale, R.id.tv_day_avg, R.id.tv_store_avg));
        assertEquals("[城南旗舰店, 浦东世纪店]", names(root).toString());
        // The first point is day -9 alone: since nine days ago less since eight days ago.
        double first = seedSales(9, "storeId", "1,3")[0] - seedSales(8, "storeId", "1,3")[0];
        assertEquals(day(-9) + "=" + Math.round(first), points(root.findViewById(R.id.chart1)).get(0));
        assertEquals("统计门店：2家|统计时段：自定义时段", shown(root, R.id.report_Orhovering_store, R.id.tv_today_time));

        refilter(a, R.id.toolbar, f -> {
            click(f, R.id.report_filter_seven);
            // all stores counts the stores the filter screen has listed
            waitUntil(() -> ((ListView) f.findViewById(R.id.mic_listview)).getAdapter().getCount() > 2);
            click(f, R.id.rl_report_allchoose);
            assertEquals("已选全部门店", text(f, R.id.tv_report_filter_choose));
        });
        assertSent("order/report/saleChart", 2, "2|");
        waitUntil(() -> text(a, R.id.report_Orhovering_store).equals("统计门店：25家"));
        RptSellMoreActivity more = more(a, R.id.rl_rptsell_more, RptSellMoreActivity.class);
        // The ranking asks for 20 rows, type 2, with empty storeIds.
        assertSent("store/report/saleSort", 3, "2||20", "type", "storeIds", "rows");
        waitUntil(() -> count(more) == 20);
        assertEquals("城南旗舰店|" + Util.formatMoneyStr((float) seedSales(6, "storeId", "1")[0]) + "|", rows(more).get(0));
        assertEquals("4", text(recycler(more).getChildAt(3), R.id.ranking_num));
        scrollToEndAfterAFailure(more);
        assertSent("store/report/saleSort", 4, "2", "page");
        // 25 stores fill a first page of 20 and a second of 5.
        waitUntil(() -> count(more) == 25);
    }

    @Test
    public void ordersOfTodayByHourThenOfChosenStoresRanked() {
        signIn();
        saveFilter(1, "", "", "", 3);
        RptOrderStaticsActivity a = open(RptOrderStaticsActivity.class, null);
        assertSent("store/report/orderSort", 1, "1||5", "type", "storeIds", "rows");
        View root = a.getWindow().getDecorView();
        waitUntil(() -> points(root.findViewById(R.id.order_chart)).size() == 24 && names(root).size() == 3 && text(a, R.id.tv_avg_money).length() > 0);
        double[] today = seedSales(0, "storeId", "");
        // For one day the daily average equals the total; the average order value is rounded to
        // cents.
        assertEquals((int) today[1] + "|" + (int) today[1] + "|" + Util.formatMoneyStr(Math.round(today[0] / today[1] * 100) / 100f),
                shown(root, R.id.tv_today_order, R.id.tv_day_avg, R.id.tv_avg_money));
        // Splitting the printed table on today's date followed by " 19:" with limit -1 keeps
        // trailing pieces, so pieces minus one counts the matches: two matches give three pieces.
        int at19 = server.table("offlineOrders").toString().split(day(0) + " 19:", -1).length - 1;
        assertEquals("19:00=" + at19, points(root.findViewById(R.id.order_chart)).get(19));
        assertEquals("城南旗舰店", names(root).get(0));

        refilter(a, R.id.toolbar, f -> {
            click(f, R.id.report_filter_thiry);
            // Rows 1 and 2 are stores 2 and 3, sent as "2,3".
            tickStores(f, 1, 2);
        });
        assertSent("order/report/orderAvg", 2, "3|2,3");
        int month = (int) seedSales(29, "storeId", "2,3")[1];
        waitUntil(() -> text(a, R.id.tv_today_order).equals(String.valueOf(month)));
        // The daily average is the 30-day count divided by 30, rounded.
        assertEquals(String.valueOf(Math.round(month / 30f)), text(a, R.id.tv_day_avg));
        RptOrderMoreActivity more = more(a, R.id.rl_order_more, RptOrderMoreActivity.class);
        assertSent("store/report/orderSort", 3, "3|2,3|20", "type", "storeIds", "rows");
        waitUntil(() -> count(more) == 2);
        int most = (int) Math.max(seedSales(29, "storeId", "2")[1], seedSales(29, "storeId", "3")[1]);
        // The top row ends with the higher of the two stores' order counts.
        assertTrue(rows(more).get(0).endsWith("|" + most + "|"));
    }

    @Test
    public void membersOfThirtyDaysThenOfSevenDaysRankedByTen() {
        addStores(10);
        signIn();
        // storeSize 13 is 3 stores plus the 10 added, the divisor of the per-store average.
        saveFilter(3, "", "", "", 13);
        RptMemberActivity a = open(RptMemberActivity.class, null);
        // The total request is type 1 with empty stores whatever the filter, and its startDate
        // reads as null.
        assertSent("customer/report/total", 1, "1||null", "type", "storeIds", "startDate");
        assertSent("customer/report/statisAvg", 1, "3|");
        View root = a.getWindow().getDecorView();
        waitUntil(() -> points(root.findViewById(R.id.chart1)).size() == 30 && names(root).size() == 10
                && text(a, R.id.tv_store_avg).length() > 0 && text(a, R.id.tv_today_allAll).length() > 0);
        int month = newMembers(29, "");
        assertEquals(server.table("customers").size() + "|" + month + "|" + Math.round(month / 30f) + "|" + Math.round(month / 13f),
                shown(root, R.id.tv_today_allAll, R.id.tv_today_add, R.id.tv_day_avg, R.id.tv_store_avg));
        // The last of the 30 points is today.
        assertEquals(day(0) + "=" + newMembers(0, ""), points(root.findViewById(R.id.chart1)).get(29));
        assertEquals("城南旗舰店", names(root).get(0));

        refilter(a, R.id.toolbar, f -> click(f, R.id.report_filter_seven));
        assertSent("customer/report/statisAvg", 2, "2|");
        waitUntil(() -> text(a, R.id.tv_today_add).equals(String.valueOf(newMembers(6, ""))));
        RptMemberMoreActivity more = more(a, R.id.rl_member_more, RptMemberMoreActivity.class);
        // The member ranking asks for 10 rows.
        assertSent("store/report/customerSort", 3, "2||10", "type", "storeIds", "rows");
        waitUntil(() -> count(more) == 10);
        assertEquals("城南旗舰店|" + newMembers(6, "1") + "|", rows(more).get(0));
        scrollToEndAfterAFailure(more);
        assertSent("store/report/customerSort", 4, "2", "page");
        // The first page holds 10 of the 13 stores and the second page the remaining 3.
        waitUntil(() -> count(more) == 13);
    }
}
