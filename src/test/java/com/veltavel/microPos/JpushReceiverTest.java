/*
 * Drives push notifications through JPushInterface.deliver and checks what they change:
 * MainActivity's tab badges, the saved push flags and which screen gets started. Every delivery
 * here goes through push, which runs the main looper until idle so that work posted by the
 * delivery has finished before views or preferences are read. Received notifications set a
 * per-type flag and light the matching tab's red dot. Opened notifications start SplashActivity
 * and record an index only once the main screen is paused.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;

import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.SplashActivity;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The push receivers: JpushReceiver for received and opened notifications of both types, and MainActivity's tab badges. */
public class JpushReceiverTest extends AppTest {

    /**
     * Delivers the action and extra to the application, then idles the main looper; without the
     * idle, badges and flags updated by posted work could be read before they change.
     */
    private static void push(String action, String extra) {
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), action, extra);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visibility of the red dot on the tab with this label. */
    private static int badge(MainActivity main, String label) {
        TabWidget widget = MainTest.host(main).getTabWidget();
        // Looks the tab up by the position of its label in tabs(main), so the label must be a
        // shown tab; an absent label gives -1, and then there is no tab view to search.
        return widget.getChildTabViewAt(tabs(main).indexOf(label)).findViewById(R.id.tab_push_red).getVisibility();
    }

    @Test
    public void receivedNotificationsLightTheirTabBadges() {
        MainActivity main = loginAs("16111111111");
        assertEquals(View.GONE, badge(main, "商城"));
        assertEquals(View.GONE, badge(main, "任务"));
        // An extra that is not JSON must not stop the delivery after it from being handled.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":2}");
        // Type 2 sets only the online flag and the 商城 badge; the task flag and the 任务 badge stay
        // off until a type 1 arrives.
        assertTrue(UserSharedpreferences.getOnlinePush(main));
        assertFalse(UserSharedpreferences.getTaskPush(main));
        assertEquals(View.VISIBLE, badge(main, "商城"));
        assertEquals(View.GONE, badge(main, "任务"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":1}");
        assertEquals(View.VISIBLE, badge(main, "任务"));
        // a main screen built later shows the flags it finds
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals(View.VISIBLE, badge(again, "商城"));
        assertEquals(View.VISIBLE, badge(again, "任务"));
    }

    @Test
    public void openedNotificationStartsTheAppOnlyWhileMainIsNotShown() {
        MainActivity main = loginAs("16111111111");
        Application app = RuntimeEnvironment.getApplication();
        // While main is resumed, opening a type 1 notification starts nothing and leaves index
        // empty, yet still sets the task flag.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", SharepreferecesUtils.getSharedPreferences(app, "index"));
        assertTrue(UserSharedpreferences.getTaskPush(app));
        // Pausing main is what lets an opened notification start the app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Type 3 starts nothing even with main paused, so not every type opens the app.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":3}");
        assertNull(shadowOf(app).getNextStartedActivity());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1}");
        // Type 1 now starts SplashActivity, saves dky_4 as index and clears the task flag set by
        // the first open.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dky_4", SharepreferecesUtils.getSharedPreferences(app, "index"));
        assertFalse(UserSharedpreferences.getTaskPush(app));
    }
}
