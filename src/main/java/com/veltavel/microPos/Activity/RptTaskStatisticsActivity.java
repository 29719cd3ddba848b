/*
 * Shows task statistics as two collapsible lists: underway tasks (state 2) and completed tasks
 * (state 3). Each list is loaded page by page from the server through HttpRequestAsyncTask, and
 * the reply comes back to requestJsonObject or Error, matched by the request index. The filter
 * (time type, start and end time, store ids) is first read from shared preferences and later
 * replaced by the result of RptFilterActivity. It is kept in rptTimeChooseEntity and reused by
 * every later request. The first load, a type tab or a new filter resets both lists to page one
 * and fetches them again, while scrolling to the bottom of the ScrollView appends the next page of
 * the open group only. Only one group is open at a time: groupshow and EXPANDFLAG_OPEN record
 * which one, and the closed group's adapter is given a null list.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.RptTaskStaticsCompleteAdapter;
import com.veltavel.microPos.Adapter.RptTaskStaticsUnWayAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Entity.ReportEntity.TaskListEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.MicListView;

import java.util.ArrayList;
import java.util.List;

/**
 *@category 任务统计
 */
public class RptTaskStatisticsActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {

    /**
     * The four type tabs. onClick colours the tapped tab's text with text_color_009bff and the
     * other three black, then reloads both lists with that tab's type.
     */
    private RelativeLayout rl_report_task_all ;
    private RelativeLayout rl_report_task_sales ;
    private RelativeLayout rl_report_task_marketing ;
    private RelativeLayout rl_report_task_recruit ;
    private TextView tv_report_task_all ;
    private TextView tv_report_task_sales ;
    private TextView tv_report_task_marketing ;
    private TextView tv_report_task_recruit ;

    /**
     * Header rows of the two groups. Both use the same header layout with the same child ids, so
     * their children are looked up inside each group.
     */
    private LinearLayout unwayGroup;  //进行中
    private LinearLayout completeGroup; //已完成
    private ScrollView scrollview_task;
    private MicListView unwaylist ; //进行中
    private MicListView completelist ; //已完成
    private TextView tv_unwayCount ;
    private TextView tv_completeCount;

    private RptTaskStaticsUnWayAdapter rptTaskStaticsUnWayAdapter;
    private RptTaskStaticsCompleteAdapter rptTaskStaticsCompleteAdapter;

    private RptFilterUtils rptFilterUtils;

    /**
     * The latest request of each list. A new one cancels the one still on its way, so that a late
     * reply, e.g. of the task type chosen before, cannot replace the newer list.
     */
    private HttpRequestAsyncTask httpRequestAsyncTask, httpRequestUnway;
    /**
     * Request indexes passed to getRpTaskData. The same value comes back as index in
     * requestJsonObject and Error and tells which list the reply belongs to.
     */
    private final int UNDERWAY_RP_TASK_DATA = 1;
    private final int COMPLETED_RP_TASK_DATA = 2 ;

    /**
     * Codes sent as the task type. TSKTYPE holds the tab chosen last and goes into every request.
     * The sales tab sends 2 and the marketing tab sends 1.
     */
    private final int TSKTYPE_ZERO = 0 ; //全部
    private final int TSKTYPE_TWO = 2 ; //销售
    private final int TSKTYPE_ONE = 1 ; //营销
    private final int TSKTYPE_THREE = 3 ; //招商
    private int TSKTYPE = 0 ; //任务类型
    /**
     * State codes sent to the server: getRpUnTaskData always asks for 2 and getRpComTaskData
     * always asks for 3.
     */
    private int STATE_TWO  = 2; //2=进行中
    private int STATE_THREE = 3 ; //3=已完成
    /**
     * Pages start at 1. getMoreData raises the open group's page, Error lowers it after a failed
     * later page, and onChangeState and a new filter set both pages back to 1. A reply for page 1
     * replaces its list, and any other page appends.
     */
    private int UNDERWAY_TASK_PAGE = 1;  //进行中的页数
    private int COMPLETED_TASK_PAGE = 1; //已完成的页数
    /**
     * These two values identify groups; they are not open or closed flags. 0 stands for the
     * underway group and 1 for the completed group. EXPANDFLAG_OPEN holds the open one and starts
     * at 0, which matches groupshow.
     */
    private int EXPANDFLAG_ONE = 0 ;  //进行中这组被展开标志 0 为展开 1为关闭
    private int EXPANDFLAG_TOW = 1 ;  //已完成这组被展开标志 0 为展开 1为关闭
    private int EXPANDFLAG_OPEN = 0 ; //哪个item是展开状态

