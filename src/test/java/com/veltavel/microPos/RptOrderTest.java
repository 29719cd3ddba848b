package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Activity.RptOrderMoreActivity;
import com.veltavel.microPos.Activity.RptOrderStaticsActivity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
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
        View chart = a.findViewById(R.id.order_chart);
        waitUntil(() -> ((com.github.mikephil.charting.charts.LineChart) chart).getData() != null
                && names(a.getWindow().getDecorView()).size() == 3 && text(a, R.id.tv_avg_money).length() > 0);
        double[] today = seedSales(0, "");
        assertEquals(String.valueOf((int) today[1]), text(a, R.id.tv_today_order));
        assertEquals(String.valueOf((int) today[1]), text(a, R.id.tv_day_avg));
        assertEquals(Util.formatMoneyStr((float) (Math.round(today[0] / today[1] * 100) / 100.0)), text(a, R.id.tv_avg_money));
        List<String> points = points(chart);
        assertEquals(24, points.size());
        int at19 = 0;
        for (JsonElement e : server.table("offlineOrders")) {
            at19 += StubServer.str(e.getAsJsonObject(), "payDate").startsWith(StubServer.day(0) + " 19:") ? 1 : 0;
        }
        assertEquals("19:00=" + at19, points.get(19));
        assertEquals("城南旗舰店", names(a.getWindow().getDecorView()).get(0));
    }

    @Test
    public void filterReloadsAndMoreRanksTheChosenStores() {
        signIn();
        saveFilter(1, "", "", "", 3);
        RptOrderStaticsActivity a = open(RptOrderStaticsActivity.class, null);
        waitSent("order/report/orderAvg", 1);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(1, ((RptTimeChooseEntity) filterIntent.getSerializableExtra("rptTimeChooseEntity")).timeType);
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        click(filter, R.id.report_filter_thiry);
        tickStores(filter, 1, 2);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertSentFilter(waitSent("order/report/orderAvg", 2), "3", "2,3");
        double[] month = seedSales(29, "2,3");
        waitUntil(() -> text(a, R.id.tv_today_order).equals(String.valueOf((int) month[1])));
        assertEquals(String.valueOf(Math.round((float) month[1] / 30)), text(a, R.id.tv_day_avg));

        click(a, R.id.rl_order_more);
        RptOrderMoreActivity more = open(RptOrderMoreActivity.class, shadowOf(a).getNextStartedActivity());
        String req = waitSent("store/report/orderSort", 3);
        assertSentFilter(req, "3", "2,3");
        assertEquals("20", param(req, "rows"));
        RecyclerView list = find(more.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(more, list);
        boolean secondFirst = seedSales(29, "2")[1] >= seedSales(29, "3")[1];
        assertTrue(rows.get(0).startsWith(secondFirst ? "人民广场店|" : "浦东世纪店|"));
        assertTrue(rows.get(0).endsWith("|" + (int) seedSales(29, secondFirst ? "2" : "3")[1] + "|"));
    }
}
