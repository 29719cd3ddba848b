package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** Helpers of the report screens' tests: the requests sent, the seed's figures, and what a screen shows. */
public abstract class ReportTest extends AppTest {

    /** Signs the boss in through LoginActivity, which saves the ids every report call sends. */
    static void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "16111111111");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
    }

    /** The filter the report screens read, as RptFilterActivity saves it on apply. */
    static void saveFilter(int type, String start, String end, String storeIds, int storeSize) {
        RptTimeChooseEntity f = new RptTimeChooseEntity();
        f.timeType = type;
        f.startTime = start;
        f.endTime = end;
        f.storeIds = storeIds;
        f.storeSize = storeSize;
        f.successState = 1;
        UserSharedpreferences.setFileterData(RuntimeEnvironment.getApplication(), new Gson().toJson(f));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the host's filter menu, makes the choices on the filter screen, applies and hands the result back. */
    static RptFilterActivity refilter(Activity host, int toolbar, Consumer<RptFilterActivity> choices) {
        ((Toolbar) host.findViewById(toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RptFilterActivity.class.getName(), intent.getComponent().getClassName());
        RptFilterActivity filter = open(RptFilterActivity.class, intent);
        choices.accept(filter);
        click(filter, R.id.tv_report_filter_title);
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        return filter;
    }

    /** Lays the filter screen out and taps its store rows at the positions. */
    static void tickStores(Activity filter, int... positions) {
        ListView list = (ListView) filter.findViewById(R.id.mic_listview);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        layout(filter, 4000);
        for (int position : positions) {
            list.getChildAt(position + 1 - list.getFirstVisiblePosition()).performClick();
        }
    }

    static void addStores(int n) {
        for (int i = 1; i <= n; i++) {
            JsonObject st = new JsonObject();
            st.addProperty("id", String.valueOf(10 + i));
            st.addProperty("shortName", String.format("社区分店%02d", i));
            server.table("stores").add(st);
        }
    }

    static JsonObject addStaff(int i, String storeId) {
        JsonObject emp = new JsonObject();
        emp.addProperty("userId", String.valueOf(900 + i));
        emp.addProperty("userName", "实习生" + i);
        emp.addProperty("storeId", storeId);
        emp.addProperty("maker", false);
        server.table("employees").add(emp);
        return emp;
    }

    /** The requests sent to a path (without its leading slashes), oldest first. */
    static List<String> sent(String path) {
        List<String> out = new ArrayList<>();
        synchronized (server.requestLog) {
            for (String line : server.requestLog) {
                if (line.startsWith(path + " ")) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    /** Waits until the path has had n requests and returns the last. */
    static String waitSent(String path, int n) {
        waitUntil(() -> sent(path).size() >= n);
        List<String> all = sent(path);
        return all.get(all.size() - 1);
    }

    static String param(String request, String key) {
        Matcher m = Pattern.compile("[{ ]" + key + "=(.*?)(, \\w+=|}$)").matcher(request);
        return m.find() ? m.group(1) : null;
    }

    static void assertSentFilter(String request, String type, String storeIds) {
        assertEquals(type, param(request, "type"));
        assertEquals(storeIds, param(request, "storeIds"));
    }

    /** The paid in-store sales and order count, from daysBack days ago to today, of the orders whose field is one of the values ("" all). */
    static double[] seedSales(int daysBack, String field, String values) {
        List<String> ids = Arrays.asList(values.split(","));
        double sum = 0;
        int count = 0;
        for (JsonElement e : server.table("offlineOrders")) {
            JsonObject o = e.getAsJsonObject();
            if ((!o.has("paid") || o.get("paid").getAsBoolean()) && (values.isEmpty() || ids.contains(StubServer.str(o, field)))
                    && StubServer.str(o, "payDate").compareTo(StubServer.day(-daysBack)) >= 0) {
                sum += o.get("actualPrice").getAsDouble() - (o.has("payRefund") ? o.get("payRefund").getAsDouble() : 0);
                count++;
            }
        }
        return new double[]{Math.round(sum * 100) / 100.0, count};
    }

    /** The customers of the store ("" all) registered from daysBack days ago to today. */
    static int newMembers(int daysBack, String storeId) {
        int n = 0;
        for (JsonElement e : server.table("customers")) {
            JsonObject c = e.getAsJsonObject();
            n += (storeId.isEmpty() || StubServer.str(c, "storeId").equals(storeId))
                    && StubServer.str(c, "registerDate").compareTo(StubServer.day(-daysBack)) >= 0 ? 1 : 0;
        }
        return n;
    }

    /** The shown texts of a view and its children, depth first, each followed by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The names the ranking list (lst_orderstatistics) under the view shows. */
    static List<String> names(View root) {
        ListView list = (ListView) root.findViewById(R.id.lst_orderstatistics);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.ranking_Name));
        }
        return out;
    }

    /** The points of a line chart, "label=value". */
    static List<String> points(View chart) {
        LineData data = ((LineChart) chart).getData();
        List<String> out = new ArrayList<>();
        for (Entry e : data == null ? new ArrayList<Entry>() : data.getDataSets().get(0).getEntries()) {
            out.add(data.getXVals().get(e.getXIndex()) + "=" + (int) e.getVal());
        }
        return out;
    }

    /** A layout pass of the screen, 480 px wide. */
    static void layout(Activity a, int height) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's PullLoadMoreRecyclerView list. */
    static RecyclerView recycler(Activity a) {
        return find(a.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
    }

    /** The rows the list shows when the whole screen fits. */
    static List<String> rows(Activity a) {
        layout(a, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler(a).getChildCount(); i++) {
            out.add(texts(recycler(a).getChildAt(i)));
        }
        return out;
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(Activity a) {
        layout(a, 500);
        recycler(a).scrollBy(0, 100000);
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
