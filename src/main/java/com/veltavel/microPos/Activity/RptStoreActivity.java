/*
 * Shows a paged per-store report list that can be filtered, searched by store name and sorted by
 * one of three columns. The filter comes first from a JSON copy in shared preferences and later
 * from RptFilterActivity's result. The search box, the column headers, refresh and load-more each
 * change the shared fields (page, sortField, isAsc, storeName, filter values) and then call
 * getStoreList with them. Responses reach requestJsonObject, which replaces the list on page one
 * and appends otherwise, or Error, which steps the page back. Tapping a store opens
 * RptStoreDdtailsActivity with the current time filter.
 */
package com.veltavel.microPos.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.ReportStoreAdapter;
import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.ReportEntity.ReportStoreEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.RptFilterUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.ArrayList;

/**
 * 分店报表
 */
public class RptStoreActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener,View.OnClickListener,
        PullLoadMoreListener,JsonStringCtorl {
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Current page, reset to pageOne whenever the query changes; pageOne is a compile-time
     * constant, so this initializer sees 1 even though it is declared below.
     */
    private int page=pageOne;
    private static final int pageOne=1;
    /**
     * Column to sort by: 1, 2 or 3 for the sell, price and member headers, matching the cases in
     * setTitleStyle.
     */
    private int sortField=1;
    /**
     * Passed through getIsAsc, so true sends "desc" and false sends "asc".
     */
    boolean isAsc = true;
    private ImageView img_report_store_sell,img_report_storeprice,img_report_storemember;
    private TextView tv_report_store_sell,tv_report_store_price,tv_report_store_member;
    private final static int STATE_SUCCESS = 1;
    private RptFilterUtils rptFilterUtils;
    private RptTimeChooseEntity rptTimeChooseEntity;
    private String storeName="";
    private String startDate="";
    private String endDate="";
    private String storeIds="";
    private int type=1;
    private HttpRequestAsyncTask requestList;
    private NoteDataLayoutUtils mNoteDataLayoutUtils;
    private ReportStoreAdapter adapter;
    /**
     * Id of the last tapped header, so onClick can tell a repeat tap, which flips the direction,
     * from a switch to another column.
     */
    private int clickId;

    @Override
    protected void setView() {
        setContentView(R.layout.report_store_main);
    }

    @Override
    protected void initView() {
        initSearchToolBar();
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        pullLoadMoreRecyclerView.setLinearLayout();
        RelativeLayout rl_store_sell = (RelativeLayout) findViewById(R.id.rl_store_sell);
        rl_store_sell.setOnClickListener(this);
        img_report_store_sell = (ImageView) findViewById(R.id.img_report_store_sell);
        tv_report_store_sell = (TextView) findViewById(R.id.tv_report_store_sell);
        RelativeLayout rl_store_price = (RelativeLayout) findViewById(R.id.rl_store_price);
        rl_store_price.setOnClickListener(this);
        img_report_storeprice = (ImageView) findViewById(R.id.img_report_storeprice);
        tv_report_store_price = (TextView) findViewById(R.id.tv_report_store_price);
        RelativeLayout rl_store_member = (RelativeLayout) findViewById(R.id.rl_store_member);
        rl_store_member.setOnClickListener(this);
        img_report_storemember = (ImageView) findViewById(R.id.img_report_storemember);
        tv_report_store_member = (TextView) findViewById(R.id.tv_report_store_member);
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(this);
        // Shows the no-data layout until the first response fills the list.
        mNoteDataLayoutUtils.setNotDataLayout(true,true);
        // Starts on the sell header, matching sortField 1, so the first tap on sell flips the
        // direction instead of resetting it.
        clickId = rl_store_sell.getId();
    }

    @Override
    protected void initData() {
        rptFilterUtils = new RptFilterUtils(this,context);
        adapter = new ReportStoreAdapter(context);
        pullLoadMoreRecyclerView.setAdapter(adapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The adapter hands back the row's data object, so this cast depends on
                // ReportStoreAdapter supplying ReportStoreEntity.DataEntity items.
                ReportStoreEntity.DataEntity dataEntity = (ReportStoreEntity.DataEntity) data;
                Bundle bundle = new Bundle();
                // The details screen gets the row's store plus the list's current time type and
                // dates, not the store ids filter.
                bundle.putString("storeId",dataEntity.storeId);
                bundle.putInt("type",type);
                bundle.putString("startDate",startDate);
                bundle.putString("endDate",endDate);
                openActivity(RptStoreDdtailsActivity.class,bundle);
            }
        });
    }

    @Override
    protected void formatContent() {
        ininIntentData();

    }

    private void ininIntentData() {
        // The saved filter is stored as JSON; when it parses to null, the defaults (type 1, empty
        // strings) stay and the list is still requested.
        rptTimeChooseEntity =  gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
        if (rptTimeChooseEntity!=null){
            type = rptTimeChooseEntity.timeType;
            storeIds = rptTimeChooseEntity.storeIds;
            startDate=rptTimeChooseEntity.startTime;
            endDate=rptTimeChooseEntity.endTime;
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize,rptTimeChooseEntity.timeType);
        }
        getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed filter result reloads; any other result code leaves the list and filter
        // as they are.
        if (resultCode==RESULT_OK){
            rptTimeChooseEntity = (RptTimeChooseEntity) data.getSerializableExtra("rptTimeChooseEntity");
            startDate =rptTimeChooseEntity.startTime;
            endDate = rptTimeChooseEntity.endTime;
            type =   rptTimeChooseEntity.timeType;
            storeIds = rptTimeChooseEntity.storeIds;
            // The dialog is dismissed by requestJsonObject or Error when the request ends.
            baseDialog.show();
            // A new filter starts again from the first page.
            page=pageOne;
            getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
            rptFilterUtils.initStatisticalCaliber(rptTimeChooseEntity.storeSize,rptTimeChooseEntity.timeType);
        }
    }

    /**
     * 初始化搜索标题栏
     */
    public void initSearchToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setNavigationIconReisize(toolbar,R.mipmap.toolbar_left);
        toolbar.inflateMenu(R.menu.base_toolbar_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMenuOneVisible(toolbar.getMenu(), R.id.action_search, false);
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(this);
        EditText et_toolbar_search = (EditText) toolbar.findViewById(R.id.et_toolbar_search);
        et_toolbar_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Read on every editor action, but only the search action starts a request.
                storeName =  v.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Toggles the soft keyboard, which hides it if it is showing when the search
                    // is submitted.
                    showKeyboark();
                    // A new search starts from the first page.
                    page=1;
                    getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
                    // Returning true consumes the search action; other actions are left to default
                    // handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId()==R.id.action_notification) {
            Intent intent = new Intent(this, RptFilterActivity.class);
            // Request code 0; onActivityResult checks only resultCode, not the request code.
            startActivityForResult(intent, 0);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_store_sell:
                sortField=1;
                // Tapping a new column gives true, and tapping the same one again inverts the
                // direction. For example, with clickId on sell and isAsc true, tapping sell gives
                // false and sends "asc"; tapping price next gives true and sends "desc".
                isAsc= clickId != v.getId() || !isAsc;
                setImgState(isAsc,img_report_store_sell);
                setTitleStyle(sortField);
                break;
            case R.id.rl_store_price:
                sortField=2;
                isAsc= clickId != v.getId() || !isAsc;
                setImgState(isAsc,img_report_storeprice);
                setTitleStyle(sortField);
                break;
            case R.id.rl_store_member:
                sortField=3;
                isAsc= clickId != v.getId() || !isAsc;
                setImgState(isAsc,img_report_storemember);
                setTitleStyle(sortField);
                break;
        }
        // Runs for every click handled here, before clickId is updated, so the next tap is
        // compared with this one.
        baseDialog.show();
        clickId = v.getId();
        // Changing the sort restarts from page one, which requestJsonObject then treats as a
        // replacement.
        page=1;
        getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
    }

    /** 设置title的状态 */
    public void setTitleStyle(int sortField) {
        // Highlights the chosen header's text, shows only its arrow, and clears any animation left
        // on the two hidden arrows.
        switch (sortField) {
            case 1:
                tv_report_store_sell.setTextColor(ValuesUtil.getColorResources(context,R.color.color_0b9fff));
                tv_report_store_price.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));
                tv_report_store_member.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));

                img_report_store_sell.setVisibility(View.VISIBLE);
                img_report_storeprice.setVisibility(View.INVISIBLE);
                img_report_storemember.setVisibility(View.INVISIBLE);
                img_report_storeprice.clearAnimation();
                img_report_storemember.clearAnimation();
                break;
            case 2:
                tv_report_store_sell.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));
                tv_report_store_price.setTextColor(ValuesUtil.getColorResources(context,R.color.color_0b9fff));
                tv_report_store_member.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));

                img_report_store_sell.setVisibility(View.INVISIBLE);
                img_report_storeprice.setVisibility(View.VISIBLE);
                img_report_storemember.setVisibility(View.INVISIBLE);
                img_report_store_sell.clearAnimation();
                img_report_storemember.clearAnimation();
                break;

            case 3:
                tv_report_store_sell.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));
                tv_report_store_price.setTextColor(ValuesUtil.getColorResources(context,R.color.text_color_black));
                tv_report_store_member.setTextColor(ValuesUtil.getColorResources(context,R.color.color_0b9fff));

                img_report_store_sell.setVisibility(View.INVISIBLE);
                img_report_storeprice.setVisibility(View.INVISIBLE);
                img_report_storemember.setVisibility(View.VISIBLE);
                img_report_store_sell.clearAnimation();
                img_report_storeprice.clearAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * 根据排序方向旋转箭头
     * @param isAsc
     * @param iv
     */
    public void setImgState(boolean isAsc,ImageView iv){

        // The true branch is the state that getIsAsc sends as "desc".
        if (isAsc){ //向下
            iv.startAnimation(AnimationUtils.toRotateAnimationdown());
        }else { //向上
            iv.startAnimation(AnimationUtils.toRotateAnimationup());
        }
    }

    /** 切换软键盘 */
    public void showKeyboark() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the filter, search text and sort, and only goes back to page one.
        page=1;
        getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so requestJsonObject sees the page just asked for; Error
        // takes it back on failure.
        page++;
        getStoreList(storeIds,storeName,type,startDate,endDate,sortField,getIsAsc(isAsc));
    }

    /**
     *
     * @param storeIds
     * @param storeName 店铺名
     * @param type 时间类型
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param stortField 排序字段
     * @param sortType asc=升序,desc=降序
     */
    public void getStoreList(String storeIds,String storeName,int type,String startDate,String endDate
            ,int stortField,String sortType){
        LogUtils.e("storeName:"+storeName);
        LogUtils.e("type:"+type);
        LogUtils.e("startDate:"+startDate);
        LogUtils.e("endDate:"+endDate);
        LogUtils.e("stortField:"+stortField);
        LogUtils.e("sortType:"+sortType);
        LogUtils.e("page",""+page);
        // Reads the page field rather than a parameter; the index is 0, the page size is 10, and
        // null store ids become an empty string.
        requestList = HttpRequestAsyncTask.getStoreList(this,0,storeIds==null?"":storeIds,storeName,type,startDate,endDate,page,10,stortField,sortType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestList != null)
            requestList.cancel(true);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // The index is not checked, so every response is parsed as a store report, and the dialog
        // is closed first.
        baseDialog.dismiss();
        // 解析分店报表数据
        ReportStoreEntity reportStoreEntity = gson.fromJson(result, ReportStoreEntity.class);
        // A null parse leaves the pull state and the layout untouched.
        if (reportStoreEntity!=null){
            ArrayList<ReportStoreEntity.DataEntity> data = reportStoreEntity.data;
            // Page one clears the old rows even when the response has none, so a search with no
            // match ends on the no-data layout.
            if (page==pageOne&&adapter.getListData()!=null){
                adapter.getListData().clear();
                adapter.notifyDataSetChanged();
            }
            if (data!=null&&data.size()>0){
                if (page==pageOne){
                    adapter.addReDatas(data);
                }else {
                    // Later pages go through the two-argument overload with the same page size of
                    // 10 used in the request.
                    adapter.addReDatas(data,10);
                }
            }
            if (adapter.isDataEmpty()){
                mNoteDataLayoutUtils.setNotDataLayout(true,true);
            }else {
                mNoteDataLayoutUtils.setNotDataLayout(false,true);
            }
            pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }

    }

    @Override
    public void Error(String error, int index) {
        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        baseDialog.dismiss();
        // A failed load-more goes back to its page, so the next one asks for it again.
        if (page > pageOne) {
            page--;
        }
        // Redraws with the rows already loaded and picks the layout from them, so earlier pages
        // stay visible after a failed load-more.
        adapter.notifyDataSetChanged();
        if (adapter.isDataEmpty()){
            mNoteDataLayoutUtils.setNotDataLayout(true,true);
        }else {
            mNoteDataLayoutUtils.setNotDataLayout(false,true);
        }
        // Shows the error text exactly as it came from the request.
        WinToast.toast(context, error);

    }

    /**
     * 根据排序状态返回排序方式
     */
    public String getIsAsc(boolean isAsc){
        // Maps true to "desc" and false to "asc"; the initial isAsc of true therefore sends "desc"
        // on the first request.
        return isAsc?"desc":"asc";
    }


}
