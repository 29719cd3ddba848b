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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the store area's tests: the store tab kept under control, lists, pulls and requests. */
public abstract class StoreAreaTest extends AppTest {

    /**
     * Set only by openStore; screens built by the other helpers are not driven to destroy here.
     */
    private ActivityController<MainActivity> mainController;

    /** Logs in like loginAs, keeping the controller to stop the store tab's timer after the test. */
    protected MainActivity openStore(String mobile) {
        mainController = Robolectric.buildActivity(MainActivity.class, signIn(mobile)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    @After
    public void closeStore() {
        if (mainController != null) {
            // Taking the main screen through to destroy ends the store tab's timer, whose thread
            // would otherwise outlive the test.
            mainController.pause().stop().destroy();
        }
    }

    /** Logs in through LoginActivity; returns the main screen's intent. */
    protected static Intent signIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The returned intent is not built; callers decide whether the main screen is created.
        return waitStarted(login);
    }

    /** A store screen that the store tab opens with no extras, for the signed-in employee. */
    protected static <T extends Activity> T screen(String mobile, Class<T> cls) {
        // Only the sign-in's effect is needed; the main screen it would start is never built.
        signIn(mobile);
        return build(cls, intent(cls));
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    protected static <T extends Activity> T build(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = waitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return build(cls, intent);
    }

    /** The requests received for a path ("path {k=v, …}"). */
    protected static List<String> requestsOf(String path) {
        return server.requests(path);
    }

    protected static int requests(String path) {
        return requestsOf(path).size();
    }

    protected static String waitRequest(String path, int before) {
        // before is the count already seen, so before = 1 returns the second request logged for
        // the path.
        waitUntil(() -> requests(path) > before);
        return requestsOf(path).get(before);
    }

    protected static RecyclerView recycler(PullLoadMoreRecyclerView list) {
        // Child 0 is the swipe layout. The loop has no bound, so that layout must hold a
        // RecyclerView.
        ViewGroup swipe = (ViewGroup) list.getChildAt(0);
        for (int i = 0; ; i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
    }

    protected static int rowCount(PullLoadMoreRecyclerView list) {
        return recycler(list).getAdapter().getItemCount();
    }

    /** Lays the screen out so that a list binds the rows that fit. */
    protected static void layout(View any) {
        // Robolectric leaves views at zero size without a layout pass, and a RecyclerView then
        // binds no rows; 480 x 800 fixes how many rows fit.
        any.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        any.getRootView().layout(0, 0, 480, 800);
    }

    /** The texts of a view id in the rows the list shows once scrolled to its top. */
    protected static List<String> column(PullLoadMoreRecyclerView list, int id) {
        RecyclerView rv = recycler(list);
        // Scrolling to the top first makes the texts start at row 0; only rows that fit the screen
        // are returned, not every adapter item.
        rv.scrollToPosition(0);
        layout(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static void tapRow(PullLoadMoreRecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be among the rows fitting in 800 px.
        recycler(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The pull-to-refresh gesture has completed: the layout tells its listener, as on release. */
    protected static void pull(PullLoadMoreRecyclerView list) throws ReflectiveOperationException {
        // The listener sits in SwipeRefreshLayout's private field; calling it directly skips the
        // gesture and its animation.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getChildAt(0))).onRefresh();
    }

    protected static void scrollToEnd(PullLoadMoreRecyclerView list) {
        layout(list);
        // 100000 px exceeds any list here, so this always reaches the last row and sets off
        // load-more.
        recycler(list).scrollBy(0, 100000);
    }

    protected static List<String> texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(a, id));
        }
        return texts;
    }

    protected static String str(int id) {
        return LoginTest.app(id);
    }
}
