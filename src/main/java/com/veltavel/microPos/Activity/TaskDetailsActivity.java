/*
 * Shows one task's detail screen: a list whose header holds the task summary, progress and the
 * user's rank, and whose rows come from a staff ranking list. setView reads the task id, task type
 * and count-or-amount flag from the intent, and getTaskListSort sends three requests, each tagged
 * with a request code. Replies arrive in requestJsonObject or Error, which switch on that code to
 * fill the header, the rank line or the adapter. The detail reply also builds shareUrl, which the
 * share button later hands to ShareInitUtil. Pull-to-refresh sends the same three requests again.
 */
package com.veltavel.microPos.Activity;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.TaskDetailsAdapter;
import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.TaskEntity.TaskDetailEntity;
import com.veltavel.microPos.Entity.TaskEntity.TaskDetailListEntity;
import com.veltavel.microPos.Entity.TaskEntity.TaskStaffRankingEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ShareInitUtil;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.MagicProgressBar;
import com.veltavel.microPos.Widget.RiseNumberTextView;
import com.veltavel.microPos.Widget.XListView;

/**
 * 任务详情
 */
public class TaskDetailsActivity extends BaseActivity implements XListView.IXListViewListener, JsonStringCtorl, View.OnClickListener {
    /**
     * Each of the three requests in getTaskListSort overwrites this field, so it ends up holding
     * the employee-list request, and that is the one onDestroy cancels.
     */
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    private TextView tv_reposrtSales_tag, tv_task_detail_underway, tv_task_detail_goods, tv_task_detail_goal;
    private TextView tv_task_detail_good, tv_report_taskdetail_sales, tv_task_detail_endTime, tv_task_detail_content;
    private TextView tv_task_details_staff_ranking, tv_task_state;
    private RelativeLayout rl_taskdetail, rl_task_details_staff_num;
    private ImageView report_task_detail_picture;
    private MagicProgressBar report_task_progresBar;
    private RiseNumberTextView report_task_progress;
    private Button btn_task_share;

    private RelativeLayout rl_rank_title;
    private TaskDetailsAdapter adapter;
    private XListView listView;
    private String shareUrl;

    private String taskId;
    private int taskType, numOrMoney;

    /**
     * TYPE_NUM and TYPE_MONEY are values of the numOrMoney flag, while TYPE_YINGXIAO, TYPE_CUXIAO
     * and TYPE_ZHAOMU are task types. TYPE_MONEY and TYPE_YINGXIAO are both 1, so each constant
     * must only be compared against its own field.
     */
    private final int TYPE_NUM = 0, TYPE_MONEY = 1, TYPE_YINGXIAO = 1;// 营销
    private final int TYPE_CUXIAO = 2, TYPE_ZHAOMU = 3;// 招募
    private final int STATE_PROCEED = 2;// 进行中
    /**
     * Request codes passed to HttpRequestAsyncTask and handed back as the method argument, so the
     * callbacks can tell which reply they got.
     */
    private final static int TASK_DETAIL = 1, TASK_LIST_SORT = 2, TASK_DETAIL_EMP = 3;

    @Override
    protected void setView() {
        setContentView(R.layout.task_details_activity);
        // A missing taskType or numOrMoney extra falls back to 1, which means a marketing task
        // measured by amount. A missing taskId stays null.
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getIntExtra("taskType", 1);
        numOrMoney = getIntent().getIntExtra("numOrMoney", 1);
    }

