/*
 * Changing the password from the side menu is checked end to end: each test signs in as the same
 * clerk mobile, opens ChangePasswordActivity through the main menu, fills its three fields with
 * confirm and compares the toast. The stub server's employee record shows what was stored. The
 * saved login credentials show what a fresh LoginActivity would use. The first test follows the
 * new password into a later login; the second walks the local checks in order before one server
 * refusal.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static com.veltavel.microPos.MainTest.open;
import static com.veltavel.microPos.MainTest.requests;
import static com.veltavel.microPos.MainTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltavel.microPos.Activity.ChangePasswordActivity;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14, J153: ChangePasswordActivity from the side menu, its checks, and the new password at login. */
public class ChangePasswordTest extends AppTest {

    /**
     * Fills old, new and repeat in that order and presses confirm; the toast state is reset just
     * before the click, so toasted sees only the message this press produced.
     */
    private static void confirm(ChangePasswordActivity a, String old, String pwd, String repeat, String toast) {
        type(a, R.id.edit_pwd_old_password, old);
        type(a, R.id.edit_pwd_new_password, pwd);
        type(a, R.id.edit_pwd_repeat_password, repeat);
        ShadowToast.reset();
        click(a, R.id.btn_pwd_confirm);
        toasted(toast);
    }

    private static String storedPassword() {
        // Reads the password from the stub server's employee record, so a test sees what the
        // request actually changed rather than what the screen shows.
        return server.find("employees", "mobile", "16333333333").get("passWord").getAsString();
    }

    @Test
    public void newPasswordIsSavedAndOnlyItLogsIn() {
        MainActivity main = loginAs("16333333333");
        ChangePasswordActivity a = open(main, R.id.main_menu2, ChangePasswordActivity.class);
        // a password with "&" and "+" reaches the server as typed
        confirm(a, "123456", "abc&78+9", "abc&78+9", app(R.string.change_password_success));
        assertTrue(a.isFinishing());
        assertEquals("abc&78+9", storedPassword());
        // the saved credentials log in by themselves with the new password
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitStarted(auto).getComponent().getClassName());
        // typed by hand, the old password is refused
        UserSharedpreferences.setUserLoginData(RuntimeEnvironment.getApplication(), "", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "16333333333");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        toasted("密码错误");
    }

    @Test
    public void eachFieldIsCheckedAndAWrongOldPasswordIsRefused() {
        MainActivity main = loginAs("16333333333");
        ChangePasswordActivity a = open(main, R.id.main_menu2, ChangePasswordActivity.class);
        // The empty and mismatch cases come in the screen's own order (old, new, repeat, then the
        // two new values differing); each is refused locally with its own message.
        confirm(a, "", "abc789", "abc789", app(R.string.change_input_old_password));
        confirm(a, "123456", "", "abc789", app(R.string.change_input_new_password));
        confirm(a, "123456", "abc789", "", app(R.string.change_input_confirm_password));
        confirm(a, "123456", "abc789", "abc788", app(R.string.change_input_repeat_password));
        // None of the four cases above sent a request; only the next one reaches the server.
        assertEquals(0, requests("employee/updatePassWord"));
        // A wrong old password passes every local check, so only the server's refusal stops it;
        // the screen stays open and both stored and saved passwords keep 123456.
        confirm(a, "654321", "abc789", "abc789", "原密码错误");
        assertFalse(a.isFinishing());
        assertEquals("123456", storedPassword());
        assertEquals("123456", UserSharedpreferences.getUserLoginPassword(a));
    }
}
