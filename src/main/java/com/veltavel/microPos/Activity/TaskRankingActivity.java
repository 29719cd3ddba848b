/*
 * Shows a staff gold-coin ranking screen. A list header holds the user's own gold, rank and
 * finished-task count, plus today's and this month's best staff, above a paged list of staff
 * rankings. Opening the screen, pulling to refresh and switching scope each start three requests
 * at once, and each request carries an index that requestJsonObject and Error use to route its
 * answer to the right widgets. The scope (type) and page are shared fields that the requests read,
 * so they must be set before the requests go out; isRefresh tells the ranking callback to replace
 * the list rather than append to it. A title-bar popup, created on first tap and toggled
 * afterwards, switches between the two scopes.
 */
package com.veltavel.microPos.Activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.TaskRankingAdapter;
import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.TaskEntity.TaskGoldRankEntity;
import com.veltavel.microPos.Entity.TaskEntity.TaskGoldStaffEntity;
import com.veltavel.microPos.Entity.TaskEntity.TaskStaffRankListEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工排名
 */
public class TaskRankingActivity extends BaseActivity implements XListView.IXListViewListener, JsonStringCtorl, View.OnClickListener {

    private XListView listView;
    private TaskRankingAdapter adapter;

    /**
     * Each request call overwrites this field, so after getTaskGoldEmpSort it refers only to the
     * staff-ranking request.
     */
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    /**
     * Request indices passed with each call and handed back to requestJsonObject or Error, so the
     * three responses can be told apart.
     */
    private static final int TASK_GOLD_SORT = 1;
    private static final int TASK_GOLD_BEST = 2;
    private static final int TASK_GOLD_EMP_SORT = 3;

    private RelativeLayout rl_rank_title;
    private TextView tv_task_title_bar_name;
    private ImageView tv_task_title_bar_name_img;
    /**
     * popwindow
     */
    private PopupWindow popupWindow;
    /**
     * 我的金币
     */
    private TextView tv_ranking_my_gold;
    /**
     * 我的排名位置
     */
    private TextView tv_ranking_num;
    /**
     * 我的已完成任务数量
     */
    private TextView tv_ranking_task_num;
    /**
     * 今日最佳姓名
     */
    private TextView tv_ranking_today_name;
    /**
     * 今日金币
     */
    private TextView tv_ranking_today_gold;
    /**
     * 今日任务
     */
    private TextView tv_ranking_today_task;
    /**
     * 本月最佳名称
     */
    private TextView tv_ranking_month_name;
    /**
     * 本月金币数量
     */
    private TextView tv_ranking_month_gold;
    /**
     * 本月完成任务数量
     */
    private TextView tv_ranking_month_task;

    /**
     * Ranking scope sent with every request: 1 for this store, 2 for all stores, taken from the
     * intent extra or the popup.
     */
    private int type = 1;
    /**
     * Page of the staff ranking, starting at 1, sent with rows as the page size; refresh and scope
     * switches reset it to 1 and load-more increments it.
     */
    private int page = 1;
    private int rows = 10;

    /**
     * Set by refresh and scope switch; the next successful non-empty ranking response clears list
     * before adding to it, then resets the flag.
     */
    private boolean isRefresh;
    /**
     * Accumulates every loaded page, and the adapter is handed the whole list after each page.
     */
    private ArrayList<TaskStaffRankListEntity.DataEntity> list = new ArrayList<>();
    private View titleView;
    private NoteDataLayoutUtils mNoteDataLayoutUtils;

    @Override
    protected void setView() {
        setContentView(R.layout.task_ranking_activity);
    }

    @Override
    protected void initView() {

        // A missing extra falls back to 1, the store scope.
        type = getIntent().getIntExtra("type", 1);
        initToolbars();

        titleView = findViewById(R.id.rank_title);
        listView = (XListView) findViewById(R.id.listView);
        rl_rank_title = (RelativeLayout) findViewById(R.id.rl_rank_title);
        // The floating copy of the rank column title starts hidden and is handed to the list
        // through setFloatTitle.
        rl_rank_title.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.task_ranking_head, null);
        // The header holds the gold and best-staff views, so those lookups below go through view
        // rather than the activity.
        listView.addHeaderView(view);
        listView.setXListViewListener(this);
        // Load-more stays off until the first non-empty ranking page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        adapter = new TaskRankingAdapter(this);
        listView.setAdapter(adapter);
        listView.setFloatTitle(rl_rank_title);

        tv_ranking_my_gold = (TextView) view.findViewById(R.id.tv_ranking_my_gold);
        tv_ranking_num = (TextView) view.findViewById(R.id.tv_ranking_num);
        tv_ranking_task_num = (TextView) view.findViewById(R.id.tv_ranking_task_num);
        tv_ranking_today_name = (TextView) view.findViewById(R.id.tv_ranking_today_name);
        tv_ranking_today_gold = (TextView) view.findViewById(R.id.tv_ranking_today_gold);
        tv_ranking_today_task = (TextView) view.findViewById(R.id.tv_ranking_today_task);
        tv_ranking_month_name = (TextView) view.findViewById(R.id.tv_ranking_month_name);
        tv_ranking_month_gold = (TextView) view.findViewById(R.id.tv_ranking_month_gold);
        tv_ranking_month_task = (TextView) view.findViewById(R.id.tv_ranking_month_task);