    @Override
    protected void initView() {
        initToolbars();
        listView = (XListView) findViewById(R.id.listView);
        rl_rank_title = (RelativeLayout) findViewById(R.id.rl_rank_title);
        // Kept invisible at start and handed to the list as its floating title through
        // setFloatTitle.
        rl_rank_title.setVisibility(View.INVISIBLE);

        // The summary layout is inflated with no parent and added as the list's header, so it
        // scrolls with the ranking rows. Its views must therefore be looked up on view_header, not
        // on the activity.
        View view_header = LayoutInflater.from(this).inflate(R.layout.task_details_head, null);
        listView.addHeaderView(view_header);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        adapter = new TaskDetailsAdapter(context);
        listView.setAdapter(adapter);
        // The rank column heading comes from the intent values, not the server reply. For example,
        // taskType 1 with numOrMoney 0 gives "已阅".
        adapter.setTitleName(getType(taskType, numOrMoney));
        listView.setFloatTitle(rl_rank_title);

        tv_reposrtSales_tag = (TextView) view_header.findViewById(R.id.tv_reposrtSales_tag);
        tv_task_detail_underway = (TextView) view_header.findViewById(R.id.tv_task_detail_underway);

        tv_task_detail_goods = (TextView) view_header.findViewById(R.id.tv_task_detail_goods);
        tv_task_detail_goal = (TextView) view_header.findViewById(R.id.tv_task_detail_goal);

        report_task_detail_picture = (ImageView) view_header.findViewById(R.id.report_task_detail_picture);
        tv_task_detail_good = (TextView) view_header.findViewById(R.id.tv_task_detail_good);

        tv_report_taskdetail_sales = (TextView) view_header.findViewById(R.id.tv_report_taskdetail_sales);
        report_task_progresBar = (MagicProgressBar) view_header.findViewById(R.id.report_task_progresBar);
        report_task_progress = (RiseNumberTextView) view_header.findViewById(R.id.report_task_progress);
        tv_task_detail_endTime = (TextView) view_header.findViewById(R.id.tv_task_detail_endTime);
        tv_task_detail_content = (TextView) view_header.findViewById(R.id.tv_task_detail_content);

        rl_taskdetail = (RelativeLayout) view_header.findViewById(R.id.rl_taskdetail);
        tv_task_details_staff_ranking = (TextView) view_header.findViewById(R.id.tv_task_details_staff_ranking);
        rl_taskdetail.setOnClickListener(this);

        // The share button and the state label live in the activity layout, not in the header, so
        // they are found with the activity's findViewById.
        btn_task_share = (Button) findViewById(R.id.btn_task_share);
        btn_task_share.setOnClickListener(this);
        tv_task_state = (TextView) findViewById(R.id.tv_task_state);
        tv_task_state.setText(getType(taskType, numOrMoney));


    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.task_detail));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    protected void initData() {
        getTaskListSort();
    }

    @Override
    protected void formatContent() {

        // Only the three known task types relabel the share button. Any other value keeps the text
        // from the layout.
        switch (taskType) {
            case TYPE_YINGXIAO:
                btn_task_share.setText("分享文章");
                break;
            case TYPE_CUXIAO:
                btn_task_share.setText("分享商品");
                break;
            case TYPE_ZHAOMU:
                btn_task_share.setText("分享注册");
                break;
        }

    }

    /**
     * Sends the detail, rank and employee-list requests back to back without waiting for one
     * another. The loading dialog is shown once and closed by whichever reply, success or error,
     * arrives first.
     */
    public void getTaskListSort() {
        baseDialog.show();
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskDetail(this, TASK_DETAIL, taskType, taskId);
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskListSort(this, TASK_LIST_SORT, taskId, numOrMoney);
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getDetailEmp(this, TASK_DETAIL_EMP, taskId, numOrMoney);
    }

    @Override
    public void onRefresh() {
        getTaskListSort();
    }

    @Override
    public void onLoadMore() {
        setStopXList();
    }

    public void setStopXList() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void requestJsonObject(String data, int method) {
        // Every reply closes the dialog and stops the list's refresh and load-more indicators
        // before it is parsed, even if parsing then finds nothing to show.
        baseDialog.dismiss();
        setStopXList();
        switch (method) {
            case TASK_DETAIL:
                LogUtils.e("任务详情：" + data);
                TaskDetailEntity taskDetailEntity = gson.fromJson(data, TaskDetailEntity.class);
                if (data != null && taskDetailEntity != null && taskDetailEntity.code == ErrorCode.SUCCESS && taskDetailEntity.data != null) {
                    TaskDetailEntity.DataEntity entity = taskDetailEntity.data;
                    tv_reposrtSales_tag.setText(getItemTitle(entity.taskType));
                    tv_task_detail_underway.setText(getState(entity.status));
                    tv_task_detail_goods.setText(getFormatData(R.string.report_task_detail_goods, entity.taskGold));
                    ImageLoaderUtil.displayImage(entity.logoUrl, report_task_detail_picture, R.mipmap.icon120);
                    tv_task_detail_good.setText(entity.taskName);
                    AnimationUtils.toReportTaskProgress(report_task_progresBar, entity.finishPer);
                    AnimationUtils.toReportTaskTextView(report_task_progress, entity.finishPer);

                    // Remaining amount is target minus finished, floored at zero. For example,
                    // target "100" and finished "30" give 70, and finished "120" gives -20, which
                    // is clamped to 0. A null or non-numeric string makes Float.valueOf throw, and
                    // the catch block then shows the raw server strings instead.
                    try {

                        float target = Float.valueOf(entity.targetSums);
                        float sums = Float.valueOf(entity.finishNums);
                        float next = target - sums;
                        if (next < 0) {
                            next = 0;
                        }
                        // Only a promotion task measured by amount (numOrMoney 1) formats its
                        // figures as money. Every other case shows the target string as received
                        // and the remainder cut to an int, so 70.6 becomes "70".
                        if (entity.taskType == TYPE_CUXIAO && entity.numOrMoney == TYPE_MONEY) {
                            tv_task_detail_goal.setText(getTarget(entity.taskType, entity.numOrMoney, Util.formatMoneyStr(Float.valueOf(entity.targetSums))));
                            tv_report_taskdetail_sales.setText(getType(entity.taskType, entity.numOrMoney, Util.formatMoneyStr(sums), "" + Util.formatMoneyStr(next)));
                        } else {
                            tv_task_detail_goal.setText(getTarget(entity.taskType, entity.numOrMoney, entity.targetSums));
                            tv_report_taskdetail_sales.setText(getType(entity.taskType, entity.numOrMoney, entity.finishNums, (int) next + ""));
                        }
                    } catch (Exception e) {
                        tv_report_taskdetail_sales.setText(getType(entity.taskType, entity.numOrMoney, entity.finishNums, entity.targetSums));
                        tv_task_detail_goal.setText(getTarget(entity.taskType, entity.numOrMoney, entity.targetSums));
                    }
                    // The end date shows the first ten characters of endTime. A null value or one
                    // of ten characters or fewer leaves the label as it was.
                    if (entity.endTime != null && entity.endTime.length() > 10) {
                        String endtime = entity.endTime.substring(0, 10);
                        tv_task_detail_endTime.setText(getFormatData(R.string.report_task_detail_endtime, endtime));
                    }

                    tv_task_detail_content.setText(entity.taskIntroduction);

                    // The branch is chosen by the task type from the intent, not by
                    // entity.taskType. The recruitment URL is extended with "&" rather than "?".
                    // For any other type shareUrl keeps its earlier value, which is null until a
                    // detail reply sets it.
                    if (taskType == TYPE_YINGXIAO) {
                        shareUrl = entity.shareUrl + "?id=" + entity.contentId + "&taskId=" + entity.taskId + "&employeeId=" + MicroApplication.getUserUserId();
                    } else if (taskType == TYPE_CUXIAO) {
                        shareUrl = entity.shareUrl + "?id=" + entity.contentId + "&storeid=" + MicroApplication.getStoreId() + "&salesid=" + "&employeeId=" + MicroApplication.getUserUserId();
                    } else if (taskType == TYPE_ZHAOMU) {
                        shareUrl = entity.shareUrl + "&storeid=" + MicroApplication.getStoreId() + "&taskId=" + entity.taskId + "&userId=" + MicroApplication.getUserUserId();
                    }

                }
                break;
            case TASK_LIST_SORT:
                LogUtils.e("员工排名：" + data);
                TaskStaffRankingEntity staffRankingEntity = gson.fromJson(data, TaskStaffRankingEntity.class);
                if (data != null && staffRankingEntity != null && staffRankingEntity.code == ErrorCode.SUCCESS && staffRankingEntity.data != null) {
                    // Fills the header line with the user's rank and the total number of staff, in
                    // that order.
                    tv_task_details_staff_ranking.setText(getFormatData(R.string.task_detail_rankint, staffRankingEntity.data.userRank, staffRankingEntity.data.totalUserNum));
                }
                break;
            case TASK_DETAIL_EMP:
                LogUtils.e("员工排名列表：" + data);
                TaskDetailListEntity detailListEntity = gson.fromJson(data, TaskDetailListEntity.class);
                // The rows take the place of the adapter's list (addList replaces it), so a refresh
                // shows each member once. An empty or failed list leaves the current rows in place.
                if (detailListEntity != null && detailListEntity.code == ErrorCode.SUCCESS && detailListEntity.data != null && detailListEntity.data.size() > 0) {
                    adapter.addList(detailListEntity.data);
                }
                break;
        }

    }

    @Override
    public void Error(String data, int method) {
        // Failures are only logged per request code. The header, rank line and rows keep whatever
        // they showed before.
        baseDialog.dismiss();
        setStopXList();
        switch (method) {
            case TASK_DETAIL:
                LogUtils.e("任务详情 error：" + data);
                break;
            case TASK_LIST_SORT:
                LogUtils.e("员工排名 error：" + data);
                break;
            case TASK_DETAIL_EMP:
                LogUtils.e("员工排名列表 error：" + data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request task still held in the field when the screen is destroyed.
        if (mHttpRequestAsyncTask != null) {
            mHttpRequestAsyncTask.cancel(true);
        }
    }

    /**
     * Gives the short label for the list heading and the state text. A marketing task reads "已阅"
     * only when counted (numOrMoney 0), and every other known or unknown type falls back to a sold
     * label.
     */
    public String getType(int taskType, int numOrMoney) {
        String title = "";
        switch (taskType) {
            case TYPE_YINGXIAO:
                if (numOrMoney == TYPE_NUM) {
                    title = "已阅";
                } else {
                    title = "已售";
                }
                break;
            case TYPE_CUXIAO:
                title = "已售";
                break;
            case TYPE_ZHAOMU:
                title = "已招";
                break;
            default:
                title = "已售";
                break;
        }
        return title;
    }

    /**
     * @param numOrMoney 任务类型 1：金额，0： 数量
     */
    public String getType(int taskType, int numOrMoney, String sums, String next) {
        // Picks a format string by task type and fills it with the finished and remaining values.
        // An unknown task type returns an empty string, which clears the progress text.
        String title = "";
        switch (taskType) {
            case TYPE_YINGXIAO:
                title = getFormatData(R.string.task_item_yue, sums, next);
                break;
            case TYPE_CUXIAO:
                if (numOrMoney == TYPE_NUM) {
                    title = getFormatData(R.string.task_item_sell, sums, next);
                } else {
                    title = getFormatData(R.string.task_item_sell_money, sums, next);
                }
                break;
            case TYPE_ZHAOMU:
                title = getFormatData(R.string.task_item_zhao, sums, next);
                break;
        }
        return title;
    }

    /**
     * Maps the task type to its category tag, and any unrecognised type is shown as a promotion.
     */
    public String getItemTitle(int taskType) {
        String title = "";
        switch (taskType) {
            case TYPE_YINGXIAO:
                title = "营销";
                break;
            case TYPE_CUXIAO:
                title = "促销";
                break;
            case TYPE_ZHAOMU:
                title = "招募";
                break;
            default:
                title = "促销";
                break;
        }
        return title;

    }

    /**
     * Only status 2 counts as in progress. Every other status value, including unknown ones, is
     * shown as ended.
     */
    public String getState(int state) {
        String title = "已结束";
        if (STATE_PROCEED == state) {
            title = "进行中";
        }
        return title;
    }

    /**
     * Chooses the target wording by task type, and for promotion tasks by unit: pieces for count,
     * money for amount. An unknown type yields an empty string.
     */
    public String getTarget(int taskType, int numOrMoney, String str) {
        String title = "";
        switch (taskType) {
            case TYPE_YINGXIAO:
                title = getFormatData(R.string.task_detail_target_next, str);
                break;
            case TYPE_CUXIAO:
                if (numOrMoney == TYPE_NUM) {
                    title = getFormatData(R.string.task_detail_target_piece, str);
                } else {
                    title = getFormatData(R.string.task_detail_target_money, str);
                }
                break;
            case TYPE_ZHAOMU:
                title = getFormatData(R.string.task_detail_target_person, str);
                break;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task_share:
                // The task name currently shown in the header serves as both the share title and
                // the share text, together with the store logo. If no detail reply has arrived
                // yet, the name is still the layout's text and shareUrl may be null.
                ShareInitUtil.showShare(this, tv_task_detail_good.getText().toString(), tv_task_detail_good.getText().toString(), shareUrl, UserSharedpreferences.getUserStoreLogo(context));
                break;
        }
    }
}
