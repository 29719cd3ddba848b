package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

import server.StubServer;

/** J113–J118: the filter's periods, custom dates, stores, search with paging (S6), reset, apply and cancel. */
public class RptFilterTest extends ReportTest {

    private static RptFilterActivity openFilter() {
        RptFilterActivity f = open(RptFilterActivity.class, null);
        waitUntil(() -> stores(f) > 0);
        return f;
    }

    private static int stores(RptFilterActivity f) {
        return ((ListView) f.findViewById(R.id.mic_listview)).getAdapter().getCount() - 2;
    }

    /** Taps apply; returns the filter handed back, which is also the one saved. */
    private static RptTimeChooseEntity apply(RptFilterActivity f) {
        click(f, R.id.tv_report_filter_title);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        RptTimeChooseEntity back = (RptTimeChooseEntity) shadowOf(f).getResultIntent().getSerializableExtra("rptTimeChooseEntity");
        assertEquals(new Gson().toJson(back), UserSharedpreferences.getFileterData(f));
        return back;
    }

    private static void pickDate(RptFilterActivity f, int field, LocalDate day) {
        click(f, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void presetPeriodIsReturnedSavedAndShownAgain() {
        signIn();
        RptFilterActivity f = openFilter();
        click(f, R.id.report_filter_thiry);
        RptTimeChooseEntity back = apply(f);
        assertTrue(f.isFinishing());
        assertEquals(3, back.timeType);
        assertEquals(1, back.successState);
        assertEquals("", back.startTime);
        RptFilterActivity again = openFilter();
        assertEquals(color(R.color.text_color_white), ((TextView) again.findViewById(R.id.tv_fileter_thiryth)).getCurrentTextColor());
    }

    @Test
    public void customRangeTakesPastDatesOnlyAndNeedsBoth() {
        signIn();
        RptFilterActivity f = openFilter();
        pickDate(f, R.id.rl_time_start, LocalDate.now().minusDays(3));
        pickDate(f, R.id.rl_time_end, LocalDate.now().plusDays(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dis_again_time), waitToast());
        RptTimeChooseEntity back = apply(f);
        assertEquals(4, back.timeType);
        assertEquals(StubServer.day(-3), back.startTime);
        assertEquals(StubServer.day(0), back.endTime);
        assertEquals(1, back.successState);

        RptFilterActivity missing = openFilter();
        click(missing, R.id.tv_report_filter_reset);
        pickDate(missing, R.id.rl_time_start, LocalDate.now().minusDays(1));
        back = apply(missing);
        assertEquals("请选择正确的起止时间段", waitToast());
        assertEquals(0, back.successState);
        assertEquals(0, back.timeType);
    }

    @Test
    public void tickedStoresAreSentAsIdsAndSelectAllAsEmpty() {
        signIn();
        RptFilterActivity f = openFilter();
        assertEquals(3, stores(f));
        tickStores(f, 0, 2);
        assertEquals("已选2家门店", text(f, R.id.tv_report_filter_choose));
        RptTimeChooseEntity back = apply(f);
        assertEquals("1,3", back.storeIds);
        assertEquals(2, back.storeSize);

        RptFilterActivity all = openFilter();
        click(all, R.id.rl_report_allchoose);
        assertEquals("已选全部门店", text(all, R.id.tv_report_filter_choose));
        back = apply(all);
        assertEquals("", back.storeIds);
        assertEquals(3, back.storeSize);
        assertTrue(back.chooseAll);
    }

    @Test
    public void searchAfterLoadMoreStartsAgainFromPageOneWithoutTicks() {
        addStores(12);
        signIn();
        RptFilterActivity f = openFilter();
        ListView list = (ListView) f.findViewById(R.id.mic_listview);
        assertEquals(10, stores(f));
        tickStores(f, 1);
        list.setSelection(list.getCount() - 1);
        layout(f, 4000);
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("2", param(waitSent("store/query/list", 2), "page"));
        waitUntil(() -> stores(f) == 15);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        type(f, R.id.et_toolbar_search, "社区");
        click(f, R.id.tv_filter_search);
        String search = waitSent("store/query/list", 3);
        assertEquals("1", param(search, "page"));
        assertEquals("社区", param(search, "storeName"));
        waitUntil(() -> stores(f) == 10);
        layout(f, 4000);
        for (int i = 1; i <= 10; i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_reposrt_store_name);
            assertTrue(name.getText().toString().startsWith("社区分店"));
            assertNotEquals(color(R.color.color_0b9fff), name.getCurrentTextColor());
        }
    }

    @Test
    public void resetGoesBackToTodayWithNoStoresAndCancelKeepsTheSavedFilter() {
        signIn();
        saveFilter(2, "", "", "2", 1);
        RptFilterActivity f = openFilter();
        tickStores(f, 0);
        click(f, R.id.tv_report_filter_reset);
        assertEquals("已选0家门店", text(f, R.id.tv_report_filter_choose));
        RptTimeChooseEntity back = apply(f);
        assertEquals(1, back.timeType);
        assertEquals("", back.storeIds);
        assertEquals(0, back.storeSize);

        String saved = UserSharedpreferences.getFileterData(f);
        RptFilterActivity cancel = openFilter();
        click(cancel, R.id.report_filter_seven);
        click(cancel, R.id.tv_report_filter_cancel);
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertEquals(saved, UserSharedpreferences.getFileterData(cancel));
    }
}
