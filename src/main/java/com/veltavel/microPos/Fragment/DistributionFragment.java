/*
 * Shows distribution earnings as a header of totals (profit, order count, order amount) above a
 * paged order list, for a date range picked from a toolbar popup: today, the last seven days, or a
 * custom start and end. The fields type, startDate, endDate and currPage feed every request, and
 * updateData resets the page and recomputes the dates before fetching the totals and the first
 * page again. Each server reply comes back through requestJsonObject or Error with an index (1
 * totals, 2 order list, 3 order detail) that picks how it is handled. requestJsonObject uses gson
 * and the header views created in onActivityCreated, so it depends on that method having run
 * first. Each popup dims the window to 0.7 alpha while open, and its dismiss listener sets it back
 * to 1.0.
 */
package com.veltavel.microPos.Fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.DistributionAdapter;
import com.veltavel.microPos.Adapter.DistributionItemAdapter;
import com.veltavel.microPos.Entity.DistributionEntity.DistributionNoEntity;
import com.veltavel.microPos.Entity.DistributionEntity.DistributionOrderListEntity;
import com.veltavel.microPos.Entity.DistributionEntity.DistributionStatisEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分销收益页面
 */
public class DistributionFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener
        , View.OnClickListener, JsonStringCtorl
        , PullLoadMoreListener {
    /**
     * Set from getActivity in onCreateView; the popups use it to inflate their layouts and to
     * change window attributes.
     */
    private Activity activity;
    /**
     * The three option labels are looked up in each new range popup; change_text_revenue is the
     * caption in the list header that names the current range.
     */
    private TextView distribution_seven_days, distribution_widget, distribution_to_days, change_text_revenue;
    /**
     * Created in onActivityCreated as yyyy-MM-dd; updateData and the custom-date popup use it to
     * build date strings.
     */
    private SimpleDateFormat dateFormat;//日期格式
    private TextView tv_startTime;//开始时间
    private TextView tv_endTime;// 结束时间
    /**
     * Loaded in initToolBar; onPopClick compares a clicked label with these strings to choose the
     * range type.
     */
    private String today_text, sevenday_text, custom_text;
    private LinearLayout layout_distribution_main;
    private PopupWindow popupWindow_item;

    /**
     * Range codes passed to each request; type holds the current one and starts as today.
     */
    private int type_today = 1;
    private int type_sevenday = 2;
    private int type_custom = 3;
    private int type = type_today;

    /**
     * Stay empty for the today range and are filled by updateData for the seven-day and custom
     * ranges.
     */
    private String startDate = "";
    private String endDate = "";
    private TextView tv_report_today;
    private PopupWindow popupwindow;
    private PopupWindow popupwindow_date;
    private NoteDataLayoutUtils noteDataLayoutUtils;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Mirrors the rows given to the adapter, so a clicked position can be mapped to its order
     * number; page one replaces it and later pages append to it.
     */
    private List<DistributionOrderListEntity.DataEntity.OrderListEntity> lists;
    private Gson gson;
    /**
     * Page size sent with each order-list request and passed to the adapter when a later page is
     * appended.
     */
    private final int ROWS = 10;
    private int currPage = 1;//当前页数
    private final int PAGE_ONE = 1;//第一页
    private DistributionAdapter distributionAdapter;
    private TextView tv_profit_total, tv_order_nums, tv_order_total;
    /**
     * Request indexes that tell requestJsonObject and Error which call a reply belongs to.
     */
    private final int STATIS_INDEX = 1;
    private final int ORDER_LIST_INDEX = 2;
    private final int ORDER_DETAIL_INDEX = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.distribution_revenue_layout, null, false);
        layout_distribution_main = (LinearLayout) view.findViewById(R.id.layout_distribution_main);
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        noteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        initToolBar(view);
        // The first fetch uses the today type with empty dates, which matches the initial toolbar
        // label.
        getDistributionStatis(type, startDate, endDate);
        getDistributionOrderList(type, startDate, endDate);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gson = new Gson();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Header with the totals and the range caption; it is attached to the adapter so it
        // scrolls with the list.
        View view = LayoutInflater.from(context).inflate(R.layout.distribution_revenue_head, null);
        change_text_revenue = (TextView) view.findViewById(R.id.change_text_revenue);
        tv_profit_total = (TextView) view.findViewById(R.id.tv_profit_total);
        tv_order_nums = (TextView) view.findViewById(R.id.tv_order_nums);
        tv_order_total = (TextView) view.findViewById(R.id.tv_order_total);
        pullLoadMoreRecyclerView.setLinearLayout();//线性布局
        // Pull-to-refresh is turned off, so the list view triggers only load-more.
        pullLoadMoreRecyclerView.setmRefreshLayout(false);//设置是否可以下拉刷新
        distributionAdapter = new DistributionAdapter(context);
        distributionAdapter.setHeaderView(view);
        pullLoadMoreRecyclerView.setAdapter(distributionAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        distributionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // lists is null until the first page arrives, so clicks made before then are
                // ignored.
                if (null != lists) {
                    DistributionOrderListEntity.DataEntity.OrderListEntity orderListEntity = lists.get(position);
                    getDistributionOrderDetail(orderListEntity.order_no);
                }
            }
        });
    }

    /**
     * 初始化toolbar
     */
    public void initToolBar(View view) {
        // Reads the three range labels and wires the dropdown menu item that opens the range
        // popup; the toolbar label starts on today.
        Toolbar toolbar = initReportToolBar(view, null);//初始化toolbar
        toolbar.setNavigationIcon(R.mipmap.bg_white);//设置导航图标
        today_text = ValuesUtil.getStringResources(context, R.string.dis_today_text);
        sevenday_text = ValuesUtil.getStringResources(context, R.string.dis_sevenday_text);
        custom_text = ValuesUtil.getStringResources(context, R.string.dis_custom_text);
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.distribution_title));
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_notification);
        menuItem.setVisible(true);
        menuItem.setIcon(R.mipmap.report_store_down);
        tv_report_today = (TextView) toolbar.findViewById(R.id.tv_report_today);
        tv_report_today.setText(today_text);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(this);
    }

    /**
     * 点击菜单时显示或关闭日期类型的pop
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            // The menu item works as a toggle: a click closes the popup if it is showing,
            // otherwise it builds a new one and shows it under the label.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
            } else {
                initmPopupWindowView();
                popupwindow.showAsDropDown(tv_report_today);
            }
        }
        // Returning false means the click is not marked as consumed here.
        return false;
    }

    /**
     * Builds a new range popup on every call, dims the window, and sets this fragment as the click
     * listener for the three options.
     */
    private void initmPopupWindowView() {
        // 获取自定义布局的视图
        View customView = activity.getLayoutInflater().inflate(R.layout.distribution_pop, null, false);
        // 创建PopupWindow实例
        // 参数1是PopupWindow的内容；参数2,3分别是PopupWindow的长宽
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f; //0.0-1.0
        activity.getWindow().setAttributes(lp);
        int width = (int) ValuesUtil.getDimensResources(context, R.dimen.common_measure_117dp);
        int huadong_height = (int) ValuesUtil.getDimensResources(context, R.dimen.common_measure_141dp);
        popupwindow = new PopupWindow(customView, width, huadong_height);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.pop_anim);
         // 点击其他地方消失
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch that reaches the content view itself closes the popup and clears the field;
        // returning false lets the event carry on as usual.
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();// 关闭
                    popupwindow = null;
                }
                return false;
            }
        });
        //popupWindow消失屏幕变为不透明
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);

            }
        });
        distribution_seven_days = (TextView) customView.findViewById(R.id.distribution_seven_days);
        distribution_seven_days.setOnClickListener(this);
        distribution_widget = (TextView) customView.findViewById(R.id.distribution_widget);
        distribution_widget.setOnClickListener(this);
        distribution_to_days = (TextView) customView.findViewById(R.id.distribution_to_days);
        distribution_to_days.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both time buttons open a picker that writes into tv_startTime or tv_endTime; the three
        // range options all go to onPopClick.
        switch (v.getId()) {
            case R.id.start_startTime://开始时间
                TimeUtils.chooseDisTime(tv_startTime, context);
                break;
            case R.id.start_endTime://结束时间
                TimeUtils.chooseDisTime(tv_endTime, context);
                break;
            case R.id.distribution_to_days:
                onPopClick(v);
                break;
            case R.id.distribution_seven_days:
                onPopClick(v);
                break;
            case R.id.distribution_widget:
                onPopClick(v);
                break;
        }

    }

    /**
     * 日期类型pop的点击事件，切换日期类型并刷新数据
     */
    public void onPopClick(View v) {
        // The clicked option's label alone decides which range is applied.
        String text = ((TextView) v).getText().toString();
        popupwindow.dismiss();
        // Picking the range already shown does nothing, except for custom, which always reopens
        // the date popup so new dates can be chosen.
        if (tv_report_today.getText().toString().trim().equals(text)
                && !text.equals(getString(R.string.dis_custom_text))) {//避免相等得情况下刷新数据
            return;
        }
        tv_report_today.setText(text);
        // The custom choice leaves type unchanged here; the range is applied and fetched only when
        // the date popup is dismissed.
        if (text.equals(custom_text)) {//自定义日期
            if (popupwindow_date != null && popupwindow_date.isShowing()) {
                popupwindow_date.dismiss();
            } else {
                initmPopupWindowViewDate();
                popupwindow_date.showAsDropDown(tv_report_today);
            }
        } else if (text.equals(sevenday_text)) {
            // Each fixed range sets type, refetches through updateData, and updates the header
            // caption to match.
            type = type_sevenday;
            updateData(type);
            change_text_revenue.setText(ValuesUtil.getStringResources(context, R.string.dis_sevenearnings));
        } else if (text.equals(today_text)) {
            type = type_today;
            updateData(type);
            change_text_revenue.setText(ValuesUtil.getStringResources(context, R.string.dis_todayearnings));
        }
    }

    /**
     * 自定义日期pop，需要选择开始时间和结束时间，此pop关闭后进行刷新数据操作
     */
    private void initmPopupWindowViewDate() {
        // 获取自定义布局的视图
        View customView = activity.getLayoutInflater().inflate(R.layout.distribution_date_layout, null, false);
        // 创建PopupWindow实例
        // 参数1是PopupWindow的内容；参数2,3分别是PopupWindow的长宽
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f; //0.0-1.0
        activity.getWindow().setAttributes(lp);
        // Full screen width with wrap-content height, so the popup is as tall as the date layout.
        popupwindow_date = new PopupWindow(customView, ScreenUtils.getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
        popupwindow_date.setFocusable(true);
        popupwindow_date.setOutsideTouchable(true);
        // 设置动画效果
        popupwindow_date.setAnimationStyle(R.style.pop_anim);
        // 点击其他地方消失
        popupwindow_date.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow_date != null && popupwindow_date.isShowing()) {
                    popupwindow_date.dismiss();// 关闭
                    popupwindow_date = null;
                }
                return false;
            }
        });
        //popupWindow消失屏幕变为不透明
        popupwindow_date.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
                // Any dismissal, including a touch outside, switches to the custom range and
                // refetches; the caption is built as start + "到" + end + "收益" from the two fields.
                type = type_custom;
                change_text_revenue.setText(tv_startTime.getText().toString().trim() + "到" + tv_endTime.getText().toString().trim() + "收益");
                updateData(type);
            }
        });
        Button start_startTime = (Button) customView.findViewById(R.id.start_startTime);
        start_startTime.setOnClickListener(this);
        Button start_endTime = (Button) customView.findViewById(R.id.start_endTime);
        start_endTime.setOnClickListener(this);
        // Both fields start at today's date, so leaving them unchanged gives a one-day range.
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        tv_startTime = (TextView) customView.findViewById(R.id.tv_startTime);
        tv_startTime.setText(currentTime);
        tv_endTime = (TextView) customView.findViewById(R.id.tv_endTime);
        tv_endTime.setText(currentTime);
    }

    /**
     * Every range change starts again from page one, so the list reply replaces the rows instead
     * of appending.
     */
    public void updateData(int type) {
        currPage = 1;
        if (type == type_custom) {
            startDate = tv_startTime.getText().toString().trim();
            endDate = tv_endTime.getText().toString().trim();
        } else if (type == type_sevenday) {
            // For example, if today is the 10th, startDate becomes the 3rd and endDate the 10th,
            // both formatted as yyyy-MM-dd.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -7);
            Date date = calendar.getTime();
            startDate = dateFormat.format(date);
            endDate = dateFormat.format(new Date());
        } else {
            // The today range sends empty dates, the same as the first load.
            startDate = "";
            endDate = "";
        }
        getDistributionStatis(type, startDate, endDate);
        getDistributionOrderList(type, startDate, endDate);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case STATIS_INDEX: {
                // Closes the loading dialog that getDistributionStatis may have opened.
                baseDialog.dismiss();
                DistributionStatisEntity distributionStatisEntity = gson.fromJson(result, DistributionStatisEntity.class);
                if (null != distributionStatisEntity) {
                    DistributionStatisEntity.DataEntity dataEntity = distributionStatisEntity.data;
                    if (null != dataEntity) {
                        // Fills the header totals; the count is shown as is and the two amounts go
                        // through Util.getFloat2Sting.
                        tv_profit_total.setText(Util.getFloat2Sting(dataEntity.profit_total));
                        tv_order_nums.setText(dataEntity.order_nums + "");
                        tv_order_total.setText(Util.getFloat2Sting(dataEntity.order_total));
                    }
                }
                break;
            }
            case ORDER_LIST_INDEX: {
                baseDialog.dismiss();
                DistributionOrderListEntity distributionOrderListEntity = gson.fromJson(result, DistributionOrderListEntity.class);

                if (null != distributionOrderListEntity) {
                    DistributionOrderListEntity.DataEntity dataEntity = distributionOrderListEntity.data;
                    if (null != dataEntity) {
                        List<DistributionOrderListEntity.DataEntity.OrderListEntity> listEntities = dataEntity.orderList;
                        // currPage tells apart a fresh first page, which replaces lists and the
                        // adapter rows, from a later page that is appended to both.
                        if (currPage == PAGE_ONE) {
                            lists = listEntities;
                            distributionAdapter.addReDatas(listEntities);
                        } else {
                            lists.addAll(listEntities);
                            distributionAdapter.addReDatas(listEntities, ROWS);
                        }
                        // Shows or hides the empty-data layout based on whether the adapter holds
                        // any rows after the update.
                        if (distributionAdapter.isDataEmpty()) {
                            noteDataLayoutUtils.setNotDataLayout(true, true);
                        } else {
                            noteDataLayoutUtils.setNotDataLayout(false, true);
                        }
                        // Ends the load-more progress state so another load-more can start.
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }
                break;
            }
            case ORDER_DETAIL_INDEX: {
                // Detail requests open no loading dialog; when the reply has data, the detail
                // popup is shown with its rows.
                DistributionNoEntity distributionNoEntity = gson.fromJson(result, DistributionNoEntity.class);
                if (null != distributionNoEntity) {
                    List<DistributionNoEntity.DataEntity> dataEntity = distributionNoEntity.data;
                    if (null != dataEntity) {
                        initmPopupWindowViewItem(dataEntity);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void Error(String error, int index) {
        // Shows the error text and closes the loading dialog for any failed request.
        WinToast.toast(context, error);
        baseDialog.dismiss();
        // A failed page is asked for again by the next load-more.
        if (index == ORDER_LIST_INDEX && currPage > PAGE_ONE) {
            currPage--;
        }
        // Clears the loading state whichever request failed, so the list can be scrolled to load
        // again.
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    /**
     * 获取分销收益数据
     *
     * @param type 日期类型 1 今天，2 七天，3 自定义
     */
    public void getDistributionStatis(int type, String startDate, String endDate) {
        // Shows the blocking dialog unless the list reports a refresh in progress.
        if (!pullLoadMoreRecyclerView.isRefresh()) {
            baseDialog.show();
        }
        HttpRequestAsyncTask.getDistributionStatis(this, STATIS_INDEX, type, startDate, endDate);
    }

    /**
     * 获取分销订单数据
     *
     * @param type 日期类型 1 今天，2 七天，3 自定义
     */
    public void getDistributionOrderList(int type, String startDate, String endDate) {
        // Only a first-page request shows the dialog, so load-more fetches do not block the
        // screen.
        if (currPage == PAGE_ONE) {
            baseDialog.show();
        }
        // The page and size go with the range; for example, the third load-more sends page 4 with
        // 10 rows.
        HttpRequestAsyncTask.getDistributionOrderList(this, ORDER_LIST_INDEX, type, startDate, endDate, currPage, ROWS);
    }

    /**
     * 获取订单详情
     *
     * @param orderNo 订单号
     */
    public void getDistributionOrderDetail(String orderNo) {
        // The reply comes back as ORDER_DETAIL_INDEX and opens the detail popup.
        HttpRequestAsyncTask.getDistributionOrderDetail(this, ORDER_DETAIL_INDEX, orderNo);
    }

    /*
   * 执行下拉刷新操作，当前页设置为1
   */
    @Override
    public void onRefresh() {
        // Refresh reloads only the order list for the current range; the header totals are not
        // fetched again.
        currPage = PAGE_ONE;
        getDistributionOrderList(type, startDate, endDate);
    }

    /**
     * 加载更多操作
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent; if that request fails, Error lowers it
        // again.
        currPage++;
        getDistributionOrderList(type, startDate, endDate);
    }

    /**
     * 初始化订单详情的popupwindow
     */
    private void initmPopupWindowViewItem(List<DistributionNoEntity.DataEntity> dataEntity) {

        // 获取自定义布局的视图
        View customView = activity.getLayoutInflater().inflate(R.layout.distion_popview_item, null, false);
        // 创建PopupWindow实例
        // 参数1是PopupWindow的内容；参数2,3分别是PopupWindow的长宽
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f; //0.0-1.0
        activity.getWindow().setAttributes(lp);
        int popWidth = (int) ValuesUtil.getDimensResources(activity, R.dimen.common_measure_415dp);
        int rowHeight = (int) ValuesUtil.getDimensResources(activity, R.dimen.common_measure_85dp);
        // More than five rows gives a square popup of popWidth by popWidth; otherwise the height
        // is rows times rowHeight, so 3 rows are 3 × 85dp = 255dp tall.
        if (dataEntity.size() > 5) {
            popupWindow_item = new PopupWindow(customView, popWidth, popWidth);
        } else {
            popupWindow_item = new PopupWindow(customView, popWidth, dataEntity.size() * rowHeight);
        }
        // Outside touches do not close this popup; a touch on its content view does, through the
        // listener below.
        popupWindow_item.setOutsideTouchable(false);
        popupWindow_item.setFocusable(true);
        // 设置动画效果
        popupWindow_item.setAnimationStyle(R.style.pop_anim);
        popupWindow_item.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow_item != null && popupWindow_item.isShowing()) {
                    popupWindow_item.dismiss();// 关闭
                    popupWindow_item = null;
                }
                return false;
            }
        });
        //popupWindow消失屏幕变为不透明
        popupWindow_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // Shown centered on the main layout before its list is filled; the adapter is set right
        // after.
        popupWindow_item.showAtLocation(layout_distribution_main, Gravity.CENTER, 0, 0);
        ListView distion_popview_listview = (ListView) customView.findViewById(R.id.distion_popview_listview);
        // With exactly one row there is nothing to separate, so the divider height is set to zero.
        if (dataEntity.size() == 1) {
            distion_popview_listview.setDividerHeight(0);
        }
        distion_popview_listview.setFooterDividersEnabled(false);
        distion_popview_listview.setAdapter(new DistributionItemAdapter(activity, dataEntity));

    }
}
