/*
 * Robolectric tests of the cashier calculator. They cover the running total as keys are pressed,
 * the checks made on confirm, the amount handed to the phone screen, a comma-decimal locale, and
 * the toolbar menu and back button. confirm clears the calculator, types an amount, presses
 * confirm and returns the toast raised, with null meaning none.
 */
package com.veltavel.microPos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import com.veltavel.microPos.Activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J45–J47: the cashier calculator, its amount checks on confirm, and its reconciliation menu. */
public class StoreMemberInputMoneyTest extends CashierBase {

    private static String confirm(StoreMemberInputMoneyActivity calc, String amount) {
        click(calc, R.id.btn_calculator_clear);
        keys(calc, amount);
        // Clearing earlier toasts makes a null result mean that confirm raised none.
        ShadowToast.reset();
        click(calc, R.id.btn_calculator_confirm_money);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cashierButtonOpensTheCalculatorWhichTotalsAsKeysArePressed() {
        var main = loginAs("16111111111");
        main.findViewById(R.id.store_club_collect).performClick();
        var calc = next(main, StoreMemberInputMoneyActivity.class);
        // The leading dot is dropped, and the total is worked left to right: (65 + 5) × 2 = 140,
        // not 75.
        keys(calc, ".65+5×2");
        assertEquals("65+5×2|140.00 ", texts(calc, R.id.tv_calculator_result, R.id.tv_calculator_order_money));
        click(calc, R.id.btn_calculator_rollback);
        // The trailing operator is ignored, so the total is 65 + 5 = 70.
        assertEquals("65+5×|70.00 ", texts(calc, R.id.tv_calculator_result, R.id.tv_calculator_order_money));
        click(calc, R.id.btn_calculator_rollback);
        // The second dot is ignored, and (70 − 0.5) ÷ 4 = 17.375 is shown rounded as 17.38.
        keys(calc, "-0.5.÷4");
        assertEquals("65+5-0.5÷4|17.38 ", texts(calc, R.id.tv_calculator_result, R.id.tv_calculator_order_money));
        click(calc, R.id.btn_calculator_clear);
        assertEquals("0|0.00 ", texts(calc, R.id.tv_calculator_result, R.id.tv_calculator_order_money));
    }

    @Test
    public void confirmRefusesBadAmountsThenOpensThePhoneScreen() {
        signIn("16111111111");
        var calc = Robolectric.buildActivity(StoreMemberInputMoneyActivity.class).setup().get();
        assertEquals(app(R.string.calc_moeny_error), confirm(calc, "9÷0"));
        assertEquals(app(R.string.calc_moeny_more_zero), confirm(calc, "5-9"));
        // Eight digits are over the seven-digit limit.
        assertEquals(app(R.string.calc_moeny_maxSeven), confirm(calc, "10000000"));
        var cm = (ConnectivityManager) calc.getSystemService(Context.CONNECTIVITY_SERVICE);
        var network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, confirm refuses before opening anything.
        assertEquals(app(R.string.network_connection_exception), confirm(calc, "12.5"));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(null, confirm(calc, "12.5"));
        var phone = next(calc, StoreVipPhoneActivity.class);
        assertEquals(12.5, phone.getIntent().getDoubleExtra("orderMoney", 0), 0);
        // None of the checks or the hand-over sends a request.
        assertTrue(server.requestLog.isEmpty());
    }

    /**
     * Under German settings, where the decimal mark is a comma, the dot key still gives 1.25, and
     * 3.25 is passed on.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aCommaDecimalLocaleTotalsAndConfirmsTheAmount() {
        var calc = Robolectric.buildActivity(StoreMemberInputMoneyActivity.class).setup().get();
        keys(calc, "1.25+2");
        assertEquals("1.25+2|3.25 ", texts(calc, R.id.tv_calculator_result, R.id.tv_calculator_order_money));
        click(calc, R.id.btn_calculator_confirm_money);
        assertEquals(3.25, next(calc, StoreVipPhoneActivity.class).getIntent().getDoubleExtra("orderMoney", 0), 0);
    }

    @Test
    public void menuOpensReconciliationAndBackCloses() {
        var calc = Robolectric.buildActivity(StoreMemberInputMoneyActivity.class).setup().get();
        ((Toolbar) calc.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        assertEquals(ReconciliationActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        // The back button finishes the calculator.
        click(calc, R.id.btn_calculator_back);
        assertTrue(calc.isFinishing());
    }
}
