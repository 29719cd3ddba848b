/*
 * Search screen for two kinds of lookup, chosen by the "searchType" extra: 1 searches the store
 * member pool, and any other value searches online orders. Pressing search on the keyboard resets
 * currPage to 1, clears the matching list and calls initNetWork; pulling up for more raises
 * currPage and calls it again. requestJsonObject appends each non-empty page to mList or list and
 * passes the whole accumulated list to the matching adapter. Tapping an order opens
 * MallOnlineOrdersDetailsActivity with its number and status, and tapping a member opens
 * StoreVipDetailsActivity.
 */
package com.veltavel.microPos.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.MallOnlineSearchAdatper;
import com.veltavel.microPos.Adapter.StoreVipPondAdapter;
import com.veltavel.microPos.Entity.MallEntity.OnlineOrders;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipPondEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.Network.NetWorkUtil;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述:线上模块需要调用到此搜索页面，包含【线上客户管理】和【线上订单管理】
 */
public class MallOnlineSearchActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl,
		PullLoadMoreListener, OnItemClickListener {

	/**
	 * 商品订单查询
	 */
	private static final int MALL_ORDER_QUERY = 1;
	/**
	 * 门店会员池查询
	 */
	private static final int STORE_VIP_LIST = 2;

	/**
	 * 1-based page index, shared by both search types and sent with every request.
	 */
	private int currPage = 1;
	
	private EditText edt_online_search;

	   //下拉控件
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    
    //线上订单集合
    private List<OnlineOrders.OrderItems> mList = new ArrayList<OnlineOrders.OrderItems>();
    //线上会员集合
    private ArrayList<StoreVipPondEntity.DataEntity> list = new ArrayList<StoreVipPondEntity.DataEntity>();
    
	/**
	 * initData creates only one of these two adapters, depending on searchType; the other stays
	 * null.
	 */
	private MallOnlineSearchAdatper adapter;
	private StoreVipPondAdapter storeVipPondAdapter;

	/**
	 * Read from the intent in setView. It defaults to 0 when absent, which selects order search.
	 */
	private int searchType;
	/**
	 * Updated on every text change as well as on the search action. Load-more reuses it, so it
	 * always holds the text currently in the box.
	 */
	private String keyword;

	// 网络请求
	private HttpRequestAsyncTask mHttpRequestAsyncTask;
    // 提示显示
    private NoteDataLayoutUtils mNoteDataLayoutUtils;
    
	/**
	 * 
	 * @描述:加载布局内容
	 */
	@Override
	protected void setView() {
		setContentView(R.layout.online_search_activity);
		searchType = getIntent().getIntExtra("searchType", 0);
	}

	/*
	 * @描述:初始化控件
	 */
	@Override
	protected void initView() {
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		
		edt_online_search = (EditText) findViewById(R.id.edt_online_search);
		TextView tvSearchCancel = (TextView) findViewById(R.id.tv_online_search_cancel);
		tvSearchCancel.setOnClickListener(this);

		edt_online_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = v.getText().toString();
					// The keyboard is hidden before the empty check, so it also closes when the
					// toast is shown.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// An empty keyword sends no request and leaves both lists as they were.
					if (keyword == null || keyword.equals("")) {
						WinToast.toast(MallOnlineSearchActivity.this, "请先输入关键字");
						return true;
					}
					// Only the list for the active search type is cleared, because the other one
					// is never filled.
					if (searchType == 1) {
						list.clear();
					} else {
						mList.clear();
					}
					// 新的搜索从第一页开始
					currPage = 1;
					initNetWork();
					return true;
				}
				return false;
			}
		});
		edt_online_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keyword = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * @描述:初始化数据
	 */
	@Override
	protected void initData() {
        mPullLoadMoreRecyclerView.setLinearLayout();//设置管理器
        mPullLoadMoreRecyclerView.setmRefreshLayout(true);//设置刷新样式
		if (searchType == 1) {
			edt_online_search.setHint(R.string.online_status_phone);
			storeVipPondAdapter = new StoreVipPondAdapter(this);
			// Member taps are handled by this anonymous listener and cast the item to DataEntity.
			// Order taps go to this activity's onItemClick, which reads mList.
			storeVipPondAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(int position, Object data) {
					StoreVipPondEntity.DataEntity entity = (StoreVipPondEntity.DataEntity) data;
					Bundle bundle = new Bundle();
					bundle.putString("customerId", entity.customerId);
					openActivity(StoreVipDetailsActivity.class, bundle);
				}
			});
            mPullLoadMoreRecyclerView.setAdapter(storeVipPondAdapter);//适配器
		} else {
			edt_online_search.setHint(R.string.online_status_phone_no);
			adapter = new MallOnlineSearchAdatper(this);
			adapter.setOnItemClickListener(this);
            mPullLoadMoreRecyclerView.setAdapter(adapter);//适配器
		}

		//提示View
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(this);
        // The empty-data layout is shown before any search has run.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
        //上拉 下拉
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        
	}

	@Override
	protected void formatContent() {

	}

	/**
	 * @描述:点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_online_search_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. A failed request takes it back (initNetWork,
		// Error), so that page is asked for again; an empty page keeps it.
		currPage++;
		initNetWork();

	}

	/**
	 * 
	 * @描述:请求网络
	 */
	private void initNetWork() {
		// The dialog is shown before the network check, and Error dismisses it in both the offline
		// and the failed case.
		baseDialog.show();
		// When offline no request is sent, so it fails here as a request would (Error).
		if (!NetWorkUtil.checkNetWork(this)) {
			Error(ValuesUtil.getStringResources(this, R.string.network_connection_exception), 0);
		} else {
			if (searchType == 1) {// 门店会员池的查询
				// Requests page currPage with 10 rows per page, filtered by the current user, the
				// store and the keyword.
				mHttpRequestAsyncTask = HttpRequestAsyncTask.getStoreVipData(this, STORE_VIP_LIST,
						MicroApplication.getUserUserId(), MicroApplication.getStoreId(), keyword, 1, "asc", currPage,
						10);
			} else {// 线上订单查询
				// Every order search sends the same mode and status, and empty strings for the
				// last two arguments.
				int mode = 1;
				int status = 2;
                mHttpRequestAsyncTask = HttpRequestAsyncTask.getOrderQuery(this, MALL_ORDER_QUERY, keyword, mode, status, currPage,
                		"", "");
			}
		}
	}

	/**
	 * @描述:实现Item回调方法
	 */
	@Override
	public void onItemClick(int position, Object data) {
		// position indexes mList, which holds all loaded pages in the same order the adapter
		// received them.
		if (mList != null) {
			OnlineOrders.OrderItems items = mList.get(position);
			if (items != null) {
				Bundle bundle = new Bundle();
				bundle.putString("orderNumber", items.orderNumber);
				// The order status is passed as pageType; the details screen compares it with
				// STATUS_DELIVERGOODS to choose its layout.
				bundle.putInt("pageType", items.orderStatus);
				openActivity(MallOnlineOrdersDetailsActivity.class, bundle);
			}
		}
	}

	/**
	 * @描述:请求服务器反馈
	 */
	@Override
	public void requestJsonObject(String str, int requestCode) {
		// The pull state and the dialog are cleared before parsing, so both end whatever the reply
		// holds.
		mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
		baseDialog.dismiss();
		switch (requestCode) {
		case MALL_ORDER_QUERY: // 线上订单查询
			LogUtils.e("搜索：" + str.toString());
			OnlineOrders onlineOrders = gson.fromJson(str, OnlineOrders.class);
			if (onlineOrders != null && onlineOrders.code == ErrorCode.SUCCESS && onlineOrders.data != null
					&& onlineOrders.data.size() > 0) {
				List<OnlineOrders.OrderItems> list_item = onlineOrders.data;
				// The new page is appended, and then the whole accumulated list, not just the new
				// page, is given to the adapter.
				mList.addAll(list_item);
				adapter.addReDatas(mList);
				adapter.setShowstatus(true);
				mNoteDataLayoutUtils.setNotDataLayout(false, true);
			} else {
				// An empty later page leaves the existing rows and the data layout unchanged.
				if (currPage == 1) {
					mNoteDataLayoutUtils.setNotDataLayout(true, true);
				}
			}
			break;
		case STORE_VIP_LIST: // 门店会员池查询
			LogUtils.e("会员池：" + str);
			StoreVipPondEntity storeVipPondEntity = gson.fromJson(str, StoreVipPondEntity.class);
			if (storeVipPondEntity != null && storeVipPondEntity.code == ErrorCode.SUCCESS
					&& storeVipPondEntity.data != null && storeVipPondEntity.data.size() > 0) {
				// Same accumulation as for orders: the page is appended to list, and the full list
				// goes to storeVipPondAdapter.
				list.addAll(storeVipPondEntity.data);
				storeVipPondAdapter.addReDatas(list);
				mNoteDataLayoutUtils.setNotDataLayout(false, true);
			} else {
				if (currPage == 1) {
					mNoteDataLayoutUtils.setNotDataLayout(true, true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void Error(String error, int requestCode) {
		baseDialog.dismiss();
		// Errors leave the lists unchanged and the page open; a failed load-more takes its page back.
		mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
		// Page 1 is never lowered, so a failed first search retries page 1.
		if (currPage > 1) {
			currPage--;
		}
		WinToast.toast(context, error);
		LogUtils.e("搜索：" + error.toString());
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent request task is held, so only that one is cancelled when the screen
		// is destroyed.
		if (mHttpRequestAsyncTask != null) {
			mHttpRequestAsyncTask.cancel(true);
		}
	}

}
