/*
 * Tests the gold ranking screen reached from the task tab's header. open signs in, waits until the
 * upper panel is showing so the tap opens the type 2 ranking, builds the activity from the started
 * intent and waits for the first page, rank text and today's best. ranking and row read the staff
 * adapter behind the list's headers, whose position 0 is a title row. The tests check the seeded
 * figures and order, the scope popup switching to the type 1 ranking, and refresh followed by a
 * failed then repeated load-more.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.finishTask;
import static com.veltavel.microPos.TaskHomeTest.has;
import static com.veltavel.microPos.TaskHomeTest.last;
import static com.veltavel.microPos.TaskHomeTest.openTab;
import static com.veltavel.microPos.TaskHomeTest.shown;
import static com.veltavel.microPos.TaskHomeTest.waitAnimated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.TaskRankingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J161–J163: gold rankings, best staff, the store/all scope switch, refresh and load-more. */
public class TaskRankingTest extends AppTest {

    /** Opens the ranking from the task tab's header while the overall panel shows, and waits for it. */
    private static TaskRankingActivity open() {
        MainActivity main = loginAs("16444444444");
        View header = openTab(main, "任务").getView();
        // A gone lower panel means the upper one shows, which opens type 2.
        waitAnimated(() -> header.findViewById(R.id.ll_task_title_right_bottom).getVisibility() == View.GONE);
        header.findViewById(R.id.rl_task_title_right).performClick();
        TaskRankingActivity a = Robolectric.buildActivity(TaskRankingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Nine items are the title row plus eight staff, matching the total of eight in the rank
        // text.
        waitUntil(() -> ranking(a).getCount() == 9 && text(a, R.id.tv_ranking_num).equals("第6名 / 共8人")
                && text(a, R.id.tv_ranking_today_name).equals("刘店长"));
        return a;
    }

    private static ListAdapter ranking(TaskRankingActivity a) {
        // The wrapped adapter holds only the title row and the staff, not the list's header views.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    /** A staff row (row 0 is the title row). */
    private static View row(TaskRankingActivity a, int row) {
        return ranking(a).getView(row, null, (ListView) a.findViewById(R.id.listView));
    }

    @Test
    public void rankingShowsMyGoldTheBestStaffAndEveryoneRankedByGold() {
        TaskRankingActivity a = open();
        assertEquals("全店排名", text(a, R.id.tv_task_title_bar_name));
        assertEquals("10", text(a, R.id.tv_ranking_my_gold));
        assertEquals("完成任务1个", text(a, R.id.tv_ranking_task_num));
        // today only 刘店长 (task 2, 80 gold) and 张店员 (task 3, 50 gold) finished a task
        assertEquals("刘店长", text(a, R.id.tv_ranking_today_name));
        assertEquals("80金币", text(a, R.id.tv_ranking_today_gold));
        assertEquals("1", text(a, R.id.tv_ranking_today_task));
        assertEquals("刘店长", shown(row(a, 1), R.id.tv_ranking_item_name));
        // The leader has 180 gold from two tasks.
        assertEquals("180", shown(row(a, 1), R.id.tv_ranking_item_gold));
        assertEquals("2", shown(row(a, 1), R.id.tv_ranking_item_task));
        // 陈老板 and 张店员 have 120 gold each and share place 2; 吴店员 follows in place 4
        assertEquals("陈老板", shown(row(a, 2), R.id.tv_ranking_item_name));
        assertEquals("张店员", shown(row(a, 3), R.id.tv_ranking_item_name));
        assertEquals("吴店员", shown(row(a, 4), R.id.tv_ranking_item_name));
        assertEquals("4", shown(row(a, 4), R.id.tv_ranking_item_rank));
        // Row 8 is the last of the eight staff, with no gold.
        assertEquals("0", shown(row(a, 8), R.id.tv_ranking_item_gold));
        // The staff list request asks for type 2, page 1 of ten rows, in the signed-in user's
        // store.
        assertTrue(has(last("task/gold/emp/sort"), "type=2", "page=1", "rows=10", "storeId=1", "userId=104"));
    }

    @Test
    public void scopeSwitchReloadsThisStoresRankingFromPageOne() {
        TaskRankingActivity a = open();
        // Tapping the title opens the scope popup; picking the store entry must close it and
        // retitle the screen.
        click(a, R.id.rl_task_title_bar_name_root);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_pop_store).performClick();
        assertFalse(pop.isShowing());
        assertEquals("本店排名", text(a, R.id.tv_task_title_bar_name));
        // Five items are the title row and four staff; the month's best comes from a separate
        // request, so the wait checks it is filled.
        waitUntil(() -> ranking(a).getCount() == 5 && text(a, R.id.tv_ranking_num).equals("第4名 / 共4人")
                && text(a, R.id.tv_ranking_month_name).length() > 0);
        // in store 1, 刘店长 earned the most gold this month whatever today's date
        assertEquals("刘店长", text(a, R.id.tv_ranking_month_name));
        assertEquals("孙小美", shown(row(a, 4), R.id.tv_ranking_item_name));
        // Both the gold summary and the staff list are asked for again with type 1, the list from
        // page 1.
        assertTrue(has(last("task/gold/sort"), "type=1"));
        assertTrue(has(last("task/gold/emp/sort"), "type=1", "page=1"));
    }

    @Test
    public void refreshReplacesTheRowsAndLoadMoreKeepsThemAfterTheLastPage() throws Exception {
        TaskRankingActivity a = open();
        // Tasks 1 and 5 add 190 gold for user 104 today: 10 becomes 200, and that user becomes
        // both first place and today's best.
        finishTask("1", "104");
        finishTask("5", "104");
        a.onRefresh();
        waitUntil(() -> text(a, R.id.tv_ranking_my_gold).equals("200") && text(a, R.id.tv_ranking_today_name).equals("孙小美")
                && shown(row(a, 1), R.id.tv_ranking_item_name).equals("孙小美"));
        assertEquals("第1名 / 共8人", text(a, R.id.tv_ranking_num));
        assertEquals("190金币", text(a, R.id.tv_ranking_today_gold));
        // Refresh replaces the rows rather than adding to them: still nine items.
        assertEquals(9, ranking(a).getCount());

        ReportTest.offline(a::onLoadMore); // fails, so page 2 is asked for again
        // Back online, the repeated page 2 request must go out; all eight staff fit on page 1, so
        // it adds nothing.
        a.onLoadMore();
        waitUntil(() -> has(last("task/gold/emp/sort"), "page=2"));
        // The sleep and idle let the page 2 response be handled before counting; nine items
        // remain, and the no-data view stays hidden because the list is not empty.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(9, ranking(a).getCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_data_root).getVisibility());
    }
}
