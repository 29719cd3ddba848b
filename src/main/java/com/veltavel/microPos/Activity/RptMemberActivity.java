/*
 * Shows the member statistics report: the total member count, new-member figures, a line chart and
 * a short member ranking list, each filled by its own request. The filter is read as JSON from
 * shared preferences when the screen opens, or comes back from RptFilterActivity through
 * onActivityResult. Both paths call initWorkData for the chart, average and ranking requests and
 * getCustomerReportTotal for the total. Each request carries an index constant that
 * requestJsonObject switches on to parse the matching entity and update its views. The current
 * filter is kept in rptTimeChooseEntity and handed to RptMemberMoreActivity, and onDestroy cancels
 * any request task that was started.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.OrderStatisticsAdapter;
import com.veltavel.microPos.Entity.ReportEntity.ReportMemberAvgEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptCustomerChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptCustomerTotalEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptMemberSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LineChartUtils;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 会员统计页面
 */
public class RptMemberActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    private LineChart mChart;//折线图

    private ListView lst_orderstatistics;//会员排行榜数据显示

    private TextView tv_today_time, tv_today_allAll, tv_today_add,
            tv_day_avg, tv_store_avg;//提取时间、会员总数、会员新增数、日均新增、单店日均新增

    private RelativeLayout rl_member_more;//更多按钮

    private OrderStatisticsAdapter orderStatisticsAdapter;//会员统计adapter(前五条数据)

    /**
     * Passed to OrderStatisticsAdapter as its display type when the adapter is built in initData.
     */
    private final int ADAPTER_TYPE_FIVE = 5;//会员统计adapter类型(前五条数据)

    /**
     * Kept only so onDestroy can cancel them; a new filter overwrites each field, so only the
     * latest task of each kind is cancelled.
     */
    private HttpRequestAsyncTask reportTotal, reportchart, reportAvg, reportsort;

    /**
     * Request indexes: each is sent with its request and matched in requestJsonObject and Error,
     * so the four values must stay distinct.
     */
    private final int REPORT_TOTAL_INDEX = 1;

    private final int REPORT_CHART_INDEX = 2;

    private final int REPORT_AVG_INDEX = 3;

    private final int REPORT_SORT_INDEX = 4;

    /**
     * The ranking request on this screen always asks for page 1 of ROWS rows; paging happens only
     * in RptMemberMoreActivity.
     */
    private final int curPage = 1;

    private final int ROWS = 10;

    /**
     * Time type used whenever there is no stored filter or the stored one is not marked
     * successful.
     */
    private int TIMETYPE_ONE = 1;

    private RptFilterUtils rptFilterUtils;

    private LineChartUtils lineChartUtils;

    private RptTimeChooseEntity rptTimeChooseEntity;

    /**
     * The successState value that marks a filter as applied; any other value makes ininIntentData
     * use defaults and makes onActivityResult skip the reload.
     */
    private final int STATE_SUCCESS = 1;

    @Override
    protected void setView() {
        setContentView(R.layout.rpt_member_activity);
    }

    @Override
    protected void initView() {
        tv_today_time = (TextView) findViewById(R.id.tv_today_time);
        // Makes the time label focusable and gives it focus, so the screen opens with focus on
        // this label rather than on another focusable view.
        tv_today_time.setFocusable(true);
        tv_today_time.setFocusableInTouchMode(true);
        tv_today_time.requestFocus();
        lst_orderstatistics = (ListView) findViewById(R.id.lst_orderstatistics);
        mChart = (LineChart) findViewById(R.id.chart1);
        rl_member_more = (RelativeLayout) findViewById(R.id.rl_member_more);
        rl_member_more.setOnClickListener(this);

        TextView tv_store_moneyText = (TextView) findViewById(R.id.tv_store_moneyText);
        // The shared summary label is reused here to show the new-member caption.
        tv_store_moneyText.setText(ValuesUtil.getStringResources(context, R.string.member_newAdd));

        tv_today_allAll = (TextView) findViewById(R.id.tv_today_allAll);
        tv_today_add = (TextView) findViewById(R.id.tv_today_add);
        tv_day_avg = (TextView) findViewById(R.id.tv_day_avg);
        tv_store_avg = (TextView) findViewById(R.id.tv_store_avg);

        initToolbars();
    }

    /**
     * 加载数据模型
     */
    @Override
    protected void initData() {
        rptFilterUtils = new RptFilterUtils(RptMemberActivity.this, context);
        lineChartUtils = new LineChartUtils(context);
        // Built here and attached in formatContent, so initData has to run before formatContent or
        // setAdapter receives null.
        orderStatisticsAdapter = new OrderStatisticsAdapter(context, ADAPTER_TYPE_FIVE);
    }

    /**
     * 填充数据
     */
    @Override
    protected void formatContent() {
        // Attaches the adapter before any request is sent, so the ranking reply always has a list
        // to update.
        lst_orderstatistics.setAdapter(orderStatisticsAdapter);
        ininIntentData();
    }

    /**
     * 获取网络数据
     */
    private void ininIntentData() {
        // Gson returns null when the stored string is null, which sends control to the default
        // branch below.
        rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        if (rptTimeChooseEntity != null) {//判断数据为空做初始操作
            if (rptTimeChooseEntity.successState == STATE_SUCCESS) {
                // With an applied filter, every request and both labels use its store ids, time
                // type, dates and store size.
                initWorkData(rptTimeChooseEntity.storeIds, rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime);
                getCustomerReportTotal(rptTimeChooseEntity.storeIds);
                rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
                rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
            } else {
                // Defaults: empty store ids and dates, TIMETYPE_ONE and a store size of 0; the
                // null-filter branch below sends the same values.
                initWorkData("", TIMETYPE_ONE, "", "");
                getCustomerReportTotal("");
                rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
                rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
            }
        } else {
            initWorkData("", TIMETYPE_ONE, "", "");
            getCustomerReportTotal("");
            rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
            rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
        }
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.member_title));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        // The filter icon opens RptFilterActivity for a result; its answer arrives in
        // onActivityResult.
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_notification:
                        Intent intent = new Intent(context, RptFilterActivity.class);
                        // Request code 0 is not checked later; onActivityResult looks only at the
                        // result code.
                        startActivityForResult(intent, 0);
                        break;
                }
                // Returning false does not consume the click, so the menu's other handling for
                // this item still runs.
                return false;
            }
        });
    }

    /**
     * 获取网络图表数据
     */
    private void getLineNetData(List<RptCustomerChartEntity.DataEntity.DatasEntity> datas) {
        // Builds the chart's x labels and y entries in step from one list of points.
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < datas.size(); i++) {
            RptCustomerChartEntity.DataEntity.DatasEntity datasEntity = datas.get(i);
            // Null points are skipped, but each Entry keeps its position i in datas as its x
            // index.
            if (datasEntity != null) {
                xVals.add(datasEntity.data);
                // Example: datas with values 4, 7, 2 gives labels from their data fields and
                // entries (4,0), (7,1), (2,2).
                yVals.add(new Entry(datasEntity.value, i));
            }
        }

        // The chart is set up again on every reply, then given fresh line data built from the two
        // lists.
        LineChart lineChart = lineChartUtils.initLineChart(mChart);
        lineChart.setData(lineChartUtils.getLineData(xVals, yVals));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member_more:
                // The current filter may be null when nothing was stored; RptMemberMoreActivity
                // then uses its own defaults.
                Bundle bundle = new Bundle();
                bundle.putSerializable("rptTimeChooseEntity", rptTimeChooseEntity);
                openActivity(RptMemberMoreActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取会员统计
     */
    public void getCustomerReportTotal(String storeIds) {
        // Only store ids are sent for the total; time type and dates do not affect this figure.
        reportTotal = HttpRequestAsyncTask.getCustomerReportTotal(this, REPORT_TOTAL_INDEX, storeIds);
    }

    /**
     * 初始化网络请求数据
     */
    public void initWorkData(String storeIds, int timeType, String startDate, String endDate) {
        // Fires three independent requests at once; their replies can arrive in any order because
        // each is handled by its own index.
        reportchart = HttpRequestAsyncTask.getCustomerReportStatisChart(this, REPORT_CHART_INDEX, storeIds, timeType, startDate, endDate);
        reportAvg = HttpRequestAsyncTask.getCustomerReportStatisAvg(this, REPORT_AVG_INDEX, storeIds, timeType, startDate, endDate);
        // Asks for page curPage (1) with ROWS (10) rows, while the adapter is built for its
        // five-row type.
        reportsort = HttpRequestAsyncTask.getStoreReportCustomerSort(this, REPORT_SORT_INDEX, storeIds, timeType, startDate, endDate, curPage, ROWS);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case REPORT_TOTAL_INDEX:
                RptCustomerTotalEntity rptCustomerTotalEntity = gson.fromJson(result, RptCustomerTotalEntity.class);
                if (rptCustomerTotalEntity != null) {
                    RptCustomerTotalEntity.DataEntity dataEntity = rptCustomerTotalEntity.data;
                    if (dataEntity != null) {
                        // Only the total count is shown; a reply that fails to parse or has no
                        // data leaves the previous text.
                        tv_today_allAll.setText(String.valueOf(dataEntity.totalCustomer));
                    }
                }
                break;
            case REPORT_CHART_INDEX:
                RptCustomerChartEntity rptCustomerChartEntity = gson.fromJson(result, RptCustomerChartEntity.class);
                if (rptCustomerChartEntity != null) {
                    RptCustomerChartEntity.DataEntity dataEntity = rptCustomerChartEntity.data;
                    if (dataEntity != null) {
                        List<RptCustomerChartEntity.DataEntity.DatasEntity> datas = dataEntity.datas;
                        // An empty or missing point list leaves the chart as it was instead of
                        // clearing it.
                        if (datas != null && datas.size() > 0) {
                            getLineNetData(datas);
                        }
                    }
                }
                break;
            case REPORT_AVG_INDEX:
                ReportMemberAvgEntity reportMemberAvgEntity = gson.fromJson(result, ReportMemberAvgEntity.class);
                if (reportMemberAvgEntity != null) {
                    ReportMemberAvgEntity.DataEntity dataEntity = reportMemberAvgEntity.data;
                    if (dataEntity != null) {
                        // Fills the new-member count, the daily average and the per-store daily
                        // average from one reply.
                        tv_today_add.setText(String.valueOf(dataEntity.customerNums));
                        tv_day_avg.setText(String.valueOf(dataEntity.avgNums));
                        tv_store_avg.setText(String.valueOf(dataEntity.storeAvgNums));
                    }
                }
                break;
            case REPORT_SORT_INDEX:
                RptMemberSortEntity rptMemberSortEntity = gson.fromJson(result, RptMemberSortEntity.class);
                if (rptMemberSortEntity != null) {
                    List<RptMemberSortEntity.DataEntity> dataEntity = rptMemberSortEntity.data;
                    // A non-empty list replaces the adapter data; an empty or missing list clears
                    // it with null, while a reply that fails to parse changes nothing.
                    if (dataEntity != null && dataEntity.size() > 0) {
                        orderStatisticsAdapter.setMemberData(dataEntity);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }else{
                        orderStatisticsAdapter.setMemberData(null);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Any failed request only shows a toast, whatever its index; all views keep their previous
        // values.
        WinToast.toast(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each task is cancelled with interruption allowed; a field is still null if its request
        // was never sent.
        if (reportTotal != null) {
            reportTotal.cancel(true);
        }
        if (reportchart != null) {
            reportchart.cancel(true);
        }
        if (reportAvg != null) {
            reportAvg.cancel(true);
        }
        if (reportsort != null) {
            reportsort.cancel(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and its Intent is used without a null check.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                if (bunde != null) {
                    // The returned filter replaces the stored one even when not successful, so the
                    // more screen receives it either way.
                    rptTimeChooseEntity = (RptTimeChooseEntity) bunde.getSerializable("rptTimeChooseEntity");
                    if (rptTimeChooseEntity != null) {
                        if (rptTimeChooseEntity.successState == STATE_SUCCESS) {
                            // Updates the time and caliber labels first, then sends all four
                            // requests with the new filter.
                            rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
                            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
                            initWorkData(rptTimeChooseEntity.storeIds, rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime);
                            getCustomerReportTotal(rptTimeChooseEntity.storeIds);
                        }
                    }
                }
                break;
        }
    }
}
