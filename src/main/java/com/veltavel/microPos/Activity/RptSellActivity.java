/*
 * Shows the sales report: a line chart of sales amounts, three summary figures and a ranking list,
 * all for one time and store filter. On start it reads the filter saved in shared preferences, and
 * uses time type 1 with empty dates and store ids when that filter is missing or its successState
 * is not 1. initWorkData cancels any earlier set of requests and starts three new ones, each
 * tagged with an index. requestJsonObject uses that index to send each JSON reply to the chart,
 * the summary text views or the list adapter. A filter chosen on the filter screen comes back
 * through onActivityResult and runs the same path again, and onDestroy cancels the last requests.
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
import com.veltavel.microPos.Entity.ReportEntity.RptSaleAvgEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptSaleChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptSaleSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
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
 * 报表页面--销售额
 */
public class RptSellActivity extends BaseActivity implements View.OnClickListener,JsonStringCtorl{
    //控件
    private TextView tv_today_time,tv_today_sale,tv_day_avg,tv_store_avg;
    private ListView lst_orderstatistics;
    private RelativeLayout rl_rptsell_more;
    //表布局和配置工具类
    private LineChart mChart;
    private LineChartUtils initchart;
    //请求控制类
    private HttpRequestAsyncTask httpRequestAsyncTask,httpRequestAvg,httpRequestsort;
    //列表类
    private OrderStatisticsAdapter orderStatisticsAdapter;
    //布局工具类
    private RptFilterUtils rptFilterUtils;
    //适配器参数
    private final int ADAPTER_TYPE_THREE = 3;
    //请求参数
    private final int SALE_INDEX_ONE = 1,SALE_INDEX_TWO = 2,SALE_INDEX_THREE = 3;
    private final int SALE_PAGE = 1,SALE_ROWS = 5;
    //默认时间类型
    private int TIMETYPE_ONE = 1;
    /**
     * A filter is applied only when its successState equals this value, on start and on return
     * from the filter screen.
     */
    private final int STATE_SUCCESS = 1;
    //筛选参数
    private RptTimeChooseEntity rptTimeChooseEntity;

    @Override
    protected void setView() {
        setContentView(R.layout.rpt_sell_activity);
    }

    @Override
    protected void initView() {
        tv_today_time = (TextView) findViewById(R.id.tv_today_time);
        //默认获取焦点
        tv_today_time.setFocusable(true);
        tv_today_time.setFocusableInTouchMode(true);
        tv_today_time.requestFocus();

        lst_orderstatistics = (ListView) findViewById(R.id.lst_orderstatistics);
        mChart = (LineChart) findViewById(R.id.chart1);
        //点击更多事件
        rl_rptsell_more = (RelativeLayout) findViewById(R.id.rl_rptsell_more);
        rl_rptsell_more.setOnClickListener(this);
        tv_today_sale = (TextView) findViewById(R.id.tv_today_sale);
        tv_day_avg = (TextView) findViewById(R.id.tv_day_avg);
        tv_store_avg = (TextView) findViewById(R.id.tv_store_avg);
        // getLineNetData draws through this helper, so it has to exist before formatContent starts
        // the chart request.
        initchart = new LineChartUtils(context);
        //设置标题
        initToolbars();
    }

    @Override
    protected void initData() {
        rptFilterUtils = new RptFilterUtils(RptSellActivity.this,context);
        orderStatisticsAdapter = new OrderStatisticsAdapter(context, ADAPTER_TYPE_THREE);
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
        // When gson yields null here, or the saved filter did not succeed, both else branches fall
        // back to the default time type with empty dates and store ids.
        rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        if(null!=rptTimeChooseEntity){
            if(rptTimeChooseEntity.successState == STATE_SUCCESS){
                // The filter's store ids, start and end times go straight into the three requests;
                // the label and caliber text are then updated from the same filter.
                initWorkData(rptTimeChooseEntity.timeType,rptTimeChooseEntity.startTime,rptTimeChooseEntity.endTime,rptTimeChooseEntity.storeIds);
                rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
                rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
            }else {
                initWorkData(TIMETYPE_ONE,"","","");
                rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
                rptFilterUtils.initStatisticalCaliber(0,TIMETYPE_ONE);
            }
        }else{
            initWorkData(TIMETYPE_ONE,"","","");
            rptFilterUtils.setExtractionTime(tv_today_time, TIMETYPE_ONE);
            rptFilterUtils.initStatisticalCaliber(0,TIMETYPE_ONE);
        }
    }

