/*
 * Tests for the store report list and the store detail. Each test signs in, may save a report
 * filter, opens the list and then checks two things: the requests sent to store/list or
 * store/detail, and the text the screens show. Expected figures are recomputed from the server's
 * tables through seedSales, newMembers and server lookups, so they follow the seed data. In each
 * assertSent, the expected string reads as the listed keys' values joined by "|".
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;
import static server.StubServer.str;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptStoreActivity;
import com.veltavel.microPos.Activity.RptStoreDdtailsActivity;

import org.junit.Test;

/** J119–J126: the store report list, its sort, search, filter and paging (S4), and the store detail. */
public class RptStoreTest extends ReportTest {

    /**
     * Blocks until the first reply has bound at least one row, so callers can read rows without
     * racing the first store/list answer.
     */
    private static RptStoreActivity openList() {
        RptStoreActivity a = open(RptStoreActivity.class, null);
        waitUntil(() -> count(a) > 0);
        return a;
    }

    /**
     * Builds the joined text of one row: name, sales to two decimals, order count as an int and
     * new members, each followed by "|". The 6 days back matches the seven-day span that the first
     * test's filter displays.
     */
    private static String row(String name, String storeId) {
        double[] s = seedSales(6, "storeId", storeId);
        return name + "|销售额：" + String.format("%.2f", s[0]) + "|订单：" + (int) s[1] + "|会员：" + newMembers(6, storeId) + "|";
    }

    @Test
    public void listShowsEachStoresFiguresSortedByTheTappedHeader() {
        signIn();
        saveFilter(2, "", "", "", 3);
        RptStoreActivity a = openList();
        // The first request carries type 2 from the saved filter, no store ids, sort field 1
        // descending and page 1.
        assertSent("store/list", 1, "2||1|desc|1", "type", "storeIds", "sortField", "sortType", "page");
        // Joining the size and the first row checks both in one assert: three stores, with 城南旗舰店
        // first.
        assertEquals(3 + row("城南旗舰店", "1"), rows(a).size() + rows(a).get(0));
        assertEquals("统计门店：3家|统计时间：近7天", shown(a.getWindow().getDecorView(), R.id.report_Orhovering_store, R.id.report_Orfloat_time));

        // a header sorts descending first
        click(a, R.id.rl_store_price);
        // Tapping the price header switches to sort field 2 and starts descending; the wait below
        // lets the reply reorder the rows.
        assertSent("store/list", 2, "2|desc", "sortField", "sortType");
        waitUntil(() -> rows(a).get(0).startsWith("城南旗舰店"));
        // A second tap on the same header flips the order to ascending, so the store that led now
        // sits at index 2, the last of three.
        click(a, R.id.rl_store_price);
        assertSent("store/list", 3, "2|asc", "sortField", "sortType");
        waitUntil(() -> rows(a).get(2).startsWith("城南旗舰店"));
        // Moving to another header starts again from descending, here with field 3.
        click(a, R.id.rl_store_member);
        assertSent("store/list", 4, "3|desc", "sortField", "sortType");
    }

    @Test
    public void searchAndANewFilterAfterLoadMoreStartAgainFromPageOne() {
        addStores(12);
        signIn();
        RptStoreActivity a = openList();
        // The three seeded stores plus the 12 added make 15, so the first page stops at 10 and a
        // second page holds 5.
        assertEquals(10, count(a));
        scrollToEndAfterAFailure(a);
        assertSent("store/list", 2, "2", "page");
        waitUntil(() -> count(a) == 15);

        // A new filter goes back to page 1 even though two pages are loaded; ticking the first two
        // stores sends ids 1 and 2.
        refilter(a, R.id.toolbar_search, f -> tickStores(f, 0, 1));
        assertSent("store/list", 3, "1|1,2", "page", "storeIds");
        waitUntil(() -> count(a) == 2);

        EditText search = (EditText) a.findViewById(R.id.et_toolbar_search);
        search.setText("人民");
        // The IME search action sends the typed name, again from page 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSent("store/list", 4, "人民|1", "storeName", "page");
        waitUntil(() -> count(a) == 1);
        // The "|" after the name makes this an exact match of the name field, not just a prefix.
        assertTrue(rows(a).get(0).startsWith("人民广场店|"));
    }

    @Test
    public void rowOpensTheStoreDetailOfTheSameDays() {
        signIn();
        // Type 4 with a range from three days ago to today.
        saveFilter(4, day(-3), day(0), "", 3);
        RptStoreActivity a = openList();
        rows(a);
        recycler(a).getChildAt(0).performClick();
        // The row click is only recorded as a started intent, so the detail is opened by hand with
        // that intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        String storeId = intent.getStringExtra("storeId");

        RptStoreDdtailsActivity d = open(RptStoreDdtailsActivity.class, intent);
        // The detail request takes the list's filter type, 4, along with the store id.
        assertSent("store/detail", 1, storeId + "|4", "storeId", "type");
        waitUntil(() -> text(d, R.id.tv_details_name).length() > 0);
        layout(d, 4000);
        JsonObject store = server.find("stores", "id", storeId);
        // Three days back matches the day(-3) start of the saved range.
        double[] sales = seedSales(3, "storeId", storeId);
        assertEquals(String.join("|", str(store, "shortName"), "店长：" + str(store, "linkMan"), String.format("%.2f", sales[0]),
                "" + (int) sales[1], "" + server.where("customers", "storeId", storeId).size(), "" + server.where("employees", "storeId", storeId).size(),
                "统计时间：" + day(-3) + " 至 " + day(0)),
                shown(d.getWindow().getDecorView(), R.id.tv_details_name, R.id.tv_details_store_name, R.id.tv_details_sell,
                        R.id.tv_details_indent, R.id.tv_details_vip, R.id.tv_details_staff, R.id.tv_store_detail_time));

        click(d, R.id.iv_store_details);
        Intent dial = shadowOf(d).getNextStartedActivity();
        // The phone icon opens the dialer with the store's linkPhone; it does not place a call.
        assertEquals(Intent.ACTION_DIAL + " tel:" + str(store, "linkPhone"), dial.getAction() + " " + dial.getDataString());
        click(d, R.id.img_toolbar_goback);
        assertTrue(d.isFinishing());

        // the store closed meanwhile: the detail answers with an error
        server.table("stores").remove(store);
        open(RptStoreDdtailsActivity.class, intent);
        assertEquals("门店不存在", waitToast());
    }
}
