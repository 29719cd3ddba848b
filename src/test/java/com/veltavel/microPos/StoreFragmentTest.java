/*
 * Robolectric tests of the store tab inside the main screen. They cover its header figures, the
 * refresh button, the dynamics list and task strip that a timer reloads, the shortcut buttons, the
 * toolbar menu and drawer, and the links to the task tab. open signs in the given user, opens the
 * store tab and waits until the first header figure is no longer 0, so figures are loaded before
 * any test reads them. header reads the seven figures in a fixed order that every expected list
 * follows. The timer tests run on real time and count live timer threads.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Activity.StoreCaptureActivity;
import com.veltavel.microPos.Activity.StoreCouponActivity;
import com.veltavel.microPos.Activity.StoreDyMoreActivity;
import com.veltavel.microPos.Activity.StoreMemberInputMoneyActivity;
import com.veltavel.microPos.Activity.StoreRankingActivity;
import com.veltavel.microPos.Activity.StoreSendVipActivity;
import com.veltavel.microPos.Activity.StoreVipPondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** J22–J34: the store tab's overview, its refresh, the live dynamics and task strip, its buttons and menu. */
public class StoreFragmentTest extends StoreAreaTest {

    /**
     * Set by open; the tests read every view through it.
     */
    private MainActivity main;

    private void open(String mobile) {
        main = openStore(mobile);
        waitUntil(() -> !text(main, R.id.tv_outDate_proceed).equals("0"));
    }

    private View storeView() {
        // The store fragment is found by its tag, the text of R.string.store.
        return main.getSupportFragmentManager().findFragmentByTag(str(R.string.store)).getView();
    }

    private List<String> header() {
        return texts(main, R.id.tv_outDate_proceed, R.id.tv_outDate, R.id.tv_line_register, R.id.tv_recruit_member,
                R.id.tv_scan_code, R.id.tv_completed, R.id.tv_complted_proceed);
    }

    @Test
    public void overviewShowsTodaysFiguresOfTheStoreAndUser() {
        open("16222222222");
        // The totals are asked for today's date.
        assertTrue(requestsOf("store/taskOrderTotal").get(0).contains("currDate=" + StubServer.day(0)));
        assertEquals(Arrays.asList("7个", "0个", "1459.00", "5", "0", "1个", "6个"), header());
        assertEquals("刘店长", ((Toolbar) storeView().findViewById(R.id.toolbar)).getSubtitle().toString());
    }

    @Test
    public void refreshMovesThePagerAndReloadsTheFigures() {
        open("16222222222");
        // Marking coupon 100000000001 used and refunding 68 on order 1001 changes three figures:
        // 0个 to 1个, 1459.00 − 68 = 1391.00, and 0 to 1.
        server.find("cards", "cardId", "100000000001").addProperty("status", 1);
        server.find("cards", "cardId", "100000000001").addProperty("useTime", StubServer.now());
        server.find("offlineOrders", "orderId", "1001").addProperty("payRefund", 68.0);
        click(main, R.id.lv_store_refresh);
        waitUntil(() -> header().equals(Arrays.asList("7个", "1个", "1391.00", "5", "1", "1个", "6个")));
        // The refresh also moves the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.store_viewpager)).getCurrentItem());
        // One totals request at open and one for the refresh.
        assertEquals(2, requests("store/taskOrderTotal"));
    }

