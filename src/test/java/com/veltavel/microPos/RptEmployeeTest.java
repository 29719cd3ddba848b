package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptEmployeeActivity;
import com.veltavel.microPos.Activity.RptEmployeeMoreActivity;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Fragment.RptMakerffragment;
import com.veltavel.microPos.Fragment.RptStoreEmpFragment;
import com.veltavel.microPos.Utils.Util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** J127–J133: the staff and maker tabs with their charts, figures and top lists, the filter, and the full rankings. */
public class RptEmployeeTest extends ReportTest {

    /** The ids of the makers (or the other staff), and each one's sales of the days, best first. */
    private static List<String[]> ranking(boolean makers, int daysBack) {
        List<String[]> out = new ArrayList<>();
        for (JsonElement e : server.table("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (emp.get("maker").getAsBoolean() == makers) {
                out.add(new String[]{StubServer.str(emp, "userName"), StubServer.str(emp, "userId"),
                        String.valueOf(seedSales(daysBack, "userId", StubServer.str(emp, "userId"))[0])});
            }
        }
        out.sort((a, b) -> Double.compare(Double.parseDouble(b[2]), Double.parseDouble(a[2])));
        return out;
    }

    private static View tab(RptEmployeeActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static float total(LineData data) {
        float sum = 0;
        for (Entry e : data.getDataSets().get(0).getEntries()) {
            sum += e.getVal();
        }
        return sum;
    }

    @Test
    public void staffTabShowsTheChartFiguresAndTopTenOfTheFilter() {
        signIn();
        saveFilter(2, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        assertSentFilter(waitSent("employee/report/emp/saleChart", 1), "2", "");
        assertEquals("10", param(waitSent("employee/report/emp/saleSort", 1), "rows"));
        View tab = tab(a, RptStoreEmpFragment.class);
        waitUntil(() -> ((ListView) tab.findViewById(R.id.lst_orderstatistics)).getAdapter().getCount() > 0
                && text(tab, R.id.tv_avg_money).length() > 0);
        List<String[]> staff = ranking(false, 6);
        List<String> names = new ArrayList<>();
        String ids = "";
        double sum = 0;
        for (String[] s : staff) {
            names.add(s[0]);
            ids += (ids.isEmpty() ? "" : ",") + s[1];
            sum += Double.parseDouble(s[2]);
        }
        assertEquals(names, names(tab));
        assertEquals(Util.formatMoneyStr((float) sum), text(tab, R.id.tv_today_sale));
        assertEquals(Util.formatMoneyStr(Float.parseFloat(staff.get(0)[2])), text(tab, R.id.tv_person_Max));
        assertEquals(Util.formatMoneyStr((float) (Math.round(sum / staff.size() * 100) / 100.0)), text(tab, R.id.tv_avg_money));
        LineData chart = ((LineChart) tab.findViewById(R.id.chart1)).getData();
        assertEquals(7, chart.getXVals().size());
        assertEquals(StubServer.day(0), chart.getXVals().get(6));
        assertEquals(Math.round(seedSales(0, "userId", ids)[0]), chart.getDataSets().get(0).getEntries().get(6).getVal(), 0.01);
        assertEquals(sum, total(chart), 4);
        assertEquals("统计时段：近7天", text(tab, R.id.tv_today_time));
    }

    @Test
    public void makerTabShowsTwoChartsAndItsTopFiveAndTabsReloadWhenReselected() {
        signIn();
        saveFilter(3, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        waitSent("employee/report/emp/saleSort", 1);
        click(a, R.id.rg_right);
        assertEquals("5", param(waitSent("employee/report/maker/saleSort", 1), "rows"));
        assertSentFilter(waitSent("employee/report/maker/grown", 1), "3", "");
        View tab = tab(a, RptMakerffragment.class);
        waitUntil(() -> ((LineChart) tab.findViewById(R.id.chart2)).getData() != null && text(tab, R.id.tv_day_avg).length() > 0
                && ((ListView) tab.findViewById(R.id.lst_orderstatistics)).getAdapter().getCount() > 0);
        List<String[]> makers = ranking(true, 29);
        double sum = 0;
        for (String[] m : makers) {
            sum += Double.parseDouble(m[2]);
        }
        assertEquals(makers.get(0)[0], names(tab).get(0));
        assertEquals(Util.formatMoneyStr((float) sum), text(tab, R.id.tv_today_sale));
        assertEquals(Util.formatMoneyStr(Float.parseFloat(makers.get(0)[2])), text(tab, R.id.tv_day_avg));
        LineData perDay = ((LineChart) tab.findViewById(R.id.chart1)).getData();
        assertEquals(30, perDay.getXVals().size());
        assertEquals(sum, total(perDay), 15);
        List<Entry> grown = ((LineChart) tab.findViewById(R.id.chart2)).getData().getDataSets().get(0).getEntries();
        assertEquals(sum, grown.get(29).getVal(), 1);
        assertTrue(grown.get(0).getVal() <= grown.get(15).getVal());

        click(a, R.id.rg_left);
        waitSent("employee/report/emp/saleSort", 2);
        click(a, R.id.rg_right);
        waitSent("employee/report/maker/saleSort", 2);

        tab.findViewById(R.id.rl_rpt_maker).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(2, more.getIntExtra("tag", 0));
        open(RptEmployeeMoreActivity.class, more);
        String req = waitSent("employee/report/maker/saleSort", 3);
        assertEquals("10", param(req, "rows"));
        assertSentFilter(req, "3", "");
    }

    @Test
    public void filterReloadsOnlyTheTabShown() {
        signIn();
        saveFilter(1, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        click(a, R.id.rg_right);
        waitSent("employee/report/maker/saleAvg", 1);
        ((Toolbar) a.findViewById(R.id.toolbar_search)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        tickStores(filter, 2);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertSentFilter(waitSent("employee/report/maker/saleAvg", 2), "1", "3");
        View tab = tab(a, RptMakerffragment.class);
        waitUntil(() -> text(tab, R.id.report_Orhovering_store).equals("统计门店：1家"));
        assertEquals(1, sent("employee/report/emp/saleAvg").size());
    }

    @Test
    public void storeWithoutStaffShowsTheServersMessage() {
        JsonObject st = new JsonObject();
        st.addProperty("id", "4");
        st.addProperty("shortName", "新开分店");
        server.table("stores").add(st);
        signIn();
        saveFilter(1, "", "", "4", 1);
        open(RptEmployeeActivity.class, null);
        assertEquals("暂无数据", waitToast());
    }

    @Test
    public void moreOpensTheFullRankingPagedByTenWithMedalsOnTheFirstPage() {
        for (int i = 1; i <= 12; i++) {
            JsonObject emp = new JsonObject();
            emp.addProperty("userId", String.valueOf(900 + i));
            emp.addProperty("userName", "实习生" + i);
            emp.addProperty("storeId", "2");
            emp.addProperty("maker", false);
            server.table("employees").add(emp);
        }
        signIn();
        saveFilter(2, "", "", "2", 1);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        View tab = tab(a, RptStoreEmpFragment.class);
        tab.findViewById(R.id.rl_rpt_storeemp).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RptEmployeeMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("tag", 0));
        assertEquals("2", ((RptTimeChooseEntity) intent.getSerializableExtra("rptTimeChooseEntity")).storeIds);

        RptEmployeeMoreActivity more = open(RptEmployeeMoreActivity.class, intent);
        String req = waitSent("employee/report/emp/saleSort", 2);
        assertEquals("1", param(req, "page"));
        assertSentFilter(req, "2", "2");
        RecyclerView list = find(more.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        rows(more, list);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.rankName_iamge_up).getVisibility());
        assertEquals("4", text(list.getChildAt(3), R.id.ranking_num));
        layout(more, 500);
        list.scrollBy(0, 100000);
        assertEquals("2", param(waitSent("employee/report/emp/saleSort", 3), "page"));
        // store 2 has its manager and the twelve new staff
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }
}
