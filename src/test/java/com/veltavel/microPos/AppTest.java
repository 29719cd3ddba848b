package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MicroApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Base of the app's tests: the server stand-in with fresh data, and helpers to wait and log in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {

    // Replaced before every test by startServer.
    protected static StubServer server;

    /** The screens in front, paused after each test so that their timers stop with it. */
    private final List<Activity> resumed = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start();
        // Reset so each test starts from the same data, whatever the previous test changed.
        server.reset();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                resumed.add(a);
            }

            public void onActivityPaused(Activity a) {
                resumed.remove(a);
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    @After
    public void pauseScreens() {
        // Iterates a copy, since each pause runs onActivityPaused, which removes from the list
        // being walked.
        for (Activity a : new ArrayList<>(resumed)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        }
    }

    /** Idles the main looper until the condition holds; requests run on real worker threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 15 s in all, polled every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        // FULL_TASK_EXECUTOR must be a ThreadPoolExecutor, or this fails with ClassCastException.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) MicroApplication.FULL_TASK_EXECUTOR;
        while (true) {
            // Sampled before idling: requests already finished have posted their results by then,
            // and the idle below delivers them before the condition is read.
            boolean settled = requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            // the answers of requests that are still on their way would change the screen after
            // the check, so it counts only once they are in
            if (settled && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The sleep lets worker threads progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next toast and returns its text. */
    protected static String waitToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next call waits for a new toast, not this one.
        ShadowToast.reset();
        return text;
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent waitStarted(Activity activity) {
        // A one-slot array lets the lambda hand out the intent. getNextStartedActivity consumes
        // each intent it returns.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idled so that work the click posts to the main thread runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The labels of the main screen's bottom tabs, in order. */
    protected static java.util.List<String> tabs(MainActivity main) {
        TabWidget widget = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            labels.add(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText().toString());
        }
        return labels;
    }

    /** Lets TabHost run its own code: Robolectric's default shadow keeps the tabs out of its TabWidget. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The same for the tab specs, whose indicators the default shadow keeps to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Signs in with a demo account through LoginActivity, then opens MainActivity as it does. */
    protected static MainActivity loginAs(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the started activities are recorded app-wide: forget those started before this login
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drained
        }
        type(login, R.id.et_username, mobile);
        // Every account passed in signs in with the same password.
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        Intent main = waitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Robolectric only records the start, so MainActivity is built from the recorded intent,
        // extras included.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }
}
