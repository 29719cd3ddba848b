package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.google.gson.JsonParser;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Activity.SplashActivity;
import com.veltavel.microPos.Fragment.ReportFragement;
import com.veltavel.microPos.Fragment.TaskFragment;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** J11, J12, J17, J18, J20, J21: MainActivity's tabs, the push-chosen start tab, fragment jumps, push switch, logout, exit. */
public class MainTest extends AppTest {

    /** Waits until a toast with this text has been shown. */
    static void toasted(String text) {
        // Polls, because the toast can follow an answer that arrives off the main thread.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Clicks a view that opens another screen, and builds that screen from the intent. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // Asserts the started class before building it, so a wrong target fails here and not at
        // the cast.
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** How many requests the server has had for this path. */
    static int requests(String path) {
        return server.requests(path).size();
    }

    static TabHost host(MainActivity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    /**
     * Clicking the tab view goes through the same listener as a user tap. Idling lets the fragment
     * transaction commit.
     */
    private static void selectTab(MainActivity main, int i) {
        host(main).getTabWidget().getChildTabViewAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pref(String key) {
        return SharepreferecesUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void bottomTabsSwitchFragmentsAndTheReportTabReloads() {
        MainActivity main = loginAs("16111111111");
        assertEquals(Arrays.asList("店铺", "报表", "商城", "任务", "分销"), tabs(main));
        assertEquals("店铺", host(main).getCurrentTabTag());
        selectTab(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("报表") instanceof ReportFragement);
        // The first visit to 报表 sends exactly one count request.
        waitUntil(() -> requests("store/report/count") == 1);
        selectTab(main, 3);
        assertEquals("任务", host(main).getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("任务") instanceof TaskFragment);
        selectTab(main, 1);
        // Coming back to 报表 must send the count again, so the count passes 1.
        waitUntil(() -> requests("store/report/count") > 1);
    }

    @Test
    public void openedPushesChooseTheStartTab() {
        Context app = RuntimeEnvironment.getApplication();
        // No screen is running, so an opened type 1 push starts SplashActivity and saves "dky_4".
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("dky_4", pref("index"));
        MainActivity main = loginAs("16111111111");
        // Main opens on the tab named by the saved index, then clears it, so the next start uses
        // the default tab.
        assertEquals("任务", host(main).getCurrentTabTag());
        assertEquals("", pref("index"));
        // A type 1 start opens no further screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the app is left (the main screen pauses), then an order push is opened
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // A type 2 push saves "dky_3", which main turns into the 商城 tab.
        assertEquals("dky_3", pref("index"));
        splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // this time the saved credentials log in by themselves
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password is still saved, so LoginActivity starts main without any input.
        main = Robolectric.buildActivity(MainActivity.class, waitStarted(login)).setup().get();
        assertEquals("商城", host(main).getCurrentTabTag());
        // The order screen is not opened at once; it appears only after the looper runs a second
        // ahead.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MallOnlineOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeShortcutsJumpToTasksOrOpenOnlineOrders() {
        MainActivity main = loginAs("16111111111");
        // This shortcut switches tabs inside main rather than starting a screen.
        click(main, R.id.tv_store_task);
        assertEquals("任务", host(main).getCurrentTabTag());
        selectTab(main, 0);
        click(main, R.id.tv_store_order);
        // The order shortcut starts a screen and leaves 店铺 current.
        assertEquals(MallOnlineOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("店铺", host(main).getCurrentTabTag());
    }

    @Test
    public void unknownFunctionCodesGetNoTab() {
        // Of these four codes, only dky_1 and dky_4 give tabs (店铺, 任务). The other two are skipped
        // without error.
        server.find("employees", "mobile", "16444444444").add("funcList",
                JsonParser.parseString("[{code:'dky_9'},{code:'dky_1'},{code:'dky_7'},{code:'dky_4'}]"));
        MainActivity main = loginAs("16444444444");
        assertEquals(Arrays.asList("店铺", "任务"), tabs(main));
        click(main, R.id.tv_store_task);
        assertEquals("任务", host(main).getCurrentTabTag());
    }

    @Test
    public void jumpToATabTheRoleLacksIsRefused() {
        MainActivity main = loginAs("16444444444");
        // This role lacks the tab behind the order shortcut, so the jump is refused with a toast,
        // nothing starts, and the tab stays.
        click(main, R.id.tv_store_order);
        toasted(app(R.string.skip_no_permission));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("店铺", host(main).getCurrentTabTag());
    }

    @Test
    public void pushSwitchStopsAndResumesPushAlsoAfterLoggingInAgain() {
        MainActivity main = loginAs("16111111111");
        assertFalse(JPushInterface.isPushStopped(main));
        // Each tap flips JPush between stopped and resumed and swaps the switch icon to match.
        click(main, R.id.im_pushmessage_OnOff);
        assertTrue(JPushInterface.isPushStopped(main));
        assertEquals(R.mipmap.menu_checkbox_off, switchIcon(main));
        click(main, R.id.im_pushmessage_OnOff);
        assertFalse(JPushInterface.isPushStopped(main));
        assertEquals(R.mipmap.menu_checkbox_on, switchIcon(main));
        // switched off, then logged out and in again: login resumes push and the switch shows it
        click(main, R.id.im_pushmessage_OnOff);
        // Logging out with push switched off; the next login must resume push whatever was chosen
        // before.
        click(main, R.id.tv_loginOut);
        main = loginAs("16111111111");
        assertFalse(JPushInterface.isPushStopped(main));
        assertEquals(R.mipmap.menu_checkbox_on, switchIcon(main));
        click(main, R.id.im_pushmessage_OnOff);
        assertTrue(JPushInterface.isPushStopped(main));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on with a short wait.
            throw new AssertionError(e);
        }
    }

    private static int switchIcon(MainActivity main) {
        // The drawable is compared by the resource it was created from, since two drawables cannot
        // be compared directly.
        return shadowOf(main.findViewById(R.id.im_pushmessage_OnOff).getBackground()).getCreatedFromResId();
    }

    @Test
    public void logoutClearsTheSessionAndKeepsTheLoginName() {
        MainActivity main = loginAs("16222222222");
        click(main, R.id.tv_loginOut);
        assertTrue(main.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", UserSharedpreferences.getUserUserId(app));
        assertEquals("", UserSharedpreferences.getUserStoreId(app));
        assertEquals("", UserSharedpreferences.getUserEmployeeLogo(app));
        assertEquals("", UserSharedpreferences.getUserLoginPassword(app));
        // Logout also stops push and clears the push-tags flag.
        assertFalse(UserSharedpreferences.getPushTags(app));
        assertTrue(JPushInterface.isPushStopped(app));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Count taken before the login screen is built, so any auto-login would show as an extra
        // request.
        int logins = requests("employee/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The name is kept but the password is cleared, so building this screen must not log in by
        // itself.
        assertEquals("16222222222", text(login, R.id.et_username));
        assertEquals("", text(login, R.id.et_password));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logins, requests("employee/login"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = loginAs("16333333333");
        // Cleared so only toasts from this press count.
        ShadowToast.reset();
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast(app(R.string.two_click_cancle)));
        assertFalse(main.isFinishing());
        sleep(2100); // the window is measured in wall-clock time
        ShadowToast.reset();
        // More than 2 s after the first press, this one starts a new window: it toasts again and
        // does not exit.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast(app(R.string.two_click_cancle)));
        assertFalse(main.isFinishing());
        // A second press within the window finishes main.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
