package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.ReconciliationActivity;
import com.veltavel.microPos.Activity.StoreMemberInputMoneyActivity;
import com.veltavel.microPos.Activity.StoreVipPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J45–J47: the cashier calculator, its amount checks on confirm, and its reconciliation menu. */
public class StoreMemberInputMoneyTest extends CashierBase {

    private static String total(StoreMemberInputMoneyActivity calc) {
        return text(calc, R.id.tv_calculator_order_money).trim();
    }

    private static String confirm(StoreMemberInputMoneyActivity calc, String amount) {
        click(calc, R.id.btn_calculator_clear);
        keys(calc, amount);
        ShadowToast.reset();
        click(calc, R.id.btn_calculator_confirm_money);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cashierButtonOpensTheCalculatorWhichTotalsAsKeysArePressed() {
        MainActivity main = loginAs("16111111111");
        main.findViewById(R.id.store_club_collect).performClick();
        StoreMemberInputMoneyActivity calc = next(main, StoreMemberInputMoneyActivity.class);
        keys(calc, ".65+5×2");
        assertEquals("65+5×2", text(calc, R.id.tv_calculator_result));
        assertEquals("140.00", total(calc));
        click(calc, R.id.btn_calculator_rollback);
        assertEquals("65+5×", text(calc, R.id.tv_calculator_result));
        assertEquals("70.00", total(calc));
        click(calc, R.id.btn_calculator_rollback);
        keys(calc, "-0.5.÷4");
        assertEquals("65+5-0.5÷4", text(calc, R.id.tv_calculator_result));
        assertEquals("17.38", total(calc));
        click(calc, R.id.btn_calculator_clear);
        assertEquals("0", text(calc, R.id.tv_calculator_result));
        assertEquals("0.00", total(calc));
    }

    @Test
    public void confirmRefusesBadAmountsThenOpensThePhoneScreen() {
        signIn("16111111111");
        StoreMemberInputMoneyActivity calc = calculator();
        assertEquals(app(R.string.calc_moeny_error), confirm(calc, "9÷0"));
        assertEquals(app(R.string.calc_moeny_more_zero), confirm(calc, "5-9"));
        assertEquals(app(R.string.calc_moeny_more_zero), confirm(calc, ""));
        assertEquals(app(R.string.calc_moeny_maxSeven), confirm(calc, "10000000"));
        ConnectivityManager cm = (ConnectivityManager) calc.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(app(R.string.network_connection_exception), confirm(calc, "12.5"));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(null, confirm(calc, "12.5"));
        StoreVipPhoneActivity phone = next(calc, StoreVipPhoneActivity.class);
        assertEquals(12.5, phone.getIntent().getDoubleExtra("orderMoney", 0), 0);
        assertEquals("12.50", text(phone, R.id.tv_order_money));
        assertTrue(server.requestLog.isEmpty());
    }

    @Test
    public void menuOpensReconciliationAndBackCloses() {
        StoreMemberInputMoneyActivity calc = calculator();
        ((Toolbar) calc.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        assertEquals(ReconciliationActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        click(calc, R.id.btn_calculator_back);
        assertTrue(calc.isFinishing());
    }
}
