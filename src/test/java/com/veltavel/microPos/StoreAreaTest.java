package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the store area's tests: the store tab kept under control, lists, pulls and requests. */
public abstract class StoreAreaTest extends AppTest {

    private ActivityController<MainActivity> mainController;

    /** Logs in like loginAs, keeping the main screen's controller so that its timers stop after the test. */
    protected MainActivity openStore(String mobile) {
        mainController = Robolectric.buildActivity(MainActivity.class, signIn(mobile)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** Logs in through LoginActivity (the session lands in the prefs); returns the main screen's intent. */
    protected static Intent signIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        return waitStarted(login);
    }

    /** A store screen that the store tab opens with no extras, for the signed-in employee. */
    protected static <T extends Activity> T screen(String mobile, Class<T> cls) {
        signIn(mobile);
        T a = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @After
    public void closeStore() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    /** Waits until the screen opens the given activity, then builds that activity from the intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = waitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The number of requests received for a path. */
    protected static int requests(String path) {
        return requestsOf(path).size();
    }

    /** The requests received for a path ("path {k=v, …}"), oldest first. */
    protected static List<String> requestsOf(String path) {
        List<String> found = new ArrayList<>();
        synchronized (server.requestLog) {
            for (String r : server.requestLog) {
                if (r.startsWith(path + " ")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** Waits for one more request of the path than the given count, and for its answer to be handled. */
    protected static String waitRequest(String path, int before) {
        waitUntil(() -> requests(path) > before);
        List<String> all = requestsOf(path);
        return all.get(all.size() - 1);
    }

    protected static RecyclerView recycler(PullLoadMoreRecyclerView list) {
        ViewGroup swipe = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        throw new AssertionError("no RecyclerView");
    }

    /** Lays the screen out (480×800) so that a list binds the rows that fit. */
    protected static void layout(View any) {
        View root = any.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts of a view id in the rows the list shows once scrolled to its top, top first. */
    protected static List<String> column(PullLoadMoreRecyclerView list, int id) {
        RecyclerView rv = recycler(list);
        rv.scrollToPosition(0);
        layout(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(id);
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the list's row at the position. */
    protected static void tapRow(PullLoadMoreRecyclerView list, int position) {
        RecyclerView rv = recycler(list);
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull-to-refresh gesture has completed: the layout tells its listener, as on release. */
    protected static void pull(PullLoadMoreRecyclerView list) {
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getChildAt(0))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list down to its last row, which asks for the next page. */
    protected static void scrollToEnd(PullLoadMoreRecyclerView list) {
        RecyclerView rv = recycler(list);
        layout(rv);
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rowCount(PullLoadMoreRecyclerView list) {
        return recycler(list).getAdapter().getItemCount();
    }

    protected static String str(int id) {
        return LoginTest.app(id);
    }
}
