/*
 * Tests for the task report screens: the statistics list with its in-progress and completed
 * groups, the task detail with its pie chart and staff popup, and the ranking screen's back
 * button. Expected counts come from the server's tasks table through seedTasks. Paging is driven
 * two ways: a bottom drag on the page's ScrollView, and settling the popup's ListView so its
 * scroll listener fires. Rows are read by inflating adapter views directly, which works for rows
 * not on screen.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;
import static server.StubServer.ok;
import static server.StubServer.str;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltavel.microPos.Activity.RptTaskDetailsActivity;
import com.veltavel.microPos.Activity.RptTaskStatisticsActivity;
import com.veltavel.microPos.Activity.TaskRankingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** J164–J172: the task ranking's back; task report lists, tabs, groups, filter, paging (S5); task detail with pie; staff popup (S7). */
public class RptTaskTest extends ReportTest {

    /**
     * Asks the adapter for a fresh view with no convertView and joins its texts.
     */
    private static String row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** Tasks of the store ("" any) in the state ending daysBack days ago or later. */
    private static int seedTasks(String storeId, int status, int daysBack) {
        // Counts tasks with the given status whose store list and end time qualify.
        int n = 0;
        for (JsonElement e : server.table("tasks")) {
            JsonObject t = e.getAsJsonObject();
            // Matching a quote followed by the id finds an element that starts with the id; with
            // "" any quoted element matches. endTime is compared as text, so a task ending on
            // day(-daysBack) itself counts, because its time suffix sorts after the bare date.
            n += t.get("status").getAsInt() == status && t.getAsJsonArray("storeIds").toString().contains("\"" + storeId)
                    && str(t, "endTime").compareTo(day(-daysBack)) >= 0 ? 1 : 0;
        }
        return n;
    }

    /** Drags at the page's bottom (two move events): the open group loads its next page, once. */
    private static void dragAtBottom(RptTaskStatisticsActivity a) {
        layout(a, 800);
        ScrollView page = (ScrollView) a.findViewById(R.id.scrollview_task);
        // Scroll offset is the content height minus the viewport height, which puts the page at
        // its very bottom.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getHeight());
        long now = SystemClock.uptimeMillis();
        // Two move events 2 pixels apart make the drag; a single event gives no movement to react
        // to.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 12, 0));
    }

    /** Shows the popup list at the position; the scrolling settles. */
    private static void settleAt(View content, ListView list, int position) {
        // Selecting the position alone does not bind rows; the fixed 480×400 measure and layout
        // give the list children for that position.
        list.setSelection(position);
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 400);
        // Calls the list's own scroll listener with IDLE, as the list does when scrolling stops;
        // the popup's paging runs from this callback.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listsPageByTenAndAFilterOrTypeStartsFromPageOne() {
        // Twelve copies of task 13, with ids 100 to 111, push the in-progress group past one page
        // of 10.
        for (int i = 0; i < 12; i++) {
            JsonObject t = server.find("tasks", "taskId", "13").deepCopy();
            t.addProperty("taskId", String.valueOf(100 + i));
            server.table("tasks").add(t);
        }
        signIn();
        RptTaskStatisticsActivity a = open(RptTaskStatisticsActivity.class, null);
        // The second list request of the opening carries type 1, no stores and task type 0.
        assertSent("task/report/list", 2, "1||0", "type", "storeIds", "taskType");
        ListView inProgress = (ListView) a.findViewById(R.id.unwaylist);
        ListView completed = (ListView) a.findViewById(R.id.completelist);
        waitUntil(() -> inProgress.getAdapter().getCount() == 10);
        // ending first: 日常营销任务8 ends today; store 1's four staff did 8+5+2+10 of 4×10
        assertEquals("日常营销任务8|已阅|25次|截止：" + day(0) + "|完成率|63%|", row(inProgress, 0));
        // a next page that fails is asked for again
        offline(() -> dragAtBottom(a));
        assertEquals("网络异常", waitToast());
        // The retry is request 3 and asks for page 2 again, so the failed page was not counted as
        // loaded.
        dragAtBottom(a);
        assertSent("task/report/list", 3, "2", "page");
        // Every in-progress task ending today or later, from both pages.
        waitUntil(() -> inProgress.getAdapter().getCount() == seedTasks("", 2, 0));
        assertEquals(seedTasks("", 2, 0) + "个", text(a, R.id.tv_report_task_count));

        // The completed group replaces the in-progress rows; tapping it again switches back.
        click(a, R.id.completeGroup);
        assertEquals("0|" + seedTasks("", 3, 0), inProgress.getAdapter().getCount() + "|" + completed.getAdapter().getCount());
        click(a, R.id.completeGroup);
        assertEquals(seedTasks("", 2, 0) + "|0", inProgress.getAdapter().getCount() + "|" + completed.getAdapter().getCount());

        refilter(a, R.id.toolbar, f -> {
            click(f, R.id.report_filter_seven);
            tickStores(f, 1);
        });
        // One filter change sends two requests, the fourth and fifth, both from page 1 with type 2
        // and store 2.
        waitSent("task/report/list", 5);
        for (String both : sent("task/report/list").subList(3, 5)) {
            assertEquals("1|2|2", values(both, "page", "type", "storeIds"));
        }
        waitUntil(() -> inProgress.getAdapter().getCount() == seedTasks("2", 2, 6));

