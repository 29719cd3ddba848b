/*
 * Drives the main screen's report tab through Robolectric and checks it against the stub server's
 * tables. Each test signs in as the same account, switches the tab host to the report tab and
 * waits for the cards' answers before it asserts. Expected figures are mostly recomputed from the
 * server tables with the ReportTest helpers. The tests cover the six cards and the screens they
 * open, the sliding summary's timing, filter and drag, and a saved filter whose store the server
 * rejects.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;
import static server.StubServer.str;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.*;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Test;

import java.time.Duration;

import server.StubServer;

/** J109–J112: the report tab's six cards, its filter, the reports it opens and the sliding summary (S15). */
public class ReportDashboardTest extends ReportTest {

    private MainActivity openReportTab() {
        MainActivity main = loginAs("16111111111");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("报表");
        // The task, store and member cards are filled by separate answers, so all three must hold
        // text before any assertion; reading right after the tab switch could see empty views.
        waitUntil(() -> text(main, R.id.tv_task_statistics).length() > 0 && text(main, R.id.tv_report_store).length() > 0
                && text(main, R.id.tv_member_statistics).length() > 0);
        return main;
    }

    /**
     * Counts stub rows whose field equals the value as a string, e.g. employees with maker
     * "false".
     */
    private static int count(String table, String field, String value) {
        return server.where(table, field, value).size();
    }

    @Test
    public void sixCardsShowTodayOfAllStoresAndOpenTheirReports() {
        MainActivity main = openReportTab();
        // With the default keys of values(), "1|" means type 1 and an empty storeIds, i.e. today
        // for all stores.
        assertSent("task/report/home/count", 1, "1|");
        // Today's paid sales and order count; the empty values string matches every store.
        double[] today = seedSales(0, "storeId", "");
        int active = 0;
        int carried = 0;
        // A task is active when it has started by now and ends today or later, compared as
        // strings; active tasks with status 2 also count as carried.
        for (JsonElement e : server.table("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "startTime").compareTo(StubServer.now()) <= 0 && str(t, "endTime").compareTo(day(0)) >= 0) {
                active++;
                carried += t.get("status").getAsInt() == 2 ? 1 : 0;
            }
        }
        // The nine cards are joined by "|" in the order of the ids given to shown; sales use two
        // decimals and the count is cast to int.
        assertEquals(server.table("stores").size() + "|" + count("employees", "maker", "false") + "|" + count("employees", "maker", "true")
                + "|" + String.format("%.2f", today[0]) + "|" + (int) today[1] + "|" + server.table("customers").size()
                + "|" + count("customers", "registerDate", day(0)) + "|" + carried + "|" + active,
                shown(main.getWindow().getDecorView(), R.id.tv_report_store, R.id.tv_employee_statistics, R.id.tv_employee_stachuangke,
                        R.id.tv_report_sell, R.id.tv_order_statistics, R.id.tv_member_statistics, R.id.tv_member_statistics_add,
                        R.id.tv_report_task, R.id.tv_task_statistics));
        // storeNums is text; report_hovering_store ("%1$s") takes it as well as ints
        assertEquals("统计门店：3家", text(main, R.id.report_hovering_store));
        // Opening the tab saves the all-stores filter it used, with three stores, for the report
        // screens to read.
        String saved = UserSharedpreferences.getFileterData(main);
        assertTrue(saved.contains("\"chooseAll\":true") && saved.contains("\"storeSize\":3"));

        // cards and screens are parallel: tapping cards[i] must start screens[i];
        // getNextStartedActivity removes each intent from the queue, so every tap is checked
        // against its own intent.
        int[] cards = {R.id.rl_report_store, R.id.rl_report_employee, R.id.rl_report_sell, R.id.rl_report_order, R.id.rl_report_member, R.id.rl_report_task};
        Class<?>[] screens = {RptStoreActivity.class, RptEmployeeActivity.class, RptSellActivity.class,
                RptOrderStaticsActivity.class, RptMemberActivity.class, RptTaskStatisticsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(main, cards[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void summaryHidesAfterFourSecondsAndATapShowsTheAppliedFilter() {
        MainActivity main = openReportTab();
        View summary = main.findViewById(R.id.report_rovering);
        // The summary hides by sliding right by 80% of its width, so a positive width, meaning the
        // view is laid out, and zero translation show it starts fully in.
        float hidden = summary.getWidth() * 0.8f;
        assertTrue(hidden > 0 && summary.getTranslationX() == 0);
        // Idling 4.6 s covers the four-second delay plus the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertEquals(hidden, summary.getTranslationX(), 1f);
        refilter(main, R.id.toolbar, f -> {
            click(f, R.id.report_filter_seven);
            tickStores(f, 1);
            assertEquals("已选1家门店", text(f, R.id.tv_report_filter_choose));
        });
        // The second sale-data request carries the new filter: seven days is type 2 and the ticked
        // row is store 2.
        assertSent("order/report/home/saleData", 2, "2|2");
        // Expected figures: store 2's paid orders since six days ago, seven days including today.
        double[] week = seedSales(6, "storeId", "2");
        waitUntil(() -> text(main, R.id.tv_report_sell).equals(String.format("%.2f", week[0])) && text(main, R.id.tv_report_store).equals("1"));
        assertEquals(String.valueOf((int) week[1]), text(main, R.id.tv_order_statistics));
        // the store count's answer leaves the applied range on the summary
        assertEquals("统计时间：近7天", text(main, R.id.report_float_time));
        // sliding back in, the summary shows the applied filter
        summary.performClick();
        // 600 ms lets the slide back in finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, summary.getTranslationX(), 0.5f);
        assertEquals("统计门店：1家|统计时间：近7天", shown(summary, R.id.report_hovering_store, R.id.report_float_time));
        // dragged up by 30 px, the summary follows the finger
        float top = summary.getY();
        // Down at y 50 and move to y 20 is a 30 px drag upward, so the view's y must drop by 30.
        summary.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        summary.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 20, 0));
        assertEquals(top - 30, summary.getY(), 0.5f);
    }

    @Test
    public void unknownStoreInTheFilterGivesToastsAndZeroStores() {
        // Type 1 with a single store id "99"; the expected toast shows the server does not know
        // that store, and the summary then counts zero stores.
        saveFilter(1, "", "", "99", 1);
        MainActivity main = loginAs("16111111111");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("报表");
        assertEquals("门店不存在", waitToast());
        waitUntil(() -> text(main, R.id.report_hovering_store).equals("统计门店：0家"));
    }
}
