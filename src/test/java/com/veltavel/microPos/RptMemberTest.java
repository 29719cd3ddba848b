package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltavel.microPos.Activity.RptMemberActivity;
import com.veltavel.microPos.Activity.RptMemberMoreActivity;

import org.junit.Test;

import java.util.List;

import server.StubServer;

/** J142–J145: the member report (total, new members per day, averages, top stores), its filter, and the member ranking. */
public class RptMemberTest extends ReportTest {

    @Test
    public void thirtyDaysGiveTotalNewMembersPerDayAveragesAndTopStores() {
        signIn();
        saveFilter(3, "", "", "", 3);
        RptMemberActivity a = open(RptMemberActivity.class, null);
        String total = waitSent("customer/report/total", 1);
        assertSentFilter(total, "1", "");
        assertNull(param(total, "startDate"));
        assertSentFilter(waitSent("customer/report/statisAvg", 1), "3", "");
        assertEquals("10", param(waitSent("store/report/customerSort", 1), "rows"));
        View root = a.getWindow().getDecorView();
        waitUntil(() -> points(root.findViewById(R.id.chart1)).size() == 30 && names(root).size() == 3
                && text(a, R.id.tv_store_avg).length() > 0 && text(a, R.id.tv_today_allAll).length() > 0);
        int month = newMembers(29, "");
        assertEquals(String.valueOf(server.table("customers").size()), text(a, R.id.tv_today_allAll));
        assertEquals(String.valueOf(month), text(a, R.id.tv_today_add));
        assertEquals(String.valueOf(Math.round(month / 30f)), text(a, R.id.tv_day_avg));
        assertEquals(String.valueOf(Math.round(month / 3f)), text(a, R.id.tv_store_avg));
        List<String> points = points(root.findViewById(R.id.chart1));
        assertEquals(StubServer.day(0) + "=" + newMembers(0, ""), points.get(29));
        assertEquals(StubServer.day(-2) + "=" + (newMembers(2, "") - newMembers(1, "")), points.get(27));
        assertEquals("城南旗舰店", names(root).get(0));
    }

    @Test
    public void filterReloadsAndMoreRanksStoresPagedByTen() {
        addStores(10);
        signIn();
        saveFilter(1, "", "", "", 13);
        RptMemberActivity a = open(RptMemberActivity.class, null);
        waitSent("customer/report/statisAvg", 1);
        refilter(a, R.id.toolbar, f -> click(f, R.id.report_filter_seven));
        assertSentFilter(waitSent("customer/report/statisAvg", 2), "2", "");
        waitUntil(() -> text(a, R.id.tv_today_add).equals(String.valueOf(newMembers(6, ""))));

        click(a, R.id.rl_member_more);
        RptMemberMoreActivity more = open(RptMemberMoreActivity.class, shadowOf(a).getNextStartedActivity());
        assertSentFilter(waitSent("store/report/customerSort", 3), "2", "");
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 10);
        assertEquals("城南旗舰店|" + newMembers(6, "1") + "|", rows(more).get(0));
        scrollToEnd(more);
        assertEquals("2", param(waitSent("store/report/customerSort", 4), "page"));
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 13);
    }
}
