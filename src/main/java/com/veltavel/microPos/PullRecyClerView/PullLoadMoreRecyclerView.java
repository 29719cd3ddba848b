package com.veltavel.microPos.PullRecyClerView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.R;

/**
 * 下拉刷新 & 上拉加载更多的RecyclerView: a SwipeRefreshLayout holding the RecyclerView, with a
 * loading footer below it. Pulling down calls onRefresh; scrolling to the last row calls
 * onLoadMore while more pages are expected. Each call stays in progress until
 * setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mFooterView;

    private PullLoadMoreListener mPullLoadMoreListener;

    /** 是否正在刷新 */
    private boolean isRefresh = false;
    /** 是否正在加载更多 */
    private boolean isLoadMore = false;
    /** 是否还有更多数据 */
    private boolean hasMore = true;

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.bttommenu_olor_009bff));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is still loading is dropped; the spinner is stopped again.
                if (isLoadMore) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefresh = true;
                // setOnPullLoadMoreListener must be called before the first pull or scroll,
                // because the listener is used here without a null check.
                mPullLoadMoreListener.onRefresh();
            }
        });

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll towards the end can reach the last row.
                if (dy > 0 && isLastItemVisible()) {
                    loadMore();
                }
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take all the space the footer leaves.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // The footer is the app's shared "loading more" layout, shown only while a page loads.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.pull_loadmore_main, this, false);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean isLastItemVisible() {
        // setLinearLayout gives the list its LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Any other layout manager makes this cast throw when the list scrolls.
        return layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
    }

    private void loadMore() {
        // This keeps to one load at a time, none during a refresh, and none after
        // setHasMore(false).
        if (!hasMore || isRefresh || isLoadMore) {
            return;
        }
        isLoadMore = true;
        mFooterView.setVisibility(VISIBLE);
        mPullLoadMoreListener.onLoadMore();
    }

    /**
     * 线性布局(竖直方向)
     */
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /**
     * 刷新或加载完成: 停止下拉和底部的加载状态
     */
    public void setPullLoadMoreCompleted() {
        // Both flags are cleared, so the next pull or load-more is accepted again.
        isRefresh = false;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterView.setVisibility(GONE);
    }

    /**
     * 是否还有更多数据; false turns load-more off until set back to true
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setmRefreshLayout(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 显示或隐藏下拉刷新状态
     */
    public void mSetRefreshing(boolean refreshing) {
        // SwipeRefreshLayout does not call onRefresh for this. Setting true still blocks load-more
        // until setPullLoadMoreCompleted or false.
        isRefresh = refreshing;
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * 是否正在下拉刷新
     */
    public boolean isRefresh() {
        return isRefresh;
    }
}
