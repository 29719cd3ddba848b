package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Activity.RptTaskDetailsActivity;
import com.veltavel.microPos.Activity.RptTaskStatisticsActivity;

import org.junit.Test;

import java.time.Duration;

import server.StubServer;

/** J165–J172: the task report lists, type tabs, groups, filter and paging (S5), the task detail with its pie, and the employee popup (S7). */
public class RptTaskTest extends ReportTest {

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Tasks of the store ("" any) in the state that run on one of the last daysBack+1 days. */
    private static int seedTasks(String storeId, int status, int daysBack) {
        int n = 0;
        for (JsonElement e : server.table("tasks")) {
            JsonObject t = e.getAsJsonObject();
            n += t.get("status").getAsInt() == status && (storeId.isEmpty() || t.getAsJsonArray("storeIds").toString().contains("\"" + storeId + "\""))
                    && StubServer.str(t, "endTime").compareTo(StubServer.day(-daysBack)) >= 0 ? 1 : 0;
        }
        return n;
    }

    private static void addTasks(int n, String storeId) {
        for (int i = 0; i < n; i++) {
            JsonObject t = server.find("tasks", "taskId", "13").deepCopy();
            t.addProperty("taskId", String.valueOf(100 + i));
            t.getAsJsonArray("storeIds").set(0, new com.google.gson.JsonPrimitive(storeId));
            server.table("tasks").add(t);
        }
    }

