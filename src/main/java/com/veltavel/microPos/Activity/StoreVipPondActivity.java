/*
 * Shows a store's member list, fetched ten rows per page and sortable by one of three header
 * cells. A header tap sets the sort field and direction, resets to page 1 and marks the list for
 * replacement; a pull-up load asks for the next page and appends to it. Each request goes through
 * getStoreVipData, and its result comes back asynchronously to requestJsonObject or Error. Those
 * callbacks fill the shared list, update the "more" flag and switch the no-data layout. Tapping a
 * row opens the detail screen for that customer.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.StoreVipPondAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipPondEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;

public class StoreVipPondActivity extends BaseActivity implements View.OnClickListener,PullLoadMoreListener,JsonStringCtorl{
	private TextView tv_pond_consume;
	private TextView tv_pond_time;
	private TextView tv_pond_integarl;
	private ImageView iv_pond_consume;
	private ImageView iv_pond_time;
	private ImageView iv_pond_integarl;
	/**
	 * Set when a request should replace the list rather than extend it; requestJsonObject clears
	 * the list and resets this flag when the next non-empty page arrives.
	 */
	private boolean isClear;
	/**
	 * Id of the header cell tapped last; starts as the consume cell's id, which matches the
	 * default sort field 1.
	 */
	private int clickId;
	private NoteDataLayoutUtils mNoteDataLayoutUtils;
	private final int STORE_VIP_LIST = 1;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private StoreVipPondAdapter adapter;
	private HttpRequestAsyncTask mHttpRequestAsyncTask;
	private final String ASC = "asc";
	private final String DESC = "desc";
	/**
	 * 1, 2 and 3 match the consume, time and integarl header cells in onClick and setTitleStyle.
	 */
	private int sortField = 1;
	private int page = 1;
	private Boolean isAsc = true;
	/**
	 * Rows from every page loaded so far; the whole list is handed to the adapter after each page.
	 */
	private ArrayList<StoreVipPondEntity.DataEntity> list = new ArrayList<>();
	@Override
	protected void setView() {
		setContentView(R.layout.store_vip_pond_activity);
	}

	@Override
	protected void initView() {
		initToolbars();
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_table_root);
		RelativeLayout rl_pond_consume = (RelativeLayout) findViewById(R.id.rl_pond_consume);
		RelativeLayout rl_pond_time = (RelativeLayout) findViewById(R.id.rl_pond_time);
		RelativeLayout rl_pond_integarl = (RelativeLayout) findViewById(R.id.rl_pond_integarl);
		rl_pond_consume.setOnClickListener(this);
		rl_pond_time.setOnClickListener(this);
		rl_pond_integarl.setOnClickListener(this);
		tv_pond_consume = (TextView) findViewById(R.id.tv_pond_consume);
		tv_pond_time = (TextView) findViewById(R.id.tv_pond_time);
		tv_pond_integarl = (TextView) findViewById(R.id.tv_pond_integarl);
		iv_pond_consume = (ImageView) findViewById(R.id.iv_pond_consume);
		iv_pond_time = (ImageView) findViewById(R.id.iv_pond_time);
		iv_pond_integarl = (ImageView) findViewById(R.id.iv_pond_integarl);
		clickId = rl_pond_consume.getId();
		mNoteDataLayoutUtils=new NoteDataLayoutUtils(this);
		// Starts on the no-data layout until the first non-empty response replaces it.
		mNoteDataLayoutUtils.setNotDataLayout(true,true);
	}

	@Override
	protected void initData() {
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setmRefreshLayout(false);
		adapter = new StoreVipPondAdapter(this);
		mPullLoadMoreRecyclerView.setAdapter(adapter);
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
		// The row's data object is cast to the entity type, and only its customerId is passed to
		// the detail screen.
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object data) {
				StoreVipPondEntity.DataEntity dataEntity=(StoreVipPondEntity.DataEntity)data;
				Bundle bundle=new Bundle();
				bundle.putString("customerId",dataEntity.customerId);
				openActivity(StoreVipDetailsActivity.class,bundle);
			}
		});
	}

	private void initToolbars() {
		Toolbar toolbar = initToolBar();
		setToolBarTitle(toolbar, ValuesUtil.getStringResources(context,R.string.store_vip_pond));
		setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.title_search_blue);
		toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_notification) {
					Bundle bundle=new Bundle();
					bundle.putInt("searchType",1);
					openActivity(MallOnlineSearchActivity.class,bundle);
				}
				// Returns false whether or not the search item matched.
				return false;
			}
		});
	}

	@Override
	protected void formatContent() {
		baseDialog.show();
		// The first load uses direction true, which is the same as the isAsc field's default.
		getStoreVipData(sortField, true);
	}
	/***
	 *
	 * @param sortField 排序依据
	 * @param isAsc 排序方式 true 从大到小降叙 false 从小到大升序
	 */

	public void getStoreVipData(int sortField,boolean isAsc){
		// Sends the current page with a fixed size of 10, the same threshold requestJsonObject
		// uses to decide whether more pages exist.
		mHttpRequestAsyncTask=HttpRequestAsyncTask.getStoreVipData(this,STORE_VIP_LIST
				,MicroApplication.getUserUserId(),MicroApplication.getStoreId(),"",sortField,getSortType(isAsc), page, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_pond_consume:
				sortField = 1;
				// A repeat tap on the same cell flips the direction, and a tap on another cell
				// starts at true. For example, with the defaults, tapping consume gives false, so
				// the request asks for "asc"; tapping time next gives sortField 2 and true, so it
				// asks for "desc".
				if (clickId == v.getId()){
					isAsc = !isAsc;
				}else {
					isAsc = true;
				}
				setImgState(isAsc, iv_pond_consume);
				setTitleStyle(sortField);
				break;
			case R.id.rl_pond_time:
				sortField = 2;
				if (clickId == v.getId()){
					isAsc = !isAsc;
				}else {
					isAsc = true;
				}
				setImgState(isAsc, iv_pond_time);
				setTitleStyle(sortField);
				break;
			case R.id.rl_pond_integarl:
				sortField = 3;
				if (clickId == v.getId()){
					isAsc = !isAsc;
				}else {
					isAsc = true;
				}
				setImgState(isAsc, iv_pond_integarl);
				setTitleStyle(sortField);
				break;
		}
		// Any re-sort starts again from page 1 and replaces the rows already shown.
		page = 1;
		isClear = true;
		baseDialog.show();
		getStoreVipData(sortField,isAsc);
		// clickId is updated only after the request is sent, so the comparisons above still see
		// the previous cell.
		clickId = v.getId();
	}

	@Override
	public void onRefresh() {
		page = 1;
		isClear = true;
		getStoreVipData(sortField,isAsc);
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request goes out and is not lowered if the request fails.
		page++;
		getStoreVipData(sortField,isAsc);
	}

	@Override
	public void requestJsonObject(String result, int index) {
          LogUtils.e("会员池："+result);
		baseDialog.dismiss();
		StoreVipPondEntity storeVipPondEntity = gson.fromJson(result,StoreVipPondEntity.class);
		// The list is changed only for a successful, non-empty page; an empty or failed response
		// leaves the shown rows as they are.
		if (storeVipPondEntity!=null&&storeVipPondEntity.code == ErrorCode.SUCCESS && storeVipPondEntity.data != null && storeVipPondEntity.data.size() > 0) {
			if(isClear) {
				list.clear();
				isClear = false;
			}
			list.addAll(storeVipPondEntity.data);
			adapter.addDatas(list);
			// A page with fewer than 10 rows is taken as the last, which turns off further pull-up
			// loads.
			if(storeVipPondEntity.data.size()<10){
				mPullLoadMoreRecyclerView.setHasMore(false);
			}else{
				mPullLoadMoreRecyclerView.setHasMore(true);
			}
			mNoteDataLayoutUtils.setNotDataLayout(false,true);
		}else{
			// On page 1 nothing has been shown yet, so the no-data layout is used; on later pages
			// the rows already loaded stay visible.
			if(page==1){
				mNoteDataLayoutUtils.setNotDataLayout(true,true);
			}else{
				mNoteDataLayoutUtils.setNotDataLayout(false,true);
			}
		}
		// This runs on every path, so the pull spinner always stops.
		mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
	}

	@Override
	public void Error(String error, int index) {
		baseDialog.dismiss();
		// Error mirrors the empty-response branch: it stops the spinner, then picks the layout by
		// page number.
		mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
		LogUtils.e("会员池："+error);
		LogUtils.e(error);
		if(page==1) {
			mNoteDataLayoutUtils.setNotDataLayout(true,true);
		}else{
			mNoteDataLayoutUtils.setNotDataLayout(false,true);
		}
	}

	public String getSortType(boolean isAsc){
		// true maps to "desc" and false maps to "asc", which matches the Javadoc on
		// getStoreVipData.
		return !isAsc?ASC:DESC;
	}

	/**
	 * The chosen header gets the highlight color and is the only one whose arrow is visible; the
	 * others turn black and their arrows are hidden but still take up space.
	 */
	public void setTitleStyle(int type){
		switch (type){
			case 1:
				tv_pond_consume.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));
				tv_pond_time.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				tv_pond_integarl.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				iv_pond_consume.setVisibility(View.VISIBLE);
				iv_pond_time.setVisibility(View.INVISIBLE);
				iv_pond_integarl.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tv_pond_consume.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				tv_pond_time.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));
				tv_pond_integarl.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				iv_pond_consume.setVisibility(View.INVISIBLE);
				iv_pond_time.setVisibility(View.VISIBLE);
				iv_pond_integarl.setVisibility(View.INVISIBLE);
				break;
			case 3:
				tv_pond_consume.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				tv_pond_time.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
				tv_pond_integarl.setTextColor(ValuesUtil.getColorResources(context,R.color.color_0b9fff));
				iv_pond_consume.setVisibility(View.INVISIBLE);
				iv_pond_time.setVisibility(View.INVISIBLE);
				iv_pond_integarl.setVisibility(View.VISIBLE);
				break;
		}
	}
	public void setImgState(boolean isAsc,ImageView iv){
		// The down icon stands for true (descending) and the top icon for false.
		if(isAsc){
			iv.setImageResource(R.mipmap.report_store_down);
		}else{
			iv.setImageResource(R.mipmap.report_store_top);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent request is kept in this field, so only that one is cancelled when
		// the screen is destroyed.
		if(mHttpRequestAsyncTask!=null){
			mHttpRequestAsyncTask.cancel(true);
		}
	}
}
