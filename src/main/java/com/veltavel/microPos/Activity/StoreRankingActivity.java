/*
 * Lists store rankings for a period chosen with three radio buttons (types 1, 2 and 3 for 48
 * hours, 3 days and 7 days), either for all stores or for the user's own store. The toolbar label
 * tv_report_today also holds the mode: getDatas switches its text and the title, and
 * getStoreRanking reads that text to choose the endpoint. Each request goes through
 * HttpRequestAsyncTask with tag STORE_RANKING. The answer lands in requestJsonObject or Error;
 * both dismiss the progress dialog, end the refresh state, clear the adapter and switch the empty
 * layout. Pull-to-refresh repeats the current query, and load-more does nothing.
 */
package com.veltavel.microPos.Activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.StoreRankingAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreRankingEntity;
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
 * @Description 店铺排名
 */

public class StoreRankingActivity extends BaseActivity implements JsonStringCtorl,PullLoadMoreListener{

    /**
     * Request tag that comes back as index in requestJsonObject and Error.
     */
    private static final int STORE_RANKING = 1024;

    private Toolbar toolbar;
    private PullLoadMoreRecyclerView rankingRecycler;
    private HttpRequestAsyncTask httpRequestAsyncTask;
    private StoreRankingAdapter adapter;
    /**
     * Current period, sent as a string parameter; it starts at 1 (48 hours) until a radio button
     * changes it.
     */
    private int RADIO_TYPE = 1;
    private int RADIO_TYPE_48HOUR = 1; // 48小时
    private int RADIO_TYPE_THREEDAY = 2; // 3天
    private int RADIO_TYPE_SEVENDAY = 3; // 7天
    private NoteDataLayoutUtils noteDataLayoutUtils;
    private TextView tv_report_today;

    @Override
    protected void setView() {
        setContentView(R.layout.store_ranking_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        RadioGroup today_order_rg = (RadioGroup) findViewById(R.id.rg_order);
        RadioButton wait_shipments_rbtn = (RadioButton) today_order_rg.findViewById(R.id.rg_left);
        RadioButton wait_Receiving_rbtn = (RadioButton) today_order_rg.findViewById(R.id.rg_center);
        RadioButton completed_rbtn = (RadioButton) today_order_rg.findViewById(R.id.rg_right);

        wait_shipments_rbtn.setText(ValuesUtil.getStringResources(context, R.string.to_be_shipped_text));
        wait_Receiving_rbtn.setText(ValuesUtil.getStringResources(context, R.string.pending_receipt_text));
        completed_rbtn.setText(ValuesUtil.getStringResources(context, R.string.completed_text));

        today_order_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The dialog is shown before every request and dismissed in requestJsonObject or
                // Error; an unknown id keeps the previous RADIO_TYPE but still sends a request.
                baseDialog.show();
                switch (checkedId) {
                    case R.id.rg_left:  // 48小时
                        RADIO_TYPE = RADIO_TYPE_48HOUR;
                        break;
                    case R.id.rg_center: // 3天
                        RADIO_TYPE = RADIO_TYPE_THREEDAY;
                        break;
                    case R.id.rg_right: // 7天
                        RADIO_TYPE = RADIO_TYPE_SEVENDAY;
                        break;
                    default:
                        break;
                }
                getStoreRanking();
            }
        });
        rankingRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.rl_ranking_store);
        rankingRecycler.setOnPullLoadMoreListener(this);
        // setHasMore(false) and an empty onLoadMore keep the list to one page per request.
        rankingRecycler.setHasMore(false);
    }

    @Override
    protected void initData() {
        noteDataLayoutUtils =new NoteDataLayoutUtils(this);
        adapter = new StoreRankingAdapter(this);
        rankingRecycler.setAdapter(adapter);
        rankingRecycler.setLinearLayout();
        // The first load runs after the adapter is attached, because the reply clears and refills
        // that adapter.
        baseDialog.show();
        getStoreRanking();

    }

    @Override
    protected void formatContent() {

    }

    /**
     * 初始化 toolbar
     */
    public void initToolbars() {
        toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_ranking_title));

        // The notification item gets an icon and, further down, the same getDatas action as the
        // label; returning false leaves the click unconsumed.
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_notification);
        menuItem.setVisible(true);
        menuItem.setIcon(R.mipmap.report_store_down);

        // The label starts as store_ranking_mine, meaning the all-stores mode. Tapping it once
        // sets it to task_detail_store and the title to store_ranking_me_title, so the next
        // request uses /store/currSort.
        tv_report_today = (TextView) toolbar.findViewById(R.id.tv_report_today);
        tv_report_today.setText(getString(R.string.store_ranking_mine));
        tv_report_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatas();
            }
        });
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getDatas();
                return false;
            }
        });
    }

    public void getStoreRanking(){
        String url;
        // Label equal to task_detail_store goes with the title store_ranking_me_title, so the own
        // ranking "/store/currSort" is used; otherwise all stores, "/store/sort".
        if(tv_report_today.getText().toString().equals(getString(R.string.task_detail_store))){
               // 表示我自己的排序
           url = "/store/currSort";
        }else{
            // sort  表示所有店铺排序
           url = "/store/sort";

        }
        // The task is kept so onDestroy can cancel it; starting a new query before a reply arrives
        // overwrites the earlier reference.
        httpRequestAsyncTask = HttpRequestAsyncTask.getStoreRanking(StoreRankingActivity.this,
                STORE_RANKING,url,String.valueOf(RADIO_TYPE));
    }

    @Override
    public void requestJsonObject(String result, int index) {
        if(baseDialog.isShowing()){
            baseDialog.dismiss();
        }
        rankingRecycler.mSetRefreshing(false);
        // The list is cleared before parsing, so each reply replaces it. A null entity leaves it
        // empty and brings up the empty layout.
        adapter.clearData();

        switch (index) {
            case STORE_RANKING:
                StoreRankingEntity storeRankingEntity = gson.fromJson(result, StoreRankingEntity.class);
                if(storeRankingEntity != null){
                    List<StoreRankingEntity.DataEntity> data = storeRankingEntity.data;
                    adapter.addReDatas(data);
                }
                // The first argument of setNotDataLayout is true exactly when the adapter holds no
                // rows after this reply.
                if(adapter.isDataEmpty()){ // 数据源为空
                    noteDataLayoutUtils.setNotDataLayout(true,true);
                }else{
                    noteDataLayoutUtils.setNotDataLayout(false,true);
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        WinToast.toast(context, error);
        if(baseDialog.isShowing()){
            baseDialog.dismiss();
        }
        rankingRecycler.mSetRefreshing(false);
        adapter.clearData();
        // Any error leaves an empty list with the empty layout shown, whatever data was there
        // before.
        noteDataLayoutUtils.setNotDataLayout(true,true);
    }

    /**
     * Switches between the all-stores and own-store modes by swapping the label text and the
     * title, then reloads with the current RADIO_TYPE.
     */
    public void getDatas(){
        baseDialog.show();
        if(tv_report_today.getText().toString().equals(getString(R.string.store_ranking_mine))){
            tv_report_today.setText(getString(R.string.task_detail_store));
            setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_ranking_me_title));
        }else{
            tv_report_today.setText(getString(R.string.store_ranking_mine));
            setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_ranking_title));
        }
        getStoreRanking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpRequestAsyncTask != null) {
            httpRequestAsyncTask.cancel(true);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the current period and mode unchanged.
        getStoreRanking();
    }

    @Override
    public void onLoadMore() {
    }


}
