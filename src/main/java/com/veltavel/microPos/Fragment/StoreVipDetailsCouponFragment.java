/*
 * Lists one member's coupons in a pull-to-load-more list, page by page, for the member id placed
 * in the arguments Bundle by the factory method. onActivityCreated sets up the list and adapter
 * and asks for page 1. Each load-more raises page and asks again, and requestJsonObject adds the
 * reply's rows to list and hands them to the adapter. Error takes back the page of a failed
 * load-more, so it is asked for again next time.
 */
package com.veltavel.microPos.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Adapter.StoreVipDetailsCouponAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsCouponEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.WinToast;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 会员详情---优惠券
 */

public class StoreVipDetailsCouponFragment extends BaseFragment implements JsonStringCtorl, PullLoadMoreListener {

    /**
     * The only request this fragment makes, so requestJsonObject never checks the index.
     */
    private static final int TASK_CUSTOMER_DETAIL_COUPON_LIST = 0x01;
    private Gson gson;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private NoteDataLayoutUtils mNoteDataLayoutUtils;           // 无数据 无网络
    private ArrayList<StoreVipDetailsCouponEntity.DataEntity> list;
    private StoreVipDetailsCouponAdapter adapter;
    private String customerId;                                  // 会员id
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    /**
     * Starts at 1, goes up before each load-more and down again on a failed one.
     */
    private int page = 1;                                       // 页码

    /**
     * customerId goes into the arguments Bundle, so it survives the fragment being recreated by
     * the system. It is read back in onActivityCreated.
     */
    public static StoreVipDetailsCouponFragment getStoreVipDetailsCouponFragment(String customerId) {
        StoreVipDetailsCouponFragment fragment = new StoreVipDetailsCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_vip_details_indent_fragment, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        // 无数据 无网络
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        // The no-data layout is shown until a page with rows arrives.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        gson = new Gson();
        // The fragment must be built by getStoreVipDetailsCouponFragment; without arguments,
        // getArguments() is null and this line throws.
        customerId = getArguments().getString("customerId");
        super.onActivityCreated(savedInstanceState);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(true);
        // adapter
        adapter = new StoreVipDetailsCouponAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
            }
        });
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // list must exist before getNetData, since the reply appends to it.
        list = new ArrayList<StoreVipDetailsCouponEntity.DataEntity>();
        getNetData();  // 请求网络数据
    }

    /**
     * 请求数据 （详情）
     */
    public void getNetData() {
        // Sends the current page and the store id from MicroApplication; the answer comes to
        // requestJsonObject or Error.
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskCustomerDetailCouponList(this, TASK_CUSTOMER_DETAIL_COUPON_LIST, customerId, MicroApplication.getStoreId(), page, 10);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        LogUtils.e("会员优惠券:" + result);
        StoreVipDetailsCouponEntity storeVipDetailsCouponEntity = gson.fromJson(result, StoreVipDetailsCouponEntity.class);
        // If page 1 is empty or fails, the no-data layout is shown; on later pages it stays
        // hidden, so rows already loaded stay visible.
        if (storeVipDetailsCouponEntity != null && storeVipDetailsCouponEntity.code == ErrorCode.SUCCESS) {
            if (storeVipDetailsCouponEntity.data != null && storeVipDetailsCouponEntity.data.size() > 0) {
                // 有数据
                list.addAll(storeVipDetailsCouponEntity.data);
                // list keeps every row received so far, and all of it is passed to addDatas each
                // time.
                adapter.addDatas(list);
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
            } else {
                // 无数据
                if (page == 1)
                    mNoteDataLayoutUtils.setNotDataLayout(true, true);
                else
                    mNoteDataLayoutUtils.setNotDataLayout(false, true);
            }

        } else {
            // 无数据
            if (page == 1)
                mNoteDataLayoutUtils.setNotDataLayout(true, true);
            else
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
        }
        // Runs for every reply, with or without rows, so the loading indicator always stops.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

    }

    @Override
    public void Error(String error, int index) {
        // A failed load-more rolls its page back, so the next load-more asks for it again.
        if (page > 1) {
            // If page 3 fails, page goes back to 2, so the next load-more asks for 3 again; page 1
            // is never lowered.
            page--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        WinToast.toast(getActivity(), error);
        LogUtils.e("会员优惠券:" + error);
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the pull ends at once, so it neither spins on nor blocks load-more.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onLoadMore() {
        // 页码递增
        page++;
        getNetData();
    }
}
