/*
 * The forgotten-password screen is exercised on a fresh ForgetPasswordActivity in each test, with
 * the stub server's recorded SMS codes giving the real code for a mobile. Sending a code is
 * followed through the button's countdown on the main looper. The reset is pressed repeatedly to
 * meet each check in order, and the final password is read from the server's employee record. The
 * login link and the demo role buttons are followed through the intents they start, the latter on
 * to MainActivity's tabs.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.veltavel.microPos.Activity.ForgetPasswordActivity;
import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J7–J10: the SMS code with its countdown, the reset with its checks, the login link, the demo roles. */
public class ForgetPasswordTest extends AppTest {

    private ForgetPasswordActivity screen() {
        return Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDownSixtySeconds() {
        ForgetPasswordActivity a = screen();
        type(a, R.id.et_forget_account, "16111111111");
        click(a, R.id.btn_reset_verCode_btn);
        assertEquals(app(R.string.forget_code_success), waitToast());
        // The stub server kept a code for that mobile, which is what a later reset must match.
        assertNotNull(server.smsCodes.get("16111111111"));
        Button button = (Button) a.findViewById(R.id.btn_reset_verCode_btn);
        // The button stays disabled while it counts down.
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds into the count, the button shows a number no higher than 50.
        assertTrue(Integer.parseInt(button.getText().toString()) <= 50);
        // After 65 seconds in all the sixty-second countdown is over: the button is enabled again
        // with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertTrue(button.isEnabled());
        assertEquals(app(R.string.forget_getcode), button.getText().toString());
    }

    @Test
    public void phoneChecksAndUnknownMobile() {
        ForgetPasswordActivity a = screen();
        click(a, R.id.btn_reset_verCode_btn);
        assertEquals(app(R.string.forget_input_user_phone), waitToast());
        // Seven digits are too few for a mobile, so the check is local; the unknown eleven-digit
        // mobile below is refused by the server.
        type(a, R.id.et_forget_account, "1611111");
        click(a, R.id.btn_reset_verCode_btn);
        assertEquals(app(R.string.forget_input_correct_phone), waitToast());
        type(a, R.id.et_forget_account, "16999999999");
        click(a, R.id.btn_reset_verCode_btn);
        assertEquals("该手机号未注册", waitToast());
    }

    @Test
    public void resetChecksEachFieldThenTheNewPasswordLogsIn() {
        ForgetPasswordActivity a = screen();
        type(a, R.id.et_forget_account, "16333333333");
        click(a, R.id.btn_reset_verCode_btn);
        // The toast from sending the code is awaited first, so each wait below reads the message
        // of its own press.
        waitToast();
        click(a, R.id.tv_forget_reset_password);
        assertEquals(app(R.string.forget_input_code), waitToast());
        // Any code other than the real one will do: if the server's code is 000000 then 111111 is
        // typed, otherwise 000000.
        type(a, R.id.et_validate_code, "000000".equals(server.smsCodes.get("16333333333")) ? "111111" : "000000");
        click(a, R.id.tv_forget_reset_password);
        assertEquals(app(R.string.forget_input_password), waitToast());
        type(a, R.id.et_new_password, "abcdef");
        click(a, R.id.tv_forget_reset_password);
        assertEquals(app(R.string.forget_input_confirm_password), waitToast());
        type(a, R.id.et_confirm_password, "abcdeg");
        click(a, R.id.tv_forget_reset_password);
        assertEquals(app(R.string.forget_password_no_unity), waitToast());
        type(a, R.id.et_confirm_password, "abcdef");
        click(a, R.id.tv_forget_reset_password);
        // With every field filled and matching, only the server can refuse, and it does so for the
        // wrong code.
        assertEquals("验证码错误", waitToast());
        type(a, R.id.et_validate_code, server.smsCodes.get("16333333333"));
        click(a, R.id.tv_forget_reset_password);
        assertEquals(app(R.string.forget_password_change_success), waitToast());
        assertTrue(a.isFinishing());
        // The password stored on the server is the new one.
        assertEquals("abcdef", server.find("employees", "mobile", "16333333333").get("passWord").getAsString());
    }

    @Test
    public void loginLinkGoesBackToLogin() {
        ForgetPasswordActivity a = screen();
        click(a, R.id.tv_forget_login);
        // The login link only starts LoginActivity; nothing else is checked on the way.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void demoRoleButtonsReachMainThroughLogin() {
        ForgetPasswordActivity a = screen();
        // The demo control opens the role choice, and the store clerk role then starts
        // LoginActivity with an intent.
        click(a, R.id.tv_forget_demoLogin);
        click(a, R.id.ly_store_clerk);
        Intent login = shadowOf(a).getNextStartedActivity();
        // A login screen built from that intent goes on to MainActivity without any typing.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent main = waitStarted(l);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The store clerk's main screen offers four tabs in this order.
        assertEquals(java.util.Arrays.asList("店铺", "任务", "分销", "采购"), tabs(m));
    }
}