    /**
     * Rows per page, sent with each request of both lists.
     */
    private final int TASK_ROWS = 10; //每页显示10条记录
    private final int ONE_PAGE = 1 ; //第一页

    /**
     * Each list holds every page loaded so far. The adapters are given these lists, and each
     * header's count text shows their size.
     */
    private List<TaskListEntity.TaskDataEntity.DataEntity> unwaytaskList = new ArrayList<>() ; //进行中任务列表
    private List<TaskListEntity.TaskDataEntity.DataEntity> completetaskList = new ArrayList<>(); //已完成任务列表

    /**
     * Load-more footer. getMoreData shows it and every reply or error hides it, so while it is
     * visible a next page is pending.
     */
    private LinearLayout footer_linearlayout;

    private int text_color_009bff ;
    private int text_color_black ;

    /**
     * Open state of each group, indexed by GROUP_ZERO (underway) and GROUP_ONE (completed). Every
     * write sets one entry true and the other false.
     */
    private boolean[] groupshow =  {true ,false };
    private int GROUP_ZERO = 0 ; //如果该组是展开的状态
    private int GROUP_ONE = 1 ; //如果该组是展开的状态

    private RptTimeChooseEntity rptTimeChooseEntity;
    /**
     * Time type used when no successful filter is saved.
     */
    private int TIMETYPE_ONE = 1 ; //默认的时间为1。

    /**
     * The successState value that marks a filter as applied. Any other value falls back to the
     * defaults.
     */
    private final int STATE_SUCCESS = 1 ;

    @Override
    protected void setView() {
        setContentView(R.layout.taskstatistics_activity_main);
    }

    @Override
    protected void initView() {
        initToolbars();

        rl_report_task_all = (RelativeLayout)findViewById(R.id.rl_report_task_all);
        rl_report_task_all.setOnClickListener(this);
        rl_report_task_sales = (RelativeLayout) findViewById(R.id.rl_report_task_sales);
        rl_report_task_sales.setOnClickListener(this);
        rl_report_task_marketing = (RelativeLayout) findViewById(R.id.rl_report_task_marketing);
        rl_report_task_marketing.setOnClickListener(this);
        rl_report_task_recruit = (RelativeLayout) findViewById(R.id.rl_report_task_recruit);
        rl_report_task_recruit.setOnClickListener(this);

        tv_report_task_all = (TextView) findViewById(R.id.tv_report_task_all);
        tv_report_task_sales = (TextView) findViewById(R.id.tv_report_task_sales);
        tv_report_task_marketing = (TextView) findViewById(R.id.tv_report_task_marketing);
        tv_report_task_recruit = (TextView) findViewById(R.id.tv_report_task_recruit);

        unwayGroup = (LinearLayout) findViewById(R.id.unwayGroup);
        // The header text and icons are set in code because both groups share one layout.
        TextView textunway = (TextView) unwayGroup.findViewById(R.id.report_task_underway);
        textunway.setText(ValuesUtil.getStringResources(context, R.string.report_task_underway));
        tv_unwayCount = (TextView) unwayGroup.findViewById(R.id.tv_report_task_count);

        ImageView imageunway = (ImageView) unwayGroup.findViewById(R.id.report_task_time_image);
        imageunway.setBackgroundResource(R.mipmap.report_task_time);
        ImageView imageView = (ImageView) unwayGroup.findViewById(R.id.report_taskgroup_up);
        imageView.setBackgroundResource(R.mipmap.report_store_down);
        unwayGroup.setOnClickListener(this);

        // The completed header reuses that layout, with its background, title, count text and
        // icons switched to the orange variants.
        completeGroup = (LinearLayout) findViewById(R.id.completeGroup);
        RelativeLayout rl_group = (RelativeLayout) completeGroup.findViewById(R.id.rl_group);
        rl_group.setBackgroundColor(ValuesUtil.getColorResources(context, R.color.bg_color_fff0dc));
        TextView text = (TextView) completeGroup.findViewById(R.id.report_task_underway);
        text.setText(ValuesUtil.getStringResources(context, R.string.report_task_complete));
        int bg_color_ff8208 = ValuesUtil.getColorResources(context, R.color.bg_color_ff8208);
        tv_completeCount = (TextView) completeGroup.findViewById(R.id.tv_report_task_count);
        text.setTextColor(bg_color_ff8208);
        tv_completeCount.setTextColor(bg_color_ff8208);
        ImageView image = (ImageView) completeGroup.findViewById(R.id.report_task_time_image);
        image.setBackgroundResource(R.mipmap.report_task_timeover);
        ImageView imageViewComplete = (ImageView) completeGroup.findViewById(R.id.report_taskgroup_up);
        imageViewComplete.setBackgroundResource(R.mipmap.report_store_down_orange);
        completeGroup.setOnClickListener(this);

        scrollview_task = (ScrollView) findViewById(R.id.scrollview_task);
        // Paging is driven by move events on the ScrollView (see TouchListenerImpl), not by the
        // list views.
        scrollview_task.setOnTouchListener(new TouchListenerImpl());
        unwaylist = (MicListView) findViewById(R.id.unwaylist);
        completelist = (MicListView) findViewById(R.id.completelist);

        footer_linearlayout = (LinearLayout) findViewById(R.id.footer_linearlayout);
    }

