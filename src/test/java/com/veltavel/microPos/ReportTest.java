package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** Helpers of the report screens' tests: the requests they sent, the seed's figures and the rows they show. */
public abstract class ReportTest extends AppTest {

    /** Signs the shop's boss in through LoginActivity, which saves the ids every report call sends. */
    static void signIn() {
        com.veltavel.microPos.Activity.LoginActivity login =
                Robolectric.buildActivity(com.veltavel.microPos.Activity.LoginActivity.class).setup().get();
        type(login, R.id.et_username, "16111111111");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
    }

    /** The saved filter the report screens read, as RptFilterActivity saves it after "apply". */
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

    /** Builds a screen as startActivity does, after it was started by another one or from nothing. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The requests sent to a path so far, oldest first (the path without its leading slashes). */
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

    /** Waits until the path has had n requests, then returns the last one. */
    static String waitSent(String path, int n) {
        waitUntil(() -> sent(path).size() >= n);
        List<String> all = sent(path);
        return all.get(all.size() - 1);
    }

    /** A form value of a logged request. */
    static String param(String request, String key) {
        Matcher m = Pattern.compile("[{ ]" + key + "=(.*?)(, \\w+=|}$)").matcher(request);
        return m.find() ? m.group(1) : null;
    }

    /** The paid in-store sales and order count of the stores ("" all) from daysBack days ago to today. */
    static double[] seedSales(int daysBack, String storeIds) {
        return seedSales(daysBack, "storeId", storeIds);
    }

    /** The same for the orders whose field is one of the values ("" all). */
    static double[] seedSales(int daysBack, String field, String values) {
        List<String> ids = Arrays.asList(values.split(","));
        double sum = 0;
        int count = 0;
        for (JsonElement e : server.table("offlineOrders")) {
            JsonObject o = e.getAsJsonObject();
            String day = StubServer.str(o, "payDate").substring(0, 10);
            if ((!o.has("paid") || o.get("paid").getAsBoolean()) && (values.isEmpty() || ids.contains(StubServer.str(o, field)))
                    && day.compareTo(StubServer.day(-daysBack)) >= 0) {
                sum += o.get("actualPrice").getAsDouble() - (o.has("payRefund") ? o.get("payRefund").getAsDouble() : 0);
                count++;
            }
        }
        return new double[]{Math.round(sum * 100) / 100.0, count};
    }

    /** The texts of a view and its children, depth first, joined by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The rows a RecyclerView shows after a layout pass of the screen. */
    static List<String> rows(Activity a, ViewGroup list) {
        layout(a, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The names a ranking ListView (lst_orderstatistics) under the view shows. */
    static List<String> names(View root) {
        android.widget.ListView list = (android.widget.ListView) root.findViewById(R.id.lst_orderstatistics);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.ranking_Name));
        }
        return out;
    }

    /** The points of a line chart: label=value. */
    static List<String> points(View chart) {
        com.github.mikephil.charting.data.LineData data = ((com.github.mikephil.charting.charts.LineChart) chart).getData();
        List<String> out = new ArrayList<>();
        for (com.github.mikephil.charting.data.Entry e : data.getDataSets().get(0).getEntries()) {
            out.add(data.getXVals().get(e.getXIndex()) + "=" + (int) e.getVal());
        }
        return out;
    }

    /** A layout pass of the screen at 480 px wide and the given height. */
    static void layout(Activity a, int height) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** A count as "12", an amount as "12.5". */
    static String num(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The first view of the class in the tree. */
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

    /** Lays the screen out and taps the filter screen's store rows at the given positions. */
    static void tickStores(Activity filter, int... positions) {
        android.widget.ListView list = (android.widget.ListView) filter.findViewById(R.id.mic_listview);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        rows(filter, null);
        for (int position : positions) {
            list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertSentFilter(String request, String type, String storeIds) {
        assertEquals(type, param(request, "type"));
        assertEquals(storeIds, param(request, "storeIds"));
    }
}
