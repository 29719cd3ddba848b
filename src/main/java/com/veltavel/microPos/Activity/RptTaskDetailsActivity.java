/*
 * Shows one task's report: its kind, target, progress and end date, plus a pie chart of staff who
 * have and have not finished it. initIntentData sends the detail request when a taskId extra is
 * present and restores the saved report filter into RptFilterUtils. requestJsonObject parses the
 * reply into rptTaskDetailsEntity and dataEntity, fills the texts in setDetailData, then builds
 * the chart in initChart. initChart writes the two percentages into a freshly wiped Realm file
 * that setData reads back. The Realm is closed in onPause and any pending request is cancelled in
 * onDestroy. Tapping the finished or unfinished counts opens RptTaskPopup once a reply has set
 * dataEntity.
 */
package com.veltavel.microPos.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.ReportEntity.RptTaskDetailsEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.MagicProgressBar;
import com.veltavel.microPos.Widget.RiseNumberTextView;
import com.veltavel.microPos.Widget.RptTaskPopup;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.realm.implementation.RealmPieData;
import com.github.mikephil.charting.data.realm.implementation.RealmPieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.RealmDemoData;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * 任务详情页面
 */
public class RptTaskDetailsActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl
{


    private ImageView report_task_detail_picture;

    private TextView tv_report_taskdetail_title;

    private TextView tv_complted_count;

    private TextView tv_nocomplted_count;

    private RelativeLayout rl_taskdetail;

    private TextView tv_task_detail_underway;

    private TextView tv_task_detail_goods;

    private TextView tv_task_detail_good;

    private MagicProgressBar report_task_progresBar;

    private TextView tv_report_taskdetail_sales;

    private TextView tv_task_detail_endTime;

    /**
     * Pie chart of finished versus unfinished staff. It is configured only when the reply has at
     * least one staff member.
     */
    private PieChart mChart;

    /**
     * Opened in initChart for each reply with staff and closed in onPause.
     */
    protected Realm mRealm;

    private final int DETAILS_NETWORK_INDEX = 1;

    private RiseNumberTextView rnTextView;


    /**
     * Task kinds matched against dataEntity.taskType in setDetailData to choose labels and
     * formats.
     */
    private final int TASKTYPE_MARKETING = 1;
    private final int TASKTYPE_SALES = 2;
    private final int TASKTYPE_RECRUIT = 3;
    /**
     * Task states matched against dataEntity.taskState. Any other value leaves the state label
     * unchanged.
     */
    private final int TASKSTATE_UNDERWAY = 2;
    private final int TASKSTATE_COMPLETE = 3;
    /**
     * Values of dataEntity.numOrMoney: 0 means the target and progress are counts, 1 means they
     * are money amounts.
     */
    private final int NUMORMONEYZERO = 0;

    private final int NUMORMONEYONE = 1;

    /**
     * Flags passed to RptTaskPopup: 1 for the finished-staff list, 0 for the unfinished one.
     */
    private final int COMPLETE_FLAG_ZERO = 0;
    private final int COMPLETE_FLAG_ONE = 1;

    /**
     * Time type used for the statistical caliber when no saved filter can be read.
     */
    private int TIMETYPE_ONE = 1;

    private TextView tv_reposrtSales_tag;

    private RptFilterUtils rptFilterUtils;

    private RptTimeChooseEntity rptTimeChooseEntity;

    /**
     * The whole parsed reply, kept because RptTaskPopup is built from it as well as from
     * dataEntity.
     */
    private RptTaskDetailsEntity rptTaskDetailsEntity;

    private RptTaskDetailsEntity.DataEntity dataEntity;

    /**
     * Handle of the detail request. It is null when no taskId was supplied, and onDestroy checks
     * for that.
     */
    private HttpRequestAsyncTask requestAsyncTask;

    @Override
    protected void setView()
    {
        setContentView(R.layout.report_taskdetails_main);
    }