    @Override
    protected void initData() {
        // rptFilterUtils must exist before formatContent runs, because ininIntentData calls
        // initStatisticalCaliber on it.
        rptFilterUtils = new RptFilterUtils(this, context);

        rptTaskStaticsUnWayAdapter = new RptTaskStaticsUnWayAdapter(context);
        unwaylist.setAdapter(rptTaskStaticsUnWayAdapter);

        rptTaskStaticsCompleteAdapter = new RptTaskStaticsCompleteAdapter(context);
        completelist.setAdapter(rptTaskStaticsCompleteAdapter);

        text_color_009bff = ValuesUtil.getColorResources(context,R.color.text_color_009bff);
        text_color_black = ValuesUtil.getColorResources(context,R.color.text_color_black);
    }

    @Override
    protected void formatContent() {
        ininIntentData();

    }

    /**
     * Loads the saved filter and fetches page one of both lists with it. The filter is used only
     * when its successState is STATE_SUCCESS. Otherwise, and also when nothing parses, requests go
     * out with time type 1 and empty times and store ids, and the caliber shows 0 stores.
     */
    private void ininIntentData() {
        String filterData = UserSharedpreferences.getFileterData(context);
        rptTimeChooseEntity = gson.fromJson(filterData, RptTimeChooseEntity.class);
        if (rptTimeChooseEntity != null) {
            if ( rptTimeChooseEntity.successState == STATE_SUCCESS ) {
                getRpUnTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                getRpComTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize, rptTimeChooseEntity.timeType);
            }else {
                getRpUnTaskData(TIMETYPE_ONE, "", "", "");
                getRpComTaskData(TIMETYPE_ONE, "", "", "");
                rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
            }
        }else {
            // With no saved filter, the type tabs and load-more go on with these same defaults.
            rptTimeChooseEntity = new RptTimeChooseEntity();
            rptTimeChooseEntity.timeType = TIMETYPE_ONE;
            rptTimeChooseEntity.startTime = rptTimeChooseEntity.endTime = rptTimeChooseEntity.storeIds = "";
            getRpUnTaskData(TIMETYPE_ONE, "", "", "");
            getRpComTaskData(TIMETYPE_ONE, "", "", "");
            rptFilterUtils.initStatisticalCaliber(0, TIMETYPE_ONE);
        }
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.report_task_title));
        setMenuOneVisible(toolbar.getMenu(),R.id.action_notification, R.mipmap.report_filtrate);

        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the filter screen. Its answer arrives in onActivityResult, which looks
                // only at resultCode, so request code 0 is not checked there.
                if(item.getItemId() == R.id.action_notification ) {
                    Intent intent = new Intent(context, RptFilterActivity.class);
                    startActivityForResult(intent, 0);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_report_task_all:
                tv_report_task_all.setTextColor(text_color_009bff);
                tv_report_task_sales.setTextColor(text_color_black);
                tv_report_task_marketing.setTextColor(text_color_black);
                tv_report_task_recruit.setTextColor(text_color_black);
                onChangeState(TSKTYPE_ZERO);
                break;
            case R.id.rl_report_task_sales:
                tv_report_task_all.setTextColor(text_color_black);
                tv_report_task_sales.setTextColor(text_color_009bff);
                tv_report_task_marketing.setTextColor(text_color_black);
                tv_report_task_recruit.setTextColor(text_color_black);
                onChangeState(TSKTYPE_TWO);
                break;
            case R.id.rl_report_task_marketing:
                tv_report_task_all.setTextColor(text_color_black);
                tv_report_task_sales.setTextColor(text_color_black);
                tv_report_task_marketing.setTextColor(text_color_009bff);
                tv_report_task_recruit.setTextColor(text_color_black);
                onChangeState(TSKTYPE_ONE);
                break;
            case R.id.rl_report_task_recruit:
                tv_report_task_all.setTextColor(text_color_black);
                tv_report_task_sales.setTextColor(text_color_black);
                tv_report_task_marketing.setTextColor(text_color_black);
                tv_report_task_recruit.setTextColor(text_color_009bff);
                onChangeState(TSKTYPE_THREE);
                break;
            // Header taps toggle the groups (see onClickGroup).
            case R.id.unwayGroup:
                onClickGroup(GROUP_ZERO);
                break;
            case R.id.completeGroup:
                onClickGroup(GROUP_ONE);
                break;

        }
    }


    /**
     * Keeps exactly one group open. Tapping the open group closes it and opens the other; tapping
     * the closed group opens it and closes the other. For example, with groupshow {true, false}, a
     * tap on the underway header gives {false, true} and shows the completed list.
     */
    public void onClickGroup(int groupsition) {
        if (groupsition == GROUP_ZERO) {
            if (groupshow[GROUP_ZERO]) {
                groupshow[GROUP_ZERO] = false;
                groupshow[GROUP_ONE] = true;

                openComplete();
            } else {
                groupshow[GROUP_ZERO] = true;
                groupshow[GROUP_ONE] = false;

                openUnWayAdapter();
            }
        } else if (groupsition == GROUP_ONE) {
            if (groupshow[GROUP_ONE]) {
                groupshow[GROUP_ONE] = false;
                groupshow[GROUP_ZERO] = true;

                openUnWayAdapter();
            } else {
                groupshow[GROUP_ONE] = true;
                groupshow[GROUP_ZERO] = false;

                openComplete();
            }
        }
    }

    /**
     * Shows the underway list, empties the completed one by giving its adapter null, and records
     * underway as the group that getMoreData pages.
     */
    public void openUnWayAdapter() {
        EXPANDFLAG_OPEN = EXPANDFLAG_ONE;
        rptTaskStaticsUnWayAdapter.setUnderwayTaskList(unwaytaskList);
        rptTaskStaticsUnWayAdapter.notifyDataSetChanged();
        rptTaskStaticsCompleteAdapter.setcompleteTaskList(null);
        rptTaskStaticsCompleteAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of openUnWayAdapter for the completed group.
     */
    public void openComplete() {
        EXPANDFLAG_OPEN = EXPANDFLAG_TOW;
        rptTaskStaticsUnWayAdapter.setUnderwayTaskList(null);
        rptTaskStaticsUnWayAdapter.notifyDataSetChanged();
        rptTaskStaticsCompleteAdapter.setcompleteTaskList(completetaskList);
        rptTaskStaticsCompleteAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds whichever group EXPANDFLAG_OPEN names. A reply for the closed group therefore only
     * updates its stored list and its count, not what is on screen.
     */
    public void onNotifiChange() {
        if (EXPANDFLAG_OPEN == EXPANDFLAG_ONE) {
            groupshow[GROUP_ZERO] = true;
            groupshow[GROUP_ONE] = false;

            openUnWayAdapter();
        } else if (EXPANDFLAG_OPEN == EXPANDFLAG_TOW) {
            groupshow[GROUP_ONE] = true;
            groupshow[GROUP_ZERO] = false;

            openComplete();
        }
    }



    @Override
    public void requestJsonObject(String result, int index) {
        baseDialog.dismiss();
        footer_linearlayout.setVisibility(View.GONE);
        switch (index) {
            case UNDERWAY_RP_TASK_DATA:
                 TaskListEntity taskListEntity = gson.fromJson(result,TaskListEntity.class);
                if (taskListEntity != null) {
                    TaskListEntity.TaskDataEntity entity = taskListEntity.data;
                    if (entity != null) {
                        // A first page (new type or filter) replaces the list, and any later page
                        // appends. For example, with 10 rows loaded, page 2 bringing 10 more
                        // leaves 20 in the list.
                        if (UNDERWAY_TASK_PAGE == ONE_PAGE) {
                            if (unwaytaskList != null && unwaytaskList.size() > 0 ) {
                                unwaytaskList.clear();
                            }
                            assert unwaytaskList != null;
                            unwaytaskList.addAll(entity.taskList);
                        } else {
                            unwaytaskList.addAll(entity.taskList);
                        }
                        onNotifiChange();

                        // After a fresh first page the view goes back to the top.
                        if (UNDERWAY_TASK_PAGE == ONE_PAGE) {
                            scrollview_task.scrollTo(0 ,0);
                        }

                        if (unwaytaskList != null) {
                            // The count shows how many underway tasks have been loaded so far,
                            // which grows with each page.
                            tv_unwayCount.setText(getFormatData(R.string.report_task_count, unwaytaskList.size()));
                        }
                    }
                }
                break;
            case COMPLETED_RP_TASK_DATA:
                // Same handling as the underway case, for the completed list and its own page
                // counter.
                TaskListEntity completeListEntity = gson.fromJson(result,TaskListEntity.class);
                if (completeListEntity != null) {
                    TaskListEntity.TaskDataEntity entity = completeListEntity.data;
                    if (entity != null) {
                        if (COMPLETED_TASK_PAGE == ONE_PAGE) {
                            if (completetaskList != null && completetaskList.size() > 0 ) {
                                completetaskList.clear();
                            }
                            assert completetaskList != null;
                            completetaskList.addAll(entity.taskList);
                        }else {
                            completetaskList.addAll(entity.taskList);
                        }

                        if (COMPLETED_TASK_PAGE == ONE_PAGE) {
                            scrollview_task.scrollTo(0 ,0);
                        }
                        onNotifiChange();

                        if (completetaskList != null) {
                            tv_completeCount.setText(getFormatData(R.string.report_task_count, completetaskList.size()));
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void Error(String error, int index) {
        // Every failure clears the dialog and the footer and shows the error text.
        footer_linearlayout.setVisibility(View.GONE);
        baseDialog.dismiss();
        WinToast.toast(context, error);
        // A next page that failed is asked for again on the next scroll.
        if (index == UNDERWAY_RP_TASK_DATA && UNDERWAY_TASK_PAGE > ONE_PAGE) {
            UNDERWAY_TASK_PAGE--;
        } else if (index == COMPLETED_RP_TASK_DATA && COMPLETED_TASK_PAGE > ONE_PAGE) {
            COMPLETED_TASK_PAGE--;
        }
    }

    /**
     * Requests one page of underway tasks (state 2) of the current TSKTYPE. The reply comes back
     * with index UNDERWAY_RP_TASK_DATA. The blocking dialog is shown only for page one; later
     * pages rely on the footer instead.
     */
    public void  getRpUnTaskData(int timeType,String startTime,String endTime,String storeIds ) {
        if (UNDERWAY_TASK_PAGE == ONE_PAGE) {
            baseDialog.show();
        }

        // A null store id list is sent as an empty string.
        if (storeIds == null) {
            storeIds = "";
        }
        /**
         * 异步请求：当前activity、请求标识、任务类型、任务状态、筛选条件、页数、每页条数
         */
        if (httpRequestUnway != null) {
            httpRequestUnway.cancel(true);
        }
        httpRequestUnway = HttpRequestAsyncTask.getRpTaskData(this, UNDERWAY_RP_TASK_DATA, TSKTYPE, STATE_TWO, timeType, startTime, endTime, UNDERWAY_TASK_PAGE, TASK_ROWS, storeIds);
    }

    /**
     * Same as getRpUnTaskData for completed tasks (state 3), with its own page counter and request
     * handle.
     */
    public void getRpComTaskData(int timeType,String startTime,String endTime,String storeIds ) {
        if (COMPLETED_TASK_PAGE == ONE_PAGE) {
            baseDialog.show();
        }

        if (storeIds == null) {
            storeIds = "";
        }
        if (httpRequestAsyncTask != null) {
            httpRequestAsyncTask.cancel(true);
        }
        httpRequestAsyncTask = HttpRequestAsyncTask.getRpTaskData(this,COMPLETED_RP_TASK_DATA,TSKTYPE,STATE_THREE,timeType,startTime,endTime,COMPLETED_TASK_PAGE,TASK_ROWS,storeIds);
    }

    /**
     * Only the group that is open gets a next page, and it reuses the filter currently held in
     * rptTimeChooseEntity. While a next page is on its way (the footer shows until its reply),
     * further move events ask for nothing.
     */
    public void getMoreData() {
        if (footer_linearlayout.getVisibility() == View.VISIBLE) {
            return;
        }
        footer_linearlayout.setVisibility(View.VISIBLE);
     // EXPANDFLAG_OPEN only ever holds 0 or 1, so one branch runs. The page is raised before the
     // request, and Error lowers it again if this page fails.
     if (EXPANDFLAG_OPEN == EXPANDFLAG_ONE) {
           UNDERWAY_TASK_PAGE ++ ;
         getRpUnTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds );
     }else if (EXPANDFLAG_OPEN == EXPANDFLAG_TOW) {
           COMPLETED_TASK_PAGE ++ ;
         getRpComTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds );
     }
   }

    /**
     * Called by the type tabs; the argument is a task type code, not a state. Both lists restart
     * at page one and are fetched again with the current filter, which cancels any request of
     * either list still on its way.
     */
    public void onChangeState(int state) {
        TSKTYPE = state ;

        UNDERWAY_TASK_PAGE = ONE_PAGE ;
        COMPLETED_TASK_PAGE = ONE_PAGE ;

        getRpUnTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
        getRpComTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest request of each list is cancelled here.
        if (httpRequestAsyncTask != null) {
            httpRequestAsyncTask.cancel(true);
        }
        if (httpRequestUnway != null) {
            httpRequestUnway.cancel(true);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                if (bunde != null) {
                    rptTimeChooseEntity = (RptTimeChooseEntity)bunde.getSerializable("rptTimeChooseEntity");
                    if (rptTimeChooseEntity != null) {
                        if ( rptTimeChooseEntity.successState == STATE_SUCCESS ) {
                            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize,rptTimeChooseEntity.timeType);
                            // A new filter starts both lists again from the first page.
                            UNDERWAY_TASK_PAGE = ONE_PAGE;
                            COMPLETED_TASK_PAGE = ONE_PAGE;
                            getRpUnTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                            getRpComTaskData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime,rptTimeChooseEntity.storeIds);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Asks for the next page when a move event finds the ScrollView scrolled to its very end.
     * Returning false lets the ScrollView still handle the touch and scroll.
     */
    private class TouchListenerImpl implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    /**当前的 scrollY 是整个view的Y轴，而 scrollView_height 则是 scrollView的高度*/
                    int scrollY = view.getScrollY();
                    int scrollView_height = view.getHeight();
                    /**再获取到 scrollView子view的高度*/
                    int childAtHeight = RptTaskStatisticsActivity.this.scrollview_task.getChildAt(0).getMeasuredHeight();
                    /**两者数据进行判读比较*/
                    if ( (scrollY + scrollView_height) == childAtHeight) {
                        getMoreData();
                    }
            }
            return false;
        }
    }


}
