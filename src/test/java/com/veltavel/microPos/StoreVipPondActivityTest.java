/*
 * Checks the member pool list backed by customer/list: ten members a page, three column headers
 * that choose a sort field and flip its direction, row taps that open a member's details, and a
 * toolbar item that opens the search. open waits for the first full page. sortBy clicks a header,
 * reads the request it caused by the count taken before the click, and waits for the expected
 * first phone.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.veltavel.microPos.Activity.MallOnlineSearchActivity;
import com.veltavel.microPos.Activity.StoreVipDetailsActivity;
import com.veltavel.microPos.Activity.StoreVipPondActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.Test;

import java.util.Arrays;

import server.StubServer;

/** J70–J73: the member pool, its three sort columns with their flip, paging, opening a member, the search menu. */
public class StoreVipPondActivityTest extends StoreAreaTest {

    /**
     * Set by open; each test calls it first.
     */
    private StoreVipPondActivity a;
    private PullLoadMoreRecyclerView list;

    private void open() {
        a = screen("16111111111", StoreVipPondActivity.class);
        list = (PullLoadMoreRecyclerView) a.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil(() -> rowCount(list) == 10);
    }

    @Test
    public void membersComeTenAPageByConsumptionLargestFirst() {
        open();
        assertTrue(requestsOf("customer/list").get(0).contains("sortType=desc"));
        assertEquals(Arrays.asList("13800001005", "13800001008", "13800001002"), column(list, R.id.tv_pond_item_phone).subList(0, 3));
        assertEquals("525.00", column(list, R.id.tv_pond_count).get(0));
        assertEquals("1200", column(list, R.id.tv_pond_item_integral).get(0));
        assertEquals(StubServer.day(0) + " 20:15:00", column(list, R.id.tv_pond_intergral).get(0));
        scrollToEnd(list);
        assertTrue(waitRequest("customer/list", 1).contains("page=2"));
        // The second page brings two more, 12 in all; a page of only two shows the end was
        // reached, so a further scroll asks for nothing.
        waitUntil(() -> rowCount(list) == 12);
        scrollToEnd(list);
        assertEquals(2, requests("customer/list"));
    }

    private void sortBy(int column, String field, String type, String firstPhone) {
        // The count before the click is the index of the request the click will send, counting
        // from zero.
        int before = requests("customer/list");
        click(a, column);
        String request = waitRequest("customer/list", before);
        // Passing the request as the message shows the actual query when the check fails.
        assertTrue(request, request.contains("sortField=" + field) && request.contains("sortType=" + type) && request.contains("page=1"));
        waitUntil(() -> column(list, R.id.tv_pond_item_phone).get(0).equals(firstPhone));
        // Every sort restarts at page 1, so the list is back to ten rows even after a second page
        // was loaded.
        assertEquals(10, rowCount(list));
    }

    @Test
    public void sortColumnsStartLargestFirstAndFlipOnASecondClick() {
        open();
        scrollToEnd(list);
        waitUntil(() -> rowCount(list) == 12);
        // Consumption starts largest first, so its first click flips to ascending; time and points
        // start descending, and a second click on time flips it to ascending.
        sortBy(R.id.rl_pond_consume, "1", "asc", "13800001010");
        sortBy(R.id.rl_pond_time, "2", "desc", "13800001006");
        sortBy(R.id.rl_pond_time, "2", "asc", "13800001010");
        sortBy(R.id.rl_pond_integarl, "3", "desc", "13800001005");
    }

    @Test
    public void aRowOpensTheMemberAndTheMenuTheSearch() {
        open();
        tapRow(list, 1);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreVipDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second row is member 508, whose id travels as a string extra.
        assertEquals("508", details.getStringExtra("customerId"));
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(MallOnlineSearchActivity.class.getName(), search.getComponent().getClassName());
        // The default 0 would mean the extra was missing, so 1 shows the pool really passed a
        // search type.
        assertEquals(1, search.getIntExtra("searchType", 0));
    }

    @Test
    public void aFailedReloadShowsTheNoDataLayout() {
        open();
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_data_root).getVisibility());
        // Without the first store row, the reload fails and the list gives way to the empty
        // layout.
        server.table("stores").remove(0);
        click(a, R.id.rl_pond_time);
        waitUntil(() -> a.findViewById(R.id.ll_not_data_root).getVisibility() == View.VISIBLE);
    }
}
