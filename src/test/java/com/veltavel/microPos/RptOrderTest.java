package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonElement;
import com.veltavel.microPos.Activity.RptOrderMoreActivity;
import com.veltavel.microPos.Activity.RptOrderStaticsActivity;
import com.veltavel.microPos.Utils.Util;

import org.junit.Test;

import java.util.List;

import server.StubServer;

/** J138–J141: the order report of today by hour, its filter, and the store order ranking. */
public class RptOrderTest extends ReportTest {

    @Test
    public void todayGivesOrdersPerHourAveragesAndTopStores() {
        signIn();
        saveFilter(1, "", "", "", 3);
        RptOrderStaticsActivity a = open(RptOrderStaticsActivity.class, null);
        assertEquals("5", param(waitSent("store/report/orderSort", 1), "rows"));
        assertSentFilter(waitSent("order/report/orderChart", 1), "1", "");
        View root = a.getWindow().getDecorView();
        waitUntil(() -> points(root.findViewById(R.id.order_chart)).size() == 24 && names(root).size() == 3 && text(a, R.id.tv_avg_money).length() > 0);
        double[] today = seedSales(0, "storeId", "");
        assertEquals(String.valueOf((int) today[1]), text(a, R.id.tv_today_order));
        assertEquals(String.valueOf((int) today[1]), text(a, R.id.tv_day_avg));
        assertEquals(Util.formatMoneyStr(Math.round(today[0] / today[1] * 100) / 100f), text(a, R.id.tv_avg_money));
        int at19 = 0;
        for (JsonElement e : server.table("offlineOrders")) {
            at19 += StubServer.str(e.getAsJsonObject(), "payDate").startsWith(StubServer.day(0) + " 19:") ? 1 : 0;
        }
        assertEquals("19:00=" + at19, points(root.findViewById(R.id.order_chart)).get(19));
        assertEquals("城南旗舰店", names(root).get(0));
    }

    @Test
    public void filterReloadsAndMoreRanksTheChosenStores() {
        signIn();
        saveFilter(1, "", "", "", 3);
        RptOrderStaticsActivity a = open(RptOrderStaticsActivity.class, null);
        waitSent("order/report/orderAvg", 1);
        refilter(a, R.id.toolbar, f -> {
            click(f, R.id.report_filter_thiry);
            tickStores(f, 1, 2);
        });
        assertSentFilter(waitSent("order/report/orderAvg", 2), "3", "2,3");
        int month = (int) seedSales(29, "storeId", "2,3")[1];
        waitUntil(() -> text(a, R.id.tv_today_order).equals(String.valueOf(month)));
        assertEquals(String.valueOf(Math.round(month / 30f)), text(a, R.id.tv_day_avg));

        click(a, R.id.rl_order_more);
        RptOrderMoreActivity more = open(RptOrderMoreActivity.class, shadowOf(a).getNextStartedActivity());
        String req = waitSent("store/report/orderSort", 3);
        assertSentFilter(req, "3", "2,3");
        assertEquals("20", param(req, "rows"));
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 2);
        int second = (int) seedSales(29, "storeId", "2")[1];
        int third = (int) seedSales(29, "storeId", "3")[1];
        List<String> rows = rows(more);
        assertEquals(second >= third ? "人民广场店|" + second + "|" : "浦东世纪店|" + third + "|", rows.get(0));
    }
}
