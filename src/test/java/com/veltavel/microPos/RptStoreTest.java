package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Activity.RptStoreActivity;
import com.veltavel.microPos.Activity.RptStoreDdtailsActivity;

import org.junit.Test;

import java.util.List;

import server.StubServer;

/** J119–J126: the store report list, its sort, search, filter and paging (S4), and the store detail. */
public class RptStoreTest extends ReportTest {

    private RptStoreActivity openList(int requests) {
        RptStoreActivity a = open(RptStoreActivity.class, null);
        waitSent("store/list", requests);
        waitUntil(() -> recycler(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private static RecyclerView recycler(Activity a) {
        return find(a.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
    }

    private static String row(String name, int daysBack, String storeId) {
        double[] s = seedSales(daysBack, storeId);
        return name + "|销售额：" + String.format("%.2f", s[0]) + "|订单：" + (int) s[1] + "|会员：" + newMembers(daysBack, storeId) + "|";
    }

    @Test
    public void listShowsEachStoresFiguresOfTheFilterBestSellerFirst() {
        signIn();
        saveFilter(2, "", "", "", 3);
        RptStoreActivity a = openList(1);
        String req = sent("store/list").get(0);
        assertSentFilter(req, "2", "");
        assertEquals("1", param(req, "sortField"));
        assertEquals("desc", param(req, "sortType"));
        assertEquals("1", param(req, "page"));
        List<String> rows = rows(a, recycler(a));
        assertEquals(3, rows.size());
        assertEquals(row("城南旗舰店", 6, "1"), rows.get(0));
        assertTrue(rows.contains(row("浦东世纪店", 6, "3")));
        assertEquals("统计门店：3家", text(a, R.id.report_Orhovering_store));
        assertEquals("统计时间：近7天", text(a, R.id.report_Orfloat_time));
    }

    @Test
    public void headersSortDescendingFirstThenAscending() {
        signIn();
        RptStoreActivity a = openList(1);
        click(a, R.id.rl_store_price);
        String req = waitSent("store/list", 2);
        assertEquals("2", param(req, "sortField"));
        assertEquals("desc", param(req, "sortType"));
        waitUntil(() -> rows(a, recycler(a)).get(0).startsWith("城南旗舰店"));
        click(a, R.id.rl_store_price);
        assertEquals("asc", param(waitSent("store/list", 3), "sortType"));
        waitUntil(() -> rows(a, recycler(a)).get(2).startsWith("城南旗舰店"));
        click(a, R.id.rl_store_member);
        req = waitSent("store/list", 4);
        assertEquals("3", param(req, "sortField"));
        assertEquals("desc", param(req, "sortType"));
    }

    @Test
    public void searchAndANewFilterAfterLoadMoreStartAgainFromPageOne() {
        for (int i = 1; i <= 12; i++) {
            JsonObject st = new JsonObject();
            st.addProperty("id", String.valueOf(10 + i));
            st.addProperty("shortName", "社区分店" + i);
            server.table("stores").add(st);
        }
        signIn();
        RptStoreActivity a = openList(1);
        RecyclerView list = recycler(a);
        assertEquals(10, list.getAdapter().getItemCount());
        layout(a, 600);
        list.scrollBy(0, 100000);
        assertEquals("2", param(waitSent("store/list", 2), "page"));
        waitUntil(() -> list.getAdapter().getItemCount() == 15);

        ((Toolbar) a.findViewById(R.id.toolbar_search)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent filterIntent = shadowOf(a).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, filterIntent);
        waitSent("store/query/list", 1);
        tickStores(filter, 0, 1);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(a).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        String req = waitSent("store/list", 3);
        assertEquals("1", param(req, "page"));
        assertEquals("1,2", param(req, "storeIds"));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("统计门店：2家", text(a, R.id.report_Orhovering_store));

        EditText search = (EditText) a.findViewById(R.id.et_toolbar_search);
        search.setText("人民");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("人民", param(waitSent("store/list", 4), "storeName"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(a, list).get(0).startsWith("人民广场店|"));
    }

    @Test
    public void rowOpensTheStoresDetailForTheSameDaysWhichCallsAndCloses() {
        signIn();
        saveFilter(4, StubServer.day(-3), StubServer.day(0), "", 3);
        RptStoreActivity a = openList(1);
        rows(a, recycler(a));
        recycler(a).getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RptStoreDdtailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("type", 0));
        assertEquals(StubServer.day(-3), intent.getStringExtra("startDate"));
        String storeId = intent.getStringExtra("storeId");

        RptStoreDdtailsActivity d = open(RptStoreDdtailsActivity.class, intent);
        String req = waitSent("store/detail", 1);
        assertEquals(storeId, param(req, "storeId"));
        assertEquals("4", param(req, "type"));
        waitUntil(() -> text(d, R.id.tv_details_name).length() > 0);
        rows(d, null);
        JsonObject store = server.find("stores", "id", storeId);
        assertEquals(StubServer.str(store, "shortName"), text(d, R.id.tv_details_name));
        assertEquals("店长：" + StubServer.str(store, "linkMan"), text(d, R.id.tv_details_store_name));
        assertEquals(String.format("%.2f", seedSales(3, storeId)[0]), text(d, R.id.tv_details_sell));
        assertEquals(String.valueOf((int) seedSales(3, storeId)[1]), text(d, R.id.tv_details_indent));
        assertEquals(String.valueOf(server.where("customers", "storeId", storeId).size()), text(d, R.id.tv_details_vip));
        assertEquals(String.valueOf(server.where("employees", "storeId", storeId).size()), text(d, R.id.tv_details_staff));
        assertEquals("统计时间：" + StubServer.day(-3) + " 至 " + StubServer.day(0), text(d, R.id.tv_store_detail_time));

        click(d, R.id.iv_store_details);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + StubServer.str(store, "linkPhone"), dial.getDataString());
        click(d, R.id.img_toolbar_goback);
        assertTrue(d.isFinishing());

        // a store closed meanwhile: the detail answers with an error toast
        server.table("stores").remove(server.table("stores").get(Integer.parseInt(storeId) - 1));
        open(RptStoreDdtailsActivity.class, intent);
        assertEquals("门店不存在", waitToast());
    }
}
