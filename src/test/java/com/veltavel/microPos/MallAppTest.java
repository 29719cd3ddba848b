package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Activity.MicroApplication;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Helpers of the mall screens' tests: sign-in, the requests the server got, and list rows. */
public abstract class MallAppTest extends AppTest {

    /** Signs in as the boss of store 1 (user 101) through LoginActivity, which saves the ids requests send. */
    protected static void signIn() {
        // Goes through the real login screen so the user and store ids that requests send are
        // saved.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "16111111111");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
        // Cleared while holding the log's monitor, so lookups after sign-in see only the requests
        // made after it.
        synchronized (server.requestLog) {
            server.requestLog.clear();
        }
    }

    /** The form parameters of each request the server got on this path, oldest first. */
    protected static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String line : server.requests(path)) {
            Map<String, String> p = new HashMap<>();
            // Each line is taken as the path, two more characters, the parameters, then one
            // closing character. With a 5-character path, the body starts at index 7 and ends
            // before the last character.
            String body = line.substring(path.length() + 2, line.length() - 1);
            // An empty body gives no parameters rather than one with an empty key.
            for (String pair : body.isEmpty() ? new String[0] : body.split(", ")) {
                // The key ends at the first '=', so a value may itself hold '='. A pair without
                // '=' throws.
                p.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            found.add(p);
        }
        return found;
    }

    /** Waits until the app's requests have all been answered and the answers handled. */
    protected static void settle() {
        // The app runs its requests on this pool. An empty queue with no active thread means none
        // is pending, and idling then delivers the answers posted to the main thread.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MicroApplication.FULL_TASK_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has got n requests on the path and the app has its answers; returns the last. */
    protected static Map<String, String> waitRequests(String path, int n) {
        // Waits for at least n, then fails if more than n arrived by the time the answers are
        // handled.
        waitUntil(() -> requests(path).size() >= n);
        settle();
        List<Map<String, String>> all = requests(path);
        assertEquals(n, all.size());
        return all.get(n - 1);
    }

    /** The RecyclerView inside a PullLoadMoreRecyclerView. */
    protected static RecyclerView list(View pull) {
        // The RecyclerView is looked for among the children of the pull view's first child. If
        // none is there, the test fails.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pull).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** The order list of the online orders screen's tab at this position. */
    protected static RecyclerView tab(MallOnlineOrdersActivity a, int position) {
        // This is the tag FragmentPagerAdapter gives its fragments: "android:switcher:", the pager
        // id, ":", then the position.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_task_viewpager + ":" + position);
        return list(f.getView().findViewById(R.id.pullLoadMoreRecyclerView));
    }

    private static void layout(RecyclerView r, int height) {
        // Fixed 480 px width and exact height: RecyclerView creates child views only for the rows
        // that fit.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, height);
    }

    /** The text of one view in every row, as shown when the list is tall enough to show them all. */
    protected static List<String> column(RecyclerView r, int id) {
        // 100000 px tall, so every row is laid out and child i is row i.
        layout(r, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            texts.add(((TextView) r.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Scrolls a short list to its end, as the user does to load the next page. */
    protected static void scrollToEnd(RecyclerView r) {
        // A 300 px viewport lets the list scroll; scrolling 100000 px then reaches the last row.
        layout(r, 300);
        r.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row at this position (the list being laid out to show every row). */
    protected static void clickRow(RecyclerView r, int position) {
        layout(r, 100000);
        r.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the given one started, from the intent it started it with. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Waits, since the start may follow an answer handled off the test's thread.
        Intent intent = waitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
