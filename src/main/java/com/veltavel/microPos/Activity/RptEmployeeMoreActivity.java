/*
 * Lists one page at a time of an employee sales ranking: the store-employee list when the "tag"
 * extra is 1, or the micro-shop list when it is 2. It uses the filter passed as the
 * "rptTimeChooseEntity" extra. initNetWork builds the request from that filter, or from defaults,
 * and sends it with the current page and 10 rows under index SORT_TOP_TEN. Pull to refresh resets
 * the page to 1, and load more advances it. requestJsonObject feeds the adapter and toggles the
 * empty layout, while Error ends the loading state and steps a failed page back.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.RptEmployeeAdatper;
import com.veltavel.microPos.Entity.ReportEntity.RptStoreEmpSortTopEntity;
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
 * 员工销售额排行列表
 */
public class RptEmployeeMoreActivity extends BaseActivity implements PullLoadMoreListener, JsonStringCtorl {

    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView; //上下拉view
    private RptEmployeeAdatper       rptEmployeeAdatper;  //列表适配器
    private RptTimeChooseEntity rptTimeChooseEntity;
    private NoteDataLayoutUtils noteDataLayoutUtils;
    /**
     * Values of the "tag" extra. Any other value, including the default 0, means no request is
     * ever sent.
     */
    private final int EMP_TAG=1;
    private final int MAKER_TAG=2;
    private int tag = 0 ;
    private final int PAGE_ONE = 1;
    /**
     * Index for both ranking requests; replies carry it back into requestJsonObject.
     */
    private final int     SORT_TOP_TEN     = 3;  //销售额排名请求标识
    /**
     * 1-based page number sent with each request.
     */
    private  int  storeCurpage = 1 ;  //当前页数
    private final int     ROWS             = 10;//每页条数


    @Override
    protected void setView() {
        setContentView(R.layout.rpt_employeemore_activity);
    }

    @Override
    protected void initView() {
        // Must run before initToolbars, which sends the first request and reads
        // rptTimeChooseEntity.
        initIntentData();
        TextView tv_store_rankName = (TextView)findViewById(R.id.tv_store_rankName);
        tv_store_rankName.setText(ValuesUtil.getStringResources(context,R.string.employee_name));
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
       initToolbars();
    }

    @Override
    protected void initData() {
        noteDataLayoutUtils = new NoteDataLayoutUtils(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        rptEmployeeAdatper = new RptEmployeeAdatper(context);//数据适配器
        pullLoadMoreRecyclerView.setAdapter(rptEmployeeAdatper);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);//上下拉刷新加载监听

    }
    private void initIntentData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            rptTimeChooseEntity = (RptTimeChooseEntity) bundle.getSerializable("rptTimeChooseEntity");
        }
    }
    @Override
    protected void formatContent() {

    }

    private void initToolbars() {
        Toolbar toolbar  = this.initToolBar();
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            // The tag picks both the toolbar title and which ranking initNetWork requests.
            tag = bundle.getInt("tag",0);
            if(tag == EMP_TAG){
                this.setToolBarTitle(toolbar, ValuesUtil.getStringResources(context,R.string.employee_crunchies));
                initNetWork();
            }else if(tag == MAKER_TAG){
                this.setToolBarTitle(toolbar, ValuesUtil.getStringResources(context,R.string.employee_maker_crunchies));
                initNetWork();
            }
        }
        // The notification item gets the bg_white icon.
        this.setMenuOneVisible(toolbar.getMenu(),R.id.action_notification,R.mipmap.bg_white);
    }
/**网络访问*/
    public void initNetWork(){
        // Defaults used when no filter was passed: timeType 1 with empty start time, end time and
        // store ids.
        int timeType = 1;
        String startTime = "";
        String endTime = "";
        String storeIds ="";
        if(rptTimeChooseEntity != null){
             timeType = rptTimeChooseEntity.timeType;
             startTime = rptTimeChooseEntity.startTime;
             endTime = rptTimeChooseEntity.endTime;
            storeIds = rptTimeChooseEntity.storeIds;
        }
        if(tag == EMP_TAG){
            getEmployeeReportEmpSaleSort(timeType, startTime, endTime,storeIds);
        }else if(tag == MAKER_TAG){
            getEmployeeReportMakerSaleSort(timeType, startTime, endTime,storeIds);
        }

    }
    /**当前门店人员销售额排行*/
    public void getEmployeeReportEmpSaleSort( int timeType,String startTime,String endTime, String storeIds){
        // storeIds comes before timeType, and the page and ROWS come last.
        HttpRequestAsyncTask.getEmployeeReportEmpSaleSort(this,SORT_TOP_TEN,storeIds,timeType,startTime,endTime,storeCurpage,ROWS);
    }
    /**当前门店微店员工销售额排行*/
    public void getEmployeeReportMakerSaleSort( int timeType,String startTime,String endTime, String storeIds){
            HttpRequestAsyncTask.getEmployeeReportMakerSaleSort(this,SORT_TOP_TEN,storeIds,timeType,startTime,endTime,storeCurpage,ROWS);
    }
    @Override
    public void onRefresh() {
        // Going back to page 1 makes requestJsonObject number the top three rows again.
        storeCurpage = 1;
        initNetWork();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; a failed request takes it back (Error).
        storeCurpage++;
        initNetWork();
    }
    @Override
    public void requestJsonObject(String result, int index) {
        // Only SORT_TOP_TEN replies are handled.
        switch (index){
            case SORT_TOP_TEN:
                RptStoreEmpSortTopEntity rptStoreEmpSortTopEntity = gson.fromJson(result,RptStoreEmpSortTopEntity.class);
                if(rptStoreEmpSortTopEntity != null){
                    List<RptStoreEmpSortTopEntity.DataEntity> order_list = rptStoreEmpSortTopEntity.data;
                    // An empty or missing list leaves the adapter untouched, so the empty layout
                    // then depends only on what the adapter already held.
                    if(order_list != null && order_list.size()>0) {

                        // Page 1 marks the first three rows as ranks 1 to 3: for example, 5 rows
                        // get 1, 2 and 3, and the last two keep their parsed ranking. Later pages
                        // go to the ROWS form of addReDatas with no ranking set.
                        if (storeCurpage == 1) {
                            for (int i = 0; i < order_list.size(); i++) {
                                if(i < 3) {
                                    order_list.get(i).ranking = i + 1;
                                }
                            }
                            rptEmployeeAdatper.addReDatas(order_list);
                        } else {
                            rptEmployeeAdatper.addReDatas(order_list, ROWS);
                        }
                    }
                    // The second argument true selects the empty-data look of the placeholder.
                    if (rptEmployeeAdatper.isDataEmpty()) {
                        noteDataLayoutUtils.setNotDataLayout(true, true);
                    } else {
                        noteDataLayoutUtils.setNotDataLayout(false, true);
                    }
                    // Ends the pull refresh or load-more state.
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // The loading state ends first, whatever the error.
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        // A failed load-more goes back to its page, so the next one asks for it again.
        if (storeCurpage > 1) {
            storeCurpage--;
        }
        // The exact text "Network error" shows the placeholder with true and a connection toast.
        // Any other error shows it with false and no toast.
        if(error.equals("Network error")){
            noteDataLayoutUtils.setNotDataLayout(true,true);
            WinToast.toast(this, R.string.network_connection_exception);
        }
        else
        {
            noteDataLayoutUtils.setNotDataLayout(true,false);
        }
    }
}
