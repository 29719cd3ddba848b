package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptEmployeeActivity;
import com.veltavel.microPos.Activity.RptEmployeeMoreActivity;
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

    /** The makers' (or other staff's) names and sales of the days, best first, then their total. */
    private static List<Object[]> ranking(boolean makers, int daysBack) {
        List<Object[]> out = new ArrayList<>();
        double sum = 0;
        for (JsonElement e : server.table("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (emp.get("maker").getAsBoolean() == makers) {
                double sales = seedSales(daysBack, "userId", StubServer.str(emp, "userId"))[0];
                out.add(new Object[]{StubServer.str(emp, "userName"), (float) sales});
                sum += sales;
            }
        }
        out.sort((a, b) -> Float.compare((float) b[1], (float) a[1]));
        out.add(new Object[]{"", (float) sum});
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

    @Test
    public void staffTabShowsTheChartFiguresAndTopTenOfTheFilter() {
        signIn();
        saveFilter(2, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        assertSentFilter(waitSent("employee/report/emp/saleChart", 1), "2", "");
        assertEquals("10", param(waitSent("employee/report/emp/saleSort", 1), "rows"));
        View tab = tab(a, RptStoreEmpFragment.class);
        waitUntil(() -> names(tab).size() > 0 && text(tab, R.id.tv_avg_money).length() > 0 && points(tab.findViewById(R.id.chart1)).size() > 0);
        List<Object[]> staff = ranking(false, 6);
        float sum = (float) staff.remove(staff.size() - 1)[1];
        for (int i = 0; i < staff.size(); i++) {
            assertEquals(staff.get(i)[0], names(tab).get(i));
        }
        assertEquals(Util.formatMoneyStr(sum), text(tab, R.id.tv_today_sale));
        assertEquals(Util.formatMoneyStr((float) staff.get(0)[1]), text(tab, R.id.tv_person_Max));
        assertEquals(Util.formatMoneyStr(Math.round(sum / staff.size() * 100) / 100f), text(tab, R.id.tv_avg_money));
        List<String> points = points(tab.findViewById(R.id.chart1));
        assertEquals(7, points.size());
        String ids = "";
        for (JsonObject emp : server.where("employees", "maker", "false")) {
            ids += StubServer.str(emp, "userId") + ",";
        }
        assertEquals(StubServer.day(0) + "=" + Math.round(seedSales(0, "userId", ids)[0]), points.get(6));
        assertEquals("统计时段：近7天", text(tab, R.id.tv_today_time));
    }

    @Test
    public void makerTabShowsTwoChartsAndTopFiveAndTabsReloadWhenReselected() {
        signIn();
        saveFilter(3, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        waitSent("employee/report/emp/saleSort", 1);
        click(a, R.id.rg_right);
        assertEquals("5", param(waitSent("employee/report/maker/saleSort", 1), "rows"));
        assertSentFilter(waitSent("employee/report/maker/grown", 1), "3", "");
        View tab = tab(a, RptMakerffragment.class);
        waitUntil(() -> points(tab.findViewById(R.id.chart2)).size() == 30 && text(tab, R.id.tv_day_avg).length() > 0 && names(tab).size() > 0);
        List<Object[]> makers = ranking(true, 29);
        float sum = (float) makers.get(makers.size() - 1)[1];
        assertEquals(makers.get(0)[0], names(tab).get(0));
        assertEquals(Util.formatMoneyStr(sum), text(tab, R.id.tv_today_sale));
        assertEquals(Util.formatMoneyStr((float) makers.get(0)[1]), text(tab, R.id.tv_day_avg));
        assertEquals(30, points(tab.findViewById(R.id.chart1)).size());
        // the growth chart runs up to the total
        assertEquals(StubServer.day(0) + "=" + Math.round(sum), points(tab.findViewById(R.id.chart2)).get(29));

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
        refilter(a, R.id.toolbar_search, f -> tickStores(f, 2));
        assertSentFilter(waitSent("employee/report/maker/saleAvg", 2), "1", "3");
        waitUntil(() -> text(tab(a, RptMakerffragment.class), R.id.report_Orhovering_store).equals("统计门店：1家"));
        assertEquals(1, sent("employee/report/emp/saleAvg").size());
    }

    @Test
    public void storeWithoutStaffShowsTheServersMessage() {
        addStores(1);
        signIn();
        saveFilter(1, "", "", "11", 1);
        open(RptEmployeeActivity.class, null);
        assertEquals("暂无数据", waitToast());
    }

    @Test
    public void moreOpensTheFullRankingPagedByTenWithMedalsOnTheFirstPage() {
        for (int i = 1; i <= 12; i++) {
            addStaff(i, "2");
        }
        signIn();
        saveFilter(2, "", "", "2", 1);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        tab(a, RptStoreEmpFragment.class).findViewById(R.id.rl_rpt_storeemp).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("tag", 0));
        assertEquals("2", ((RptTimeChooseEntity) intent.getSerializableExtra("rptTimeChooseEntity")).storeIds);

        RptEmployeeMoreActivity more = open(RptEmployeeMoreActivity.class, intent);
        String req = waitSent("employee/report/emp/saleSort", 2);
        assertEquals("1", param(req, "page"));
        assertSentFilter(req, "2", "2");
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 10);
        rows(more);
        assertEquals(View.VISIBLE, recycler(more).getChildAt(2).findViewById(R.id.rankName_iamge_up).getVisibility());
        assertEquals("4", text(recycler(more).getChildAt(3), R.id.ranking_num));
        scrollToEnd(more);
        assertEquals("2", param(waitSent("employee/report/emp/saleSort", 3), "page"));
        // store 2's manager and its twelve new staff
        waitUntil(() -> recycler(more).getAdapter().getItemCount() == 13);
    }
}
