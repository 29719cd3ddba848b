package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltavel.microPos.Activity.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the cashier tests (issue G): sign in, then walk the screens as the app opens them. */
public abstract class CashierBase extends AppTest {

    /** Signs in through LoginActivity, which keeps the ids the cashier requests send. */
    protected static void signIn(String mobile) {
        var login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
        // Later checks through sent() and requests() then see only the requests made after
        // sign-in.
        server.requestLog.clear();
    }

    /** The activity that `from` started, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        var intent = waitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses the calculator's keys, e.g. "65+5×2". */
    protected static void keys(Activity calc, String text) {
        for (char c : text.toCharArray()) {
            // Each character must match a button's text exactly; a character with no such key
            // gives null here and throws.
            find(calc.getWindow().getDecorView(), Button.class, String.valueOf(c)).performClick();
        }
    }

    /** Keys in the amount on the calculator and confirms it: the member phone screen it opens. */
    protected static StoreVipPhoneActivity phoneScreen(String amount) {
        var calc = Robolectric.buildActivity(StoreMemberInputMoneyActivity.class).setup().get();
        keys(calc, amount);
        click(calc, R.id.btn_calculator_confirm_money);
        return next(calc, StoreVipPhoneActivity.class);
    }

    /** Confirms on the phone screen once the member lookup has answered (until then: vip_isloading). */
    protected static StoreOrderConfirmActivity confirmPhone(StoreVipPhoneActivity a) {
        // Retried until a click raises no toast. A toast means the screen refused to go on because
        // the lookup has not answered yet, so it is cleared before each try.
        waitUntil(() -> {
            ShadowToast.reset();
            a.findViewById(R.id.btn_callect_confirm).performClick();
            return ShadowToast.getLatestToast() == null;
        });
        return next(a, StoreOrderConfirmActivity.class);
    }

    /** The order confirm screen for that amount and member phone ("" for a walk-in sale). */
    protected static StoreOrderConfirmActivity orderConfirm(String amount, String phone) {
        var a = phoneScreen(amount);
        type(a, R.id.et_member_mobile_phone, phone);
        return confirmPhone(a);
    }

    /** Opens the coupons, taps that one (or "don't use" for null) and hands the result back. */
    protected static void chooseCoupon(StoreOrderConfirmActivity c, String name) {
        click(c, R.id.rl_Use_coupons);
        var u = next(c, StoreUsableCouponActivity.class);
        (name == null ? u.findViewById(R.id.tv_member_discount_notUse) : couponRow(u, name)).performClick();
        // The coupon screen was built on its own, so its result is handed to the order screen by
        // hand.
        shadowOf(c).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    /** Confirms the order (cash unless another method is picked) and collects it. */
    protected static StoreCashOrCardDetailActivity collect(StoreOrderConfirmActivity c) {
        click(c, R.id.tv_confirmation);
        var cash = next(c, StoreCashOrCardActivity.class);
        click(cash, R.id.tv_cashOrCard);
        var result = next(cash, StoreCashOrCardDetailActivity.class);
        waitUntil(() -> text(result, R.id.tv_spa_money_info).length() > 0);
        return result;
    }

    /** Whether the last request to that path sent each of the "key=value" fields. */
    protected static boolean sent(String path, String... fields) {
        var all = server.requests(path);
        String last = all.isEmpty() ? "" : all.get(all.size() - 1);
        last = last.substring(last.indexOf('{') + 1).replace('{', ' ').replace('}', ',');
        last = last.isEmpty() ? "" : " " + last;
        for (String f : fields) {
            if (!last.contains(" " + f + ",")) {
                return false;
            }
        }
        // With no request to that path the text is empty, so the result is false even when no
        // fields are asked for.
        return !last.isEmpty();
    }

    protected static int requests(String path) {
        return server.requests(path).size();
    }

    protected static String app(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lets time pass on the main looper, a second at a time, until the condition holds. */
    protected static void waitTime(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each try moves the looper clock by a second, so delayed tasks get to run before the
            // next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    /** Lets seconds pass on the main looper, with some real time for replies in flight. */
    protected static void passTime(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    /** Lays out the activity on a tall screen, so that its lists create their rows. */
    protected static void layout(Activity a) {
        var root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The coupon screen's row (its clickable root) for that coupon, once loaded. */
    protected static View couponRow(Activity coupons, String name) {
        // A one-slot array, so the lambda can hand back the row it found.
        var row = new View[1];
        waitUntil(() -> {
            // Laid out on every try, since the rows exist only once the list has loaded and been
            // laid out.
            layout(coupons);
            row[0] = find(coupons.getWindow().getDecorView(), TextView.class, name);
            // Walks up to the row root; a text outside any row ends as null, and the wait goes on.
            while (row[0] != null && row[0].getId() != R.id.rl_member_discount_item_root) {
                row[0] = row[0].getParent() instanceof View ? (View) row[0].getParent() : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    protected static String texts(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    /** The texts of those views under the root (a decor view or a row), joined with "|". */
    protected static String texts(View root, int... ids) {
        var s = new StringBuilder();
        for (int id : ids) {
            // Every id must name a TextView under the root. The first text has no separator: "a",
            // "b" gives "a|b".
            s.append(s.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** The first view of the class under the root with that text (any text for null). */
    protected static <T extends View> T find(View root, Class<T> cls, String text) {
        // With a text given, a matching view is cast to TextView, so cls must then be a TextView
        // type. The search is depth-first and returns the first hit.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            var found = find(((ViewGroup) root).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
