/*
 * Checks the member details screen: a header of totals and three fragment tabs for orders, points
 * and coupons, each a pull-to-refresh list. open signs in, builds the screen for a customerId,
 * runs the main looper for 200 ms and waits until the coupon list has been asked once. tab and
 * tabView reach a tab's views through the fragment manager by index. The tests vary the stub
 * server's offlineOrders and cards tables, the network state and the activity lifecycle, then read
 * rows, toasts and the request log.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.StoreVipDetailsActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import server.StubServer;

/** J74–J78: a member's header and its orders, points and coupons tabs, 10 rows a page. */
public class StoreVipDetailsActivityTest extends StoreAreaTest {

    /**
     * tab and tabView read through this field, so it must hold the current screen, including after
     * a rebuild or recreate.
     */
    private StoreVipDetailsActivity a;

    private void open(String customerId) {
        signIn("16111111111");
        a = build(StoreVipDetailsActivity.class, intent(StoreVipDetailsActivity.class).putExtra("customerId", customerId));
        // Runs main-looper tasks due within the next 200 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> requests("customer/detail/coupon/list") == 1);
    }

    private PullLoadMoreRecyclerView tab(int index) {
        return (PullLoadMoreRecyclerView) tabView(index, R.id.pullLoadMoreRecyclerView);
    }

    private View tabView(int index, int id) {
        // The index is the fragment manager's order, which the tests take as the tab order: 0
        // orders, 1 points, 2 coupons.
        return a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(id);
    }

    @Test
    public void headerAndTheThreeTabsShowTheMember() {
        open("502");
        waitUntil(() -> text(a, R.id.tv_store_destails_phone).equals("13800001002"));
        // Member 502 has two orders, 199.00 and 99.90: 298.90 in total, 149.45 on average; the
        // latest purchase supplies the date and time.
        assertEquals(Arrays.asList("800", "￥298.90", "2", "￥149.45", StubServer.day(0), "16:44:00"), texts(a, R.id.tv_store_destails_integral,
                R.id.tv_store_destails_count, R.id.tv_store_destails_number, R.id.tv_store_destails_average,
                R.id.tv_store_details_content_date, R.id.tv_store_details_content_time));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tl_task_tabLayout);
        assertEquals("订单 积分 优惠券", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        waitUntil(() -> rowCount(tab(0)) == 2 && rowCount(tab(1)) == 2 && rowCount(tab(2)) == 2);
        assertEquals(Arrays.asList("P202600001007", "P202600011017"), column(tab(0), R.id.tv_store_vip_destails_indent_no));
        assertEquals(Arrays.asList("199.00", "99.90"), column(tab(0), R.id.tv_store_vip_destails_indent_pay));
        assertEquals(Arrays.asList("刷卡", "支付宝"), column(tab(0), R.id.tv_store_vip_destails_indent_way));
        // Points rows show the whole-number part of each amount, so 99.90 gives +99.
        assertEquals(Arrays.asList("+199", "+99"), column(tab(1), R.id.tv_store_vip_destails_indent_no));
        assertEquals("消费赠送", column(tab(1), R.id.tv_store_vip_destails_integral_operation).get(0));
        assertEquals(Arrays.asList("满100减20", "无门槛5元券"), column(tab(2), R.id.tv_store_vip_destails_coupon_name));
        assertEquals(StubServer.day(-10), column(tab(2), R.id.tv_store_vip_destails_coupon_start).get(1));
    }

    @Test
    public void aLatestPurchaseWithoutATimeShowsItsDate() {
        // With a day-only payDate, the date still shows and the time field stays empty.
        server.find("offlineOrders", "orderId", "1007").addProperty("payDate", StubServer.day(0));
        open("502");
        waitUntil(() -> text(a, R.id.tv_store_destails_phone).equals("13800001002"));
        assertEquals(Arrays.asList(StubServer.day(0), ""), texts(a, R.id.tv_store_details_content_date, R.id.tv_store_details_content_time));
    }

    @Test
    public void theTabsLoadTheirNextTenAtTheEndAlsoAfterAPullOrAFailedPage() throws ReflectiveOperationException {
        // Eleven copies of order 1009, with ids 2001 to 2011 and older dates, plus eleven cards,
        // push every list of the member opened below past one page of ten.
        for (int i = 1; i <= 11; i++) {
            JsonObject o = server.find("offlineOrders", "orderId", "1009").deepCopy();
            o.addProperty("orderId", 2000 + i);
            o.addProperty("orderNo", "P2026X" + i);
            o.addProperty("payDate", StubServer.day(-30 - i) + " 12:00:00");
            server.table("offlineOrders").add(o);
            server.table("cards").add(new Gson().fromJson("{cardId:'2000" + i + "',couponsId:'11',phone:'13800001005',status:0}", JsonObject.class));
        }
        open("505");
        waitUntil(() -> rowCount(tab(0)) == 10 && rowCount(tab(1)) == 10 && rowCount(tab(2)) == 10);
        // a pull reloads nothing and ends at once; a page that failed is asked for again
        online(false);
        // With the network off, each tab's pull and end-of-list load fail.
        for (int t = 0; t < 3; t++) {
            pull(tab(t));
            scrollToEnd(tab(t));
        }
        assertEquals("网络异常", waitToast());
        online(true);
        for (int t = 0; t < 3; t++) {
            // Scrolling back to the top first makes the later scroll to the end trigger a load
            // again.
            recycler(tab(t)).scrollToPosition(0);
            scrollToEnd(tab(t));
        }
        // Orders and points end at 14, ten plus four from page two; coupons end at 11, ten plus
        // one.
        waitUntil(() -> rowCount(tab(0)) == 14 && rowCount(tab(1)) == 14 && rowCount(tab(2)) == 11);
        for (String list : new String[] {"order", "point", "coupon"}) {
            // The second recorded request of each list must be page 2: the failed page was asked
            // for again, not skipped.
            assertTrue(requestsOf("customer/detail/" + list + "/list").get(1).contains("page=2"));
        }
    }

    @Test
    public void theTabsKeepTheirMemberWhenTheScreenIsRecreated() {
        signIn("16111111111");
        ActivityController<StoreVipDetailsActivity> c = Robolectric.buildActivity(StoreVipDetailsActivity.class,
                intent(StoreVipDetailsActivity.class).putExtra("customerId", "502")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // recreate rebuilds the activity as a configuration change would; the new instance must
        // still load member 502's lists.
        a = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> rowCount(tab(0)) == 2 && rowCount(tab(1)) == 2 && rowCount(tab(2)) == 2);
    }

    @Test
    public void aMemberWithoutHistoryShowsNoDataAndAnUnknownOneAToast() {
        open("510");
        waitUntil(() -> text(a, R.id.tv_store_destails_phone).equals("13800001010"));
        for (int t = 0; t < 3; t++) {
            // A lambda may only capture effectively final locals, so the loop index is copied.
            int index = t;
            waitUntil(() -> requests("customer/detail/point/list") == 1 && tabView(index, R.id.ll_not_data_root).getVisibility() == View.VISIBLE);
            assertEquals(0, rowCount(tab(t)));
        }
        a = build(StoreVipDetailsActivity.class, intent(StoreVipDetailsActivity.class).putExtra("customerId", "513"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("会员不存在", waitToast());
        // Stripping every digit must leave an empty string, so for an unknown member the phone
        // field holds no text other than digits.
        assertEquals("", text(a, R.id.tv_store_destails_phone).replaceAll("\\d", ""));
    }
}
