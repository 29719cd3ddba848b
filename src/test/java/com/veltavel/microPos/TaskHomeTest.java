/*
 * Tests the task tab of the main screen and holds the helpers that the details and ranking tests
 * import statically. The helpers sign in, switch tabs, read text, list and parse the server's
 * logged requests, lay out RecyclerViews so their rows bind, change seed data, run the animation
 * clock and cut the network. The tests cover the header figures and what reloads them, which
 * ranking a header tap opens as its two panels alternate, the type tabs and their pages, paging by
 * ten with load-more and refresh, retry after a failed page, and the intent a row starts.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.TaskDetailsActivity;
import com.veltavel.microPos.Activity.TaskRankingActivity;
import com.veltavel.microPos.Fragment.TaskFragment;
import com.veltavel.microPos.Fragment.TaskListFragment;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** J154–J158: the task tab's header, ranking link and type tabs, and its paged task lists. */
public class TaskHomeTest extends AppTest {

    // ------------------------------------------------------------ helpers of the task area

    /** Signs in as loginAs does, keeping the main screen's controller to pause and resume it. */
    static ActivityController<MainActivity> signIn(String mobile) {
        // Submits the given mobile with the shared password, as a user would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // Returns the controller, not just the activity, so a test can pause and resume the main
        // screen later.
        return Robolectric.buildActivity(MainActivity.class, waitStarted(login)).setup();
    }

