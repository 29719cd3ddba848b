/*
 * Builds an employee report screen hosted by RptEmployeeActivity with one line chart, three money
 * totals and a ranked employee list. onCreateView creates the Gson parser and binds the views, and
 * onActivityCreated sets up the chart helper and adapter before ininIntentData reads the host's
 * filter entity. That filter drives three asynchronous requests started by initNetWorkData, each
 * tagged with its own index. Replies return through requestJsonObject or Error, which switch on
 * that index to choose the parser and the views to update, while one loading dialog is shown
 * before the requests and dismissed on each reply or error.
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
import com.veltavel.microPos.Entity.ReportEntity.RptEmpSaleMaxEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptEmpStoreChartEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptStoreEmpSortTopEntity;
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

public class RptStoreEmpFragment extends BaseFragment implements View.OnClickListener,JsonStringCtorl{
    private RptFilterUtils rptFilterUtils;
    private LineChart mChart;
    private ListView lst_orderstatistics;
    private LineChartUtils lineChartUtils;
    private OrderStatisticsAdapter orderStatisticsAdapter;
    private RelativeLayout rl_rpt_storeemp;
    private NoteDataLayoutUtils noteDataLayoutUtils;
    /**
     * Passed to the list adapter and, under the key "tag", to RptEmployeeMoreActivity;
     * RptMakerffragment passes 2 in the same places.
     */
    private final int TAG = 1;
    /**
     * Request indices echoed back in the callbacks; they must stay distinct so the three replies
     * can be told apart.
     */
    private final int CHAT_DATA_INDEX = 1,CHAT_DATA_INDEX_HEIGHT = 2,SORT_TOP_TEN= 3;
    private int TIMETYPE_ONE = 1;
    private int curpage = 1;
    /**
     * With curpage this makes the ranking request ask for page 1 with 10 rows.
     */
    private final int ROWS = 10;

    private Gson gson;
    private TextView tv_today_time,tv_today_sale,tv_person_Max,tv_avg_money;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gson is built here so it already exists when onActivityCreated sends the requests whose
        // replies it parses.
        gson = new Gson();
        View view = inflater.inflate(R.layout.rpt_storeemp_fragment,null);
        rptFilterUtils = new RptFilterUtils(view,context);
        noteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(),view);
        mChart = (LineChart) view.findViewById(R.id.chart1);
        lst_orderstatistics = (ListView) view.findViewById(R.id.lst_orderstatistics);
        tv_today_time = (TextView) view.findViewById(R.id.tv_today_time);

        tv_today_time.setFocusable(true);
        tv_today_time.setFocusableInTouchMode(true);
        // The time label becomes focusable in touch mode and requests focus, so it holds the
        // initial focus.
        tv_today_time.requestFocus();

        rl_rpt_storeemp = (RelativeLayout) view.findViewById(R.id.rl_rpt_storeemp);
        // Tapping this layout opens the detail screen through onClick.
        rl_rpt_storeemp.setOnClickListener(this);



        TextView tv_store_rankName = (TextView) view.findViewById(R.id.tv_store_rankName);
        // The ranking list's name column header is set to the employee-name string resource.
        tv_store_rankName.setText(ValuesUtil.getStringResources(context, R.string.employee_name));


        tv_today_sale = (TextView) view.findViewById(R.id.tv_today_sale);
        tv_person_Max = (TextView) view.findViewById(R.id.tv_person_Max);
        tv_avg_money = (TextView) view.findViewById(R.id.tv_avg_money);
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lineChartUtils = new LineChartUtils(context);
        orderStatisticsAdapter = new OrderStatisticsAdapter(context,TAG);
        lst_orderstatistics.setAdapter(orderStatisticsAdapter);
        // Runs after onCreateView, so every view and helper the requests and callbacks touch is
        // already in place.
        ininIntentData();
    }

    /**
     * 获取属于容器的数据
     */
    private void ininIntentData(){
        RptEmployeeActivity rptEmployeeActivity = (RptEmployeeActivity) getActivity();
        RptTimeChooseEntity rptTimeChooseEntity = rptEmployeeActivity.getFilterEntity();
        // When the host has no filter entity, no request is sent and the caliber and time labels
        // are left untouched.
        if (rptTimeChooseEntity!= null)
        {
            // A null storeIds is sent as the empty string, and the field is overwritten on the
            // entity that getFilterEntity returned.
            if (rptTimeChooseEntity.storeIds == null)
                rptTimeChooseEntity.storeIds = "";
            initNetWorkData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime,rptTimeChooseEntity.storeIds);
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize,rptTimeChooseEntity.timeType);
            setDateTime(rptTimeChooseEntity);
        }

    }

    /**
     * Null entries are skipped; each entry's x index is that of its own label.
     */
    private void getLineNetData(List<RptEmpStoreChartEntity.DataEntity.DatasEntity> entityList){
        //获取数据
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < entityList.size(); i++) {
            RptEmpStoreChartEntity.DataEntity.DatasEntity datasEntity = entityList.get(i);
            if (datasEntity != null)
            {
                xVals.add(datasEntity.data);
                // The index is read after the label is added, so each point sits at its own
                // label's position even when null entries are skipped.
                yVals.add(new Entry(datasEntity.value, xVals.size() - 1));
            }
        }
        // initLineChart prepares mChart and returns the chart that setData then fills with the
        // points built above.
        LineChart lineChart = lineChartUtils.initLineChart(mChart);
        // create a dataset and give it a type
        lineChart.setData(lineChartUtils.getLineData(xVals, yVals));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_rpt_storeemp:
                //员工统计
                RptEmployeeActivity rptEmployeeActivity = (RptEmployeeActivity) getActivity();
                Bundle bundle = new Bundle();
                bundle.putInt("tag", TAG);
                // The detail screen receives TAG and the host's current filter entity, so it opens
                // with the same filter.
                bundle.putSerializable("rptTimeChooseEntity", rptEmployeeActivity.getFilterEntity());
                openActivity(RptEmployeeMoreActivity.class, bundle);
                break;
        }

    }


    /**
     * 员工统计请求
     *
     * @param timeType  查询类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param storeIds  门店id
     */
    public void initNetWorkData(int timeType,String startTime,String endTime,String storeIds) {
        // One dialog covers all three requests, and each reply or error calls dismiss, so it
        // closes at the first one to return.
        baseDialog.show();
        HttpRequestAsyncTask.getRptEmpStoreChat(this, CHAT_DATA_INDEX, timeType, startTime, endTime, storeIds);
        HttpRequestAsyncTask.getSaleMaximumChat(this,CHAT_DATA_INDEX_HEIGHT,timeType,startTime,endTime,storeIds);
        HttpRequestAsyncTask.getEmployeeReportEmpSaleSort(this,SORT_TOP_TEN,storeIds,timeType,startTime,endTime,curpage,ROWS);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        baseDialog.dismiss();
        switch (index){
            case CHAT_DATA_INDEX: {
                //顶部曲线统计图
                RptEmpStoreChartEntity rptEmpStoreChartEntity = gson.fromJson(result,RptEmpStoreChartEntity.class);
                // A null response, null data or an empty list leaves the chart as it was.
                if (rptEmpStoreChartEntity != null)
                {
                    RptEmpStoreChartEntity.DataEntity dataEntity = rptEmpStoreChartEntity.data;
                    if (dataEntity != null)
                    {
                        List<RptEmpStoreChartEntity.DataEntity.DatasEntity> entityList = dataEntity.datas;
                        if (entityList != null && entityList.size() >0)
                        {
                            getLineNetData(entityList);
                        }
                    }
                }

                break;
            }
            case CHAT_DATA_INDEX_HEIGHT: {
                //导购员销售额
                RptEmpSaleMaxEntity rptSaleMaximumEntity = gson.fromJson(result, RptEmpSaleMaxEntity.class);
                if (rptSaleMaximumEntity != null){
                    RptEmpSaleMaxEntity.DataEntity dataEntity = rptSaleMaximumEntity.data;

                    // When data is missing, the response's msg is toasted instead and the three
                    // totals keep their previous text.
                    if (dataEntity != null){
                        // Each amount passes through Util.formatMoneyStr before it is shown.
                        tv_today_sale.setText(""+Util.formatMoneyStr(dataEntity.salesAmount));
                        tv_person_Max.setText(""+Util.formatMoneyStr(dataEntity.maxPeopleAmount));
                        tv_avg_money.setText(""+Util.formatMoneyStr(dataEntity.avgPeopleAmount));


                    }else {
                        WinToast.toast(context, rptSaleMaximumEntity.msg);
                    }


                }

                break;
            }

            case SORT_TOP_TEN: {
                //超市员工数据
                RptStoreEmpSortTopEntity rptStoreEmpSortTopEntity = gson.fromJson(result,RptStoreEmpSortTopEntity.class);

                // A non-empty list replaces the adapter rows and an empty or missing list sets
                // them to null; a null response object keeps the earlier rows.
                if (rptStoreEmpSortTopEntity!= null){
                    List<RptStoreEmpSortTopEntity.DataEntity> listdata = rptStoreEmpSortTopEntity.data;
                    if (listdata != null && listdata.size() > 0){
                        orderStatisticsAdapter.setStoreEmpData(listdata);
                        orderStatisticsAdapter.notifyDataSetChanged();
                    }else {
                        orderStatisticsAdapter.setStoreEmpData(null);
                        orderStatisticsAdapter.notifyDataSetChanged();

                    }
                }

                // The no-data layout is decided from the adapter after the update, not from this
                // response alone.
                if (orderStatisticsAdapter.getStoreEmpData()== null)
                {
                    noteDataLayoutUtils.setNotDataLayout(true,true);
                }else {
                    noteDataLayoutUtils.setNotDataLayout(false,true);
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
            case SORT_TOP_TEN:
                // The first flag is true in both branches; only the second one depends on whether
                // the message equals exactly "Network error".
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
        // The time label text is chosen from the time type alone.
        rptFilterUtils.setExtractionTime(tv_today_time, rptTimeChooseEntity.timeType);
    }

    public void setcalCaliber(RptTimeChooseEntity rptTimeChooseEntity) {
        // rptFilterUtils is set in onCreateView, so a call that comes before the view exists does
        // nothing.
        if (rptFilterUtils != null)
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
    }
}
