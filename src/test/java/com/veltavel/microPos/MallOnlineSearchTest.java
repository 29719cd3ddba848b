/*
 * Robolectric tests of the search screen in its two modes, each run with a signed-in user. Order
 * search, opened with no searchType extra, sends order/query, and member search, opened with
 * searchType 1, sends customer/list. The helpers open the screen the way each caller does, type a
 * keyword and fire the keyboard search action, and read the result list. Each test then checks the
 * parameters logged by the stub server, the rows shown, paging, the no-data view, behaviour
 * without a network, and the detail screen a result row opens.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.veltavel.microPos.Activity.MallOnlineOrdersDetailsActivity;
import com.veltavel.microPos.Activity.MallOnlineSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** J105–J108: searching online orders (order/query) and members (customer/list), load-more, opening a result, cancel. */
public class MallOnlineSearchTest extends MallAppTest {

    /**
     * Runs before every test so requests carry the signed-in user's store and user ids.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    /** Opens the search as the orders screen does (no extras) or the member pool does (searchType 1). */
    private static MallOnlineSearchActivity open(int searchType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOnlineSearchActivity.class);
        // Only a non-zero type adds the extra, so open(0) matches the orders screen, which starts
        // the search with no extras at all.
        if (searchType != 0) {
            intent.putExtra("searchType", searchType);
        }
        return Robolectric.buildActivity(MallOnlineSearchActivity.class, intent).setup().get();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(MallOnlineSearchActivity a, String keyword) {
        EditText edit = (EditText) a.findViewById(R.id.edt_online_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView results(MallOnlineSearchActivity a) {
        // list takes the pull-to-load-more container and returns the RecyclerView inside it, which
        // the scroll, click and column helpers work on.
        return list(a.findViewById(R.id.pullLoadMoreRecyclerView));
    }

    @Test
    public void orderSearchFindsTheOrdersOfEveryStatusByPhone() {
        MallOnlineSearchActivity a = open(0);
        assertEquals("请输入手机号或订单号", ((EditText) a.findViewById(R.id.edt_online_search)).getHint().toString());
        // An empty keyword is refused on the device with a toast, and no order/query goes out.
        search(a, "");
        assertEquals("请先输入关键字", waitToast());
        assertTrue(requests("order/query").isEmpty());

        search(a, "13900002002");
        Map<String, String> sent = waitRequests("order/query", 1);
        assertEquals("13900002002", sent.get("keyword"));
        assertEquals("1", sent.get("storeId"));
        // Mode 1 and type 2 are fixed for order search, and no status is sent, so orders of every
        // status match the phone.
        assertEquals("1", sent.get("mode"));
        assertEquals("2", sent.get("type"));
        assertEquals(null, sent.get("status"));
        assertEquals("1", sent.get("currPage"));
        // Four orders match this phone, listed in the order the server returns them, with statuses
        // mixed rather than grouped by tab.
        assertEquals(Arrays.asList("O2026000319", "O2026000301", "O2026000313", "O2026000307"),
                column(results(a), R.id.onLine_orderNumber));
        assertEquals("51.50元", column(results(a), R.id.onLine_orderPrice).get(1));
        assertEquals("黄磊", column(results(a), R.id.onLine_buyerName).get(1));
        assertEquals(Arrays.asList("已完成", "待发货", "已收货", "待发货"), column(results(a), R.id.onLine_status));
        // The no-data view stays hidden while there are results.
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_data_root).getVisibility());
    }

    @Test
    public void moreResultsLoadOnScrollAndAPickupFoundOpensItsDetailToConfirm() {
        MallOnlineSearchActivity a = open(0);
        // An order-number prefix matches more than one page of orders.
        search(a, "O20260003");
        waitRequests("order/query", 1);
        assertEquals(10, column(results(a), R.id.onLine_orderNumber).size());
        scrollToEnd(results(a));
        assertEquals("2", waitRequests("order/query", 2).get("currPage"));
        // Page 2 holds 10 more rows, appended to the first 10.
        assertEquals(20, column(results(a), R.id.onLine_orderNumber).size());
        assertEquals("待自提", column(results(a), R.id.onLine_status).get(11));

        clickRow(results(a), 11);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MallOnlineOrdersDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O2026000322", detail.getStringExtra("orderNumber"));
        // A pickup order opens its detail with pageType 7, which shows the confirm-pickup button.
        assertEquals(7, detail.getIntExtra("pageType", 0));
        // The detail is built from the captured intent because Robolectric only records started
        // activities.
        MallOnlineOrdersDetailsActivity pickup = Robolectric.buildActivity(MallOnlineOrdersDetailsActivity.class, detail).setup().get();
        waitRequests("order/detail", 1);
        assertEquals("确认自提", text(pickup, R.id.online_already_confirm));
        click(pickup, R.id.online_already_confirm);
        // Confirming sends order/self, then the detail asks for order/detail a second time, and
        // the refreshed state reads as picked up.
        waitRequests("order/self", 1);
        waitRequests("order/detail", 2);
        assertEquals("已自提", text(pickup, R.id.details_online_orderstate));

        // A new search screen, but the stub server's log keeps counting, so its first query is the
        // third order/query.
        MallOnlineSearchActivity none = open(0);
        search(none, "O2026009999");
        waitRequests("order/query", 3);
        assertEquals(0, column(results(none), R.id.onLine_orderNumber).size());
        // A search with no matches shows the no-data view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_not_data_root).getVisibility());
    }

    @Test
    public void loadMoreWithoutNetworkFreesTheScreenAndIsAskedForAgain() {
        MallOnlineSearchActivity a = open(0);
        search(a, "O20260003");
        waitRequests("order/query", 1);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the screen checks connectivity itself and shows its own toast
        // without sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(results(a));
        assertEquals("网络连接异常，请检查网络", waitToast());
        // The loading dialog is dismissed after the failed attempt, so it does not stay over the
        // list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Scrolling up a little lets the next scroll reach the end again and trigger load-more.
        results(a).scrollBy(0, -100);
        scrollToEnd(results(a));
        // Only two queries are logged and the retry asks for page 2, so the offline attempt
        // neither reached the server nor advanced the page.
        assertEquals("2", waitRequests("order/query", 2).get("currPage"));
    }

    @Test
    public void memberSearchAsksForMembersByPhoneAndCancelCloses() {
        MallOnlineSearchActivity a = open(1);
        assertEquals("请输入会员手机号", ((EditText) a.findViewById(R.id.edt_online_search)).getHint().toString());
        search(a, "");
        assertEquals("请先输入关键字", waitToast());

        search(a, "1380000100");
        // Member search sends the keyword as phone, with the user and store ids taken from the
        // session.
        Map<String, String> sent = waitRequests("customer/list", 1);
        assertEquals("1380000100", sent.get("phone"));
        assertEquals("101", sent.get("userId"));
        assertEquals("1", sent.get("currStoreId"));
        assertEquals("1", sent.get("sortField"));
        assertEquals("asc", sent.get("sortType"));
        // Page 1 of 10 rows, sorted ascending on sort field 1.
        assertEquals("1", sent.get("page"));
        assertEquals("10", sent.get("rows"));
        // Member mode never sends an order query.
        assertTrue(requests("order/query").isEmpty());

        // The cancel label closes the search screen.
        click(a, R.id.tv_online_search_cancel);
        assertTrue(a.isFinishing());
    }
}
