/*
 * Shows a paged list of online-store orders with pull-to-load-more. Each page is fetched through
 * HttpRequestAsyncTask, and this fragment receives the JSON or error callback. pageType is read
 * from the arguments and is handed to the request, the adapter and the details screen. onRefresh,
 * onLoadMore and onActivityResult set currPage and isRefresh before calling initData, and
 * requestJsonObject and Error read and reset them. Tapping a row opens the order details for a
 * result, and a RESULT_DETAILS_CODE result reloads from page 1.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.microPos.Activity.MallOnlineOrdersDetailsActivity;
import com.veltavel.microPos.Adapter.MallOnlineOrderAdapter;
import com.veltavel.microPos.Entity.MallEntity.MallOnlineOrderEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.WinToast;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class MallOnlineOrdersFragment extends BaseFragment implements JsonStringCtorl,PullLoadMoreListener {

    /**
     * Request index passed to getOrderList and returned to the callbacks; neither callback checks
     * it.
     */
    public static final int MALL_ORDER_LIST = 1;   //订单列表
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private final int TYPE_ORDER = 1;
    /**
     * The default 2 is always replaced in initView by the "pageType" argument.
     */
    private int pageType = 2;
    /**
     * Page numbers start at 1; onLoadMore advances the page and Error rolls it back.
     */
    private int currPage = 1;
    /**
     * Set by a reload so that the next successful response replaces the list instead of appending
     * to it.
     */
    private boolean isRefresh =false;
    private MallOnlineOrderAdapter adapter;
    /**
     * Every loaded page is collected here, and the whole list is handed to the adapter after each
     * response.
     */
    private ArrayList<MallOnlineOrderEntity.OrderItemsEntity> orderItems = new ArrayList<>();
    private NoteDataLayoutUtils mNoteDataLayoutUtils ;
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    private static final int MALL_REQUEST_CODE = 22;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mall_online_order_fragment, null, false);
        initView(view);
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        // The empty-state layout shows until the first page with data arrives.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
        return view;
    }

    private void initView(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)view.findViewById(R.id.pullLoadMoreRecyclerView);
        // The arguments must be present; a missing "pageType" key reads as 0.
        pageType = getArguments().getInt("pageType");

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(false);
        adapter = new MallOnlineOrderAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // Pull and load-more gestures call back onRefresh and onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The adapter must pass an OrderItemsEntity as data, or this cast throws.
                MallOnlineOrderEntity.OrderItemsEntity itemData = (MallOnlineOrderEntity.OrderItemsEntity) data;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("orderNumber", itemData.orderNumber);
                bundle.putInt("pageType", pageType);
                intent.putExtras(bundle);
                intent.setClass(context, MallOnlineOrdersDetailsActivity.class);
               // Started from the fragment so the result comes back to this fragment's
               // onActivityResult with MALL_REQUEST_CODE.
               startActivityForResult(intent, MALL_REQUEST_CODE);
            }
        });
        adapter.setPageType(pageType);
        initData();
    }

    public void initData() {
        // The task is kept so that onDestroy can cancel a request still in flight.
        mHttpRequestAsyncTask =  HttpRequestAsyncTask.getOrderList(this, MALL_ORDER_LIST, TYPE_ORDER, currPage, pageType);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        Gson gson = new Gson();
        MallOnlineOrderEntity mallOnlineOrderEntity = gson.fromJson(result,MallOnlineOrderEntity.class);
        // A success needs non-null data, a SUCCESS code and at least one item, and data.orderItems
        // is assumed non-null whenever data is.
        if (mallOnlineOrderEntity.data != null && mallOnlineOrderEntity.code == ErrorCode.SUCCESS
                && mallOnlineOrderEntity.data != null && mallOnlineOrderEntity.data.orderItems.size() > 0) {
            // A refreshed page 1 replaces the list; the pages loaded after it are appended.
            if (isRefresh) {
                orderItems.clear();
                isRefresh = false;
            }
            orderItems.addAll(mallOnlineOrderEntity.data.orderItems);
            adapter.addDatas(orderItems);
            // Ten is taken as the full page size: a page of 10 leaves load-more on, while a page
            // of 7 turns it off.
            if (mallOnlineOrderEntity.data.orderItems.size() < 10) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }
            mNoteDataLayoutUtils.setNotDataLayout(false, true);
        } else {
            // With no data on page 1 the empty-state layout is shown and a reload drops the rows
            // shown before; on later pages the list already on screen stays.
            if (currPage == 1) {
                orderItems.clear();
                adapter.addDatas(orderItems);
                mNoteDataLayoutUtils.setNotDataLayout(true, true);
            } else {
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
            }
        }
        // Ends the pull or load spinner whatever the response was.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void Error(String error, int index) {
        // Ends the pull or load spinner even on failure. A page that onLoadMore advanced to is
        // rolled back, so the next load-more asks for it again.
        if (currPage > 1) {
            currPage--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        WinToast.toast(context, error);
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; isRefresh makes the response replace the current rows.
        currPage = 1;
        isRefresh =true;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is made, and Error decrements it again if the
        // request fails.
        currPage ++;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHttpRequestAsyncTask != null){
            // Cancelling with interrupt stops a request still in flight once the fragment is gone.
            mHttpRequestAsyncTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the details result code must match; any other result leaves
        // the list unchanged.
        if(resultCode == MallOnlineOrdersDetailsActivity.RESULT_DETAILS_CODE && requestCode == MALL_REQUEST_CODE){
            currPage = 1;
            isRefresh =true;
            initData();
        }
    }
}
