/*
 * Checks the staff report screen's two tabs, staff and makers, and its full ranking against the
 * stub server. Expected figures come from Staff, which sums seeded sales per employee, and each
 * request is checked for its row count, period type and store ids. The maker test switches tabs
 * and applies a filter to see which tab reloads. The last test adds twelve staff so the ranking
 * pages by ten, with one failed load between pages.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;
import static server.StubServer.str;

import android.view.View;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptEmployeeActivity;
import com.veltavel.microPos.Activity.RptEmployeeMoreActivity;

import org.junit.Test;

/** J127–J133: staff and maker tabs (charts, figures, top lists), their filter, and the full rankings. */
public class RptEmployeeTest extends ReportTest {

    /** The makers' (or other staff's) ids, count, best seller, its and their total sales. */
    private static final class Staff {
        String ids = "";
        String best;
        float max = -1;
        float sum;

        /**
         * For each employee whose maker flag equals makers, adds up its sales since daysBack days
         * ago. max starts at -1 and only a strictly higher figure replaces best, so the first of
         * equal sellers stays. ids ends with a comma, which split in seedSales drops.
         */
        Staff(boolean makers, int daysBack) {
            for (JsonObject emp : server.where("employees", "maker", String.valueOf(makers))) {
                float sales = (float) seedSales(daysBack, "userId", str(emp, "userId"))[0];
                best = sales > max ? str(emp, "userName") : best;
                max = Math.max(max, sales);
                sum += sales;
                ids += str(emp, "userId") + ",";
            }
        }
    }

    /** The view of tab 0 (staff) or 1 (makers), in the order they were first shown. */
    private static View tab(RptEmployeeActivity a, int i) {
        // Fragments are listed in the order they were added, so the maker tab has index 1 only
        // after its button has been clicked.
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void staffTabShowsTheChartFiguresAndTopTen() {
        signIn();
        // Type 2 with no stores, sent as "2|", and the tab's top list asks for ten rows.
        saveFilter(2, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        assertSent("employee/report/emp/saleChart", 1, "2|");
        assertSent("employee/report/emp/saleSort", 1, "10", "rows");
        View tab = tab(a, 0);
        // Seven chart points, one per day of the period.
        waitUntil(() -> names(tab).size() > 0 && text(tab, R.id.tv_avg_money).length() > 0 && points(tab.findViewById(R.id.chart1)).size() == 7);
        Staff staff = new Staff(false, 6);
        assertEquals(staff.best, names(tab).get(0));
        assertEquals("1671.10|582.00|417.78", shown(tab, R.id.tv_today_sale, R.id.tv_person_Max, R.id.tv_avg_money));
        // The last point is today: the staff's sales today, rounded.
        String today = day(0) + "=" + Math.round(seedSales(0, "userId", staff.ids)[0]);
        assertEquals(today, points(tab.findViewById(R.id.chart1)).get(6));
        assertEquals("统计时段：近7天", text(tab, R.id.tv_today_time));
    }

    @Test
    public void makerTabShowsTwoChartsAndReloadsWhenReselectedOrFiltered() {
        signIn();
        // Type 3 gives 30 chart points; Staff uses 29 days back, which is 30 days including today.
        saveFilter(3, "", "", "", 3);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        waitSent("employee/report/emp/saleSort", 1);
        click(a, R.id.rg_right);
        assertSent("employee/report/maker/saleSort", 1, "5", "rows");
        assertSent("employee/report/maker/grown", 1, "3|");
        View tab = tab(a, 1);
        waitUntil(() -> points(tab.findViewById(R.id.chart2)).size() == 30 && text(tab, R.id.tv_day_avg).length() > 0 && names(tab).size() > 0);
        Staff makers = new Staff(true, 29);
        assertEquals(makers.best, names(tab).get(0));
        // the middle figure shows the best maker's sales
        assertEquals("3077.50|1296.80", shown(tab, R.id.tv_today_sale, R.id.tv_day_avg));
        assertEquals(30, points(tab.findViewById(R.id.chart1)).size());
        // the growth chart runs up to the total
        String[] last = points(tab.findViewById(R.id.chart2)).get(29).split("=");
        assertEquals(day(0), last[0]);
        // The growth chart's last point is today and equals the makers' total within 1.
        assertEquals(makers.sum, Float.parseFloat(last[1]), 1);

        // Switching away and back sends each tab's sort again, so each reaches a second request.
        click(a, R.id.rg_left);
        waitSent("employee/report/emp/saleSort", 2);
        click(a, R.id.rg_right);
        waitSent("employee/report/maker/saleSort", 2);
        // a filter reloads only the tab shown
        refilter(a, R.id.toolbar_search, f -> tickStores(f, 2));
        // Ticking the third store row sends a third maker average with type 3 and store 3, while
        // the staff average stays at two requests.
        assertSent("employee/report/maker/saleAvg", 3, "3|3");
        waitUntil(() -> text(tab, R.id.report_Orhovering_store).equals("统计门店：1家"));
        assertEquals(2, sent("employee/report/emp/saleAvg").size());
        tab.findViewById(R.id.rl_rpt_maker).performClick();
        open(RptEmployeeMoreActivity.class, shadowOf(a).getNextStartedActivity());
        // The maker ranking asks for ten rows with the same type and store.
        assertSent("employee/report/maker/saleSort", 4, "10|3|3", "rows", "type", "storeIds");
    }

    @Test
    public void moreRanksAllStaffPagedByTen() {
        for (int i = 1; i <= 12; i++) {
            // Twelve extra non-makers in store 2, ids 901 to 912.
            addStaff(i, "2");
        }
        signIn();
        saveFilter(2, "", "", "2", 1);
        RptEmployeeActivity a = open(RptEmployeeActivity.class, null);
        tab(a, 0).findViewById(R.id.rl_rpt_storeemp).performClick();
        RptEmployeeMoreActivity more = open(RptEmployeeMoreActivity.class, shadowOf(a).getNextStartedActivity());
        // The second staff sort is the ranking's first page, type 2 for store 2.
        assertSent("employee/report/emp/saleSort", 2, "1|2|2", "page", "type", "storeIds");
        waitUntil(() -> count(more) == 10);
        rows(more);
        assertEquals(View.VISIBLE, recycler(more).getChildAt(2).findViewById(R.id.rankName_iamge_up).getVisibility());
        // Ranks count from 1, so the fourth row shows "4".
        assertEquals("4", text(recycler(more).getChildAt(3), R.id.ranking_num));
        // The offline scroll fails, then the retry asks for page 2.
        scrollToEndAfterAFailure(more);
        assertSent("employee/report/emp/saleSort", 3, "2", "page");
        // store 2's manager and its twelve new staff
        waitUntil(() -> count(more) == 13);
    }
}
