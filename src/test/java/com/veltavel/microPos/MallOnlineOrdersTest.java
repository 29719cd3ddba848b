/*
 * Robolectric tests of the online orders screen against the stub server, each run with a signed-in
 * user. The open helper builds the activity and blocks until the three order/list requests its
 * tabs send on start are logged, so every test begins with all three lists filled. Tests read rows
 * with the tab and column helpers, drive paging by scrolling to the end, return detail results
 * with code 111, switch the network with online, and edit server rows to shape a reload. The stub
 * server's request count is the main sync point, and each waitRequests names the running total
 * expected, so steps must stay in the order written.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersDetailsActivity;
import com.veltavel.microPos.Activity.MallOnlineSearchActivity;
import com.veltavel.microPos.Activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Map;

import server.StubServer;

/** J94–J98: the online orders screen with its three status tabs, search and back, and each tab's order list. */
public class MallOnlineOrdersTest extends MallAppTest {

    /**
     * Runs before every test so the screen opens with a signed-in user, whose requests are then
     * checked to carry store 1.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    private MallOnlineOrdersActivity open(Intent intent) {
        // The count is taken first so the wait is relative: when a test opens the screen a second
        // time and three requests are already logged, it waits for six.
        int before = requests("order/list").size();
        MallOnlineOrdersActivity a = Robolectric.buildActivity(MallOnlineOrdersActivity.class, intent).setup().get();
        // One request per tab, so waiting for three means every tab has been asked for its first
        // page.
        waitRequests("order/list", before + 3);
        return a;
    }

    @Test
    public void threeTabsListTheStoreOrdersByStatus() {
        MallOnlineOrdersActivity a = open(new Intent());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tl_task_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待发货", tabs.getTabAt(0).getText());
        assertEquals("待收货", tabs.getTabAt(1).getText());
        assertEquals("已完成", tabs.getTabAt(2).getText());
        // The statuses are sorted so the check does not depend on which tab's request was logged
        // first; status 2, 3 and 4 each appear once.
        assertEquals(Arrays.asList("2", "3", "4"), Arrays.asList(requests("order/list").stream()
                .map(p -> p.get("status")).sorted().toArray()));
        // All three first requests ask for page 1 of store 1 with type 1.
        for (Map<String, String> p : requests("order/list")) {
            assertEquals("1", p.get("storeId"));
            assertEquals("1", p.get("type"));
            assertEquals("1", p.get("currPage"));
        }

        RecyclerView toDeliver = tab(a, 0);
        // A full page is 10 rows, which is why a shorter page is later treated as the last one.
        assertEquals(10, column(toDeliver, R.id.onLine_orderNumber).size());
        assertEquals("O2026000309", column(toDeliver, R.id.onLine_orderNumber).get(0));
        assertEquals("19.90元", column(toDeliver, R.id.onLine_orderPrice).get(0));
        assertEquals("徐峰", column(toDeliver, R.id.onLine_buyerName).get(0));
        assertEquals("13900002004", column(toDeliver, R.id.onLine_orderMobile).get(0));
        // Each tab labels its time column differently: order time here, shipping time on the
        // second tab, completion time on the third.
        assertEquals("下单时间：", column(toDeliver, R.id.online_order_type).get(0));
        // StubServer.day(0) is today's date as the stub server writes it, so the check holds on
        // any day the test runs.
        assertEquals(StubServer.day(0) + " 10:09:00", column(toDeliver, R.id.onLine_orderTime).get(0));

        RecyclerView toReceive = tab(a, 1);
        assertEquals(Arrays.asList("O2026000313", "O2026000314", "O2026000315", "O2026000316"),
                column(toReceive, R.id.onLine_orderNumber));
        assertEquals("发货时间：", column(toReceive, R.id.online_order_type).get(0));
        // Only the clock part is compared because the date part depends on the day the test runs.
        assertTrue(column(toReceive, R.id.onLine_orderTime).get(0).endsWith(" 09:00:00"));
        assertEquals("待收货", column(toReceive, R.id.onLine_order_status).get(0));

        RecyclerView finished = tab(a, 2);
        assertEquals(5, column(finished, R.id.onLine_orderNumber).size());
        assertEquals("完成时间：", column(finished, R.id.online_order_type).get(0));
        assertTrue(column(finished, R.id.onLine_orderTime).get(0).endsWith(" 18:00:00"));
        assertEquals("已签收", column(finished, R.id.onLine_order_status).get(0));
    }

    @Test
    public void loadMoreAppendsTheNextPageAlsoAfterAReloadFromDetail() {
        MallOnlineOrdersActivity a = open(new Intent());
        RecyclerView toDeliver = tab(a, 0);
        // Reaching the end of the list asks for the next page.
        scrollToEnd(toDeliver);
        assertEquals("2", waitRequests("order/list", 4).get("currPage"));
        // The first page's 10 rows plus the 2 on page 2 make 12, so page 2 is appended, not
        // swapped in.
        assertEquals(12, column(toDeliver, R.id.onLine_orderNumber).size());
        scrollToEnd(toDeliver);
        assertEquals(4, requests("order/list").size()); // fewer than 10 rows: the last page

        // a row opens its detail; coming back with result 111 reloads page 1
        clickRow(toDeliver, 11);
        // Robolectric records the detail intent instead of starting it, so the test reads it and
        // answers with a result itself.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MallOnlineOrdersDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Row 11 is the last of the 12 rows, the second row of page 2.
        assertEquals("O2026000308", detail.getStringExtra("orderNumber"));
        // The to-deliver tab opens its details with pageType 2.
        assertEquals(2, detail.getIntExtra("pageType", 0));
        shadowOf(a).receiveResult(detail, 111, null);
        // The reload asks for page 1 again and the list drops back to 10 rows, so a reload
        // replaces the list instead of appending to it.
        assertEquals("1", waitRequests("order/list", 5).get("currPage"));
        assertEquals(10, column(toDeliver, R.id.onLine_orderNumber).size());

        scrollToEnd(toDeliver);
        // Paging starts over after the reload: the next scroll asks for page 2 again, not page 3.
        assertEquals("2", waitRequests("order/list", 6).get("currPage"));
        assertEquals(12, column(toDeliver, R.id.onLine_orderNumber).size());
        // The same order sits in the same place as before the reload, so the rows hold no
        // duplicates and have no gaps.
        assertEquals("O2026000308", column(toDeliver, R.id.onLine_orderNumber).get(11));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyReloadClearsTheList() {
        MallOnlineOrdersActivity a = open(new Intent());
        RecyclerView toDeliver = tab(a, 0);
        // Takes the app offline so the next page request fails.
        online(false);
        scrollToEnd(toDeliver);
        assertEquals("网络异常", waitToast());
        online(true);
        // Scrolling back to the top first lets the next scroll reach the end again and trigger
        // another load.
        toDeliver.scrollToPosition(0);
        scrollToEnd(toDeliver);
        // The offline attempt never shows up in the stub server's log, so the retry is the fourth
        // order/list request, and it still asks for page 2 because the failure did not advance the
        // page counter.
        assertEquals("2", waitRequests("order/list", 4).get("currPage"));
        assertEquals(12, column(toDeliver, R.id.onLine_orderNumber).size());

        // every order to deliver has been shipped: the reload after the detail finds none
        for (JsonObject o : server.where("onlineOrders", "orderStatus", "2")) {
            // The empty reload below relies on these objects being the stub server's own rows, so
            // the status change is seen by the next query.
            o.addProperty("orderStatus", 3);
        }
        // Any row works here; only the result 111 that follows matters, and it triggers the
        // reload.
        clickRow(toDeliver, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 111, null);
        waitRequests("order/list", 5);
        // The reload found no orders and the list is emptied instead of keeping the 12 old rows.
        assertEquals(0, toDeliver.getAdapter().getItemCount());
    }

    @Test
    public void searchOpensOrderSearchAndBackLeavesOrGoesToSplashAfterAPush() {
        MallOnlineOrdersActivity a = open(new Intent());
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The toolbar item with id action_notification is the search entry on this screen.
        assertTrue(toolbar.getMenu().findItem(R.id.action_notification).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(MallOnlineSearchActivity.class.getName(), search.getComponent().getClassName());
        // No extras are sent, and the search screen then runs as an order search.
        assertNull(search.getExtras());
        // The toolbar's navigation button closes the screen.
        navigationButton(toolbar).performClick();
        assertTrue(a.isFinishing());

        // The isPush extra marks a screen opened from a notification.
        MallOnlineOrdersActivity fromPush = open(new Intent().putExtra("isPush", true));
        fromPush.onBackPressed();
        // Opened that way, back starts the splash screen instead of finishing.
        assertEquals(SplashActivity.class.getName(), shadowOf(fromPush).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fromPush.isFinishing());
    }

    /**
     * The navigation button has no id, so it is found as the first ImageButton among the toolbar's
     * children.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        // Fails the test when the toolbar shows no navigation icon.
        throw new AssertionError("no navigation button");
    }
}
