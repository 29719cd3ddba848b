/*
 * Shows the report dashboard: six statistic tiles, each filled by its own asynchronous request,
 * plus a sliding overlay that describes the time range, store count and data time behind the
 * figures. On start the saved filter is read from shared preferences as JSON, normalized and
 * written back, then all six requests go out together under a progress dialog. Every success or
 * error callback arrives with the index it was sent under and bumps a shared counter, so the
 * dialog closes after the sixth. The filter icon opens a filter screen whose result replaces the
 * current filter and re-requests, while the overlay hides itself four seconds after creation and a
 * tap toggles it, stopping or restarting that timer.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Activity.RptEmployeeActivity;
import com.veltavel.microPos.Activity.RptFilterActivity;
import com.veltavel.microPos.Activity.RptMemberActivity;
import com.veltavel.microPos.Activity.RptOrderStaticsActivity;
import com.veltavel.microPos.Activity.RptSellActivity;
import com.veltavel.microPos.Activity.RptStoreActivity;
import com.veltavel.microPos.Activity.RptTaskStatisticsActivity;
import com.veltavel.microPos.Entity.ReportEntity.RptCustomerEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptEmployeeEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptOrderStatisticsEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptSaleStatisticsEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptStoreCountEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTaskEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.RSBlurUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.HoveringRelativelayout;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Acts as the callback target for every report request it starts: requestJsonObject and Error
 * receive the index passed with the request and dispatch on it.
 */
public class ReportFragement extends BaseFragment implements View.OnClickListener, JsonStringCtorl {

    /**
     * Equals the framework's Activity.RESULT_OK value of -1, which onActivityResult compares the
     * result code against.
     */
    public static final int RESULT_OK = -1;
    private RelativeLayout mLeftDrawer;
    private HoveringRelativelayout report_rovering;


    /**
     * True while the overlay sits in its shown position; a tap then hides it and flips this to
     * false, and viewTransOut sets it back to true.
     */
    private boolean animation_in = true; // 界面动画飞入
    private boolean animation_out = false; // 界面动画飞出

    /**
     * Request indices 1 through 6 tag each of the six report calls so the shared callbacks know
     * which tile a response belongs to.
     */
    private final int STORE_COUNT = 1;       //店铺统计
    private final int EMPLOYEE_COUNT = 2;    //员工统计

    private final int SALE_INDEX = 3;        //销售统计
    private final int ORDER_INDEX = 4;       //订单统计
    private final int CUSTOMER_INDEX = 5;    //会员统计
    private final int TASK_INDEX = 6;        //任务统计

    /**
     * Counts callbacks, successes and errors alike, for the current batch of six requests; it must
     * be reset to 0 before a batch, because dismiss() only closes the dialog when it equals
     * exactly 6.
     */
    private int NET_COUNT = 0;              //接口返回的次数

    /**
     * Time type used when none is chosen; setStatisticalCaliber shows type 1 as the current report
     * time from TimeUtils.
     */
    private int TIMETYPE_ONE = 1; //默认进入页面显示的，时间

    /**
     * successState value marking a filter the user applied; any other value makes the start-up
     * path ignore the saved filter's values.
     */
    private final int STATE_SUCCESS = 1;

    /**
     * Current filter, from preferences at start-up or from the filter screen's result; null when
     * preferences held no filter, which is what makes the store callbacks save a default one.
     */
    private RptTimeChooseEntity rptTimeChooseEntity;
    private Gson gson;

    //店铺统计
    private TextView tv_report_store;

    //员工统计
    private TextView tv_employee_statistics; //员工总数 tv_employee_statistics
    private TextView tv_employee_stachuangke; // 创客个数 tv_employee_stachuangke

    //销售统计
    private TextView tv_report_sell; //销售额 tv_report_sell

    //订单统计
    private TextView tv_order_statistics; //订单总数 tv_order_statistics

    //会员统计
    private TextView tv_member_statistics; //会员总数 tv_member_statistics
    private TextView tv_member_statistics_add; //新增会员人数 tv_member_statistics_add

