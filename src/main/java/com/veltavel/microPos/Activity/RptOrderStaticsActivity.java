/*
 * Shows the order report: a line chart of orders over time, three summary figures and a ranking
 * list, all for one time and store filter. On start it reads the filter saved in shared
 * preferences. If that filter is missing or its successState is not 1, it uses time type 1 with
 * empty dates and store ids instead. initWorkData then starts three requests, each tagged with its
 * own index, and requestJsonObject uses that index to send each JSON reply to the chart, the
 * summary text views or the list adapter. A new filter from the filter screen comes back through
 * onActivityResult and repeats the same three requests, and onDestroy cancels the requests still
 * held.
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
import com.veltavel.microPos.Entity.ReportEntity.RptOrderAvgEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptOrderChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptOrderSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LineChartUtils;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表页面--订单统计
 */
public class RptOrderStaticsActivity extends BaseActivity implements View.OnClickListener,JsonStringCtorl{
    //页面参数
    private TextView tv_today_time,tv_today_order,tv_day_avg,tv_avg_money;
    private ListView lst_orderstatistics;
    private RelativeLayout rl_order_more;
    //布局工具类
    private RptFilterUtils rptFilterUtils;
    private OrderStatisticsAdapter orderStatisticsAdapter;
    private LineChart order_chart;
    //折线图工具类
    private LineChartUtils lineChartUtils;
    //适配器
    private  final int ADAPTER_TYPE_FOUR = 4;
    //请求参数
    private final int ORDER_CHART_INDEX = 1,ORDER_AVG_INDEX = 2,ORDER_SORT_INDEX = 3,ORDER_PAGE = 1,ORDER_ROWS = 5;
    //筛选参数
    private RptTimeChooseEntity rptTimeChooseEntity;
    /**
     * Default time type, used whenever no successful saved filter is found; the time label and
     * caliber text are then set up with it too.
     */
    private int TIMETYPE_ONE = 1;
    /**
     * A filter is applied only when its successState equals this value, both on start and on
     * return from the filter screen.
     */
    private final int STATE_SUCCESS = 1;
    //请求
    private HttpRequestAsyncTask requestOrderchart,requestorderAvg,requestorderSort;

    @Override
    protected void setView() {
        setContentView(R.layout.rpt_orderstatistics_main);
    }

    @Override
    protected void initView() {
        initToolbars();
        tv_today_time = (TextView) findViewById(R.id.tv_today_time);
        tv_today_order = (TextView) findViewById(R.id.tv_today_order);
        tv_day_avg = (TextView) findViewById(R.id.tv_day_avg);
        tv_avg_money = (TextView) findViewById(R.id.tv_avg_money);
        lst_orderstatistics = (ListView) findViewById(R.id.lst_orderstatistics);
        order_chart = (LineChart) findViewById(R.id.order_chart);
        //获取焦点
        tv_today_time.setFocusable(true);
        tv_today_time.setFocusableInTouchMode(true);
        tv_today_time.requestFocus();
        //布局
        rl_order_more = (RelativeLayout) findViewById(R.id.rl_order_more);
        rl_order_more.setOnClickListener(this);
        TextView tv_store_moneyText = (TextView) findViewById(R.id.tv_store_moneyText);
        tv_store_moneyText.setText(ValuesUtil.getStringResources(context,R.string.report_order_orderName));
    }

    @Override
    protected void initData() {
        rptFilterUtils = new RptFilterUtils(RptOrderStaticsActivity.this,context);
        lineChartUtils = new LineChartUtils(context);
        orderStatisticsAdapter = new OrderStatisticsAdapter(context, ADAPTER_TYPE_FOUR);
    }

    @Override
    protected void formatContent() {
        // Uses the list view, the adapter and rptFilterUtils, so it needs initView and initData to
        // have filled them first.
        lst_orderstatistics.setAdapter(orderStatisticsAdapter);
        ininIntentData();
    }

    /**
     * 从sharedpreferences里取出筛选数据
     */
    private void ininIntentData(){
         // When gson yields null here, or the saved filter did not succeed, both else branches
         // fall back to time type 1 with empty dates and store ids and a store count of 0.
         rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
         if(null!=rptTimeChooseEntity){
             if(rptTimeChooseEntity.successState == STATE_SUCCESS){
                 // The filter's store ids go in as the last argument, which initWorkData calls
                 // orderIds.
                 initWorkData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                 rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
                 rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
             }else{
                 initWorkData(TIMETYPE_ONE, "", "", "");
                 rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
                 rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
             }
         }else{
             initWorkData(TIMETYPE_ONE, "", "", "");
             rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
             rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
         }
    }

