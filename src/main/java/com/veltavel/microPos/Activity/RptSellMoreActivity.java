/*
 * Shows a paged ranking of top-selling items for a report time filter. The filter comes from the
 * launching intent. getSaleSort sends it with the current page to HttpRequestAsyncTask, which
 * calls back requestJsonObject or Error with the index it was given. Pull-to-refresh resets
 * SALE_PAGE to one and load-more advances it. The response handler reads SALE_PAGE to choose
 * between the first-page and appended-page adapter calls, so the page counter is the state shared
 * between request and response.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.veltavel.microPos.Adapter.RptSellAdapter;
import com.veltavel.microPos.Entity.ReportEntity.RptSaleSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.List;

/**
 * 热销
 */
public class RptSellMoreActivity extends BaseActivity implements PullLoadMoreListener,JsonStringCtorl {

    private final int PAGE_ONE = 1;
    /**
     * Tag passed with the request and matched in requestJsonObject's switch; a response carrying
     * any other index is ignored.
     */
    private final int SALE_INDEX_ONE = 1;
    /**
     * Page the last request asked for; it starts at PAGE_ONE and never drops below it, because
     * Error only steps it back when it is greater.
     */
    private int SALE_PAGE = PAGE_ONE;
    private final int SALE_ROWS = 20;
    private RptSellAdapter rptSellAdapter;
    private HttpRequestAsyncTask httpRequestsort;
    private RptTimeChooseEntity rptTimeChooseEntity;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private NoteDataLayoutUtils noteDataLayoutUtils;

    @Override
    protected void setView() {
        setContentView(R.layout.report_sellmore_activity);
    }

    @Override
    protected void initView() {
        // Must run before initData, which attaches the adapter and listener to the list view found
        // here.
        initToolbars();
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
    }

    @Override
    protected void initData() {
        // Reads the filter first so that the request made from formatContent carries it.
        initIntentData();
        noteDataLayoutUtils = new NoteDataLayoutUtils(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        rptSellAdapter = new RptSellAdapter(context);
        pullLoadMoreRecyclerView.setAdapter(rptSellAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

    }

    @Override
    protected void formatContent() {
        getSaleSort();
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.saleroom_crunchies));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    public void onRefresh() {
        SALE_PAGE = PAGE_ONE;
        getSaleSort();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response handler sees the page that was asked
        // for; a failed request takes it back (Error).
        SALE_PAGE++;
        getSaleSort();
    }

    /**
     * 初始化页面携带数据
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rptTimeChooseEntity  = (RptTimeChooseEntity) bundle.getSerializable("rptTimeChooseEntity");
        }
    }

    /**
     * 获取热销商品排行数据
     */
    public void getSaleSort() {

        // Defaults used when the activity was opened without a filter: time type 1 and empty dates
        // and store ids.
        int timeType=1;
        String startTime="";
        String endTime="";
        String storeIds="";
        if (rptTimeChooseEntity!=null){
            timeType=rptTimeChooseEntity.timeType;
            startTime=rptTimeChooseEntity.startTime;
            endTime=rptTimeChooseEntity.endTime;
            storeIds=rptTimeChooseEntity.storeIds;
        }

        // Kept so onDestroy can cancel it; SALE_ROWS fixes the page size at 20.
        httpRequestsort = HttpRequestAsyncTask.getSaleTopSort(this, SALE_INDEX_ONE,storeIds,timeType,startTime,endTime, SALE_PAGE, SALE_ROWS);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case SALE_INDEX_ONE:
                RptSaleSortEntity rptSaleSortEntity = gson.fromJson(result, RptSaleSortEntity.class);
                if (rptSaleSortEntity != null) {
                    if (rptSaleSortEntity.code == ErrorCode.SUCCESS) {
                        List<RptSaleSortEntity.DataEntity> dataEntity = rptSaleSortEntity.data;
                        if (dataEntity != null && dataEntity.size() > 0) {
                            // Only the first page gets rankings, and only its first three items.
                            // For a page of 20, items 0, 1 and 2 get ranks 1, 2 and 3, and the
                            // other seventeen keep their parsed value.
                            if (SALE_PAGE == PAGE_ONE) {
                                for (int i = 0; i < dataEntity.size(); i++) {
                                    if (i < 3) {
                                        dataEntity.get(i).ranking = i + 1;
                                    }

                                }
                                rptSellAdapter.addReDatas(dataEntity);
                            } else {
                                // Later pages go through the two-argument overload with the page
                                // size.
                                rptSellAdapter.addReDatas(dataEntity, SALE_ROWS);
                            }

                        }
                        // Checked even when the response held no items, so an empty first page
                        // still switches on the no-data layout.
                        if (rptSellAdapter.isDataEmpty()){
                            noteDataLayoutUtils.setNotDataLayout(true,true);

                        }else {
                            noteDataLayoutUtils.setNotDataLayout(false,true);
                        }

                        // Reached only on the success code; a non-success code shows the server
                        // message in a toast and does not end the pull state here.
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        WinToast.toast(context, rptSaleSortEntity.msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // A failed load-more goes back to its page, so the next one asks for it again.
        if (SALE_PAGE > PAGE_ONE) {
            SALE_PAGE--;
        }
        // Exact string match; any other error text takes the else branch with a different second
        // flag.
        if (error.equals("Network error")) {
            noteDataLayoutUtils.setNotDataLayout(true,true);
            WinToast.toast(this, R.string.network_connection_exception);
        } else {
            noteDataLayoutUtils.setNotDataLayout(true,false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending ranking request when the activity goes away.
        if (httpRequestsort != null)
            httpRequestsort.cancel(true);
    }
}
