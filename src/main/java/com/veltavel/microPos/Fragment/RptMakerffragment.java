/*
 * Builds a report screen hosted by RptEmployeeActivity with two line charts, three money totals
 * and a short ranked list. onCreateView binds the views; onActivityCreated then creates the Gson
 * parser, the chart helper and the list adapter and calls ininIntentData. ininIntentData reads the
 * host's filter entity and starts four asynchronous requests through initNetWOrk. Each request
 * carries its own index, and replies come back through requestJsonObject or Error, which switch on
 * that index to pick the parser and the views to fill. One loading dialog is shown before the
 * requests and dismissed on every reply or error.
 */
package com.veltavel.microPos.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Activity.RptEmployeeActivity;
import com.veltavel.microPos.Activity.RptEmployeeMoreActivity;
import com.veltavel.microPos.Adapter.OrderStatisticsAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptGroupChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptMakerAvgEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptMakerChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptMakerSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LineChartUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RptMakerffragment extends BaseFragment implements View.OnClickListener,JsonStringCtorl{
    private RptFilterUtils rptFilterUtils;
    private LineChart mChart,mChart2;
    private ListView lst_orderstatistics;
    private LineChartUtils lineChartUtils;
    private OrderStatisticsAdapter orderStatisticsAdapter;
    private RelativeLayout rl_rpt_maker;
    /**
     * Passed both to the list adapter and, under the key "tag", to RptEmployeeMoreActivity;
     * RptStoreEmpFragment passes 1 in the same places.
     */
    private final int TAG = 2;
    /**
     * Request indices handed to HttpRequestAsyncTask and returned in the callbacks; they must stay
     * distinct so the four replies can be told apart in whatever order they arrive.
     */
    private final int MAKER_CHART_INDEX = 1,MAKER_AVG_INDEX =2,MAKER_SORT_INDEX =3,MAKER_GROUP_INDEX = 4;
    /**
     * Together with curPage this makes the ranking request ask for page 1 with 5 rows.
     */
    private final int ROWS = 5;
    private final int curPage = 1;
    private NoteDataLayoutUtils noteDataLayoutUtils;
    private Gson gson;
    private TextView tv_today_time,tv_today_sale,tv_day_avg,tv_avg_money;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpt_maker_fragment,null);
        // Both helpers are given the inflated view, so they can only be built here, after
        // inflation and before any reply needs them.
        rptFilterUtils = new RptFilterUtils(view,context);
        noteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(),view);
        mChart = (LineChart) view.findViewById(R.id.chart1);
        mChart2 = (LineChart) view.findViewById(R.id.chart2);
        lst_orderstatistics = (ListView) view.findViewById(R.id.lst_orderstatistics);
        tv_today_time = (TextView) view.findViewById(R.id.tv_today_time);
        // The time label becomes focusable in touch mode and requests focus, so it holds the
        // initial focus when the screen appears.
        tv_today_time.setFocusable(true);
        tv_today_time.setFocusableInTouchMode(true);
        tv_today_time.requestFocus();

        rl_rpt_maker = (RelativeLayout) view.findViewById(R.id.rl_rpt_maker);
        // Tapping this layout opens the detail screen through onClick.
        rl_rpt_maker.setOnClickListener(this);

        TextView tv_store_rankName = (TextView) view.findViewById(R.id.tv_store_rankName);
        // The ranking list's name column header is set to the employee-name string resource.
        tv_store_rankName.setText(ValuesUtil.getStringResources(context, R.string.employee_name));


        tv_today_sale = (TextView) view.findViewById(R.id.tv_today_sale);
        tv_day_avg = (TextView) view.findViewById(R.id.tv_day_avg);
        tv_avg_money = (TextView) view.findViewById(R.id.tv_avg_money);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gson must exist before ininIntentData sends the requests, because every reply is parsed
        // with it.
        gson = new Gson();
        lineChartUtils = new LineChartUtils(context);
        orderStatisticsAdapter = new OrderStatisticsAdapter(context,TAG);
        // The adapter starts with no rows and is filled only when the ranking reply arrives.
        lst_orderstatistics.setAdapter(orderStatisticsAdapter);
        ininIntentData();
    }

    private void ininIntentData(){
        // The host must be RptEmployeeActivity, or the cast throws; its filter entity supplies the
        // store ids, time type and time range for all four requests.
        RptEmployeeActivity rptEmployeeActivity = (RptEmployeeActivity) getActivity();
        RptTimeChooseEntity rptTimeChooseEntity = rptEmployeeActivity.getFilterEntity();
        initNetWOrk(rptTimeChooseEntity.storeIds, rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime);
        // The caliber text and the time label are set from the same filter right after the
        // requests go out, without waiting for any reply.
        rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize,rptTimeChooseEntity.timeType);
        setDateTime(rptTimeChooseEntity);
    }

    /**
     * Fills the top chart. A null entry is skipped, and each entry's x index is that of its own
     * label; for entries [a, null, b] the labels are [a, b] and the indices are 0 and 1.
     */
    private void getLineNetData(List<RptMakerChartEntity.DataEntity.DatasEntity> entityList){
        //获取数据
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < entityList.size(); i++) {
            RptMakerChartEntity.DataEntity.DatasEntity datasEntity = entityList.get(i);
            if (datasEntity != null)
            {
                xVals.add(datasEntity.data);
                yVals.add(new Entry(datasEntity.value, xVals.size() - 1));
            }
        }
        // initLineChart prepares mChart and returns the chart to fill, and setData then gives it
        // the points built above.
        LineChart lineChart = lineChartUtils.initLineChart(mChart);
        // create a dataset and give it a type
        lineChart.setData(lineChartUtils.getLineData(xVals, yVals));
    }

    /**
     * 底部统计图
     * @param datasEntityList
     */
    private void getBottomChart(List<RptGroupChartEntity.DataEntity.DatasEntity> datasEntityList){
        //获取数据
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < datasEntityList.size(); i++) {
            RptGroupChartEntity.DataEntity.DatasEntity datasEntity = datasEntityList.get(i);
            if (datasEntity != null)
            {
                xVals.add(datasEntity.data);
                // xVals.size() - 1 is read after the label is added, so it is that label's own
                // position and the indices stay gapless when null entries are skipped.
                yVals.add(new Entry(datasEntity.value, xVals.size() - 1));
            }
        }
        // Built the same way as the top chart, but drawn on mChart2.
        LineChart lineChart = lineChartUtils.initLineChart(mChart2);
        // create a dataset and give it a type
        lineChart.setData(lineChartUtils.getLineData(xVals, yVals));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_rpt_maker:
                //员工统计
                RptEmployeeActivity rptEmployeeActivity = (RptEmployeeActivity) getActivity();
                Bundle bundle = new Bundle();
                // The detail screen receives TAG and the host's current filter entity, so it opens
                // with the same filter as this screen.
                bundle.putInt("tag", TAG);
                bundle.putSerializable("rptTimeChooseEntity", rptEmployeeActivity.getFilterEntity());
                openActivity(RptEmployeeMoreActivity.class, bundle);
                break;
        }

    }


    public void initNetWOrk(String storeids,int timeType,String startTime,String endTime) {
        // One dialog covers all four requests, and each reply or error calls dismiss, so it closes
        // at the first one to return.
        baseDialog.show();
        HttpRequestAsyncTask.getEmployeeReportMakerSaleChart(this, MAKER_CHART_INDEX, storeids, timeType, startTime, endTime);
        HttpRequestAsyncTask.getEmployeeReportMakerSaleAvg(this, MAKER_AVG_INDEX, storeids, timeType, startTime, endTime);
        HttpRequestAsyncTask.getEmployeeReportMakerSaleSort(this, MAKER_SORT_INDEX, storeids, timeType, startTime, endTime,curPage,ROWS);
        HttpRequestAsyncTask.getReportMakerGrown(this,MAKER_GROUP_INDEX,storeids,timeType,startTime,endTime);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        baseDialog.dismiss();
        switch (index){
            case MAKER_CHART_INDEX: {
                //上部"曲线统计图"
                RptMakerChartEntity rptMakerChartEntity = gson.fromJson(result,RptMakerChartEntity.class);
                // A null response, null data or an empty list leaves the top chart as it was.
                if (rptMakerChartEntity != null)
                {
                    RptMakerChartEntity.DataEntity dataEntity = rptMakerChartEntity.data;
                    if (dataEntity != null)
                    {
                        List<RptMakerChartEntity.DataEntity.DatasEntity> entityList = dataEntity.datas;
                        if (entityList != null && entityList.size() >0)
                        {
                            getLineNetData(entityList);
                        }
                    }
                }
                break;
            }
            case MAKER_AVG_INDEX: {
                //导购员平均销售额
                RptMakerAvgEntity rptMakerAvgEntity = gson.fromJson(result,RptMakerAvgEntity.class);
                // When the response or its data is null, the three totals keep their previous
                // text.
                if (rptMakerAvgEntity != null)
                {
                    RptMakerAvgEntity.DataEntity dataEntity = rptMakerAvgEntity.data;
                    if (dataEntity != null)
                    {
                        // Each amount passes through Util.formatMoneyStr before it is shown.
                        tv_today_sale.setText(Util.formatMoneyStr(dataEntity.salesAmount));
                        tv_day_avg.setText(Util.formatMoneyStr(dataEntity.maxPeopleAmount));
                        tv_avg_money.setText(Util.formatMoneyStr(dataEntity.avgPeopleAmount));
                    }
                }

                break;
            }
            case MAKER_SORT_INDEX: {
                RptMakerSortEntity rptMakerSortEntity = gson.fromJson(result, RptMakerSortEntity.class);
                // A non-empty list replaces the adapter rows and an empty or missing list sets
                // them to null; a null response object leaves the earlier rows in place.
                if (rptMakerSortEntity != null) {
                    List<RptMakerSortEntity.DataEntity> listdata = rptMakerSortEntity.data;
                    if (listdata != null && listdata.size() > 0) {
                        orderStatisticsAdapter.setMakerEmpData(listdata);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    } else {
                        orderStatisticsAdapter.setMakerEmpData(null);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }
                }

                // The no-data layout follows the adapter's state after the update, so a null
                // response that left earlier rows in place still counts as having data.
                if (orderStatisticsAdapter.getMakerEmpData() == null)
                {
                    noteDataLayoutUtils.setNotDataLayout(true,true);
                }else {
                    noteDataLayoutUtils.setNotDataLayout(false,true);
                }

                break;
            }
            case MAKER_GROUP_INDEX: {
                //底部图标统计
                RptGroupChartEntity rptGroupChartEntity = gson.fromJson(result, RptGroupChartEntity.class);
                // Same null checks as the top chart; the bottom chart changes only when a
                // non-empty list arrives.
                if (rptGroupChartEntity != null){
                    RptGroupChartEntity.DataEntity dataEntity = rptGroupChartEntity.data;
                    if (dataEntity != null){
                        List<RptGroupChartEntity.DataEntity.DatasEntity> datasEntityList = dataEntity.datas;
                        if (datasEntityList != null && datasEntityList.size() > 0){
                            getBottomChart(datasEntityList);
                        }
                    }
                }

                break;
            }

        }

    }

    @Override
    public void Error(String error, int index) {
        // Every error is toasted and closes the shared dialog, but only the ranking request
        // changes the no-data layout.
        WinToast.toast(context, error);
        baseDialog.dismiss();
        switch (index){
            case MAKER_SORT_INDEX:
                //重新加载
                if (error.equals("Network error"))
                {
                    noteDataLayoutUtils.setNotDataLayout(true,true);
                }else {
                    noteDataLayoutUtils.setNotDataLayout(true,false);
                }
                break;
        }
    }


    public void setDateTime(RptTimeChooseEntity rptTimeChooseEntity) {
        // The time label text is chosen from the time type alone; the start and end times are not
        // used here.
        rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
    }

    public void setcalCaliber(RptTimeChooseEntity rptTimeChooseEntity) {
        // rptFilterUtils is set in onCreateView, so a call that comes before the view exists does
        // nothing.
        if (rptFilterUtils != null)
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
    }
}