        // The recruit tab adds two more requests with task type 3, keeping store 2 from the
        // filter.
        click(a, R.id.rl_report_task_recruit);
        waitSent("task/report/list", 7);
        for (String both : sent("task/report/list").subList(5, 7)) {
            assertEquals("1|3|2", values(both, "page", "taskType", "storeIds"));
        }
        // store 2's staff recruited 35 and 50
        waitUntil(() -> inProgress.getAdapter().getCount() == 1 && row(inProgress, 0).startsWith("会员招募月|已招|85人|"));
    }

    @Test
    public void detailShowsTargetsAndPieAndItsPopupPagesTheStaff() {
        // Adds eight store-3 staff to task 1's progress, with finishNums 1 to 8.
        for (int i = 1; i <= 8; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", addStaff(i, "3"));
            p.addProperty("finishNums", i);
            server.find("tasks", "taskId", "1").getAsJsonArray("progress").add(p);
        }
        signIn();
        RptTaskStatisticsActivity list = open(RptTaskStatisticsActivity.class, null);
        click(list, R.id.rl_report_task_recruit);
        ListView inProgress = (ListView) list.findViewById(R.id.unwaylist);
        waitSent("task/report/list", 4);
        waitUntil(() -> inProgress.getAdapter().getCount() == 1);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        // The detail is opened with the intent the row click recorded.
        RptTaskDetailsActivity d = open(RptTaskDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> text(d, R.id.tv_complted_count).length() > 0);
        // 16 staff with a target of 50 each: 2 finished, 178 + 36 recruited in all
        assertEquals("招募|招募：会员招募月|目标：800人|214人，还差586人|已完成2人|未完成14人|进行中|截止日期：" + day(10),
                shown(d.getWindow().getDecorView(), R.id.tv_reposrtSales_tag, R.id.tv_task_detail_good, R.id.tv_task_detail_goods,
                        R.id.tv_report_taskdetail_sales, R.id.tv_complted_count, R.id.tv_nocomplted_count, R.id.tv_task_detail_underway, R.id.tv_task_detail_endTime));
        PieChart pie = (PieChart) d.findViewById(R.id.chart1);
        List<Entry> slices = pie.getData().getDataSet().getEntries();
        // The slices are 2 of 16 staff (12.5) and 14 of 16 (87.5); the centre shows the 16 total.
        assertEquals("12.5|87.5|总计\n16人", slices.get(0).getVal() + "|" + slices.get(1).getVal() + "|" + pie.getCenterText());

        click(d, R.id.tv_nocomplted_count);
        // Tapping the unfinished count requests finishType 0 for task 1 and shows the popup found
        // below through the application's shadow.
        assertSent("task/report/detail/empList", 1, "0|1", "finishType", "taskId");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView staff = (ListView) content.findViewById(R.id.rv_rpt_task);
        waitUntil(() -> staff.getAdapter().getCount() == 10);
        assertTrue(row(staff, 0).startsWith("周店长|35|"));
        // offline, the next page fails; back online, the same page is asked for again
        offline(() -> settleAt(content, staff, 9));
        assertEquals("网络异常", waitToast());
        settleAt(content, staff, 9);
        assertSent("task/report/detail/empList", 2, "2", "page");
        // Page 2 adds 4 rows, making the 14 unfinished staff the detail counted.
        waitUntil(() -> staff.getAdapter().getCount() == 14);
        // page 2 keeps its own ranks: the 11th shows its number, not a medal
        assertTrue(row(staff, 10).startsWith("11|"));
        // Settling on the last of the 14 rows asks for page 3.
        settleAt(content, staff, 13);
        assertSent("task/report/detail/empList", 3, "3", "page");

        content.performClick();
        // The looper is advanced a second before the popup is checked as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());

        // Removes the first task from the table, so the next detail-side request answers with an
        // error toast.
        server.table("tasks").remove(0);
        click(d, R.id.tv_complted_count);
        assertEquals("任务不存在", waitToast());
    }

    @Test
    public void amountTaskWithoutFiguresShowsZero() {
        // Overrides task/report/detail with an amount task whose target and finish figures are
        // empty strings. parseString accepts the unquoted keys and single quotes because Gson
        // parses leniently.
        server.route("task/report/detail", p -> ok(JsonParser.parseString("{taskId:2,taskType:2,numOrMoney:1,"
                + "targetSums:'',finishNums:'',noFinishEmpNums:6,taskState:2,endTime:'" + day(5) + " 23:59:59'}")));
        signIn();
        // Only taskId is passed; the rest comes from the overridden reply.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), RptTaskDetailsActivity.class).putExtra("taskId", "2");
        RptTaskDetailsActivity d = open(RptTaskDetailsActivity.class, detail);
        waitUntil(() -> text(d, R.id.tv_complted_count).length() > 0);
        assertEquals("目标：0.00元|0.00元，还差0.00元", shown(d.getWindow().getDecorView(), R.id.tv_task_detail_goods, R.id.tv_report_taskdetail_sales));
    }

    @Test
    public void taskRankingBackCloses() {
        signIn();
        TaskRankingActivity a = open(TaskRankingActivity.class, null);
        click(a, R.id.rl_task_title_bar_Left);
        assertTrue(a.isFinishing());
    }
}
