/*
 * Exercises the report filter screen on its own: preset and custom periods, the toast for an end
 * date after today, the reset, store search after paging, and cancel. apply() taps apply and
 * checks that the entity handed back and the saved preference are the same JSON. It then reduces
 * the result to "type|start|end|storeIds|storeSize|success" for one-line comparison. stores()
 * subtracts the list's two non-store rows from its count.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServer.day;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

/** J113–J118: the filter's periods, custom dates, search and paging (S6), reset, apply, cancel; stores: report tests. */
public class RptFilterTest extends ReportTest {

    private static RptFilterActivity openFilter() {
        RptFilterActivity f = open(RptFilterActivity.class, null);
        // Waits for the first page of stores to load.
        waitUntil(() -> stores(f) > 0);
        return f;
    }

    private static int stores(RptFilterActivity f) {
        return ((ListView) f.findViewById(R.id.mic_listview)).getAdapter().getCount() - 2;
    }

    /** Taps apply: the filter handed back and saved, "type|start|end|storeIds|storeSize|success". */
    private static String apply(RptFilterActivity f) {
        click(f, R.id.tv_report_filter_title);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        RptTimeChooseEntity e = (RptTimeChooseEntity) shadowOf(f).getResultIntent().getSerializableExtra("rptTimeChooseEntity");
        // Comparing Gson's output with the saved string keeps the returned and the stored filter
        // identical.
        assertEquals(new Gson().toJson(e), UserSharedpreferences.getFileterData(f));
        return String.join("|", "" + e.timeType, e.startTime, e.endTime, e.storeIds, "" + e.storeSize, "" + e.successState);
    }

    private static void pickDate(RptFilterActivity f, int field, LocalDate day) {
        click(f, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, LocalDate's one-based, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void presetOrCustomPeriodIsReturnedAndSaved() {
        signIn();
        RptFilterActivity thirty = openFilter();
        click(thirty, R.id.report_filter_thiry);
        // Thirty days is type 3 with no dates and no stores, and success 1.
        assertEquals("3||||0|1", apply(thirty));
        RptFilterActivity f = openFilter();
        // a custom range takes past dates only, and needs both
        pickDate(f, R.id.rl_time_start, LocalDate.now().minusDays(3));
        // An end date after today is refused with a toast and the end stays today, as the applied
        // result shows.
        pickDate(f, R.id.rl_time_end, LocalDate.now().plusDays(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dis_again_time), waitToast());
        assertEquals("4|" + day(-3) + "|" + day(0) + "||0|1", apply(f));

        RptFilterActivity missing = openFilter();
        click(missing, R.id.tv_report_filter_reset);
        pickDate(missing, R.id.rl_time_start, LocalDate.now().minusDays(1));
        // After reset, a start date alone applies as type 0 with success 0 and a toast asking for
        // a proper range.
        assertEquals("0||||0|0", apply(missing));
        assertEquals("请选择正确的起止时间段", waitToast());
    }

    @Test
    public void searchAfterLoadMoreStartsAgainFromPageOneWithoutTicks() {
        addStores(12);
        signIn();
        RptFilterActivity f = openFilter();
        ListView list = (ListView) f.findViewById(R.id.mic_listview);
        // The first page lists ten stores; after the second page fifteen are listed.
        assertEquals(10, stores(f));
        tickStores(f, 1);
        list.setSelection(list.getCount() - 1);
        layout(f, 4000);
        // The first idle scroll at the end runs offline so its load fails; idling 2 s lets the
        // failure settle before the second scroll asks for page 2.
        offline(() -> f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertSent("store/query/list", 2, "2", "page");
        waitUntil(() -> stores(f) == 15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        type(f, R.id.et_toolbar_search, "店");
        click(f, R.id.tv_filter_search);
        // Search restarts at page 1 and sends the typed name as storeName.
        assertSent("store/query/list", 3, "1|店", "page", "storeName");
        waitUntil(() -> stores(f) == 10);
        layout(f, 4000);
        // 人民广场店, ticked before the search, is shown unticked
        TextView ticked = (TextView) list.getChildAt(2).findViewById(R.id.tv_reposrt_store_name);
        assertEquals("人民广场店", ticked.getText().toString());
        // A text colour other than color_0b9fff means the row is not ticked.
        assertNotEquals(color(R.color.color_0b9fff), ticked.getCurrentTextColor());
        assertEquals("已选0家门店", text(f, R.id.tv_report_filter_choose));
        // No stores and the default period apply as type 1.
        assertEquals("1||||0|1", apply(f));
    }

    @Test
    public void resetGoesBackToTodayAndCancelKeepsTheFilter() {
        signIn();
        saveFilter(2, "", "", "2", 1);
        RptFilterActivity f = openFilter();
        // Ticking a store and then resetting clears the choice and the period back to type 1.
        tickStores(f, 0);
        click(f, R.id.tv_report_filter_reset);
        assertEquals("已选0家门店", text(f, R.id.tv_report_filter_choose));
        assertEquals("1||||0|1", apply(f));

        String saved = UserSharedpreferences.getFileterData(f);
        RptFilterActivity cancel = openFilter();
        click(cancel, R.id.report_filter_seven);
        // Cancel finishes with RESULT_CANCELED and keeps the saved filter, though seven days was
        // tapped.
        click(cancel, R.id.tv_report_filter_cancel);
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertEquals(saved, UserSharedpreferences.getFileterData(cancel));
    }
}