    /**
     * title初始化
     */
    private void initToolbars(){
        //主标题
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context,R.string.orderstatistics));
        //头部的右边的item及点击事件
        setMenuOneVisible(toolbar.getMenu(),R.id.action_notification,R.mipmap.report_filtrate);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_notification) {
                    //筛选点击事件
                    Intent intent = new Intent(context, RptFilterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("rptTimeChooseEntity",rptTimeChooseEntity);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,0);
                }
                // Returning false leaves the click unconsumed, so other menu handling may still
                // run.
                return false;
            }
        });

    }
    /**
     * 折线图
     */
    private void getLineNetData(List<RptOrderChartEntity.DataEntity.DatasEntity> listdata){
        // Builds two parallel lists: each non-null entry adds its data text as an x label and its
        // value as a point whose x index is its position i in the server list, so the third item
        // becomes Entry(value, 2).
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < listdata.size(); i++) {
            RptOrderChartEntity.DataEntity.DatasEntity datasEntity =  listdata.get(i);
            if(datasEntity!=null){
                xVals.add(datasEntity.data);
                yVals.add(new Entry(datasEntity.value, i));
            }
        }
        //初始化线图
        LineChart lineChart = lineChartUtils.initLineChart(order_chart);
        lineChart.setData(lineChartUtils.getLineData(xVals,yVals));
    }
    //点击页面事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the detail screen with the filter held at that moment, which is null if gson
            // found no saved filter and no filter has come back since.
            case R.id.rl_order_more://更多
                Bundle bundle = new Bundle();
                bundle.putSerializable("rptTimeChooseEntity",rptTimeChooseEntity);
                openActivity(RptOrderMoreActivity.class, bundle);
            break;
        }
    }
    /**
     * 网络请求参数
     */
    public void initWorkData(int timeType,String startTime,String endTime,String orderIds){
        // Starts all three requests at once with the same filter, without waiting for any reply;
        // the index given to each decides which case of requestJsonObject handles its answer.
        requestOrderchart = HttpRequestAsyncTask.getRptOrderChart(RptOrderStaticsActivity.this,ORDER_CHART_INDEX,timeType,startTime,endTime,orderIds);
        requestorderAvg = HttpRequestAsyncTask.getRptOrderAvg(RptOrderStaticsActivity.this, ORDER_AVG_INDEX,timeType,startTime,endTime,orderIds);
        requestorderSort = HttpRequestAsyncTask.getOrderTopSort(RptOrderStaticsActivity.this, ORDER_SORT_INDEX, timeType, startTime, endTime, ORDER_PAGE, ORDER_ROWS,orderIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reference is null only if initWorkData never ran; otherwise the latest request of each
        // kind is cancelled when the screen goes away.
        if(requestOrderchart!=null){
            requestOrderchart.cancel(true);
        }
        if(requestorderAvg!=null){
            requestorderAvg.cancel(true);
        }
        if(requestorderSort!=null){
            requestorderSort.cancel(true);
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index){
            case ORDER_CHART_INDEX: //订单图表
                // A non-success code shows the server message, while a successful reply with no
                // data or an empty list leaves the chart as it was.
                RptOrderChartEntity rptOrderChartEntity = gson.fromJson(result,RptOrderChartEntity.class);
                if(null!=rptOrderChartEntity){
                    if(rptOrderChartEntity.code == ErrorCode.SUCCESS){
                        RptOrderChartEntity.DataEntity dataEntity = rptOrderChartEntity.data;
                        if(null!=dataEntity){
                            List<RptOrderChartEntity.DataEntity.DatasEntity> listdata = dataEntity.datas;
                            if(listdata!=null && listdata.size()>0){
                                getLineNetData(listdata);
                            }
                        }
                    }else{
                        WinToast.toast(context, rptOrderChartEntity.msg);
                    }
                }
            break;
            case ORDER_AVG_INDEX: //订单平均值
                RptOrderAvgEntity rptOrderAvgEntity = gson.fromJson(result, RptOrderAvgEntity.class);
                // Failures here are silent: a null parse or a non-success code leaves the three
                // figures unchanged. Counts are shown through plain string concatenation, and only
                // the average amount goes through Util.formatMoneyStr.
                if(rptOrderAvgEntity!=null && rptOrderAvgEntity.code == ErrorCode.SUCCESS){
                    RptOrderAvgEntity.DataEntity dataEntity = rptOrderAvgEntity.data;
                    if(dataEntity!=null){
                        tv_today_order.setText(""+dataEntity.orderNums);
                        tv_day_avg.setText(""+dataEntity.avgOrderNums);
                        tv_avg_money.setText(Util.formatMoneyStr(dataEntity.avgOrderAmount));
                    }
                }
            break;
            case ORDER_SORT_INDEX: //订单排序
                RptOrderSortEntity rptOrderSortEntity = gson.fromJson(result, RptOrderSortEntity.class);
                if(rptOrderSortEntity!=null && rptOrderSortEntity.code == ErrorCode.SUCCESS){
                    List<RptOrderSortEntity.DataEntity> listdata = rptOrderSortEntity.data;
                    // An empty result still resets the adapter with null and refreshes it, so rows
                    // from an earlier filter do not linger; a non-success code leaves the list
                    // alone.
                    if(listdata!=null && listdata.size()>0){
                        orderStatisticsAdapter.setOrderData(listdata);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }else{
                        orderStatisticsAdapter.setOrderData(null);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }
                }
            break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Every failed request, whatever its index, only shows the error text and leaves the views
        // as they were.
        WinToast.toast(context, error);
    }

    /**
     * 获取筛选页面的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, regardless of requestCode, so leaving the filter screen any
        // other way keeps the current figures.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                if (null != bunde) {
                    // The held filter is replaced even when the returned one is null or
                    // unsuccessful, and the More screen later receives that value; views and
                    // requests are refreshed only for a successful one.
                    rptTimeChooseEntity = (RptTimeChooseEntity) bunde.getSerializable("rptTimeChooseEntity");
                    if(null!=rptTimeChooseEntity && rptTimeChooseEntity.successState== STATE_SUCCESS){
                        rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
                        rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
                        initWorkData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                    }
                }
            break;
        }
    }
}