    @Override
    protected void initView()
    {
        initDetailsToolBar();
        mChart = (PieChart) findViewById(R.id.chart1);
        report_task_progresBar = (MagicProgressBar) findViewById(R.id.report_task_progresBar);
        rnTextView = (RiseNumberTextView) findViewById(R.id.report_task_progress);
        report_task_detail_picture = (ImageView) findViewById(R.id.report_task_detail_picture);
        tv_reposrtSales_tag = (TextView) findViewById(R.id.tv_reposrtSales_tag);
        tv_task_detail_underway = (TextView) findViewById(R.id.tv_task_detail_underway);
        tv_task_detail_goods = (TextView) findViewById(R.id.tv_task_detail_goods);
        tv_task_detail_good = (TextView) findViewById(R.id.tv_task_detail_good);
        rl_taskdetail = (RelativeLayout) findViewById(R.id.rl_taskdetail);
        rl_taskdetail.setOnClickListener(this);
        tv_report_taskdetail_sales = (TextView) findViewById(R.id.tv_report_taskdetail_sales);
        tv_task_detail_endTime = (TextView) findViewById(R.id.tv_task_detail_endTime);
        tv_complted_count = (TextView) findViewById(R.id.tv_complted_count);
        tv_nocomplted_count = (TextView) findViewById(R.id.tv_nocomplted_count);
        tv_report_taskdetail_title = (TextView) findViewById(R.id.tv_report_taskdetail_title);
        tv_complted_count.setOnClickListener(this);
        tv_nocomplted_count.setOnClickListener(this);
    }

