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
        assertEquals(null, param(total, "startDate"));
        assertSentFilter(waitSent("customer/report/statisAvg", 1), "3", "");
        assertEquals("10", param(waitSent("store/report/customerSort", 1), "rows"));
        View chart = a.findViewById(R.id.chart1);
        waitUntil(() -> ((com.github.mikephil.charting.charts.LineChart) chart).getData() != null
                && names(a.getWindow().getDecorView()).size() == 3 && text(a, R.id.tv_store_avg).length() > 0
                && text(a, R.id.tv_today_allAll).length() > 0);
        int month = newMembers(29, "");
        assertEquals(String.valueOf(server.table("customers").size()), text(a, R.id.tv_today_allAll));
        assertEquals(String.valueOf(month), text(a, R.id.tv_today_add));
        assertEquals(String.valueOf(Math.round(month / 30f)), text(a, R.id.tv_day_avg));
        assertEquals(String.valueOf(Math.round(month / 3f)), text(a, R.id.tv_store_avg));
        List<String> points = points(chart);
        assertEquals(30, points.size());
        assertEquals(StubServer.day(0) + "=" + newMembers(0, ""), points.get(29));
        assertEquals(StubServer.day(-2) + "=" + (newMembers(2, "") - newMembers(1, "")), points.get(27));
        assertEquals("城南旗舰店", names(a.getWindow().getDecorView()).get(0));
    }

    @Test
    public void filterReloadsAndMoreRanksStoresPagedByTen() {
        for (int i = 1; i <= 10; i++) {
            JsonObject st = new JsonObject();
            st.addProperty("id", String.valueOf(10 + i));
            st.addProperty("shortName", "社区分店" + i);
            server.table("stores").add(st);
        }
        signIn();
        saveFilter(1, "", "", "", 13);
        RptMemberActivity a = open(RptMemberActivity.class, null);
        waitSent("customer/report/statisAvg", 1);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        click(filter, R.id.report_filter_seven);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertSentFilter(waitSent("customer/report/statisAvg", 2), "2", "");
        waitUntil(() -> text(a, R.id.tv_today_add).equals(String.valueOf(newMembers(6, ""))));

        click(a, R.id.rl_member_more);
        RptMemberMoreActivity more = open(RptMemberMoreActivity.class, shadowOf(a).getNextStartedActivity());
        String req = waitSent("store/report/customerSort", 3);
        assertSentFilter(req, "2", "");
        RecyclerView list = find(more.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("城南旗舰店|" + newMembers(6, "1") + "|", rows(more, list).get(0));
        layout(more, 500);
        list.scrollBy(0, 100000);
        assertEquals("2", param(waitSent("store/report/customerSort", 4), "page"));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }
}
