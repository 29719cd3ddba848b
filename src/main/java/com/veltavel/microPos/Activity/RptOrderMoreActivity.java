/*
 * Lists the full order ranking with pull-to-refresh and load-more paging, using the filter passed
 * in the intent extras. initData reads the filter and wires the adapter and listener,
 * formatContent sends the first page, and onRefresh and onLoadMore set ORDER_PAGE before calling
 * getOrderSort again. requestJsonObject ranks the first three rows of page one, hands the rows to
 * the adapter, switches the empty layout and ends the pull or load state. Error also ends that
 * state, steps ORDER_PAGE back above page one and shows the empty layout.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.RptOrderAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptOrderSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.List;

public class RptOrderMoreActivity extends BaseActivity implements PullLoadMoreListener, JsonStringCtorl {

    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;//更多页面数据显示控件

    private RptOrderAdapter rptOrderAdapter;//更多显示adapter

    private NoteDataLayoutUtils noteDataLayoutUtils;//空页面

    private HttpRequestAsyncTask httpRequestordersort;

    private final int PAGE_ONE = 1;

    private RptTimeChooseEntity rptTimeChooseEntity;

    /**
     * The only index this screen sends and the only one requestJsonObject handles.
     */
    private final int ORDER_INDEX_ONE = 1;

    /**
     * Read by getOrderSort for the request and by requestJsonObject at reply time to tell page one
     * from later pages.
     */
    private int ORDER_PAGE = 1;

    /**
     * Rows per page, twice the ten used by the member ranking screen, and also passed to the
     * adapter for later pages.
     */
    private final int ORDER_ROWS = 20;

    @Override
    protected void setView() {
        setContentView(R.layout.rpt_orderstaimore_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        TextView tv_store_moneyText = (TextView) findViewById(R.id.tv_store_moneyText);
        tv_store_moneyText.setText(ValuesUtil.getStringResources(context, R.string.report_order_orderName));

        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
    }

    @Override
    protected void initData() {
        // Must come before formatContent, because getOrderSort reads the rptTimeChooseEntity set
        // here.
        initIntentData();
        noteDataLayoutUtils = new NoteDataLayoutUtils(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        rptOrderAdapter = new RptOrderAdapter(context);
        pullLoadMoreRecyclerView.setAdapter(rptOrderAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rptTimeChooseEntity = (RptTimeChooseEntity) bundle.getSerializable("rptTimeChooseEntity");
        }
    }

    @Override
    protected void formatContent() {
        getOrderSort();
    }


    /**
     * 初始化Toolbar
     */
    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.report_order_storeRanking));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }


    public void getOrderSort() {
        // Defaults used when no filter was passed; unlike the member screen, a null storeIds from
        // a filter is sent as null.
        int timeType = 1;
        String startTime = "";
        String endTime = "";
        String storeIds = "";
        if (rptTimeChooseEntity != null) {
            timeType = rptTimeChooseEntity.timeType;
            startTime = rptTimeChooseEntity.startTime;
            endTime = rptTimeChooseEntity.endTime;
            storeIds = rptTimeChooseEntity.storeIds;
        }
        // Store ids go last in this request's argument order, after the page and row count.
        httpRequestordersort = HttpRequestAsyncTask.getOrderTopSort(this, ORDER_INDEX_ONE, timeType, startTime, endTime, ORDER_PAGE, ORDER_ROWS, storeIds);
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page one, which ranks the rows again and goes through the
        // one-argument addReDatas.
        ORDER_PAGE = PAGE_ONE;
        getOrderSort();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; a failed load takes it back (Error), so the next load asks for
        // the same page again.
        ORDER_PAGE++;
        getOrderSort();
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            //单店订单统计
            case ORDER_INDEX_ONE:
                RptOrderSortEntity rptOrderSortEntity = gson.fromJson(result, RptOrderSortEntity.class);
                if (rptOrderSortEntity != null) {
                    List<RptOrderSortEntity.DataEntity> order_list = rptOrderSortEntity.data;
                    if (order_list != null && order_list.size() > 0) {
                        if (ORDER_PAGE == PAGE_ONE) {
                            for (int i = 0; i < order_list.size(); i++) {
                                if (i < 3) {
                                    // Only rows 0, 1 and 2 are ranked 1, 2 and 3; with 20 rows the
                                    // other seventeen keep the value parsed from the reply.
                                    order_list.get(i).ranking = i + 1;
                                }
                            }
                            rptOrderAdapter.addReDatas(order_list);
                        } else {
                            // Later pages go through the form that also takes ORDER_ROWS.
                            rptOrderAdapter.addReDatas(order_list, ORDER_ROWS);
                        }
                    }
                    // Checked even when the reply had no rows, so an empty first page shows the
                    // empty layout while an empty later page keeps the rows already loaded.
                    if (rptOrderAdapter.isDataEmpty()) {
                        noteDataLayoutUtils.setNotDataLayout(true, true);
                    } else {
                        noteDataLayoutUtils.setNotDataLayout(false, true);
                    }

                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Never drops below PAGE_ONE, so a failed refresh stays on page one.
        if (ORDER_PAGE > PAGE_ONE) {
            ORDER_PAGE--;
        }
        // Only this exact error text shows the network toast; both branches show the empty layout
        // and differ only in the second flag.
        if (error.equals("Network error")) {
            noteDataLayoutUtils.setNotDataLayout(true, true);
            WinToast.toast(this, R.string.network_connection_exception);
        } else {
            noteDataLayoutUtils.setNotDataLayout(true, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the last request sent; earlier page requests are not tracked.
        if (httpRequestordersort != null) {
            httpRequestordersort.cancel(true);
        }
    }

}