    //任务统计
    private TextView tv_report_task;  //任务总数 tv_report_task
    private TextView tv_task_statistics; //相关任务 tv_task_statistics
    /**
     * Created lazily on the thread that first registers the timer, the main thread in
     * onActivityCreated, so the hide runnable runs there.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.report_fragment_main, null, false);
        initToolBar(view);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // gson must exist before ininIntentData parses preferences, and the timer is armed here so
        // the overlay hides four seconds after the screen first opens.
        super.onActivityCreated(savedInstanceState);
        gson = new Gson();
        initLeftMenu();
        registerRunnable();
        ininIntentData();
    }


    /**
     * Only a saved filter whose successState is 1 is used; otherwise the requests go out with type
     * 1 and empty times and store ids.
     */
    public void ininIntentData() {
        // Starts a fresh batch so dismiss() closes the dialog after this batch's sixth callback.
        NET_COUNT = 0;
        rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        if (rptTimeChooseEntity != null) {
            if (rptTimeChooseEntity.successState == STATE_SUCCESS) {
                // Runs before the normalization below, so a stored timeType of 0 matches no branch
                // and leaves the time line unchanged here; e.g. {timeType:0, storeIds:null} is
                // saved back as timeType 1 and storeIds "", and the store-count callback later
                // redraws the overlay from the same, now type-1, object.
                setStatisticalCaliber(rptTimeChooseEntity);
                rptTimeChooseEntity.startTime = rptTimeChooseEntity.startTime == null ? "" : rptTimeChooseEntity.startTime;
                rptTimeChooseEntity.endTime = rptTimeChooseEntity.endTime == null ? "" : rptTimeChooseEntity.endTime;
                rptTimeChooseEntity.storeIds = rptTimeChooseEntity.storeIds == null ? "" : rptTimeChooseEntity.storeIds;
                rptTimeChooseEntity.timeType = (rptTimeChooseEntity.timeType == 0) ? TIMETYPE_ONE : rptTimeChooseEntity.timeType;
                UserSharedpreferences.setFileterData(context, gson.toJson(rptTimeChooseEntity));
                initRptNetWorkData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
            } else {
                initRptNetWorkData(TIMETYPE_ONE, "", "", "");
            }
        } else {
            initRptNetWorkData(TIMETYPE_ONE, "", "", "");
        }
    }