        tv_task_title_bar_name = (TextView) findViewById(R.id.tv_task_title_bar_name);
        tv_task_title_bar_name_img = (ImageView) findViewById(R.id.iv_task_title_bar_name_img);
        findViewById(R.id.rl_task_title_bar_name_root).setOnClickListener(this);
        findViewById(R.id.rl_task_title_bar_Left).setOnClickListener(this);


        mNoteDataLayoutUtils = new NoteDataLayoutUtils(this);
        // Starts in the no-data state until a ranking page arrives with rows.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
    }

    @Override
    protected void initData() {
        if (type == 1) {
            tv_task_title_bar_name.setText(ValuesUtil.getStringResources(this, R.string.task_rank_store));
        } else {
            tv_task_title_bar_name.setText(ValuesUtil.getStringResources(this, R.string.task_rank_all));
        }
        // Passing true shows the loading dialog; refresh and load-more pass false because the list
        // shows its own indicator.
        getTaskGoldEmpSort(true);
    }

    @Override
    protected void formatContent() {

    }

    /**
     * 请求金币排名、最佳员工和员工排名
     */
    public void getTaskGoldEmpSort(boolean isLoad) {
        if (isLoad) {
            baseDialog.show();
        }
        // The three requests start back to back without waiting on each other, and all three use
        // the same type.
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskGoldSort(this, TASK_GOLD_SORT, type);
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskGoldBest(this, TASK_GOLD_BEST, type);
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskGoldEmpSort(this, TASK_GOLD_EMP_SORT, type, page, rows);
    }

    private void initToolbars() {
    }

    @Override
    public void onRefresh() {
        // Page 1 plus isRefresh makes the next ranking response replace the list.
        isRefresh = true;
        page = 1;
        getTaskGoldEmpSort(false);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, so the response is treated as the next
        // page of the current scope. A failed request takes it back (Error).
        page++;
        getTaskGoldEmpSort(false);
    }

    /**
     * 关闭刷新和加载更多控件
     */
    public void setStopXList() {
        // Waits 500 ms before stopping both pull indicators; the Handler is bound to the looper of
        // the thread that calls this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }, 500);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Any of the three responses dismisses the dialog, so it can close before the other two
        // arrive.
        baseDialog.dismiss();
        switch (index) {
            case TASK_GOLD_SORT://金币排名接口
                TaskGoldRankEntity taskGoldRankEntity = gson.fromJson(result, TaskGoldRankEntity.class);
                if (taskGoldRankEntity != null && taskGoldRankEntity.code == ErrorCode.SUCCESS && taskGoldRankEntity.data != null) {
                    TaskGoldRankEntity.DataEntity data = taskGoldRankEntity.data;
                    tv_ranking_my_gold.setText("" + data.totalGold);
                    // The user's position sort and the staff count allEmpNums are the two format
                    // arguments of task_ranking_num.
                    tv_ranking_num.setText(getFormatData(R.string.task_ranking_num, data.sort, data.allEmpNums));
                    tv_ranking_task_num.setText(getFormatData(R.string.task_ranking_task_num, data.totalFinishTaskNums));
                }
                break;
            case TASK_GOLD_BEST://最佳员工接口
                TaskGoldStaffEntity taskGoldStaffEntity = gson.fromJson(result, TaskGoldStaffEntity.class);
                if (taskGoldStaffEntity != null && taskGoldStaffEntity.code == ErrorCode.SUCCESS && taskGoldStaffEntity.data != null) {
                    List<TaskGoldStaffEntity.DataEntity> data = taskGoldStaffEntity.data;
                    for (TaskGoldStaffEntity.DataEntity dataEntity : data) {
                        // Only an entry titled exactly 今日最佳 fills today's row; every other entry
                        // fills the month row, so if several do, the last one in the list wins.
                        if (dataEntity.title.equals("今日最佳")) {
                            tv_ranking_today_name.setText(dataEntity.empName);
                            tv_ranking_today_gold.setText(getFormatData(R.string.task_ranking_best_gold, dataEntity.totalGold));
                            tv_ranking_today_task.setText(dataEntity.finishTaskNums);

                        } else {
                            tv_ranking_month_name.setText(dataEntity.empName);
                            tv_ranking_month_gold.setText(getFormatData(R.string.task_ranking_best_gold, dataEntity.totalGold));
                            tv_ranking_month_task.setText(dataEntity.finishTaskNums);
                        }
                    }
                }

                break;
            case TASK_GOLD_EMP_SORT://员工排名接口
                // The indicators are stopped whether or not the page has data.
                setStopXList();
                LogUtils.e("员工排名：" + result);
                TaskStaffRankListEntity taskStaffRankEntity = gson.fromJson(result, TaskStaffRankListEntity.class);
                if (taskStaffRankEntity != null && taskStaffRankEntity.code == ErrorCode.SUCCESS && taskStaffRankEntity.data != null && taskStaffRankEntity.data.size() > 0) {
                    // Earlier pages are dropped only once new rows are in hand, so an empty or
                    // failed refresh keeps the old list and leaves the flag set.
                    if (isRefresh) {
                        isRefresh = false;
                        list.clear();
                    }
                    list.addAll(taskStaffRankEntity.data);
                    // The adapter receives the whole accumulated list, not just the new page.
                    adapter.addList(list);
                    // Load-more is switched on after any non-empty page and is never switched off
                    // again in this class.
                    listView.setPullLoadEnable(true);
                    mNoteDataLayoutUtils.setNotDataLayout(false, true);
                } else {
                    // On an empty or unsuccessful result, page 1 means there is no ranking at all,
                    // so the no-data layout shows; a later page, such as page 3 after two full
                    // pages, keeps the existing list visible.
                    if (page == 1) {
                        mNoteDataLayoutUtils.setNotDataLayout(true, true);
                    } else {
                        mNoteDataLayoutUtils.setNotDataLayout(false, true);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        baseDialog.dismiss();
        switch (index) {
            case TASK_GOLD_SORT://金币排名接口
                LogUtils.e("我的金币 error：" + error);
                break;
            case TASK_GOLD_BEST://最佳员工接口
                LogUtils.e("最佳员工 error：" + error);
                break;
            case TASK_GOLD_EMP_SORT://员工排名接口
                LogUtils.e("员工排名 error：" + error);
                setStopXList();
                // Undoes the increment from onLoadMore, so a failed request for page 2 puts page
                // back to 1; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                break;
        }
    }

    /**
     * 取消最后发出的请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHttpRequestAsyncTask.cancel(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both scope options live in the popup layout, and their listeners are set in
            // initPopuptWindow.
            case R.id.tv_pop_store:
                setPopwindowClick(1);
                break;
            case R.id.tv_pop_all_store:
                setPopwindowClick(2);
                break;
            case R.id.rl_task_title_bar_Left:
                finish();
                break;
            case R.id.rl_task_title_bar_name_root:
                getPopupWindow(titleView);
                break;
            default:
                break;
        }
    }

    /**
     * 处理弹框点击事件
     * type  1  本店  2  全店
     */
    public void setPopwindowClick(int type) {
        // Scope and page are stored before getTaskGoldEmpSort reads them for the new requests.
        page = 1;
        this.type = type;
        getTaskGoldEmpSort(true);
        // Makes the ranking response for the new scope replace the old scope's rows rather than
        // append to them.
        isRefresh = true;
        // Switches on the parameter, which shadows the field; values other than 1 or 2 leave the
        // title as it was.
        switch (type) {
            case 1:
                tv_task_title_bar_name.setText(ValuesUtil.getStringResources(this, R.string.task_rank_store));//本店
                break;
            case 2:

                tv_task_title_bar_name.setText(ValuesUtil.getStringResources(this, R.string.task_rank_all));//全店
                break;
            default:
                break;
        }

        // The popup is showing when an option is tapped, so this call dismisses it and rotates the
        // arrow back.
        getPopupWindow(titleView);

    }

    /**
     * 创建并显示弹框
     */
    protected void initPopuptWindow(View v) {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwin_pull_frame, null, false);
        // Full width, as tall as its content, and focusable because of the last argument.
        popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Touches on the popup's content view close it through getPopupWindow so the arrow
        // animation stays in step; returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        getPopupWindow(titleView);
                    }
                }
                return false;
            }
        });

        TextView tv_pop_store = (TextView) popupWindow_view.findViewById(R.id.tv_pop_store);
        TextView tv_pop_all_store = (TextView) popupWindow_view.findViewById(R.id.tv_pop_all_store);
        tv_pop_store.setOnClickListener(this);
        tv_pop_all_store.setOnClickListener(this);
        popupWindow.showAsDropDown(v);
    }


    /**
     * Toggles the popup and rotates the arrow image to match: the first call creates and shows it,
     * and later calls dismiss or reshow the same instance.
     */
    private void getPopupWindow(View v) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                AnimationUtils.taskRankRotateAnimationEnd(tv_task_title_bar_name_img);
                popupWindow.dismiss();
            } else {
                AnimationUtils.taskRankRotateAnimationStart(tv_task_title_bar_name_img);
                popupWindow.showAsDropDown(v);
            }
        } else {
            AnimationUtils.taskRankRotateAnimationStart(tv_task_title_bar_name_img);
            initPopuptWindow(v);
        }
    }

}
