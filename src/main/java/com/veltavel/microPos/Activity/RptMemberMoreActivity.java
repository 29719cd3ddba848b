/*
 * Lists the full member ranking with pull-to-refresh and load-more paging, using the filter passed
 * in the intent extras. initData reads the filter and wires the adapter and listener,
 * formatContent sends the first page, and onRefresh and onLoadMore set curPage before calling
 * initWorkData again. requestJsonObject marks the top three rows of page one, hands the rows to
 * the adapter, switches the empty layout and ends the pull or load state. Error also ends that
 * state, steps curPage back after a failed later page and shows the empty layout.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.RptMemberAdatper;
import com.veltavel.microPos.Entity.ReportEntity.RptMemberSortEntity;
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

/**
 * Description : 会员统计更多页面
 */
public class RptMemberMoreActivity extends BaseActivity implements PullLoadMoreListener, JsonStringCtorl {

    private RptMemberAdatper rptMemberAdatper;//会员统计adapter

    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;//recyclerView刷新控件

    /**
     * Read by initWorkData for the request and by requestJsonObject at reply time to tell page one
     * from later pages.
     */
    private int curPage = 1;

    /**
     * Page that counts as a fresh list: its rows get rankings and go through the one-argument
     * addReDatas.
     */
    private final static int PAGE_ONE = 1;

    private NoteDataLayoutUtils noteDataLayoutUtils;//空数据页面

    /**
     * 参数
     */
    private final int ROWS = 10;

    /**
     * 网络队列
     */
    private HttpRequestAsyncTask reportsort;


    /**
     * 网络队列索引
     */
    private final int REPORT_SORT_INDEX = 4;

    private RptTimeChooseEntity rptTimeChooseEntity;

    @Override
    protected void setView() {
        setContentView(R.layout.rpt_orderstaimore_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        TextView tv_store_moneyText = (TextView) findViewById(R.id.tv_store_moneyText);
        tv_store_moneyText.setText(ValuesUtil.getStringResources(context, R.string.member_newAdd));

        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
    }

    @Override
    protected void initData() {
        noteDataLayoutUtils = new NoteDataLayoutUtils(this);

        // Must come before formatContent, because initWorkData reads the rptTimeChooseEntity set
        // here.
        initIntentData();
        pullLoadMoreRecyclerView.setLinearLayout();
        rptMemberAdatper = new RptMemberAdatper(context);
        pullLoadMoreRecyclerView.setAdapter(rptMemberAdatper);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    protected void formatContent() {
        initWorkData();
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rptTimeChooseEntity = (RptTimeChooseEntity) bundle.getSerializable("rptTimeChooseEntity");
        }
    }

    /**
     * 获取网络数据
     */
    public void initWorkData() {
        // Defaults used when no filter was passed: time type 1 and empty dates and store ids.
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
        // Only storeIds is turned from null into an empty string; null dates from the filter are
        // sent as they are.
        if (storeIds == null) {
            storeIds = "";
        }
        // The index 4 sent here is the only one requestJsonObject handles.
        reportsort = HttpRequestAsyncTask.getStoreReportCustomerSort(this, REPORT_SORT_INDEX, storeIds, timeType, startTime, endTime, curPage, ROWS);
    }


    /**
     * 初始化Toolbar
     */
    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.member_crunchies));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        initWorkData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. A failed request lowers it again (Error); one that
        // returns nothing keeps it.
        curPage++;
        initWorkData();
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case REPORT_SORT_INDEX:
                RptMemberSortEntity rptMemberSortEntity = gson.fromJson(result, RptMemberSortEntity.class);

                if (rptMemberSortEntity != null) {
                    List<RptMemberSortEntity.DataEntity> dataEntity = rptMemberSortEntity.data;
                    if (dataEntity != null && dataEntity.size() > 0) {
                        // Page one is a fresh list, so only its rows are ranked.
                        if (curPage == PAGE_ONE) {
                            for (int i = 0; i < dataEntity.size(); i++) {
                                if (i < 3) {
                                    // Only the first three rows get a ranking: with 10 rows, rows
                                    // 0, 1 and 2 get 1, 2 and 3, and the other seven keep the
                                    // value parsed from the reply.
                                    dataEntity.get(i).ranking = i + 1;
                                }
                            }
                            rptMemberAdatper.addReDatas(dataEntity);
                        } else {
                            // Later pages go through the form that also takes the page size.
                            rptMemberAdatper.addReDatas(dataEntity, ROWS);
                        }
                    }

                    // Checked even when the reply had no rows, so an empty first page shows the
                    // empty layout while an empty later page keeps the rows already loaded.
                    if (rptMemberAdatper.isDataEmpty()) {
                        noteDataLayoutUtils.setNotDataLayout(true, true);
                    } else {
                        noteDataLayoutUtils.setNotDataLayout(false, true);
                    }

                    // Reached only when the reply parsed; it ends the pull or load state for
                    // refresh and load-more alike.
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Ends the pull or load state before anything else, so the list can be pulled again after
        // a failure.
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // A failed load-more goes back to its page, so the next one asks for it again.
        if (curPage > 1) {
            curPage--;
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

}
