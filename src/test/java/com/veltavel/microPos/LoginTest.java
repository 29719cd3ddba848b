/*
 * Exercises GuideActivity and LoginActivity through their views. Typed credentials and demo roles
 * lead to MainActivity, whose tab labels depend on the role, while invalid input is refused with a
 * toast before any request reaches the server. loginWith builds a fresh LoginActivity for each
 * attempt and returns the toast text, so attempts don't affect each other. Saved credentials make
 * a newly built login screen start MainActivity by itself, which is why the demo-role loop clears
 * them first.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.veltavel.microPos.Activity.ForgetPasswordActivity;
import com.veltavel.microPos.Activity.GuideActivity;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1–J6: the guide, login with its checks, the demo roles, auto-login and the password eye. */
public class LoginTest extends AppTest {

    /**
     * Each call builds a new activity; setup takes it through create, start and resume, so
     * whatever the screen does on start, such as logging in with saved credentials, happens here.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns the toast text, so local input errors and server messages can both be compared as
     * plain strings.
     */
    private String loginWith(String name, String password) {
        LoginActivity a = login();
        type(a, R.id.et_username, name);
        type(a, R.id.et_password, password);
        click(a, R.id.btn_login);
        return waitToast();
    }

    @Test
    public void guidePagesEndWithConfirmThatOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View confirm = guide.findViewById(R.id.tv_guide_confirm);
        assertFalse(confirm.isEnabled());
        // Only reaching the last of the four pages enables confirm; idling lets the page-change
        // callback run before the check.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Confirm both starts login and finishes the guide.
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void typedCredentialsOpenMainWithTheRoleTabs() {
        MainActivity main = loginAs("16222222222");
        // This account gets four tabs, and login also saves the user id and store name read back
        // below.
        assertEquals(java.util.Arrays.asList("店铺", "报表", "商城", "采购"), tabs(main));
        assertEquals("102", UserSharedpreferences.getUserUserId(main));
        assertEquals("城南旗舰店", UserSharedpreferences.getUserStoreName(main));
    }

    @Test
    public void inputChecksComeBeforeAnyRequest() {
        // Empty name, empty password, then passwords of 5 and of 17 characters are each refused;
        // 6-character passwords pass, so the allowed length lies between these.
        assertEquals(app(R.string.input_user_name), loginWith("", "123456"));
        assertEquals(app(R.string.input_user_password), loginWith("16111111111", ""));
        assertEquals(app(R.string.wrong_user_password), loginWith("16111111111", "12345"));
        assertEquals(app(R.string.wrong_user_password), loginWith("16111111111", "12345678901234567"));
        // The request log stays empty, showing that all four checks run before anything is sent.
        assertTrue(server.requestLog.isEmpty());
    }

    @Test
    public void wrongPasswordOrUnknownMobileShowsTheServerMessage() {
        // Passwords of a valid length do reach the server, and its message is shown as the toast
        // unchanged.
        assertEquals("密码错误", loginWith("16111111111", "654321"));
        assertEquals("该账号不存在", loginWith("16999999999", "123456"));
    }

    @Test
    public void eachDemoRoleLogsInWithItsOwnTabs() {
        // Each pair is a role's view and the tab count it should get: 5, 4 and 4.
        int[][] roles = {{R.id.ly_store_boss, 5}, {R.id.ly_store_shopowner, 4}, {R.id.ly_store_clerk, 4}};
        java.util.Set<String> all = new java.util.HashSet<>();
        for (int[] role : roles) {
            // as on a fresh install: no saved credentials to log in with at start
            UserSharedpreferences.setUserLoginData(RuntimeEnvironment.getApplication(), "", "");
            LoginActivity a = login();
            click(a, R.id.tv_login_demo);
            click(a, role[0]);
            // The started intent is replayed into a built MainActivity, because Robolectric does
            // not launch started activities by itself.
            Intent main = waitStarted(a);
            MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            assertEquals(role[1], tabs(m).size());
            all.addAll(tabs(m));
        }
        // The three roles show 13 tabs but only 6 distinct labels, so their tab sets overlap.
        assertEquals(6, all.size());
    }

    @Test
    public void savedCredentialsLogInAtStart() {
        // Saved before the screen is built, so setup finds them and logs in with nothing typed.
        UserSharedpreferences.setUserLoginData(RuntimeEnvironment.getApplication(), "16333333333", "123456");
        LoginActivity a = login();
        Intent main = waitStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity a = login();
        EditText password = (EditText) a.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye toggles: the first click removes the password masking, the second restores it.
        click(a, R.id.rl_eye_on);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, R.id.rl_eye_on);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgotPasswordLinkOpensTheResetScreen() {
        LoginActivity a = login();
        click(a, R.id.tv_forget_password);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resolves a string resource against the application, so expected toasts follow the app's own
     * text.
     */
    static String app(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