    private void initDetailsToolBar()
    {
        // The toolbar title is the task-mission string. The first menu item is made visible with a
        // plain white image.
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.task_mission));
        setMenuOneVisible(toolbar.getMenu(),
                R.id.action_notification,
                R.mipmap.bg_white);
    }

    @Override
    protected void initData()
    {
        initIntentData();
    }


    /**
     * 处理intent数据
     */
    public void initIntentData()
    {
        //处理任务数据
        Bundle bundle = getIntent().getExtras();
        // No extras or an empty taskId sends no request, so the screen keeps its layout defaults.
        // The filter setup below still runs.
        if (bundle != null)
        {
            String taskId = bundle.getString("taskId");
            if (taskId != null && !taskId.equals(""))
            {
                requestAsyncTask = HttpRequestAsyncTask.getTaskReportDetail(this, DETAILS_NETWORK_INDEX, taskId);
            }
        }
        // Restores the filter the report screens saved in preferences. A null parse result falls
        // back to store size 0 and TIMETYPE_ONE.
        rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        rptFilterUtils = new RptFilterUtils(this, context);
        if (rptTimeChooseEntity != null)
        {
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
        } else
        {
            rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
        }
    }

    @Override
    protected void formatContent()
    {
    }


    protected void initChart(Chart<?> chart)
    {
        // With zero staff the chart is not touched, so no Realm is opened and writeToDBPie never
        // divides by zero.
        if (!(dataEntity.finishEmpNums + dataEntity.noFinishEmpNums <= 0))
        {
            chart.setTouchEnabled(true);
            // The axis setup applies only when a bar or line chart is passed in.
            if (chart instanceof BarLineChartBase)
            {
                BarLineChartBase<?> mChart = (BarLineChartBase<?>) chart;
                mChart.setDrawGridBackground(false);
                mChart.setDragEnabled(true);
                mChart.setScaleEnabled(true);

                // if disabled, scaling can be done on x- and y-axis separately
                mChart.setPinchZoom(false);

                YAxis leftAxis = mChart.getAxisLeft();

                leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
                leftAxis.setTextSize(8f);
                leftAxis.setTextColor(Color.DKGRAY);
                leftAxis.setValueFormatter(new PercentFormatter());
                XAxis xAxis = mChart.getXAxis();

                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(8f);
                xAxis.setTextColor(Color.DKGRAY);

                mChart.getAxisRight().setEnabled(false);
            }

            // The realm file is deleted before each open, so every reply starts from an empty
            // store. Making it the default configuration affects any later default Realm call in
            // the app.
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this)
                    .name("myrealm.realm")
                    .build();
            Realm.deleteRealm(realmConfiguration);
            Realm.setDefaultConfiguration(realmConfiguration);
            mRealm = Realm.getInstance(realmConfiguration);

            // The data must be written before setData, which reads back whatever RealmDemoData
            // rows the realm holds.
            writeToDBPie();

            setData();
        }
    }

    protected void writeToDBPie()
    {
        // The total staff is the sum of finished and unfinished staff. initChart has already made
        // sure it is above zero.
        float sumUserOnDutyNums = dataEntity.finishEmpNums + dataEntity.noFinishEmpNums;

        // Shares as percentages. For example, 3 finished and 1 unfinished give a total of 4, so
        // value1 = 3 / 4 × 100 = 75 and value2 = 25.
        final float value1 = ((float) (dataEntity.finishEmpNums) / sumUserOnDutyNums) * 100;
        final float value2 = 100 - value1;
        float[] values = new float[]{value1, value2};
        // Empty slice labels, so the chart shows only the percentage values.
        String[] xValues = new String[]{"", ""};

        mRealm.beginTransaction();
        // Clearing inside the transaction removes rows from an earlier write before the two new
        // slices are added.
        mRealm.clear(RealmDemoData.class);

        for (int i = 0; i < values.length; i++)
        {

            // Each slice stores its value, its position i as the x index, and an empty label.
            RealmDemoData pd = new RealmDemoData(values[i], i, xValues[i]);

            mRealm.copyToRealm(pd);
        }

        // Contract: don't change the realm on a thread that does not have a Looper (most likely some worker thread), otherwise you won't realize changes or crash.
        mRealm.commitTransaction();
        //只有一块扇区时拦截触摸事件
        mChart.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch when one share is 0, so a chart with a single
                // full slice cannot be tapped or rotated.
                return value1 == 0 || value2 == 0;
            }
        });
    }

    private void setData()
    {

        RealmResults<RealmDemoData> results = mRealm.allObjects(RealmDemoData.class);

        // The data set reads each slice from the "value" and "xIndex" fields of the stored rows.
        // Labels come from "xValue" below.
        RealmPieDataSet<RealmDemoData> dataset = new RealmPieDataSet<RealmDemoData>(results, "value", "xIndex");
        dataset.setColors(ColorTemplate.VORDIPLOM_COLORS_widget);
        dataset.setLabel("Example market share");
        dataset.setSliceSpace(2);

        RealmPieData data = new RealmPieData(results, "xValue", dataset);

        // styleData sets 8f dark-gray text and the percent formatter. The next two calls replace
        // the size and color with 12f white and keep the formatter, so this order matters.
        styleData(data);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(12f);
        mChart.setData(data);
        // The slices animate in over 1400 ms each time a reply is charted.
        mChart.animateY(1400);
    }

    protected void styleData(ChartData data)
    {
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.DKGRAY);
        data.setValueFormatter(new PercentFormatter());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mRealm != null)
        {
            mRealm.close();
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_complted_count:
            {
                onClickPopu(COMPLETE_FLAG_ONE);
                break;
            }
            // Uncompleted staff opens the popup with flag 0. As the last case it needs no break.
            case R.id.tv_nocomplted_count:
            {
                onClickPopu(COMPLETE_FLAG_ZERO);
            }
        }
    }

    /**
     * 点击弹出pop
     *
     * @param flag
     *         标志符
     */
    public void onClickPopu(int flag)
    {
        // Before a reply arrives dataEntity is null, so taps on the counts are ignored.
        if (dataEntity != null)
        {
            RptTaskPopup rtp = new RptTaskPopup(context, flag, String.valueOf(dataEntity.taskId), rptTaskDetailsEntity);
            rtp.showRptTaskPop();
        }
    }

    @Override
    public void requestJsonObject(String jsonObject, int index)
    {
        switch (index)
        {
            case DETAILS_NETWORK_INDEX:
                rptTaskDetailsEntity = gson.fromJson(jsonObject, RptTaskDetailsEntity.class);
                if (rptTaskDetailsEntity != null)
                {
                    // Stored in a field because initChart, writeToDBPie and onClickPopu all read
                    // it later.
                    dataEntity = rptTaskDetailsEntity.data;
                    if (dataEntity != null)
                    {
                        setDetailData(dataEntity);
                        // setDetailData runs first so the chart's center text is set before the
                        // data animates in.
                        initChart(mChart);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String jsonObject, int index)
    {
        // Only a toast is shown, and the views keep their layout defaults.
        WinToast.toast(context, jsonObject);
    }


    /**
     * 构建数据
     *
     * @param dataEntity
     *         对象
     */
    private void setDetailData(RptTaskDetailsEntity.DataEntity dataEntity)
    {


        //显示图片
        ImageLoaderUtil.disPlayImage(dataEntity.logoUrl, report_task_detail_picture);
        //剩余多少次
        String noFinishEmpNums = getNofinish(dataEntity);
        if (dataEntity.taskType == TASKTYPE_MARKETING)
        {
            tv_reposrtSales_tag.setText(ValuesUtil.getStringResources(context, R.string.report_task_marketing));
            tv_task_detail_good.setText(getFormatData(R.string.report_task_detail_yinName, dataEntity.taskName));
            tv_report_taskdetail_title.setText(ValuesUtil.getStringResources(context, R.string.report_task_detail_yiyue));
            // Marketing tasks show text only for count mode. In money mode the goods and progress
            // texts keep their previous values.
            if (dataEntity.numOrMoney == NUMORMONEYZERO)
            {
                tv_report_taskdetail_sales.setText(getFormatData(R.string.report_task_detail_salesci, dataEntity.finishNums, noFinishEmpNums));
                tv_task_detail_goods.setText(getFormatData(R.string.report_task_detail_ci, dataEntity.targetSums));
            }
        } else if (dataEntity.taskType == TASKTYPE_SALES)
        {
            tv_reposrtSales_tag.setText(ValuesUtil.getStringResources(context, R.string.report_task_sales));
            tv_task_detail_good.setText(getFormatData(R.string.report_task_detail_cuName, dataEntity.taskName));

            tv_report_taskdetail_title.setText(ValuesUtil.getStringResources(context, R.string.report_task_detail_yishou));
            if (dataEntity.numOrMoney == NUMORMONEYZERO)
            {
                tv_task_detail_goods.setText(getFormatData(R.string.report_task_detail_goal, dataEntity.targetSums));
                tv_report_taskdetail_sales.setText(getFormatData(R.string.report_task_detail_salesjian, dataEntity.finishNums, noFinishEmpNums));
            } else if (dataEntity.numOrMoney == NUMORMONEYONE)
            {
                //格式化钱
                float[] amounts = parseAmounts(dataEntity);
                float targetSumfloat = amounts[0];
                float finishedSumfloat = amounts[1];
                tv_task_detail_goods.setText(getFormatData(R.string.report_task_detail_yuan, Util.formatMoneyStr(targetSumfloat)));
                tv_report_taskdetail_sales.setText(String.format(ValuesUtil.getStringResources(context,
                        R.string.report_task_detail_salesyuan), Util.formatMoneyStr(finishedSumfloat), noFinishEmpNums));
            }
        } else if (dataEntity.taskType == TASKTYPE_RECRUIT)
        {
            tv_reposrtSales_tag.setText(ValuesUtil.getStringResources(context, R.string.report_task_recruit));
            tv_task_detail_good.setText(getFormatData(R.string.report_task_detail_zhaoName, dataEntity.taskName));
            tv_report_taskdetail_title.setText(ValuesUtil.getStringResources(context, R.string.report_task_detail_yizhao));
            if (dataEntity.numOrMoney == NUMORMONEYZERO)
            {
                tv_task_detail_goods.setText(getFormatData(R.string.report_task_detail_ren, dataEntity.targetSums));
                tv_report_taskdetail_sales.setText(getFormatData(R.string.report_task_detail_salesren, dataEntity.finishNums, noFinishEmpNums));
            }
        }
        tv_complted_count.setText(getFormatData(R.string.report_taskdetails_complete_c, dataEntity.finishEmpNums));
        tv_nocomplted_count.setText(getFormatData(R.string.report_taskdetails_complete_noc, dataEntity.noFinishEmpNums));
        // The center text shows the total of finished and unfinished staff. Its styling assumes
        // the formatted string has at least four characters.
        setCenterSpannableText(getFormatData(R.string.report_taskdehuan_complete_c, dataEntity.finishEmpNums + dataEntity.noFinishEmpNums));
        if (dataEntity.taskState == TASKSTATE_UNDERWAY)
        {
            tv_task_detail_underway.setText(ValuesUtil.getStringResources(context, R.string.report_task_detail_underway));
        } else if (dataEntity.taskState == TASKSTATE_COMPLETE)
        {
            tv_task_detail_underway.setText(ValuesUtil.getStringResources(context, R.string.report_task_detail_complete));
        }
        //赋值
        AnimationUtils.toReportTaskProgress(report_task_progresBar, dataEntity.finishPer);
        rnTextView.setText(String.valueOf(dataEntity.finishPer));
        //设置动画
        AnimationUtils.toReportTaskTextView(rnTextView, dataEntity.finishPer);
        // Only the first ten characters of endTime are shown. A null or shorter value throws here.
        tv_task_detail_endTime.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_detail_endTime), dataEntity.endTime.substring(0, 10)));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (requestAsyncTask != null)
        {
            // Cancels the request kept from initIntentData.
            requestAsyncTask.cancel(true);
        }
    }

    public String getNofinish(RptTaskDetailsEntity.DataEntity dataEntity)
    {
        // Stays "0" when numOrMoney is neither 0 nor 1.
        String finishflag = "0";
        if (dataEntity.numOrMoney == NUMORMONEYZERO)
        {
            // In count mode both strings must parse as whole numbers; parseInt throws otherwise.
            int targetSums = Integer.parseInt(dataEntity.targetSums);
            int finishNums = Integer.parseInt(dataEntity.finishNums);
            // The remainder is floored at zero. For example, target 10 with 4 done gives "6",
            // while target 10 with 12 done gives "0".
            finishflag = targetSums - finishNums < 0 ? "0" : String.valueOf(targetSums - finishNums);
        } else if (dataEntity.numOrMoney == NUMORMONEYONE)
        {
            float[] amounts = parseAmounts(dataEntity);
            float targetSums = amounts[0];
            float finishNums = amounts[1];
            // In money mode the remainder is floored the same way and formatted as money. A failed
            // parse yields zero amounts and therefore "0".
            finishflag = (targetSums - finishNums) < 0 ? "0" : Util.formatMoneyStr(targetSums - finishNums);
        }
        return finishflag;
    }

    /**
     * The money target and the money done, in that order. If parsing fails, the value that failed
     * and those after it stay at 0, so the money is displayed as zero instead of crashing.
     */
    private float[] parseAmounts(RptTaskDetailsEntity.DataEntity dataEntity)
    {
        float[] amounts = {0f, 0f};
        try
        {
            amounts[0] = Float.parseFloat(dataEntity.targetSums);
            amounts[1] = Float.parseFloat(dataEntity.finishNums);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return amounts;
    }

    private void setCenterSpannableText(String string)
    {
        SpannableString s = new SpannableString(string);
        // The first two characters are drawn at 0.9× size in gray.
        s.setSpan(new RelativeSizeSpan(.9f), 0, 2, 0);
        // This span covers index 2 to length − 2. A string shorter than four characters makes the
        // end fall before the start, which setSpan rejects.
        s.setSpan(new StyleSpan(Typeface.NORMAL), 2, s.length() - 2, 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getGry()), 0, 2, 0);
        // Here s.length() − (s.length() − 2) is just 2, so the normal style, the 1.2× size and the
        // black color below all cover index 2 to the end. For a six-character string that is
        // indices 2 to 6.
        s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - (s.length() - 2), s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), s.length() - (s.length() - 2), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getBlack()), s.length() - (s.length() - 2), s.length(), 0);

        mChart.setCenterText(s);
        // An empty description keeps the chart's default description label from being drawn.
        mChart.setDescription("");
    }
}
