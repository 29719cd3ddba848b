/*
 * Shows one customer's points history in a list that loads more pages as the user scrolls. It
 * inflates the same layout resource as StoreVipDetailsIndentFragment. The factory puts the
 * customer id into the arguments, and onActivityCreated reads it before the first request. Each
 * request is kept in mMHttpRequestAsyncTask so that onDestroy can cancel it. requestJsonObject
 * adds each page of rows to list and sets whether load-more stays on, and Error puts the page
 * counter back after a failed load-more.
 */
package com.veltavel.microPos.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Adapter.StoreVipDetailsIntegralAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsIntegralEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

@SuppressWarnings("all")
public class StoreVipDetailsIntegraltFragment extends BaseFragment implements JsonStringCtorl, PullLoadMoreListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private NoteDataLayoutUtils noteDataLayoutUtils;

    private static final int TASK_CUSTOMER_DETAIL_POINT_LIST = 1;
    private Gson gson;
    /**
     * Holds only the most recent request; each getNetData call replaces it, so onDestroy cancels
     * only the latest one.
     */
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    /**
     * 1-based page number, increased by onLoadMore and taken back by a failed load-more.
     */
    private int page = 1;

    /**
     * Every points row received so far, across all pages; nothing here clears it, so the adapter
     * always gets the full history.
     */
    private ArrayList<StoreVipDetailsIntegralEntity.DataEntity> list = new ArrayList<>();
    private StoreVipDetailsIntegralAdapter adapter;
    private String customerId;

    /**
     * Puts customerId into the arguments, so it survives the fragment being recreated by the
     * system. getNetData reads it for every request.
     */
    public static StoreVipDetailsIntegraltFragment getStoreVipDetailsIntegraltFragment(String customerId) {
        StoreVipDetailsIntegraltFragment storeVipDetailsIntegraltFragment = new StoreVipDetailsIntegraltFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        storeVipDetailsIntegraltFragment.setArguments(bundle);
        return storeVipDetailsIntegraltFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_vip_details_indent_fragment, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        noteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        // The no-data layout shows at first and stays until a response brings at least one row.
        noteDataLayoutUtils.setNotDataLayout(true, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(true);

        adapter = new StoreVipDetailsIntegralAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {

            }
        });

        // gson and customerId must be set before getNetData below, because the request reads
        // customerId and the response handler parses with gson.
        gson = new Gson();
        // This throws if the fragment was not built through getStoreVipDetailsIntegraltFragment,
        // because getArguments() is then null.
        customerId = getArguments().getString("customerId");

        getNetData();
    }

    public void getNetData() {
        // The page goes out as an int with a page size of 10; requestJsonObject compares against
        // that same 10 to decide whether more pages exist.
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskCustomerDetailPointList(this, TASK_CUSTOMER_DETAIL_POINT_LIST,
                customerId, MicroApplication.getStoreId(), page, 10);
    }

    @Override
    public void requestJsonObject(String result, int dialogflag) {
        // The pull spinner is stopped first, so it ends on every response, including ones that
        // carry no rows.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        LogUtils.e("会员详情 积分：" + result);
        StoreVipDetailsIntegralEntity storeVipDetailsIntegralEntity = gson.fromJson(result, StoreVipDetailsIntegralEntity.class);
        // A page is used only if it parsed, the code is success and data is non-empty; any other
        // response goes to the no-data branch.
        if (storeVipDetailsIntegralEntity != null && storeVipDetailsIntegralEntity.code == ErrorCode.SUCCESS
                && storeVipDetailsIntegralEntity.data != null && storeVipDetailsIntegralEntity.data.size() > 0) {
            list.addAll(storeVipDetailsIntegralEntity.data);
            // The adapter gets the whole list so far, not just this page.
            adapter.addReDatas(list);

            // Fewer than 10 rows marks the last page. For example, pages 1 and 2 with 10 rows each
            // keep load-more on, and page 3 with 7 rows turns it off.
            if (storeVipDetailsIntegralEntity.data.size() < 10) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }
            noteDataLayoutUtils.setNotDataLayout(false, true);
        } else {
            // An empty first page shows the no-data layout. An empty later page hides it, so the
            // rows already shown stay visible.
            if (page == 1) {
                noteDataLayoutUtils.setNotDataLayout(true, true);
            } else {
                noteDataLayoutUtils.setNotDataLayout(false, true);
            }
        }
    }

    @Override
    public void Error(String e, int dialogflag) {
        // A failed load-more rolls its page back, so the next load-more asks for it again.
        if (page > 1) {
            page--;
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        LogUtils.e("会员详情 积分：" + e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a view destroyed before any request was made; cancel(true) also
        // asks a running request to stop.
        if (mHttpRequestAsyncTask != null) {
            mHttpRequestAsyncTask.cancel(true);
        }
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the pull ends at once, so it neither spins on nor blocks load-more.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onLoadMore() {
        page++;
        getNetData();
    }
}
