/*
 * Shows a pull-to-refresh list of store dynamics, fetched DYNAMIC_ROWS items per page.
 * formatContent and onRefresh reset DYNAMIC_PAGE to PAGE_ONE, and onLoadMore increments it. All
 * three then call getStoreDynamic, which keeps the latest task so onDestroy can cancel it.
 * requestJsonObject uses the page number, read when the response arrives, to pick which adapter
 * overload gets the rows. It then sets the empty-state layout from the adapter's contents. Error
 * sets that layout from the error text.
 */
package com.veltavel.microPos.Activity;

import android.support.v7.widget.Toolbar;

import com.veltavel.microPos.Adapter.StoreDyMoreAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.List;

public class StoreDyMoreActivity extends BaseActivity implements PullLoadMoreListener, JsonStringCtorl {


    private static final int PAGE_ONE = 1;
    /**
     * Rows per page. It is sent with each request and also passed to the adapter for pages after
     * the first.
     */
    private static final int DYNAMIC_ROWS = 20;
    /**
     * Current page. It is read both when a request is built and when its response is handled, so
     * it must not change while a request is in flight.
     */
    private int DYNAMIC_PAGE;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private StoreDyMoreAdapter storeDyMoreAdapter;
    /**
     * Index echoed back by the request. requestJsonObject handles only this value and ignores any
     * other.
     */
    private static final int STORE_DYNAMIC_INDEX = 102;
    /**
     * Overwritten by every fetch, so only the most recent request is cancelled in onDestroy.
     */
    private HttpRequestAsyncTask storeDynamicTask;
    private NoteDataLayoutUtils noData;


    @Override
    protected void setView() {
        setContentView(R.layout.store_more_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);

    }

    @Override
    protected void initData() {
        pullLoadMoreRecyclerView.setLinearLayout();
        storeDyMoreAdapter = new StoreDyMoreAdapter(context);
        pullLoadMoreRecyclerView.setAdapter(storeDyMoreAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        noData = new NoteDataLayoutUtils(this);

    }

    @Override
    protected void formatContent() {
        baseDialog.show();
        // The first load shows the blocking dialog. Refresh and load-more rely on the pull
        // indicator instead.
        DYNAMIC_PAGE = PAGE_ONE;
        getStoreDynamic();
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_ranking));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);

    }

    @Override
    public void onRefresh() {
        DYNAMIC_PAGE = PAGE_ONE;
        getStoreDynamic();
    }

    @Override
    public void onLoadMore() {
        DYNAMIC_PAGE++;
        getStoreDynamic();
    }

    private void getStoreDynamic() {
        storeDynamicTask = HttpRequestAsyncTask.getStoreDynamicData(StoreDyMoreActivity.this,
                STORE_DYNAMIC_INDEX,
                DYNAMIC_PAGE,
                DYNAMIC_ROWS);
    }


    @Override
    public void requestJsonObject(String result, int index) {
        // Called before the index switch, so the pull or load-more spinner stops for any response,
        // including ones this screen ignores.
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        switch (index) {
            case STORE_DYNAMIC_INDEX:
                baseDialog.dismiss();
                StoreEntity dynamicListInfos = gson.fromJson(result, StoreEntity.class);
                if (dynamicListInfos != null) {
                    List<StoreEntity.DataEntity> data = dynamicListInfos.data;
                    if (data != null && data.size() > 0) {
                        // Page one uses the single-argument addReDatas. Later pages use the
                        // overload that also takes the row count. A page with no rows reaches
                        // neither call.
                        if (DYNAMIC_PAGE == PAGE_ONE) {
                            storeDyMoreAdapter.addReDatas(data);
                        } else {
                            storeDyMoreAdapter.addReDatas(data, DYNAMIC_ROWS);
                        }
                    }
                    // Decided from the adapter's contents, not from this response alone. An empty
                    // later page keeps earlier rows on screen. A null parse result skips this
                    // update entirely.
                    if (storeDyMoreAdapter.isDataEmpty()) {
                        noData.setNotDataLayout(true, true);
                    } else {
                        noData.setNotDataLayout(false, true);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        baseDialog.dismiss();
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // Only this exact text counts as a connectivity failure and triggers the toast. Every
        // other error shows the no-data layout with false as the second argument.
        if (error.equals("Network error")) {
            noData.setNotDataLayout(true, true);
            WinToast.toast(this, R.string.network_connection_exception);
        } else {
            noData.setNotDataLayout(true, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interruption so a late response cannot reach a destroyed activity through
        // this task.
        if (storeDynamicTask != null) {
            storeDynamicTask.cancel(true);
        }
    }
}
