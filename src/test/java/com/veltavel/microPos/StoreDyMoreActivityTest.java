/*
 * Robolectric tests of the store dynamics list: paging 20 at a time, loading more at the end, and
 * pull to refresh. They also check the no-data layout for a store with no dynamics and the failure
 * layout when the store lookup fails.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.veltavel.microPos.Activity.StoreDyMoreActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.Test;

/** J35: the store's dynamics, 20 a page, with load-more and refresh; the empty and failed lists. */
public class StoreDyMoreActivityTest extends StoreAreaTest {

    @Test
    public void pagesOfTwentyLoadMoreAndRefreshReplaces() throws Exception {
        StoreDyMoreActivity a = screen("16111111111", StoreDyMoreActivity.class);
        PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) a.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil(() -> rowCount(list) == 20);
        assertEquals("新会员1002完成注册", column(list, R.id.store_adapter_name).get(0));
        scrollToEnd(list);
        // The second page adds the remaining 4, 24 rows in all.
        waitUntil(() -> rowCount(list) == 24);
        pull(list);
        // Refresh replaces the rows with the first page again instead of adding to them.
        waitUntil(() -> rowCount(list) == 20);
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_data_root).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataAndAFailureTheBrokenLink() {
        // This user's store has no dynamics.
        StoreDyMoreActivity a = screen("16777777777", StoreDyMoreActivity.class);
        waitUntil(() -> a.findViewById(R.id.ll_not_data_root).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.not_data_member_discount), text(a, R.id.tv_not_data_text));
        // With store 2 removed, the request fails, and the screen shows the failure text and its
        // refresh link.
        server.table("stores").remove(2);
        StoreDyMoreActivity failed = build(StoreDyMoreActivity.class, intent(StoreDyMoreActivity.class));
        waitUntil(() -> text(failed, R.id.tv_not_data_text).equals(str(R.string.not_data_text)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_not_data_refresh).getVisibility());
    }
}
