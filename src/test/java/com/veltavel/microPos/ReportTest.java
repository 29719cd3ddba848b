/*
 * Shared helpers for the report screen tests, built on AppTest and the stub server. They sign in
 * and save or change the report filter, add stores and staff to the stub tables, and read back the
 * requests the app sent, pulling parameters out of each request's printed form. Others recompute
 * expected sales and member figures from the seeded tables, and read what a screen shows from text
 * views, list rows, chart points and the paged recycler. Helpers that read child views call layout
 * first, because rows only exist as children once the window is measured.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;
import static server.StubServer.str;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Helpers of the report tests: requests sent, seed figures, what a screen shows. */
public abstract class ReportTest extends AppTest {

    /** Signs the boss in, saving the ids report calls send. */
    static void signIn() {
        // setup() runs the full lifecycle, so the fields exist before typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "16111111111");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
    }

    /** The filter the reports read, as RptFilterActivity saves it. */
    static void saveFilter(int type, String start, String end, String storeIds, int storeSize) {
        // successState is always written as 1; start and end pass through as given, empty for
        // preset periods.
        UserSharedpreferences.setFileterData(RuntimeEnvironment.getApplication(), String.format(
                "{timeType:%d,startTime:'%s',endTime:'%s',storeIds:'%s',storeSize:%d,successState:1}", type, start, end, storeIds, storeSize));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Filters from the host's menu: makes the choices, applies, hands the result back. */
    static void refilter(Activity host, int toolbar, Consumer<RptFilterActivity> choices) {
        ((Toolbar) host.findViewById(toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        // The menu action starts the filter screen; its intent is taken from the host's queue to
        // build the screen and then passed back with the result, so Robolectric can match it to
        // the host's request.
        Intent intent = shadowOf(host).getNextStartedActivity();
        RptFilterActivity filter = open(RptFilterActivity.class, intent);
        choices.accept(filter);
        // Tapping the title applies the choices, which sets the result intent read on the next
        // line.
        click(filter, R.id.tv_report_filter_title);
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** Taps the filter screen's store rows at the positions. */
    static void tickStores(Activity filter, int... positions) {
        ListView list = (ListView) filter.findViewById(R.id.mic_listview);
        // The list holds two rows besides the stores, so a count above 2 means at least one store
        // has loaded.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        layout(filter, 4000);
        for (int position : positions) {
            // Child 0 is not a store row, so position p taps child p + 1; the 4000 px layout makes
            // enough rows exist as children.
            list.getChildAt(position + 1).performClick();
        }
    }

    /**
     * Stores get ids 11, 12, … and two-digit numbered names; n = 2 adds ids "11" and "12".
     */
    static void addStores(int n) {
        for (int i = 1; i <= n; i++) {
            server.table("stores").add(new Gson().fromJson(String.format("{id:'%d',shortName:'社区分店%02d'}", 10 + i, i), JsonObject.class));
        }
    }

    /**
     * Staff i is a non-maker with id 900 + i in the given store; i = 3 adds and returns "903".
     */
    static String addStaff(int i, String storeId) {
        server.table("employees").add(new Gson().fromJson("{userId:'" + (900 + i) + "',userName:'实习生" + i
                + "',storeId:'" + storeId + "',maker:false}", JsonObject.class));
        return String.valueOf(900 + i);
    }

    static List<String> sent(String path) {
        return server.requests(path);
    }

    static String waitSent(String path, int n) {
        // Returns the latest request, which may come after the nth if more have been sent.
        waitUntil(() -> sent(path).size() >= n);
        return sent(path).get(sent(path).size() - 1);
    }

    static String param(String request, String key) {
        // Requests print as "{key=value, key=value}": the key must follow "{" or a space, and the
        // lazy group stops at the next ", word=" or the closing brace. "{type=2, storeIds=}" gives
        // "2" for type and "" for storeIds; an absent key gives null, joined as "null".
        Matcher m = Pattern.compile("[{ ]" + key + "=(.*?)(, \\w+=|}$)").matcher(request);
        return m.find() ? m.group(1) : null;
    }

    /** The request's values of the keys (default type, storeIds), joined by "|". */
    static String values(String request, String... keys) {
        return Arrays.stream(keys.length == 0 ? new String[]{"type", "storeIds"} : keys).map(k -> param(request, k)).collect(Collectors.joining("|"));
    }

    static void assertSent(String path, int n, String expected, String... keys) {
        assertEquals(expected, values(waitSent(path, n), keys));
    }

    /** Paid sales and count since daysBack days ago of orders whose field is one of the values ("" all). */
    static double[] seedSales(int daysBack, String field, String values) {
        // r[0] is sales, r[1] the order count. Orders without a paid field count as paid, values
        // is split on commas so "1,3" matches either store, and payDate is compared as a string
        // with the day daysBack ago; 0 means today on.
        double[] r = {0, 0};
        for (JsonElement e : server.table("offlineOrders")) {
            JsonObject o = e.getAsJsonObject();
            if ((!o.has("paid") || o.get("paid").getAsBoolean()) && (values.isEmpty() || Arrays.asList(values.split(",")).contains(str(o, field)))
                    && str(o, "payDate").compareTo(day(-daysBack)) >= 0) {
                // A refund, when present, is taken off the order's actual price.
                r[0] += o.get("actualPrice").getAsDouble() - (o.has("payRefund") ? o.get("payRefund").getAsDouble() : 0);
                r[1]++;
            }
        }
        // Rounds to cents, so a sum of 12.345 becomes 12.35.
        r[0] = Math.round(r[0] * 100) / 100.0;
        return r;
    }

    /** The store's ("" all) customers registered since daysBack days ago. */
    static int newMembers(int daysBack, String storeId) {
        int n = 0;
        for (JsonElement e : server.table("customers")) {
            JsonObject c = e.getAsJsonObject();
            // Same rules as seedSales: an empty storeId matches all, and registerDate is compared
            // as a string.
            n += (storeId.isEmpty() || str(c, "storeId").equals(storeId)) && str(c, "registerDate").compareTo(day(-daysBack)) >= 0 ? 1 : 0;
        }
        return n;
    }

    /** The shown texts under a view, each followed by "|". */
    static String texts(View v) {
        // Only visible, non-empty text views count; children are walked depth first, so a row with
        // a name and an amount gives "name|amount|".
        String s = v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String shown(View root, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(root, id)).collect(Collectors.joining("|"));
    }

    static List<String> names(View root) {
        ListView list = (ListView) root.findViewById(R.id.lst_orderstatistics);
        // Builds each row from the adapter, not from the list's children, so off-screen rows are
        // read and no layout is needed.
        return IntStream.range(0, list.getAdapter().getCount()).mapToObj(i -> text(list.getAdapter().getView(i, null, list), R.id.ranking_Name))
                .collect(Collectors.toList());
    }

    /** A line chart's points, "label=value". */
    static List<String> points(View chart) {
        LineData data = ((LineChart) chart).getData();
        // Reads only the first data set, each x label with its value truncated to int; with no
        // data it returns an empty list, so waits can poll before the chart is filled.
        return data == null ? new ArrayList<>() : data.getDataSets().get(0).getEntries().stream()
                .map(e -> data.getXVals().get(e.getXIndex()) + "=" + (int) e.getVal()).collect(Collectors.toList());
    }

    static void layout(Activity a, int height) {
        View root = a.getWindow().getDecorView();
        // Measures and lays out the window exactly 480 px wide, then idles the main looper so
        // posted work runs.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView recycler(Activity a) {
        // The pull-to-load view's first child is a container whose last child is the RecyclerView.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) a.findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
        return (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
    }

    static int count(Activity a) {
        // The adapter's item count includes rows not laid out.
        return recycler(a).getAdapter().getItemCount();
    }

    static List<String> rows(Activity a) {
        // The tall layout binds every row as a child before texts reads them.
        layout(a, 4000);
        return IntStream.range(0, recycler(a).getChildCount()).mapToObj(i -> texts(recycler(a).getChildAt(i))).collect(Collectors.toList());
    }

    /** Runs the step with no network, so that the requests it sends fail, then brings the network back. */
    static void offline(Runnable step) {
        // Saves the active network, clears it so requests fail, runs the step, lets pending work
        // settle, then restores the saved network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        step.run();
        waitUntil(() -> true);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Scrolls to the end with no network, so that the next page fails, then again with it. */
    static void scrollToEndAfterAFailure(Activity a) {
        offline(() -> scrollToEnd(a));
        // Scrolling back 100 px lets the next scroll reach the end anew and ask for the page
        // again, now online.
        recycler(a).scrollBy(0, -100);
        scrollToEnd(a);
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(Activity a) {
        // A 500 px window is shorter than the rows, so scrolling by 100000 reaches the end.
        layout(a, 500);
        recycler(a).scrollBy(0, 100000);
    }
}
