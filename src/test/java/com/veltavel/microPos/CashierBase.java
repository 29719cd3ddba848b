package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavel.microPos.Activity.LoginActivity;
import com.veltavel.microPos.Activity.StoreCashOrCardActivity;
import com.veltavel.microPos.Activity.StoreCashOrCardDetailActivity;
import com.veltavel.microPos.Activity.StoreMemberInputMoneyActivity;
import com.veltavel.microPos.Activity.StoreOrderConfirmActivity;
import com.veltavel.microPos.Activity.StoreUsableCouponActivity;
import com.veltavel.microPos.Activity.StoreVipPhoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps shared by the cashier tests (issue G): sign in, then walk the cashier screens as the app opens them. */
public abstract class CashierBase extends AppTest {

    private static final String KEYS = "0123456789.+-×÷";
    private static final int[] KEY_IDS = {R.id.btn_calculator_zero, R.id.btn_calculator_one, R.id.btn_calculator_two,
            R.id.btn_calculator_three, R.id.btn_calculator_four, R.id.btn_calculator_five, R.id.btn_calculator_six,
            R.id.btn_calculator_seven, R.id.btn_calculator_eight, R.id.btn_calculator_nine, R.id.btn_calculator_point,
            R.id.btn_calculator_plus, R.id.btn_calculator_minus, R.id.btn_calculator_multiply, R.id.btn_calculator_division};

    /** Signs in through LoginActivity, which keeps the ids every cashier request sends. */
    protected static void signIn(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
        server.requestLog.clear();
    }

    /** The activity that `from` has started, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = waitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses the calculator keys of the text, e.g. "65+5×2". */
    protected static void keys(Activity calc, String text) {
        for (char c : text.toCharArray()) {
            calc.findViewById(KEY_IDS[KEYS.indexOf(c)]).performClick();
        }
    }

    protected static StoreMemberInputMoneyActivity calculator() {
        return Robolectric.buildActivity(StoreMemberInputMoneyActivity.class).setup().get();
    }

    /** Keys in the amount on the calculator and confirms it: the member phone screen it opens. */
    protected static StoreVipPhoneActivity phoneScreen(String amount) {
        StoreMemberInputMoneyActivity calc = calculator();
        keys(calc, amount);
        click(calc, R.id.btn_calculator_confirm_money);
        return next(calc, StoreVipPhoneActivity.class);
    }

    /** Confirms on the phone screen once the member lookup has answered (until then it only toasts vip_isloading). */
    protected static StoreOrderConfirmActivity confirmPhone(StoreVipPhoneActivity a) {
        waitUntil(() -> {
            ShadowToast.reset();
            a.findViewById(R.id.btn_callect_confirm).performClick();
            return ShadowToast.getLatestToast() == null;
        });
        return next(a, StoreOrderConfirmActivity.class);
    }

    /** The order confirm screen for that amount and member phone ("" for a walk-in sale). */
    protected static StoreOrderConfirmActivity orderConfirm(String amount, String phone) {
        StoreVipPhoneActivity a = phoneScreen(amount);
        type(a, R.id.et_member_mobile_phone, phone);
        return confirmPhone(a);
    }

    /** Opens the coupon screen, taps that coupon (or "don't use" for null) and hands the result back. */
    protected static void chooseCoupon(StoreOrderConfirmActivity c, String name) {
        click(c, R.id.rl_Use_coupons);
        StoreUsableCouponActivity u = next(c, StoreUsableCouponActivity.class);
        (name == null ? u.findViewById(R.id.tv_member_discount_notUse) : couponRow(u, name)).performClick();
        assertTrue(u.isFinishing());
        shadowOf(c).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    /** Confirms the order with the method's row (cash unless another is picked) and collects on the cash/card screen. */
    protected static StoreCashOrCardDetailActivity collect(StoreOrderConfirmActivity c) {
        click(c, R.id.tv_confirmation);
        StoreCashOrCardActivity cash = next(c, StoreCashOrCardActivity.class);
        click(cash, R.id.tv_cashOrCard);
        StoreCashOrCardDetailActivity detail = next(cash, StoreCashOrCardDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_spa_money_info).length() > 0);
        return detail;
    }

    /** The last request to that path as "path {form}", or null. */
    protected static String request(String path) {
        String last = null;
        synchronized (server.requestLog) {
            for (String r : server.requestLog) {
                if (r.startsWith(path + " ")) {
                    last = r;
                }
            }
        }
        return last;
    }

    /** Whether the last request to that path sent each of the "key=value" fields. */
    protected static boolean sent(String path, String... fields) {
        String r = request(path);
        if (r == null) {
            return false;
        }
        String form = r.substring(r.indexOf('{')).replace('{', ' ').replace('}', ',');
        for (String f : fields) {
            if (!form.contains(" " + f + ",")) {
                return false;
            }
        }
        return true;
    }

    protected static int requests(String path) {
        int n = 0;
        synchronized (server.requestLog) {
            for (String r : server.requestLog) {
                n += r.startsWith(path + " ") ? 1 : 0;
            }
        }
        return n;
    }

    protected static String app(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lets time pass on the main looper, 1 s at a step, until the condition holds. */
    protected static void waitTime(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    /** Lets that many seconds pass on the main looper, with a little real time for replies in flight. */
    protected static void passTime(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out the activity's views on a phone-sized screen, so lists create their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The coupon screen's row (its clickable root) showing that coupon, once the list has loaded. */
    protected static View couponRow(Activity coupons, String name) {
        View[] row = new View[1];
        waitUntil(() -> {
            layout(coupons);
            row[0] = find(coupons.getWindow().getDecorView(), TextView.class, name);
            while (row[0] != null && row[0].getId() != R.id.rl_member_discount_item_root) {
                row[0] = row[0].getParent() instanceof View ? (View) row[0].getParent() : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of the class under the root whose text (if any is given) equals it. */
    protected static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