    /** Drags on the page scrolled to its bottom, which loads the next page of the open group. */
    private static void dragAtBottom(RptTaskStatisticsActivity a) {
        layout(a, 800);
        ScrollView page = (ScrollView) a.findViewById(R.id.scrollview_task);
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getHeight());
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void lay(View content) {
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 400);
    }

    @Test
    public void listsShowInProgressAndCompletedTasksAndTypeTabsWorkWithoutASavedFilter() {
        signIn();
        RptTaskStatisticsActivity a = open(RptTaskStatisticsActivity.class, null);
        String req = waitSent("task/report/list", 2);
        assertSentFilter(req, "1", "");
        assertEquals("0", param(req, "taskType"));
        waitUntil(() -> text(a, R.id.tv_report_task_count).equals(seedTasks("", 2, 0) + "个"));
        ListView inProgress = list(a, R.id.unwaylist);
        assertEquals(seedTasks("", 2, 0), inProgress.getAdapter().getCount());
        // ending first: 日常营销任务8 ends today; store 1's four staff finished 8+5+2+10 of 4×10
        assertEquals("日常营销任务8|已阅|25次|截止：" + StubServer.day(0) + "|完成率|63%|",
                texts(inProgress.getAdapter().getView(0, null, inProgress)));
        assertEquals(0, list(a, R.id.completelist).getAdapter().getCount());

        click(a, R.id.completeGroup);
        assertEquals(0, inProgress.getAdapter().getCount());
        assertEquals(seedTasks("", 3, 0), list(a, R.id.completelist).getAdapter().getCount());
        click(a, R.id.completeGroup);
        assertEquals(seedTasks("", 2, 0), inProgress.getAdapter().getCount());

        click(a, R.id.rl_report_task_recruit);
        req = waitSent("task/report/list", 4);
        assertEquals("3", param(req, "taskType"));
        assertSentFilter(req, "1", "");
        waitUntil(() -> inProgress.getAdapter().getCount() == 1);
        assertTrue(texts(inProgress.getAdapter().getView(0, null, inProgress)).startsWith("会员招募月|已招|178人|"));
    }

    @Test
    public void loadMoreAppendsAndAFilterOrATypeStartsFromPageOne() {
        addTasks(12, "1");
        signIn();
        saveFilter(2, "", "", "", 3);
        RptTaskStatisticsActivity a = open(RptTaskStatisticsActivity.class, null);
        ListView inProgress = list(a, R.id.unwaylist);
        waitUntil(() -> inProgress.getAdapter().getCount() == 10);
        dragAtBottom(a);
        assertEquals("2", param(waitSent("task/report/list", 3), "page"));
        waitUntil(() -> inProgress.getAdapter().getCount() == 20);
        assertEquals("20个", text(a, R.id.tv_report_task_count));

        ((android.support.v7.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        tickStores(filter, 1);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        String req = waitSent("task/report/list", 5);
        assertEquals("1", param(req, "page"));
        assertSentFilter(req, "2", "2");
        waitUntil(() -> inProgress.getAdapter().getCount() == seedTasks("2", 2, 6));

        click(a, R.id.rl_report_task_sales);
        req = waitSent("task/report/list", 7);
        assertEquals("2", param(req, "taskType"));
        assertEquals("2", param(req, "storeIds"));
        waitUntil(() -> inProgress.getAdapter().getCount() == 2);
    }

    @Test
    public void taskDetailShowsTargetsAndPieAndItsPopupPagesTheEmployees() {
        JsonArray progress = server.find("tasks", "taskId", "1").getAsJsonArray("progress");
        for (int i = 1; i <= 8; i++) {
            JsonObject emp = new JsonObject();
            emp.addProperty("userId", String.valueOf(900 + i));
            emp.addProperty("userName", "实习生" + i);
            emp.addProperty("storeId", "3");
            emp.addProperty("maker", false);
            server.table("employees").add(emp);
            JsonObject p = new JsonObject();
            p.addProperty("userId", String.valueOf(900 + i));
            p.addProperty("finishNums", i);
            progress.add(p);
        }
        signIn();
        RptTaskStatisticsActivity list = open(RptTaskStatisticsActivity.class, null);
        click(list, R.id.rl_report_task_recruit);
        ListView inProgress = list(list, R.id.unwaylist);
        waitSent("task/report/list", 4);
        waitUntil(() -> inProgress.getAdapter().getCount() == 1);
        inProgress.getAdapter().getView(0, null, inProgress).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("taskId"));

        RptTaskDetailsActivity d = open(RptTaskDetailsActivity.class, intent);
        waitSent("task/report/detail", 1);
        waitUntil(() -> text(d, R.id.tv_complted_count).length() > 0);
        // 16 staff with a target of 50 each: 2 finished, 178 + 36 recruited in all
        assertEquals("招募", text(d, R.id.tv_reposrtSales_tag));
        assertEquals("招募：会员招募月", text(d, R.id.tv_task_detail_good));
        assertEquals("目标：800人", text(d, R.id.tv_task_detail_goods));
        assertEquals("214人，还差586人", text(d, R.id.tv_report_taskdetail_sales));
        assertEquals("已完成2人", text(d, R.id.tv_complted_count));
        assertEquals("未完成14人", text(d, R.id.tv_nocomplted_count));
        assertEquals("进行中", text(d, R.id.tv_task_detail_underway));
        assertEquals("截止日期：" + StubServer.day(10), text(d, R.id.tv_task_detail_endTime));
        PieData pie = ((PieChart) d.findViewById(R.id.chart1)).getData();
        assertEquals(12.5f, pie.getDataSet().getEntries().get(0).getVal(), 0.01f);
        assertEquals(87.5f, pie.getDataSet().getEntries().get(1).getVal(), 0.01f);
        assertEquals("总计\n16人", ((PieChart) d.findViewById(R.id.chart1)).getCenterText().toString());

        click(d, R.id.tv_nocomplted_count);
        String req = waitSent("task/report/detail/empList", 1);
        assertEquals("0", param(req, "finishType"));
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ListView emps = (ListView) content.findViewById(R.id.rv_rpt_task);
        waitUntil(() -> emps.getAdapter().getCount() == 10);
        assertEquals("未完成", text(content, R.id.tv_nocomplted_text));
        assertEquals("周店长", ((com.veltavel.microPos.Entity.ReportEntity.TaskEmpListEntity.DataEntity) emps.getAdapter().getItem(0)).empName);
        emps.setSelection(9);
        lay(content);
        AbsListView.OnScrollListener scroll = shadowOf(emps).getOnScrollListener();
        scroll.onScrollStateChanged(emps, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("2", param(waitSent("task/report/detail/empList", 2), "page"));
        waitUntil(() -> emps.getAdapter().getCount() == 14);
        View eleventh = emps.getAdapter().getView(10, null, emps);
        assertEquals(View.GONE, eleventh.findViewById(R.id.iv_ranking_item).getVisibility());
        assertEquals("11", text(eleventh, R.id.tv_ranking_item_rank));
        emps.setSelection(13);
        lay(content);
        scroll.onScrollStateChanged(emps, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("3", param(waitSent("task/report/detail/empList", 3), "page"));

        content.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());

        server.table("tasks").remove(0);
        click(d, R.id.tv_complted_count);
        assertEquals("任务不存在", waitToast());
    }
}