    /**
     * 网络请求参数初始化
     */
    public void initWorkData(int timeType,String startTime,String endTime,String storeIds){
        // Requests of an earlier filter still on their way are cancelled, so their late replies
        // cannot overwrite this filter's figures.
        if(httpRequestAsyncTask!=null){
            // Only the first field is tested for null because all three are assigned together
            // below, so either all are null or all hold requests.
            httpRequestAsyncTask.cancel(true);
            httpRequestAvg.cancel(true);
            httpRequestsort.cancel(true);
        }
        // Each request carries its own index, which is how requestJsonObject tells the three
        // replies apart.
        httpRequestAsyncTask = HttpRequestAsyncTask.getSaleChat(RptSellActivity.this,SALE_INDEX_ONE,timeType,startTime,endTime,storeIds);
        httpRequestAvg = HttpRequestAsyncTask.getSaleAVG(RptSellActivity.this,SALE_INDEX_TWO,timeType,startTime,endTime,storeIds);
        // The ranking call takes storeIds before the time arguments, unlike the other two calls.
        httpRequestsort = HttpRequestAsyncTask.getSaleTopSort(RptSellActivity.this,SALE_INDEX_THREE,storeIds,timeType,startTime,endTime,SALE_PAGE,SALE_ROWS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reference is null only if initWorkData never ran; otherwise the latest request of each
        // kind is cancelled when the screen goes away.
        if(httpRequestAsyncTask!=null){
            httpRequestAsyncTask.cancel(true);
        }
        if(httpRequestAvg!=null){
            httpRequestAvg.cancel(true);
        }
        if(httpRequestsort!=null){
            httpRequestsort.cancel(true);
        }
    }
    /**
     * 设置标题
     */
    private void initToolbars(){
        //主标题
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar,ValuesUtil.getStringResources(context,R.string.saleroom_title));
        //头部的右边的item及点击事件
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.action_notification){
                    //筛选点击事件
                    Intent intent = new Intent(context, RptFilterActivity.class);
                    // No filter is sent along with this intent, and request code 0 is not checked
                    // when the result comes back.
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
    private void getLineNetData(List<RptSaleChartEntity.DataEntity.DatasEntity> datas) {
        // Builds two parallel lists: each non-null entry adds its data text as an x label and its
        // value as a point whose x index is its position i in the list, so the first item becomes
        // Entry(value, 0).
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < datas.size(); i++) {
            RptSaleChartEntity.DataEntity.DatasEntity datasEntity =  datas.get(i);
            if(datasEntity!=null){
                xVals.add(datasEntity.data);
                yVals.add(new Entry(datasEntity.value, i));
            }
        }
        //初始化线图
        LineChart lineChart = initchart.initLineChart(mChart);
        lineChart.setData(initchart.getLineData(xVals, yVals));
        }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rptsell_more:
                // Opens the detail screen with the filter held at that moment, which is null if
                // gson found no saved filter and no filter has come back since.
                Bundle bundle = new Bundle();
                bundle.putSerializable("rptTimeChooseEntity",rptTimeChooseEntity);
                openActivity(RptSellMoreActivity.class,bundle);
            break;
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index){
            case SALE_INDEX_ONE: //销售额图表
                RptSaleChartEntity rptSaleChartEntity = gson.fromJson(result, RptSaleChartEntity.class);
                // Each case here shows the server message on a non-success code, and a null parse
                // does nothing; a successful chart reply with no data or an empty list leaves the
                // chart as it was.
                if(null!=rptSaleChartEntity){
                    if(rptSaleChartEntity.code == ErrorCode.SUCCESS){
                        RptSaleChartEntity.DataEntity dataEntity = rptSaleChartEntity.data;
                        if(null!=dataEntity){
                            List<RptSaleChartEntity.DataEntity.DatasEntity> datas = dataEntity.datas;
                            if(datas!=null && datas.size()>0){
                                getLineNetData(datas);
                            }
                        }
                    }else{
                        WinToast.toast(context, rptSaleChartEntity.msg);
                    }
                }
            break;
            case SALE_INDEX_TWO: //销售额平均值
                RptSaleAvgEntity rptSaleAvgEntity = gson.fromJson(result, RptSaleAvgEntity.class);
                if(null!=rptSaleAvgEntity){
                    if(rptSaleAvgEntity.code == ErrorCode.SUCCESS){
                        RptSaleAvgEntity.DataEntity dataEntity = rptSaleAvgEntity.data;
                        if(null!=dataEntity) {
                            // The three amounts are shown through plain string concatenation, with
                            // no money formatting, so they appear exactly as the numbers arrive.
                            tv_today_sale.setText("" + dataEntity.salesAmount);
                            tv_day_avg.setText("" + dataEntity.avgAmount);
                            tv_store_avg.setText("" + dataEntity.avgStoreAmount);
                        }
                    }else{
                        WinToast.toast(context, rptSaleAvgEntity.msg);
                    }
                }
            break;
            case SALE_INDEX_THREE: //销售额排序
                RptSaleSortEntity rptSaleSortEntity = gson.fromJson(result, RptSaleSortEntity.class);
                if(null!=rptSaleSortEntity){
                   if(rptSaleSortEntity.code == ErrorCode.SUCCESS){
                        List<RptSaleSortEntity.DataEntity> dataEntity = rptSaleSortEntity.data;
                        // An empty result still resets the adapter with null and refreshes it, so
                        // rows from an earlier filter do not linger.
                        if(dataEntity!=null && dataEntity.size()>0) {
                            orderStatisticsAdapter.setSaleData(dataEntity);
                            orderStatisticsAdapter.notifyDataSetChanged();
                        }else{
                            orderStatisticsAdapter.setSaleData(null);
                            orderStatisticsAdapter.notifyDataSetChanged();
                        }
                   }else{
                       WinToast.toast(context, rptSaleSortEntity.msg);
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
                    // unsuccessful; the views are updated and initWorkData cancels and restarts
                    // the requests only for a successful one.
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
