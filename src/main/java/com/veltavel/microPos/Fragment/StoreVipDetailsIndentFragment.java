/*
 * Shows one customer's orders in a list that loads more pages as the user scrolls. The factory
 * puts the customer id into the arguments. onActivityCreated reads it back, builds the list and
 * adapter, and asks for the first page. Each server response arrives in requestJsonObject, which
 * adds the rows and sets whether load-more stays on. Error puts the page counter back after a
 * failed load-more. onLoadMore raises the page and sends the next request.
 */
package com.veltavel.microPos.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Adapter.StoreVipDetailsIndentAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsIntentEntity;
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
public class StoreVipDetailsIndentFragment extends BaseFragment implements JsonStringCtorl, PullLoadMoreListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private NoteDataLayoutUtils mNoteDataLayoutUtils;

    /**
     * Holds every row received so far, across all pages; nothing in this class removes rows, so it
     * only grows.
     */
    private ArrayList<StoreVipDetailsIntentEntity.DataEntity> indentList = new ArrayList<>();
    private StoreVipDetailsIndentAdapter adapter;

    private static final int STORE_CUSTOMER_DETAIL_ORDER_LIST = 1;
    private String customerId;
    /**
     * 1-based page number sent with each request. It starts at 1, onLoadMore raises it and a
     * failed load-more takes it back.
     */
    private int page = 1;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_vip_details_indent_fragment, null, false);
        initView(view);
        return view;
    }

    /**
     * Puts customerId into the arguments, so it survives the fragment being recreated by the
     * system. Every request in this fragment uses that value.
     */
    public static StoreVipDetailsIndentFragment getStoreVipDetailsIndentFragment(String customerId) {
        StoreVipDetailsIndentFragment fragment = new StoreVipDetailsIndentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(getActivity(), view);
        // The no-data layout shows from the start and stays until a response brings at least one
        // row.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gson = new Gson();
        // This needs the fragment to come from getStoreVipDetailsIndentFragment; without
        // arguments, getArguments() returns null and this line throws.
        customerId = getArguments().getString("customerId");

        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(true);

        adapter = new StoreVipDetailsIndentAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {

            }
        });

        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // The first request goes out here with page still 1, after the adapter and listener are in
        // place to handle the response.
        getNetData(customerId);
    }

    public void getNetData(String customerId) {
        // The page number goes out as a string and the page size as 10, the same 10 that
        // requestJsonObject uses to decide whether more pages exist.
        HttpRequestAsyncTask.getCustomerDetailOrderList(this, STORE_CUSTOMER_DETAIL_ORDER_LIST, MicroApplication.getStoreId(),
                customerId, page + "", 10);
    }

    @Override
    public void requestJsonObject(String result, int dialogflag) {
        // The spinner is stopped before parsing, so it ends even when the response is empty or
        // unusable.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

        StoreVipDetailsIntentEntity storeVipDetailsIntentEntity = gson.fromJson(result, StoreVipDetailsIntentEntity.class);
        // A page counts only if it parsed, the code is success and data holds at least one row;
        // anything else falls to the no-data branch.
        if (storeVipDetailsIntentEntity != null && storeVipDetailsIntentEntity.code == ErrorCode.SUCCESS
                && storeVipDetailsIntentEntity.data != null && storeVipDetailsIntentEntity.data.size() > 0) {
            indentList.addAll(storeVipDetailsIntentEntity.data);
            // The adapter gets the whole list so far, not just the new page.
            adapter.addReDatas(indentList);
            LogUtils.e("会员订单" + result.toString());
            mNoteDataLayoutUtils.setNotDataLayout(false, true);

            // A short page means the last page. For example, page 1 with 10 rows keeps load-more
            // on, and page 2 with 4 rows turns it off.
            if (storeVipDetailsIntentEntity.data.size() < 10) {
                mPullLoadMoreRecyclerView.setHasMore(false);
            } else {
                mPullLoadMoreRecyclerView.setHasMore(true);
            }
        } else {
            // An empty first page shows the no-data layout. An empty later page hides it, because
            // rows from earlier pages are already on screen.
            if (page == 1) {
                mNoteDataLayoutUtils.setNotDataLayout(true, true);
            } else {
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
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
        LogUtils.e("会员订单 error" + e.toString());
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the pull ends at once, so it neither spins on nor blocks load-more.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onLoadMore() {
        page++;
        getNetData(customerId);
    }


}
