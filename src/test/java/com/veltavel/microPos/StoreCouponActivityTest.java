/*
 * Robolectric tests of the store's coupon list and coupon detail screens against the stub server's
 * coupons table. open signs in, opens the list and waits for the expected row count, keeping the
 * screen and its list in fields for the test. search types a name into the search box and fires
 * the keyboard's search action. Paging, a failed page, search and cancel, the detail fields and
 * the not-found toasts are each checked through the logged requests and the rows shown.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreCouponActivity;
import com.veltavel.microPos.Activity.StoreCouponDetailsActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import server.StubServer;

/** J79–J82: the store's running coupons with paging and the name search, and a coupon's detail. */
public class StoreCouponActivityTest extends StoreAreaTest {

    /**
     * Set by open, which every test calls first.
     */
    private StoreCouponActivity a;
    private PullLoadMoreRecyclerView list;

    private void open(int rows) {
        a = screen("16111111111", StoreCouponActivity.class);
        list = (PullLoadMoreRecyclerView) a.findViewById(R.id.pullLoadMoreRecyclerView);
        waitUntil(() -> rowCount(list) == rows);
    }

    @Test
    public void runningCouponsComeTenAPageWithTheirCounts() {
        // Nine copies of coupon 13, with ids 31 to 39, make 12 coupons: a full first page of 10
        // and 2 more on page 2.
        for (int i = 1; i <= 9; i++) {
            JsonObject c = server.find("coupons", "couponsId", "13").deepCopy();
            c.addProperty("couponsId", "3" + i);
            c.addProperty("name", "周末券" + i);
            server.table("coupons").add(c);
        }
        open(10);
        // Only running coupons are asked for.
        assertTrue(requestsOf("coupon/list").get(0).contains("status=2"));
        assertEquals(Arrays.asList("满100减20", "八折券", "无门槛5元券"), column(list, R.id.tv_send_discount_item_discount_text).subList(0, 3));
        assertEquals("100", column(list, R.id.tv_send_discount_item_unclaimed_text).get(0));
        assertEquals("2", column(list, R.id.tv_send_discount_item_claimed_text).get(0));
        assertEquals("1", column(list, R.id.tv_send_discount_item_use_text).get(0));
        // The current network is kept so it can be restored after going offline.
        var cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        var network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(list);
        assertEquals("网络异常", waitToast()); // the failed page is asked for again next time
        shadowOf(cm).setActiveNetworkInfo(network);
        // Back to the top and down to the end again, so the list asks for more a second time.
        recycler(list).scrollToPosition(0);
        scrollToEnd(list);
        // The second logged list request asks for page 2, so the offline attempt neither reached
        // the server nor moved the page on.
        assertTrue(waitRequest("coupon/list", 1).contains("page=2"));
        // 10 rows from page 1 plus the 2 left for page 2.
        waitUntil(() -> rowCount(list) == 12);
    }

    private void search(String name) {
        EditText box = (EditText) a.findViewById(R.id.et_store_coupon_search);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the work the search action posted before the caller checks requests or rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchByNameFiltersAndAMissShowsNoData() {
        open(3);
        // Opening the search box is animated; 600 ms of looper time lets the animation end so the
        // cancel button shows.
        click(a, R.id.rl_store_coupon_search_click);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_store_coupon_cancel).getVisibility());
        // Two names contain 券; 满100减20 does not, so it drops out.
        search("券");
        assertTrue(waitRequest("coupon/list", 1).contains("couponName=券"));
        waitUntil(() -> rowCount(list) == 2);
        assertEquals(Arrays.asList("八折券", "无门槛5元券"), column(list, R.id.tv_send_discount_item_discount_text));
        // No name matches, so the list empties and the no-data layout shows.
        search("不存在");
        waitUntil(() -> rowCount(list) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_not_data_root).getVisibility());
        // Robolectric's activity keeps its own current focus: hand it the focused search box.
        shadowOf(a).setCurrentFocus(a.getWindow().getCurrentFocus());
        click(a, R.id.tv_store_coupon_cancel);
        // The closing animation ends and the search entry shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_store_coupon_search_click).getVisibility());
        // The pattern accepts couponName followed directly by a comma or a closing brace, that is,
        // an empty name on the fourth list request.
        assertTrue(waitRequest("coupon/list", 3).matches(".*couponName=[,}].*")); // the whole list again
        waitUntil(() -> rowCount(list) == 3);
    }

    /**
     * Row 1 is 八折券. Its detail is filled once the reply arrives, so the name is awaited before the
     * other fields are read.
     */
    @Test
    public void aCouponOpensItsReadOnlyDetail() {
        open(3);
        tapRow(list, 1);
        StoreCouponDetailsActivity d = next(a, StoreCouponDetailsActivity.class);
        waitUntil(() -> text(d, R.id.edit_send_discount_coupons_name).equals("八折券"));
        assertEquals("折扣卷", text(d, R.id.tv_store_coupon_detail_type));
        assertEquals("80%", text(d, R.id.tv_store_coupon_detail_money));
        assertEquals("50", text(d, R.id.tv_store_coupon_detail_sheet));
        assertEquals("0积分", text(d, R.id.tv_send_discount_details_intgral));
        assertEquals("线下", text(d, R.id.tv_store_coupon_detail_use));
        // The end date is 30 days ahead, at the last second of that day.
        assertEquals(StubServer.day(30) + " 23:59:59", text(d, R.id.edit_send_discount_coupons_end_time));
        assertEquals("满50元打八折", text(d, R.id.edit_send_discount_coupons_api));
        assertEquals("满50元可用", text(d, R.id.edit_send_discount_coupons_ps));
    }

    @Test
    public void anUnknownCouponOrStoreIsToasted() {
        open(3);
        // Coupon 21 is not in the table.
        build(StoreCouponDetailsActivity.class, intent(StoreCouponDetailsActivity.class).putExtra("couponId", "21"));
        assertEquals("优惠券不存在", waitToast());
        // With the first store gone, the list screen reports its store as missing.
        server.table("stores").remove(0);
        build(StoreCouponActivity.class, intent(StoreCouponActivity.class));
        assertEquals("门店不存在", waitToast());
    }
}