    /**
     * 数据桶界面顶部
     *
     * @param view
     */
    public void initToolBar(View view) {
        // Sets up the toolbar with the report title and a single filter icon whose click opens the
        // filter screen for a result.
        Toolbar toolbar = initReportToolBar(view, null);
        toolbar.setNavigationIcon(R.mipmap.bg_white);
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.report_title_text));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        // 报表过滤器操作
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_notification) { //过滤筛选
                    Intent intent = new Intent(context, RptFilterActivity.class);
                    // Reset before leaving so the batch that onActivityResult may start counts
                    // from zero.
                    NET_COUNT = 0;
                    // Request code 0; onActivityResult switches only on the result code, so the
                    // request code is never checked.
                    startActivityForResult(intent, 0);
                }
                // Returning false leaves the click unconsumed, so the normal options-menu handling
                // still runs.
                return false;
            }
        });
    }

    private void initLeftMenu() {
        // Looks the drawer up in the host activity's layout, not this fragment's, so the
        // activity's view must already exist, which holds by onActivityCreated.
        mLeftDrawer = (RelativeLayout) getActivity().findViewById(R.id.ll_navigation_drawer);
        RSBlurUtils.setViewTree(mLeftDrawer, context);
    }

    //控件初始化
    public void findView(View view) {
        //店铺统计
        view.findViewById(R.id.rl_report_store).setOnClickListener(this);
        tv_report_store = (TextView) view.findViewById(R.id.tv_report_store);

        //员工统计
        view.findViewById(R.id.rl_report_employee).setOnClickListener(this);
        tv_employee_statistics = (TextView) view.findViewById(R.id.tv_employee_statistics);
        tv_employee_stachuangke = (TextView) view.findViewById(R.id.tv_employee_stachuangke);

        //销售统计
        view.findViewById(R.id.rl_report_sell).setOnClickListener(this);
        tv_report_sell = (TextView) view.findViewById(R.id.tv_report_sell);

        //订单统计
        view.findViewById(R.id.rl_report_order).setOnClickListener(this);
        tv_order_statistics = (TextView) view.findViewById(R.id.tv_order_statistics);

        //会员统计
        view.findViewById(R.id.rl_report_member).setOnClickListener(this);
        tv_member_statistics = (TextView) view.findViewById(R.id.tv_member_statistics);
        tv_member_statistics_add = (TextView) view.findViewById(R.id.tv_member_statistics_add);

        //任务统计
        view.findViewById(R.id.rl_report_task).setOnClickListener(this);
        tv_report_task = (TextView) view.findViewById(R.id.tv_report_task);
        tv_task_statistics = (TextView) view.findViewById(R.id.tv_task_statistics);

        //报表浮层
        report_rovering = (HoveringRelativelayout) view.findViewById(R.id.report_rovering);
        // The overlay uses this fragment as its click listener; onClick toggles it.
        report_rovering.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tile opens its detail screen with no extras; the current filter is not passed
        // along.
        switch (v.getId()) {
            case R.id.rl_report_store: // 店铺统计
                openActivity(RptStoreActivity.class, null);
                break;
            case R.id.rl_report_employee: //员工统计
                openActivity(RptEmployeeActivity.class, null);
                break;
            case R.id.rl_report_sell: // 销售统计
                openActivity(RptSellActivity.class, null);
                break;
            case R.id.rl_report_order: //订单统计
                openActivity(RptOrderStaticsActivity.class, null);
                break;
            case R.id.rl_report_member: //会员统计
                openActivity(RptMemberActivity.class, null);
                break;
            case R.id.rl_report_task: //任务统计
                openActivity(RptTaskStatisticsActivity.class, null);
                break;
            case R.id.report_rovering: // 浮层点击事件
                // Hiding cancels the pending auto-hide and showing re-arms it, so a shown overlay
                // hides itself again after four seconds.
                if (animation_in) {
                    viewTransIn();
                    unRegisterRunnable();
                } else {
                    viewTransOut();
                    registerRunnable();
                }
                break;
        }
    }


    /**
     * Shows the dialog and fires all six requests with the same filter; callbacks are matched by
     * index rather than by order, and the dialog closes on a count rather than on any particular
     * response.
     */
    public void initRptNetWorkData(int typeTime, String startTime, String endTime, String storeIds) {
        baseDialog.show();
        HttpRequestAsyncTask.getRptStoreCount(this, STORE_COUNT, typeTime, startTime, endTime, storeIds); //店铺统计
        HttpRequestAsyncTask.getRptEmployee(this, EMPLOYEE_COUNT, typeTime, startTime, endTime, storeIds);  //员工统计
        HttpRequestAsyncTask.getRptSale(this, SALE_INDEX, typeTime, startTime, endTime, storeIds);         //销售统计
        HttpRequestAsyncTask.getRptOrder(this, ORDER_INDEX, typeTime, startTime, endTime, storeIds);            // 订单统计
        HttpRequestAsyncTask.getReportCount(this, CUSTOMER_INDEX, typeTime, startTime, endTime, storeIds);            // 会员统计
        HttpRequestAsyncTask.getTaskCount(this, TASK_INDEX, typeTime, startTime, endTime, storeIds);                // 任务统计
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Counted before parsing, so a response that yields no data still counts toward closing
        // the dialog.
        dismiss();
        switch (index) {
            case STORE_COUNT://店铺统计
                RptStoreCountEntity rptStoreCountEntity = gson.fromJson(result, RptStoreCountEntity.class);
                if (rptStoreCountEntity != null) {
                    RptStoreCountEntity.DataEntity dataEntity = rptStoreCountEntity.data;
                    if (dataEntity != null) {
                        // storeNums is shown as returned, concatenated into a string.
                        tv_report_store.setText(dataEntity.storeNums + "");

                        // An applied filter keeps its own range on the overlay; without one the
                        // figures are today's. The store count is the server's.
                        if (rptTimeChooseEntity != null && rptTimeChooseEntity.successState == STATE_SUCCESS) {
                            setStatisticalCaliber(rptTimeChooseEntity);
                        } else {
                            report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, TimeUtils.getReportFrgTime()));
                        }
                        // The store line uses the server's count, overriding the storeSize that
                        // setStatisticalCaliber just wrote.
                        report_rovering.setHovering_Store(getFormatData(R.string.report_hovering_store, dataEntity.storeNums));
                        report_rovering.setHovering_DataTime(getFormatData(R.string.report_hovering_Ctime, TimeUtils.getReportDataTime()));

                        // With no filter in memory, a default all-stores, type-1 filter is saved,
                        // which viewTransOut later reads. It is a local copy: it goes to
                        // preferences only and the field stays null, so this repeats on each store
                        // response until a filter is chosen.
                        if (rptTimeChooseEntity == null) {
                            RptTimeChooseEntity rptTimeChooseEntity = new RptTimeChooseEntity();
                            try {
                                // A storeNums that does not parse as an int, e.g. "" or "12.0",
                                // gives storeSize 0 instead of aborting the save.
                                rptTimeChooseEntity.storeSize = Integer.parseInt(dataEntity.storeNums);
                            } catch (Exception e) {
                                rptTimeChooseEntity.storeSize = 0;
                            }
                            rptTimeChooseEntity.timeType = TIMETYPE_ONE;
                            rptTimeChooseEntity.startTime = "";
                            rptTimeChooseEntity.endTime = "";
                            rptTimeChooseEntity.chooseAll = true;
                            UserSharedpreferences.setFileterData(context, gson.toJson(rptTimeChooseEntity));
                        }
                    }
                }

                break;
            case EMPLOYEE_COUNT: //员工统计
                RptEmployeeEntity rptEmployeeEntity = gson.fromJson(result, RptEmployeeEntity.class);
                if (rptEmployeeEntity != null) {
                    RptEmployeeEntity.DataEntity dataEntity = rptEmployeeEntity.data;
                    if (dataEntity != null) {
                        tv_employee_statistics.setText(String.valueOf(dataEntity.storePeopleNums));
                        tv_employee_stachuangke.setText(String.valueOf(dataEntity.storeMakerNums));
                    }
                }
                break;
            case SALE_INDEX: //销售统计
                RptSaleStatisticsEntity rptSaleStatisticsEntity = gson.fromJson(result, RptSaleStatisticsEntity.class);
                if (rptSaleStatisticsEntity != null) {
                    RptSaleStatisticsEntity.Data data = rptSaleStatisticsEntity.data;
                    if (data != null)
                        tv_report_sell.setText(data.salesAmount);
                }
                break;
            case ORDER_INDEX: //订单统计
                RptOrderStatisticsEntity rptOrderStatisticsEntity = gson.fromJson(result, RptOrderStatisticsEntity.class);
                if (rptOrderStatisticsEntity != null) {
                    RptOrderStatisticsEntity.Data data = rptOrderStatisticsEntity.data;
                    if (data != null)
                        tv_order_statistics.setText("" + data.orderNums);
                }
                break;
            case CUSTOMER_INDEX: //会员统计
                RptCustomerEntity rptCustomerEntity = gson.fromJson(result, RptCustomerEntity.class);
                if (rptCustomerEntity != null) {
                    RptCustomerEntity.DataEntity dataEntity = rptCustomerEntity.data;
                    if (dataEntity != null) {
                        tv_member_statistics.setText("" + dataEntity.totalCustomerNums);
                        tv_member_statistics_add.setText("" + dataEntity.newCustomerNums);
                    }
                }
                break;
            case TASK_INDEX: //任务统计
                RptTaskEntity rptTaskEntity = gson.fromJson(result, RptTaskEntity.class);
                if (rptTaskEntity != null) {
                    RptTaskEntity.DataEntity dataEntity = rptTaskEntity.data;
                    if (dataEntity != null) {
                        tv_report_task.setText("" + dataEntity.carriedTaskNums);
                        tv_task_statistics.setText("" + dataEntity.relevantTaskNums);
                    }
                }
                break;

        }

    }


    /**
     * Closes the dialog exactly when the sixth callback of the batch arrives; a seventh or later
     * callback, or a batch that never reaches six, leaves it as it is.
     */
    public void dismiss() {
        NET_COUNT++;
        if (NET_COUNT == 6) {
            baseDialog.dismiss();
        }
    }


    @Override
    public void Error(String error, int index) {
        // Each failure toasts its own message, so a batch where several requests fail shows
        // several toasts.
        WinToast.toast(context, error);
        dismiss();
        switch (index) {
            // Only the store request has error handling beyond counting; other tiles keep whatever
            // text they had. The overlay falls back to zero stores and the current report time,
            // and the same default filter as on success is saved, with storeSize 0.
            case STORE_COUNT: // 店铺接口反馈 error 相关数据
                report_rovering.setHovering_Store(getFormatData(R.string.report_hovering_store, 0));
                report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, TimeUtils.getReportFrgTime()));
                report_rovering.setHovering_DataTime(getFormatData(R.string.report_hovering_Ctime, TimeUtils.getReportDataTime()));
                if (rptTimeChooseEntity == null) {
                    RptTimeChooseEntity rptTimeChooseEntity = new RptTimeChooseEntity();
                    rptTimeChooseEntity.storeSize = 0;
                    rptTimeChooseEntity.timeType = TIMETYPE_ONE;
                    rptTimeChooseEntity.startTime = "";
                    rptTimeChooseEntity.endTime = "";
                    rptTimeChooseEntity.chooseAll = true;
                    UserSharedpreferences.setFileterData(context, gson.toJson(rptTimeChooseEntity));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code leaves the current filter and figures
        // in place.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                if (bunde != null) {
                    // The returned filter replaces the in-memory one even when it is not marked
                    // successful; only a successful one starts a new batch, which NET_COUNT was
                    // reset for before the screen opened.
                    rptTimeChooseEntity = (RptTimeChooseEntity) bunde.getSerializable("rptTimeChooseEntity");
                    if (rptTimeChooseEntity != null) {
                        if (rptTimeChooseEntity.successState == STATE_SUCCESS){
                            initRptNetWorkData(rptTimeChooseEntity.timeType, rptTimeChooseEntity.startTime, rptTimeChooseEntity.endTime, rptTimeChooseEntity.storeIds);
                        }
                    }
                }
                break;
        }
    }

    // 界面动画(显示)
    private void viewTransOut() {
        animation_in = true;

        // Example: a 500 px wide overlay starts 400 px to the right, 80% of its width, and
        // decelerates back to 0 over 500 ms.
        int parentWidth = report_rovering.getWidth();
        int translationX = (int) (parentWidth * 0.8);
        ValueAnimator animator = ObjectAnimator.ofFloat(report_rovering, "translationX", translationX, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
        //浮层数据同步
        RptTimeChooseEntity rptTime = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        if (rptTime != null) {
            setStatisticalCaliber(rptTime);
        }
        report_rovering.setHovering_DataTime(getFormatData(R.string.report_hovering_Ctime, TimeUtils.getReportDataTime()));
    }

    // 界面动画(消失)
    private void viewTransIn() {
        // Marks the overlay hidden before animating, so the next tap shows it again; the auto-hide
        // runnable also goes through here.
        animation_in = false;

        int parentWidth = report_rovering.getWidth();
        int translationX = (int) (parentWidth * 0.8);
        // Slides from its resting position to 80% of its width to the right, the reverse of
        // viewTransOut.
        ValueAnimator animator = ObjectAnimator.ofFloat(report_rovering, "translationX", 0, translationX);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    //注册计时器
    private void registerRunnable() {
        if (handler == null) {
            handler = new Handler();
        }
        // Fires once after 4000 ms; it does not repeat.
        handler.postDelayed(runnable, 4000);
    }

    private void unRegisterRunnable() {
        if (handler != null) {
            // Removes every pending post of this runnable, so repeated registrations are all
            // cancelled.
            handler.removeCallbacks(runnable);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Locks on the runnable itself; the Handler runs it on the thread whose looper created
            // the handler.
            synchronized (this) {
                viewTransIn();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending auto-hide so it cannot animate the overlay after the fragment is
        // destroyed, then drops the handler so a later registerRunnable would create a new one.
        unRegisterRunnable();
        handler = null;
    }

    /**
     * Writes the filter's store count, a time label for its time type and the current data time
     * onto the overlay. Type 1 maps to today's report time and types 2 to 4 to three string
     * resources; any other type leaves the previous time text in place.
     */
    public void setStatisticalCaliber(RptTimeChooseEntity rptTimeChoose) {
        report_rovering.setHovering_Store(getFormatData(R.string.report_hovering_store, rptTimeChoose.storeSize));
        if (rptTimeChoose.timeType == 1) {
            report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, TimeUtils.getReportFrgTime()));
        } else if (rptTimeChoose.timeType == 2) {
            report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, ValuesUtil.getStringResources(context, R.string.report_filter_seven)));
        } else if (rptTimeChoose.timeType == 3) {
            report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, ValuesUtil.getStringResources(context, R.string.report_filter_thiry)));
        } else if (rptTimeChoose.timeType == 4) {
            report_rovering.setHovering_Time(getFormatData(R.string.report_hovering_time, ValuesUtil.getStringResources(context, R.string.report_filter_widget)));
        }
        report_rovering.setHovering_DataTime(getFormatData(R.string.report_hovering_Ctime, TimeUtils.getReportDataTime()));
    }
}