    private String firstDynamic() {
        ListView list = (ListView) main.findViewById(R.id.store_myListView);
        // Lays the list out so its first child exists before it is read.
        layout(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.store_adapter_name)).getText().toString();
    }

    @Test
    public void dynamicsAndTaskStripLoadAndRepeatEveryThirtySeconds() throws InterruptedException {
        // The fragment's timer runs on real time.
        Instant start = Instant.now();
        // start is taken before open, so the final check measures from the first load.
        open("16111111111");
        waitUntil(() -> ((ListView) main.findViewById(R.id.store_myListView)).getCount() == 5);
        assertEquals("新会员1002完成注册", firstDynamic());
        // Runs a second of posted main-looper work so the task strip gets filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_store_task_parent).getVisibility());
        assertEquals(3, flipper.getChildCount());
        assertEquals("完成了会员招募任务5人", ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_store_task_content)).getText().toString());
        // A copy dated today at 23:59 is later than the seeded dynamics and is expected at the top
        // after the next load.
        JsonObject dynamic = server.find("storeDynamics", "storeId", "1").deepCopy();
        dynamic.addProperty("time", StubServer.day(0) + " 23:59:00");
        dynamic.addProperty("desc", "新会员8888完成注册");
        server.table("storeDynamics").add(dynamic);
        // One more task dynamic makes four strip entries after the next load.
        server.table("taskDynamics").add(server.find("taskDynamics", "userId", "101").deepCopy());
        Instant shown = Instant.now();
        // Polls in real time, sleeping 200 ms and running 500 ms of looper time per pass, and
        // fails once 40 s pass without the second round.
        while (!firstDynamic().equals("新会员8888完成注册") || flipper.getChildCount() != 4) {
            assertTrue("no second round", Duration.between(shown, Instant.now()).getSeconds() < 40);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The new data appeared only after at least 30 s, on a later timer run rather than the
        // first load.
        assertTrue(Duration.between(start, Instant.now()).getSeconds() >= 30);
    }

    @Test
    public void aResumeWhileTheTabIsHiddenLeavesOneTimerThatThePauseStops() {
        // Timer threads from other tests may still be alive, so the count is compared with its
        // value before this test.
        long before = timers();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, signIn("16111111111")).setup();
        Fragment store = c.get().getSupportFragmentManager().findFragmentByTag(str(R.string.store));
        // The pause and resume happen while the tab is hidden; after the tab is shown again and
        // the activity destroyed, every timer it started must end.
        store.getFragmentManager().beginTransaction().hide(store).commitNow();
        c.pause().resume();
        store.getFragmentManager().beginTransaction().show(store).commitNow();
        c.pause().stop().destroy();
        // Cancelled timer threads end on their own schedule, so the count is awaited rather than
        // asserted at once.
        waitUntil(() -> timers() <= before);
    }

    /** The live threads of java.util.Timer, which the store tab's refresh runs on. */
    private static long timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on unless it is given a name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void emptyDynamicsShowTheNoDataLayoutAndNoTasksHideTheStrip() {
        // This user has neither dynamics nor tasks.
        open("16777777777");
        waitUntil(() -> main.findViewById(R.id.ll_store_task_parent).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_data_root).getVisibility());
        assertEquals(0, ((ListView) main.findViewById(R.id.store_myListView)).getAdapter().getCount());
    }

    @Test
    public void buttonsMenuAndNavigationIconOpenTheirScreens() {
        open("16111111111");
        // Each shortcut paired with the screen it must start; several screens have two entry
        // points.
        Object[][] buttons = {
                {R.id.store_club_card, StoreSendVipActivity.class}, {R.id.ll_store_vip, StoreSendVipActivity.class},
                {R.id.store_club_richscan, StoreCaptureActivity.class}, {R.id.ll_store_code, StoreCaptureActivity.class},
                {R.id.store_club_collect, StoreMemberInputMoneyActivity.class}, {R.id.ll_store_money, StoreMemberInputMoneyActivity.class},
                {R.id.store_club_pond, StoreVipPondActivity.class}, {R.id.store_club_coupon, StoreCouponActivity.class},
                {R.id.rl_store_listmore, StoreDyMoreActivity.class}, {R.id.tv_store_order, MallOnlineOrdersActivity.class}};
        for (Object[] b : buttons) {
            click(main, (Integer) b[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // button's start.
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        Toolbar toolbar = (Toolbar) storeView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_notification, 0);
        assertEquals(StoreRankingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The toolbar's ImageButton child is its navigation icon, which opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawerlayout);
        View nav = main.findViewById(R.id.ll_navigation_drawer);
        // A 480×800 bitmap to draw frames into, since the drawer's opening animation moves on as
        // frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // At most 40 frames of 50 ms, 2 s in all, stopping as soon as the drawer is open.
        for (int frame = 0; frame < 40 && !drawer.isDrawerOpen(nav); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.getRootView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(nav));
    }

    @Test
    public void taskLinksJumpToTheTaskTab() {
        open("16111111111");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The task link switches to the task tab.
        click(main, R.id.tv_store_task);
        assertEquals(str(R.string.task), tabs.getCurrentTabTag());
        // Back to the first tab, then the task strip itself must switch too.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.flipper).performClick();
        assertEquals(str(R.string.task), tabs.getCurrentTabTag());
    }

    @Test
    public void taskLinkWithoutTheTaskTabSaysNoPermission() {
        // This user's main screen has no task tab, so the link only toasts and the store tab stays
        // current.
        open("16222222222");
        click(main, R.id.tv_store_task);
        assertEquals(str(R.string.skip_no_permission), waitToast());
        assertEquals(str(R.string.store), ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
