/*
 * Extends ListView with a pull-out header for refresh and a pull-out footer for loading more, both
 * built in code. onTouchEvent turns each raw-Y move into header height or footer bottom padding,
 * scaled down by OFFSET_RADIO. On release it starts a refresh or load when the stretch passes its
 * threshold, then hands the spring-back to a Scroller that computeScroll applies frame by frame.
 * Both actions report to the IXListViewListener, and the caller ends them with stopRefresh and
 * stopLoadMore. Its own onScroll shows the float title once every header row has scrolled off.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 头部（刷新）和底部（加载更多）都在代码里创建；setFloatTitle设置的悬浮标题在列表头部滑出后显示
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * For example, a 90px finger move stretches the header or footer by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;     // 手指移动距离和头部/底部拉伸距离的比例
    private static final int SCROLL_DURATION = 400;     // 回弹动画时间
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过这个距离(dp)松开就加载更多

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * -1 means no previous Y is held; it is reset on each release.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * Tells computeScroll whether the running Scroller drives the header height or the footer
     * padding.
     */
    private int scrollBack;
    private IXListViewListener listViewListener;

    // 下拉刷新的头部
    private LinearLayout headerView;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    /**
     * 60dp in pixels: the fixed height of the header content, and the visible height past which a
     * release starts a refresh.
     */
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    // 加载更多的底部
    private LinearLayout footerView;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;
    private int pullLoadMoreDelta;
    /**
     * False until setPullLoadEnable(true), so the footer starts hidden and pull-to-load is off.
     */
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded = false;

    private RelativeLayout floatTitle;  // 悬浮标题

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context);
        // The list listens to its own scrolling to update the float title; AbsListView keeps one
        // scroll listener, so a later setOnScrollListener call replaces this one.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        headerHeight = (int) (60 * density);
        pullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density);

        // 头部：外层高度就是露出来的高度，内容贴着底部
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        // Height 0 hides the header; its layout height is the pulled-out distance that the touch
        // code changes.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerHint = new TextView(context);
        headerHint.setPadding(padding, 0, 0, 0);
        headerContent.addView(headerProgress);
        headerContent.addView(headerHint);
        // The content keeps headerHeight while its parent grows, and bottom gravity keeps it
        // against the lower edge.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        setHeaderState(STATE_NORMAL);
        // It is added before any adapter, so it sits at position 0, and getFirstVisiblePosition()
        // == 0 means the header is reachable.
        addHeaderView(headerView, null, false);

        // 底部：底部留白就是上拉的距离
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerHint = new TextView(context);
        footerHint.setPadding(padding, 0, 0, 0);
        footerContent.addView(footerProgress);
        footerContent.addView(footerHint);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部要在所有的行之后，只加一次
        if (!footerAdded) {
            // The flag stops a repeated setAdapter call from adding the footer a second time.
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * 开启或者关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE rather than GONE, so the header still takes up its pulled height if stretched.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 开启或者关闭上拉加载更多，关闭时底部隐藏
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            setFooterState(STATE_NORMAL);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            // Any pulled-out footer space collapses at once instead of animating.
            setFooterBottom(0);
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * 结束刷新，头部收回
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // pullRefreshing is already false here, so the header animates back to 0.
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // Only the footer text and spinner change here; the padding is left to the release
            // path.
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 设置悬浮标题：列表的头部都滑出去以后才显示
     */
    public void setFloatTitle(RelativeLayout floatTitle) {
        this.floatTitle = floatTitle;
        updateFloatTitle(getFirstVisiblePosition());
    }

    private void updateFloatTitle(int firstVisibleItem) {
        if (floatTitle != null) {
            // With the single built-in header, the title shows once the first visible position is
            // 1 or more.
            floatTitle.setVisibility(firstVisibleItem >= getHeaderViewsCount() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                headerHint.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                headerHint.setText("正在加载...");
                break;
            default:
                headerHint.setText("下拉刷新");
                break;
        }
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                footerHint.setText("松开载入更多");
                break;
            case STATE_LOADING:
                footerHint.setText("正在加载...");
                break;
            default:
                footerHint.setText("查看更多");
                break;
        }
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Clamped at 0, so pushing past closed leaves the header hidden rather than negative.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private int getFooterBottom() {
        return footerView.getPaddingBottom();
    }

    private void setFooterBottom(int bottom) {
        footerView.setPadding(0, 0, 0, Math.max(0, bottom));
    }

    private void updateHeaderHeight(float delta) {
        // The cast drops the fraction of the scaled delta.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // While a refresh runs, the hint stays on loading however far the header is pulled.
            setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);    // 拉伸头部的时候列表停在顶部
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新时头部保持完整露出，但不会更高
        if (pullRefreshing && height <= headerHeight) {
            return;
        }
        // For example, while refreshing at height 200 with headerHeight 120, the header animates
        // by -80 down to 120; when not refreshing it animates to 0.
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scrollBack = SCROLLBACK_HEADER;
        // The Scroller's y stands for the height, and computeScroll writes each step back.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int bottom = getFooterBottom() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            // For example, at density 2.0 the threshold is 100px, so a bottom of 120 shows the
            // release hint.
            setFooterState(bottom > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottom(bottom);
    }

    private void resetFooterHeight() {
        int bottom = getFooterBottom();
        if (bottom > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            // Animates the bottom padding from its current value down to 0.
            scroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the click and the release path, so only one load runs at a time and none
        // runs while disabled.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a move that arrives without this method having seen a down.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used because a growing header moves the list's content, which
                // would shift view-relative coordinates.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins. It runs at the top when the header is already out or the
                // finger moves down, so an upward move can also push a pulled header back in. Only
                // otherwise is the footer tried, at the last position.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部往下拉，拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottom() > 0 || deltaY < 0)) {
                    // 在底部往上拉，拉出底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开手指
                lastY = -1;
                // Releasing at the top starts a refresh only past headerHeight, then resets either
                // way, so the header springs back to 0 or to headerHeight.
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A load starts only past pullLoadMoreDelta, and the footer is then animated
                    // closed in every case.
                    if (enablePullLoad && getFooterBottom() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The base class still handles every event, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while an animation runs; each call advances it to the current time.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottom(scroller.getCurrY());
            }
            // Requests another frame, so this method runs again until the Scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateFloatTitle(firstVisibleItem);
    }
}
