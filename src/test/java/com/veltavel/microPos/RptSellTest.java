package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Activity.RptSellActivity;
import com.veltavel.microPos.Activity.RptSellMoreActivity;

import org.junit.Test;

import java.util.Arrays;

import server.StubServer;

/** J134–J137: the sales report over a custom range and chosen stores, its filter, and the store sales ranking. */
public class RptSellTest extends ReportTest {

    @Test
    public void customRangeOfChosenStoresGivesTheChartAveragesAndTopStores() {
        signIn();
        saveFilter(4, StubServer.day(-9), StubServer.day(-3), "1,3", 2);
        RptSellActivity a = open(RptSellActivity.class, null);
        String req = waitSent("order/report/saleAvg", 1);
        assertSentFilter(req, "4", "1,3");
        assertEquals(StubServer.day(-9), param(req, "startDate"));
        assertEquals("5", param(waitSent("store/report/saleSort", 1), "rows"));
        waitUntil(() -> a.findViewById(R.id.lst_orderstatistics) != null && names(a.getWindow().getDecorView()).size() == 2
                && text(a, R.id.tv_store_avg).length() > 0);
        double all = seedSales(9, "1,3")[0] - seedSales(2, "1,3")[0];
        assertEquals(String.valueOf((float) (Math.round(all * 100) / 100.0)), text(a, R.id.tv_today_sale));
        assertEquals(String.valueOf((float) (Math.round(all / 7 * 100) / 100.0)), text(a, R.id.tv_day_avg));
        assertEquals(String.valueOf((float) (Math.round(all / 2 * 100) / 100.0)), text(a, R.id.tv_store_avg));
        assertEquals(Arrays.asList("城南旗舰店", "浦东世纪店"), names(a.getWindow().getDecorView()));
        View chart = a.findViewById(R.id.chart1);
        waitUntil(() -> points(chart).size() == 7);
        assertEquals(StubServer.day(-9) + "=" + Math.round(seedSales(9, "1,3")[0] - seedSales(8, "1,3")[0]), points(chart).get(0));
        assertEquals("统计门店：2家", text(a, R.id.report_Orhovering_store));
        assertEquals("统计时段：自定义时段", text(a, R.id.tv_today_time));
    }

    @Test
    public void rangeStartingAfterItsEndIsRefused() {
        signIn();
        saveFilter(4, StubServer.day(-1), StubServer.day(-5), "", 3);
        open(RptSellActivity.class, null);
        assertEquals("开始日期不能晚于结束日期", waitToast());
    }

    @Test
    public void filterReloadsAndMoreRanksEveryStorePagedByTwenty() {
        for (int i = 1; i <= 22; i++) {
            JsonObject st = new JsonObject();
            st.addProperty("id", String.valueOf(10 + i));
            st.addProperty("shortName", "社区分店" + i);
            server.table("stores").add(st);
        }
        signIn();
        RptSellActivity a = open(RptSellActivity.class, null);
        assertSentFilter(waitSent("order/report/saleChart", 1), "1", "");
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        click(filter, R.id.report_filter_seven);
        click(filter, R.id.rl_report_allchoose);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertSentFilter(waitSent("order/report/saleChart", 2), "2", "");
        waitUntil(() -> text(a, R.id.report_Orhovering_store).equals("统计门店：25家"));

        click(a, R.id.rl_rptsell_more);
        Intent intent = shadowOf(a).getNextStartedActivity();
        RptSellMoreActivity more = open(RptSellMoreActivity.class, intent);
        String req = waitSent("store/report/saleSort", 3);
        assertSentFilter(req, "2", "");
        assertEquals("20", param(req, "rows"));
        RecyclerView list = find(more.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        rows(more, list);
        assertEquals("城南旗舰店", text(list.getChildAt(0), R.id.ranking_Name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rankName_iamge_up).getVisibility());
        assertEquals("4", text(list.getChildAt(3), R.id.ranking_num));
        layout(more, 500);
        list.scrollBy(0, 100000);
        assertEquals("2", param(waitSent("store/report/saleSort", 4), "page"));
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }
}
