package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltavel.microPos.Activity.RptSellActivity;
import com.veltavel.microPos.Activity.RptSellMoreActivity;
import com.veltavel.microPos.Utils.Util;

import org.junit.Test;

import java.util.Arrays;

import server.StubServer;

/** J134–J137: the sales report over a custom range of chosen stores, its filter, and the store sales ranking. */
public class RptSellTest extends ReportTest {

    private static String money(double v) {
        return String.valueOf((float) (Math.round(v * 100) / 100.0));
    }

    @Test
    public void customRangeOfChosenStoresGivesTheChartAveragesAndTopStores() {
        signIn();
        saveFilter(4, StubServer.day(-9), StubServer.day(-3), "1,3", 2);
        RptSellActivity a = open(RptSellActivity.class, null);
        String req = waitSent("order/report/saleAvg", 1);
        assertSentFilter(req, "4", "1,3");
        assertEquals(StubServer.day(-9), param(req, "startDate"));
        assertEquals("5", param(waitSent("store/report/saleSort", 1), "rows"));
        View root = a.getWindow().getDecorView();
        waitUntil(() -> names(root).size() == 2 && text(a, R.id.tv_store_avg).length() > 0 && points(root.findViewById(R.id.chart1)).size() == 7);
        double sum = seedSales(9, "storeId", "1,3")[0] - seedSales(2, "storeId", "1,3")[0];
        assertEquals(money(sum), text(a, R.id.tv_today_sale));
        assertEquals(money(sum / 7), text(a, R.id.tv_day_avg));
        assertEquals(money(sum / 2), text(a, R.id.tv_store_avg));
        assertEquals(Arrays.asList("城南旗舰店", "浦东世纪店"), names(root));
        double first = seedSales(9, "storeId", "1,3")[0] - seedSales(8, "storeId", "1,3")[0];
        assertEquals(StubServer.day(-9) + "=" + Math.round(first), points(root.findViewById(R.id.chart1)).get(0));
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
        addStores(22);
        signIn();
        RptSellActivity a = open(RptSellActivity.class, null);
        assertSentFilter(waitSent("order/report/saleChart", 1), "1", "");
        refilter(a, R.id.toolbar, f -> {
            click(f, R.id.report_filter_seven);
            click(f, R.id.rl_report_allchoose);
        });
        assertSentFilter(waitSent("order/report/saleChart", 2), "2", "");
        waitUntil(() -> text(a, R.id.report_Orhovering_store).equals("统计门店：25家"));

        click(a, R.id.rl_rptsell_more);
        RptSellMoreActivity more = open(RptSellMoreActivity.class, shadowOf(a).getNextStartedActivity());
        String req = waitSent("store/report/saleSort", 3);
        assertSentFilter(req, "2", "");
        assertEquals("20", param(req, "rows"));
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 20);
        assertEquals("城南旗舰店|" + Util.formatMoneyStr((float) seedSales(6, "storeId", "1")[0]) + "|", rows(more).get(0));
        assertEquals("4", text(recycler(more).getChildAt(3), R.id.ranking_num));
        scrollToEnd(more);
        assertEquals("2", param(waitSent("store/report/saleSort", 4), "page"));
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 25);
    }
}
