/*
 * Drives the task details screen under Robolectric. open taps a row on the task tab's first page
 * and builds TaskDetailsActivity from the intent that tap started; head, staff and staffCount then
 * read the screen's ListView through its adapters instead of its laid-out children. The first test
 * checks the summary header and staff ranking, then edits the server's progress records and calls
 * onRefresh to see both replaced. The second opens three tasks of different types, shares each
 * through the second dialog item, and compares what the WeChat platform last received.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.openTab;
import static com.veltavel.microPos.TaskHomeTest.page;
import static com.veltavel.microPos.TaskHomeTest.recycler;
import static com.veltavel.microPos.TaskHomeTest.rows;
import static com.veltavel.microPos.TaskHomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.TaskDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.StubServer;

/** J159–J160: a task's details, its staff ranking, refresh, and sharing by task type. */
public class TaskDetailsTest extends AppTest {

    /** Opens the task at that row of the task tab's "all" page, as a tap does. */
    private static TaskDetailsActivity open(MainActivity main, int row) {
        // Page 0 is the all-types list; openTab idles the main looper first, so the fragment's
        // view exists before page and recycler look inside it.
        RecyclerView rv = recycler(page(openTab(main, "任务").getView(), 0).getView());
        // Ten rows mean the first page has arrived; tapping earlier would index into an empty row
        // list.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // The index is a list position, so row 1 is the second task shown.
        rows(rv).get(row).performClick();
        // The tap only records the started intent on the shadow; building the details activity
        // from it carries over the extras the row put in.
        return Robolectric.buildActivity(TaskDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The list's header with the task summary (row 0 is the list's pull header). */
    private static View head(TaskDetailsActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Position 1 because position 0 is the pull header; a null convertView makes the adapter
        // bind a fresh view from its current data on each call.
        return list.getAdapter().getView(1, null, list);
    }

    /** A staff row of the ranking (row 0 is its title row). */
    private static View staff(TaskDetailsActivity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Unwrapping the HeaderViewListAdapter counts positions in the ranking adapter itself,
        // past the list's headers, so row 1 is the first-ranked staff.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
    }

    /**
     * One is taken off for the ranking's title row, so 6 means six staff rows.
     */
    private static int staffCount(TaskDetailsActivity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter().getCount() - 1;
    }

    @Test
    public void detailShowsTaskProgressRankAndStaffAndRefreshReplacesThem() {
        // Row 1 of the all page is task 2, and the signed-in mobile belongs to user 104.
        TaskDetailsActivity a = open(loginAs("16444444444"), 1);
        View h = head(a);
        // Detail, rank and staff arrive separately, so the wait covers all three before any
        // assertion.
        waitUntil(() -> shown(h, R.id.tv_task_detail_good).equals("牛奶促销冲刺") && staffCount(a) == 6
                && shown(h, R.id.tv_task_details_staff_ranking).equals("第6名 / 共6人"));
        assertEquals("促销", shown(h, R.id.tv_reposrtSales_tag));
        assertEquals("进行中", shown(h, R.id.tv_task_detail_underway));
        assertEquals("奖励80金币", shown(h, R.id.tv_task_detail_goods));
        assertEquals("目标：5000.00元", shown(h, R.id.tv_task_detail_goal));
        // Sold plus remaining equals the 5000 target: 600 sold leaves 4400.
        assertEquals("已售600.00元，还差4400.00元", shown(h, R.id.tv_report_taskdetail_sales));
        assertEquals("截止日期：" + StubServer.day(5), shown(h, R.id.tv_task_detail_endTime));
        assertEquals("有机牛奶销售额目标", shown(h, R.id.tv_task_detail_content));
        assertEquals("已售", text(a, R.id.tv_task_state));
        View top = staff(a, 1);
        assertEquals("刘店长", shown(top, R.id.tv_ranking_item_name));
        assertEquals("5000.0", shown(top, R.id.tv_ranking_item_gold));
        assertEquals("100.0%", shown(top, R.id.tv_ranking_item_task));
        assertEquals("孙小美", shown(staff(a, 6), R.id.tv_ranking_item_name));
        assertEquals("6", shown(staff(a, 6), R.id.tv_ranking_item_rank));

        // This changes the server's record for task 2 in place, so the next request sees user 104
        // at 4000 and ranks that user second of six.
        for (JsonElement p : server.find("tasks", "taskId", "2").getAsJsonArray("progress")) {
            if (p.getAsJsonObject().get("userId").getAsString().equals("104")) {
                p.getAsJsonObject().addProperty("finishNums", 4000);
            }
        }
        // Called directly, as a pull to refresh would.
        a.onRefresh();
        // the detail, the rank and the staff list come back in three requests
        waitUntil(() -> shown(h, R.id.tv_task_details_staff_ranking).equals("第2名 / 共6人")
                && shown(staff(a, 2), R.id.tv_ranking_item_name).equals("孙小美")
                && shown(h, R.id.tv_report_taskdetail_sales).equals("已售4000.00元，还差1000.00元"));
        // The refresh replaces the staff rows rather than appending, so the count stays six.
        assertEquals(6, staffCount(a));
    }

    @Test
    public void shareSendsTheLinkBuiltForTheTaskType() {
        MainActivity main = loginAs("16444444444");
        // Each case is the row to open, the share button's label, the task title and the link
        // expected for that task type; each link keeps its own parameter names.
        String[][] cases = {
            {"2", "分享文章", "新品朋友圈营销", "https://www.vendor.example/h5/article.html?id=703&taskId=3&employeeId=104"},
            {"1", "分享商品", "牛奶促销冲刺", "https://www.vendor.example/h5/promo.html?id=702&storeid=1&salesid=&employeeId=104"},
            {"0", "分享注册", "会员招募月", "https://www.vendor.example/h5/recruit.html?from=task&storeid=1&taskId=1&userId=104"},
        };
        for (String[] c : cases) {
            // One signed-in main screen serves all cases; each builds a new details activity.
            TaskDetailsActivity a = open(main, Integer.parseInt(c[0]));
            View h = head(a);
            waitUntil(() -> shown(h, R.id.tv_task_detail_good).equals(c[2]));
            assertEquals(c[1], text(a, R.id.btn_task_share));
            click(a, R.id.btn_task_share);
            // Choosing item 1 of the share dialog shares to WeChat, whose platform object then
            // holds the parameters sent.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Platform.ShareParams shared = ShareSDK.getPlatform(a, Wechat.NAME).getLastShareParams();
            assertEquals(c[3], shared.getUrl());
            assertEquals(c[2], shared.getTitle());
            // The same store image is expected whatever the task type.
            assertEquals("https://pos.vendor.example/files/store1.png", shared.getImageUrl());
        }
    }
}
