package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptStoreActivity;
import com.veltavel.microPos.Activity.RptStoreDdtailsActivity;

import org.junit.Test;

import java.util.List;

import server.StubServer;

/** J119–J126: the store report list, its sort, search, filter and paging (S4), and the store detail. */
public class RptStoreTest extends ReportTest {

    private static RptStoreActivity openList() {
        RptStoreActivity a = open(RptStoreActivity.class, null);
        waitUntil(() -> recycler(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private static String row(String name, String storeId) {
        double[] s = seedSales(6, "storeId", storeId);
        return name + "|销售额：" + String.format("%.2f", s[0]) + "|订单：" + (int) s[1] + "|会员：" + newMembers(6, storeId) + "|";
    }

    @Test
    public void listShowsEachStoresFiguresOfTheFilterBestSellerFirst() {
        signIn();
        saveFilter(2, "", "", "", 3);
        RptStoreActivity a = openList();
        String req = sent("store/list").get(0);
        assertSentFilter(req, "2", "");
        assertEquals("1|desc|1", param(req, "sortField") + "|" + param(req, "sortType") + "|" + param(req, "page"));
        List<String> rows = rows(a);
        assertEquals(3, rows.size());
        assertEquals(row("城南旗舰店", "1"), rows.get(0));
        assertTrue(rows.contains(row("浦东世纪店", "3")));
        assertEquals("统计门店：3家", text(a, R.id.report_Orhovering_store));
        assertEquals("统计时间：近7天", text(a, R.id.report_Orfloat_time));
    }

    @Test
    public void headersSortDescendingFirstThenAscending() {
        signIn();
        RptStoreActivity a = openList();
        click(a, R.id.rl_store_price);
        String req = waitSent("store/list", 2);
        assertEquals("2|desc", param(req, "sortField") + "|" + param(req, "sortType"));
        waitUntil(() -> rows(a).get(0).startsWith("城南旗舰店"));
        click(a, R.id.rl_store_price);
        assertEquals("asc", param(waitSent("store/list", 3), "sortType"));
        waitUntil(() -> rows(a).get(2).startsWith("城南旗舰店"));
        click(a, R.id.rl_store_member);
        req = waitSent("store/list", 4);
        assertEquals("3|desc", param(req, "sortField") + "|" + param(req, "sortType"));
    }

    @Test
    public void searchAndANewFilterAfterLoadMoreStartAgainFromPageOne() {
        addStores(12);
        signIn();
        RptStoreActivity a = openList();
        assertEquals(10, recycler(a).getAdapter().getItemCount());
        scrollToEnd(a);
        assertEquals("2", param(waitSent("store/list", 2), "page"));
        waitUntil(() -> recycler(a).getAdapter().getItemCount() == 15);

        refilter(a, R.id.toolbar_search, f -> tickStores(f, 0, 1));
        String req = waitSent("store/list", 3);
        assertEquals("1", param(req, "page"));
        assertEquals("1,2", param(req, "storeIds"));
        waitUntil(() -> recycler(a).getAdapter().getItemCount() == 2);
        assertEquals("统计门店：2家", text(a, R.id.report_Orhovering_store));

        EditText search = (EditText) a.findViewById(R.id.et_toolbar_search);
        search.setText("人民");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("人民", param(waitSent("store/list", 4), "storeName"));
        waitUntil(() -> recycler(a).getAdapter().getItemCount() == 1);
        assertTrue(rows(a).get(0).startsWith("人民广场店|"));
    }

    @Test
    public void rowOpensTheStoresDetailForTheSameDaysWhichCallsAndCloses() {
        signIn();
        saveFilter(4, StubServer.day(-3), StubServer.day(0), "", 3);
        RptStoreActivity a = openList();
        rows(a);
        recycler(a).getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("type", 0));
        assertEquals(StubServer.day(-3), intent.getStringExtra("startDate"));
        String storeId = intent.getStringExtra("storeId");

        RptStoreDdtailsActivity d = open(RptStoreDdtailsActivity.class, intent);
        String req = waitSent("store/detail", 1);
        assertEquals(storeId + "|4", param(req, "storeId") + "|" + param(req, "type"));
        waitUntil(() -> text(d, R.id.tv_details_name).length() > 0);
        layout(d, 4000);
        JsonObject store = server.find("stores", "id", storeId);
        double[] sales = seedSales(3, "storeId", storeId);
        assertEquals(StubServer.str(store, "shortName"), text(d, R.id.tv_details_name));
        assertEquals("店长：" + StubServer.str(store, "linkMan"), text(d, R.id.tv_details_store_name));
        assertEquals(String.format("%.2f", sales[0]), text(d, R.id.tv_details_sell));
        assertEquals(String.valueOf((int) sales[1]), text(d, R.id.tv_details_indent));
        assertEquals(String.valueOf(server.where("customers", "storeId", storeId).size()), text(d, R.id.tv_details_vip));
        assertEquals(String.valueOf(server.where("employees", "storeId", storeId).size()), text(d, R.id.tv_details_staff));
        assertEquals("统计时间：" + StubServer.day(-3) + " 至 " + StubServer.day(0), text(d, R.id.tv_store_detail_time));

        click(d, R.id.iv_store_details);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + StubServer.str(store, "linkPhone"), dial.getDataString());
        click(d, R.id.img_toolbar_goback);
        assertTrue(d.isFinishing());

        // the store closed meanwhile: the detail answers with an error
        server.table("stores").remove(store);
        open(RptStoreDdtailsActivity.class, intent);
        assertEquals("门店不存在", waitToast());
    }
}