    /**
     * Selecting a tab by tag leaves work pending; idling the main looper runs it so the fragment,
     * found under the same label, has its view built.
     */
    static Fragment openTab(MainActivity main, String label) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(label);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(label);
    }

    static String shown(View root, int id) {
        // Fails with a cast error if the id is not a TextView, and with a NullPointerException if
        // root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The requests received for a path, oldest first. */
    static List<String> requests(String path) {
        return server.requests(path);
    }

    /** Whether a logged request carries all these "key=value" parameters. */
    static boolean has(String request, String... params) {
        // Drops everything up to the first '{' and a closing '}', then splits on ", ", so a logged
        // map becomes separate key=value strings; matching is by whole string, so "page=1" does
        // not match "page=10".
        List<String> sent = java.util.Arrays.asList(request.replaceFirst("^[^{]*\\{", "").replaceFirst("}$", "").split(", "));
        return sent.containsAll(java.util.Arrays.asList(params));
    }

    static String last(String path) {
        List<String> r = requests(path);
        // An empty string when nothing was logged, so has() on it fails for any parameter asked
        // for.
        return r.isEmpty() ? "" : r.get(r.size() - 1);
    }

    /** The RecyclerView inside a PullLoadMoreRecyclerView of the view. */
    static RecyclerView recycler(View root) {
        // Child 0 of the pull view holds the RecyclerView as its own first child; child 1 is the
        // load-more footer the paging tests read.
        ViewGroup pull = (ViewGroup) root.findViewById(R.id.pullLoadMoreRecyclerView);
        return (RecyclerView) ((ViewGroup) pull.getChildAt(0)).getChildAt(0);
    }

    /** Lays the list out tall enough to bind every row, and returns the row views. */
    static List<View> rows(RecyclerView rv) {
        // An exact 720 by 50000 measure gives room for every row, so each item is bound as a
        // child; a shorter list would leave rows out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 50000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** Scrolls a screen-high list to its end, as a user reaching the last row does. */
    static void scrollToEnd(RecyclerView rv) {
        // A 1000-pixel viewport leaves later rows below the fold, so the large scrollBy truly
        // moves to the last item; idling then runs what the scroll posted, such as a load-more.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1000);
        rv.scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The employee reaches the task's target now, as the back end records it. */
    static void finishTask(String taskId, String userId) {
        // Sets the user's finishNums to the task's targetSums and stamps finishTime with the
        // server's current time, changing the record in place so later requests see the task
        // finished today; a userId with no progress entry changes nothing.
        JsonObject task = server.find("tasks", "taskId", taskId);
        for (JsonElement e : task.getAsJsonArray("progress")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("userId").getAsString().equals(userId)) {
                p.addProperty("finishNums", task.get("targetSums").getAsInt());
                p.addProperty("finishTime", StubServer.now());
            }
        }
    }

    /** Lets the clock run (the header panels are animated) until the condition holds. */
    static void waitAnimated(BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 100 ms, so the panel animation moves on
        // between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static TaskListFragment page(View task, int index) {
        // Index 0 is the all-types page and 1 to 3 are the type pages, the same index as the
        // pager's current item.
        ViewPager pager = (ViewPager) task.findViewById(R.id.vp_task_viewpager);
        return (TaskListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Takes the network away (the app's requests then fail as 网络异常) or gives it back. */
    static void online(boolean on) {
        // Going offline saves the active NetworkInfo and sets none; going online puts the saved
        // one back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls must go off then on: online(true) with nothing saved restores null and leaves the
        // app offline.
        network = on ? network : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Set by online(false) and read by the next online(true); static, so it lives across tests.
     */
    private static NetworkInfo network;

    // ------------------------------------------------------------ tests

    @Test
    public void headerShowsGoldRanksAndCountsAndReloadsOnBroadcastResumeAndUnhide() {
        // signIn instead of loginAs because pause and resume below need the controller.
        ActivityController<MainActivity> c = signIn("16444444444");
        TaskFragment f = (TaskFragment) openTab(c.get(), "任务");
        View v = f.getView();
        // User 104 starts with 10 gold and eight running tasks; the other figures are read once
        // these show.
        waitUntil(() -> shown(v, R.id.task_my_gold).equals("10") && shown(v, R.id.task_underway_num).equals("8个"));
        assertEquals("6", shown(v, R.id.task_ranking_up));
        assertEquals("4", shown(v, R.id.task_ranking_bottom));
        assertEquals("0个", shown(v, R.id.task_today_finish));
        assertEquals("1个", shown(v, R.id.task_accumulative_num));

        // Task 2 is worth 80 gold: gold goes 10 to 90, running 8 to 7, finished today 0 to 1,
        // total 1 to 2, and the upper rank 6 to 5.
        finishTask("2", "104");
        // Only the taskRefresh broadcast triggers this reload; no refresh is called by hand.
        c.get().sendBroadcast(new Intent("taskRefresh"));
        waitUntil(() -> shown(v, R.id.task_my_gold).equals("90") && shown(v, R.id.task_today_finish).equals("1个"));
        assertEquals("5", shown(v, R.id.task_ranking_up));
        assertEquals("4", shown(v, R.id.task_ranking_bottom));
        assertEquals("7个", shown(v, R.id.task_underway_num));
        assertEquals("2个", shown(v, R.id.task_accumulative_num));

        // Counting from the current total makes the checks independent of earlier loads;
        // task/statis is expected to have been asked for as often as task/sort.
        int sorts = requests("task/sort").size();
        // Resuming alone must cause one more load of each.
        c.pause().resume();
        waitUntil(() -> requests("task/sort").size() == sorts + 1 && requests("task/statis").size() == sorts + 1);
        // Hiding then showing the fragment is another reload trigger; commitNow applies each step
        // at once.
        f.getFragmentManager().beginTransaction().hide(f).commitNow();
        f.getFragmentManager().beginTransaction().show(f).commitNow();
        waitUntil(() -> requests("task/sort").size() == sorts + 2 && requests("task/statis").size() == sorts + 2);
        // The latest sort request names the signed-in employee's store and user.
        assertTrue(has(last("task/sort"), "storeId=1", "userId=104"));
    }

    @Test
    public void rankingOpensForThePanelShowingAsThePanelsSwap() {
        MainActivity main = loginAs("16444444444");
        View v = openTab(main, "任务").getView();
        View up = v.findViewById(R.id.ll_task_title_right_up);
        View bottom = v.findViewById(R.id.ll_task_title_right_bottom);
        // The header swaps two panels on an animation; waiting until the upper one shows fixes
        // which ranking the tap opens.
        waitAnimated(() -> up.getVisibility() == View.VISIBLE && bottom.getVisibility() == View.GONE);
        // The tap lands on the container of both panels, so the result depends on the visible one:
        // upper opens type 2, lower type 1.
        v.findViewById(R.id.rl_task_title_right).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskRankingActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, all.getIntExtra("type", 0));

        waitAnimated(() -> bottom.getVisibility() == View.VISIBLE && up.getVisibility() == View.GONE);
        v.findViewById(R.id.rl_task_title_right).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));

        // Swapping back shows the alternation repeats rather than happening once.
        waitAnimated(() -> up.getVisibility() == View.VISIBLE && bottom.getVisibility() == View.GONE);
        v.findViewById(R.id.rl_task_title_right).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void typeTabsShowThePageOfTheirTypeOnly() {
        MainActivity main = loginAs("16444444444");
        View v = openTab(main, "任务").getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.vp_task_viewpager);
        RadioGroup group = (RadioGroup) v.findViewById(R.id.rg_task_item);
        // All three arrays are indexed by task type: 0 is all, 1 to 3 the three types; counts are
        // each type's rows on its first page, ten at most.
        int[] buttons = {R.id.rb_task_all, R.id.rb_task_sale, R.id.rb_task_purchase, R.id.rb_task_see};
        String[] labels = {null, "营销", "促销", "招募"};
        int[] counts = {10, 9, 2, 2};
        // Going from the last tab to the first means each click changes the page.
        for (int type = 3; type >= 0; type--) {
            v.findViewById(buttons[type]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type, pager.getCurrentItem());
            // the indicator under the tabs moves by page, so the button sits at its page's place
            assertEquals(type, group.indexOfChild(v.findViewById(buttons[type])));
            RecyclerView rv = recycler(page(v, type).getView());
            int count = counts[type];
            waitUntil(() -> rv.getAdapter().getItemCount() == count);
            String sent = "taskType=" + type;
            // anyMatch because each page loads independently; its request must carry its own
            // taskType, page 1 and ten rows.
            assertTrue(requests("task/list").stream().anyMatch(r -> has(r, sent, "page=1", "rows=10", "userId=104")));
            List<String> shown = new ArrayList<>();
            for (View row : rows(rv)) {
                shown.add(shown(row, R.id.tv_task_item_promotion));
            }
            // A type page shows only its own label; the all page must mix all three.
            if (labels[type] != null) {
                assertEquals(count, java.util.Collections.frequency(shown, labels[type]));
            } else {
                assertTrue(shown.containsAll(java.util.Arrays.asList("营销", "促销", "招募")));
            }
        }
        // Moving the pager in code must also check the matching radio button, so the tabs and
        // pages stay linked in both directions.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_task_purchase, group.getCheckedRadioButtonId());
    }

    @Test
    public void listPagesByTenUntilAShortPageAndRefreshReloadsEveryPage() throws Exception {
        MainActivity main = loginAs("16444444444");
        View v = openTab(main, "任务").getView();
        TaskListFragment all = page(v, 0);
        RecyclerView rv = recycler(all.getView());
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // The first row is a recruitment task: 3 recruited against a target of 50 leaves 47.
        View first = rows(rv).get(0);
        assertEquals("会员招募月", shown(first, R.id.tv_task_item_name));
        assertEquals("招募", shown(first, R.id.tv_task_item_promotion));
        assertEquals("已招3人，还差47人", shown(first, R.id.tv_task_item_sell));
        assertEquals("截止：" + StubServer.day(10), shown(first, R.id.tv_task_item_time));

        // Reaching the end asks for page 2, which holds the last three of thirteen tasks.
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertTrue(has(last("task/list"), "taskType=0", "page=2", "rows=10"));
        View footer = ((ViewGroup) all.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(1);
        int lists = requests("task/list").size();
        // 3 rows were fewer than 10: that was the last page
        scrollToEnd(rv);
        assertEquals(View.GONE, footer.getVisibility());
        Thread.sleep(200);
        assertEquals(lists, requests("task/list").size());

        // a refresh reloads page 1 and the header; a pending task push reloads every page
        UserSharedpreferences.setTaskPush(main, true);
        int sorts = requests("task/sort").size();
        all.onRefresh();
        waitUntil(() -> requests("task/list").size() >= lists + 5 && requests("task/sort").size() > sorts);
        assertFalse(UserSharedpreferences.getTaskPush(main));
        List<String> reloads = requests("task/list").subList(lists, requests("task/list").size());
        for (int type = 0; type <= 3; type++) {
            String t = "taskType=" + type;
            assertTrue(reloads.stream().anyMatch(r -> has(r, t, "page=1")));
        }
        // The all page ends holding only page 1 again: ten rows, not thirteen.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyReloadClearsTheList() {
        MainActivity main = loginAs("16444444444");
        TaskListFragment all = page(openTab(main, "任务").getView(), 0);
        RecyclerView rv = recycler(all.getView());
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // Offline, the page 2 request fails; the footer hiding shows the load has ended.
        online(false);
        scrollToEnd(rv);
        waitUntil(() -> ((ViewGroup) all.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(1).getVisibility() == View.GONE);
        online(true);
        // Back to the top first, so the next scrollToEnd is a fresh move to the end; it must ask
        // for page 2 again, not page 3.
        rv.scrollToPosition(0);
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertTrue(has(last("task/list"), "taskType=0", "page=2"));

        // Every list request now gets an empty array, so the refresh must empty the list and show
        // the no-data view instead of keeping old rows.
        server.route("task/list", p -> StubServer.ok(new JsonArray()));
        all.onRefresh();
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.ll_not_data_root).getVisibility());
    }

    @Test
    public void taskRowOpensItsDetails() {
        MainActivity main = loginAs("16444444444");
        View v = openTab(main, "任务").getView();
        RecyclerView rv = recycler(page(v, 0).getView());
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // Row 1 is task 2; its intent carries the id as a string and the type and numOrMoney as
        // ints.
        rows(rv).get(1).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("taskId"));
        assertEquals(2, details.getIntExtra("taskType", 0));
        assertEquals(1, details.getIntExtra("numOrMoney", 0));
    }
}
