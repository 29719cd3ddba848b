/*
 * Checks the store ranking screen against the stub server's stores table. open signs in, starts
 * the screen and waits for the first rows. Each period radio button sends store/sort with its own
 * type value, and the scope toggle switches between store/sort and store/currSort. The tests read
 * the list's columns and the request log to see what was asked.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.veltavel.microPos.Activity.StoreRankingActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.Test;

import java.util.Arrays;

/** J36–J38: the store ranking by period, its two scopes (slip S10 mended) and its refresh. */
public class StoreRankingActivityTest extends StoreAreaTest {

    /**
     * Set by open; JUnit makes a fresh instance per test, so each test that reads these must call
     * open first.
     */
    private StoreRankingActivity a;
    private PullLoadMoreRecyclerView list;

    private void open() {
        a = screen("16777777777", StoreRankingActivity.class);
        list = (PullLoadMoreRecyclerView) a.findViewById(R.id.rl_ranking_store);
        // Waiting for at least one row keeps the assertions from racing the first asynchronous
        // load.
        waitUntil(() -> rowCount(list) > 0);
    }

    @Test
    public void periodsRankAllStoresBySalesOverTheirDays() {
        open();
        assertEquals(str(R.string.store_ranking_title), text(a, R.id.toolbar_title));
        // The left button is checked on entry, and its request carries type=1, the period the rows
        // below are ranked by.
        assertTrue(requestsOf("store/sort").get(0).contains("type=1"));
        assertTrue(((RadioButton) a.findViewById(R.id.rg_left)).isChecked());
        assertEquals(Arrays.asList("城南旗舰店", "人民广场店", "浦东世纪店"), column(list, R.id.tv_ranking_name));
        assertEquals(Arrays.asList("1954.90", "272.00", "248.30"), column(list, R.id.tv_ranking_item_money));
        assertEquals(Arrays.asList("10", "4", "3"), column(list, R.id.tv_ranking_count));
        click(a, R.id.rg_right);
        // Index 1 is the second store/sort request, the one the right button sent; the first came
        // from opening the screen.
        assertTrue(waitRequest("store/sort", 1).contains("type=3"));
        // The list refreshes asynchronously, so the test waits for the new order before reading
        // the amounts.
        waitUntil(() -> column(list, R.id.tv_ranking_name).get(1).equals("浦东世纪店"));
        assertEquals(Arrays.asList("2472.30", "927.60", "459.90"), column(list, R.id.tv_ranking_item_money));
        click(a, R.id.rg_center);
        assertTrue(waitRequest("store/sort", 2).contains("type=2"));
    }

    @Test
    public void theScopeToggleShowsOwnRankingUnderMyTitleAndBack() throws Exception {
        open();
        click(a, R.id.tv_report_today);
        // The own-scope view sends store/currSort exactly once and shows a single row.
        waitUntil(() -> requests("store/currSort") == 1 && rowCount(list) == 1);
        assertEquals(str(R.string.store_ranking_me_title), text(a, R.id.toolbar_title));
        assertEquals(str(R.string.task_detail_store), text(a, R.id.tv_report_today));
        assertEquals(Arrays.asList("浦东世纪店"), column(list, R.id.tv_ranking_name));
        ImageView medal = (ImageView) recycler(list).getChildAt(0).findViewById(R.id.img_ranking_storeRanking);
        // Robolectric's drawable shadow records the resource id it was built from, which
        // identifies the medal image.
        assertEquals(R.mipmap.task_ranking_copper, shadowOf(medal.getDrawable()).getCreatedFromResId());
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        // Switching back sends a second store/sort and shows three rows again; a pull then sends a
        // third.
        waitUntil(() -> requests("store/sort") == 2 && rowCount(list) == 3);
        assertEquals(str(R.string.store_ranking_title), text(a, R.id.toolbar_title));
        pull(list);
        waitUntil(() -> requests("store/sort") == 3);
    }

    @Test
    public void aFailedRankingToastsAndShowsNoData() {
        signIn("16777777777");
        // With the third store row gone, store/sort fails, and the screen shows the server message
        // as a toast and the empty layout instead of a list.
        server.table("stores").remove(2);
        a = build(StoreRankingActivity.class, intent(StoreRankingActivity.class));
        assertEquals("参数错误", waitToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_not_data_root).getVisibility());
    }
}
