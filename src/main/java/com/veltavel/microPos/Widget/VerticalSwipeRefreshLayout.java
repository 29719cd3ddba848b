/*
 * Wraps pull-to-refresh around a ListView child, adding load-more on upward drags and leaving
 * horizontal swipes to the child. dispatchTouchEvent sees each event first: it records the down
 * point, flags the gesture as horizontal once it moves sideways past the touch slop, and on an
 * upward drag at the list's end calls setLoading(true) and then the listener.
 * onInterceptTouchEvent reads that flag so the refresh logic stands aside. The caller ends a load
 * with setLoading(false), which removes the footer.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，内容是一个ListView
 * 只拦截竖直方向的滑动，横向的滑动交给ListView（侧滑菜单）
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Pixels a finger must move before it counts as a drag; used by both the horizontal test and
     * the upward load-more test.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontalMove;     // 本次手势是横向滑动
    private boolean isLoading;          // 正在加载更多
    private ListView listView;
    private View footerView;            // 加载更多时显示在列表底部
    private OnLoadListener onLoadListener;

    public interface OnLoadListener {
        void onLoad();
    }

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // One footer is built and reused, so removeFooterView always gets the same instance that
        // addFooterView added.
        footerView = createFooterView(context);
    }

    private static View createFooterView(Context context) {
        // 10dp in pixels, e.g. 20 at density 2.0.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);
        return footer;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 显示或者隐藏列表底部的加载更多
     */
    public void setLoading(boolean loading) {
        // Repeating the current state does nothing, so the footer is never added twice or removed
        // when absent.
        if (loading == isLoading) {
            return;
        }
        isLoading = loading;
        ListView list = getListView();
        // isLoading has already changed, so with no ListView child the state still flips but no
        // footer appears.
        if (list == null) {
            return;
        }
        if (loading) {
            list.addFooterView(footerView, null, false);
        } else {
            list.removeFooterView(footerView);
        }
    }

    private ListView getListView() {
        // The first ListView child is cached; while none is found, each call scans the children
        // again.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    break;
                }
            }
        }
        return listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向滑动不拦截，留给ListView的侧滑菜单
        if (horizontalMove) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Once set, the flag holds until the next down. For example, with touchSlop 16, dx
                // 30 and dy 10 the gesture turns horizontal, and canLoad then refuses loading.
                if (!horizontalMove && dx > touchSlop && dx > dy) {
                    horizontalMove = true;
                }
                // 手指向上滑，列表已经到底，就加载更多
                if (downY - ev.getY() > touchSlop && canLoad()) {
                    // setLoading(true) sets isLoading, so later moves in the same gesture fail
                    // canLoad and the listener fires once; canLoad has already checked that
                    // onLoadListener is non-null.
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
        }
        // Every event still reaches the base class, so the children keep receiving it.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        ListView list = getListView();
        return onLoadListener != null && !isLoading && !isRefreshing() && !horizontalMove
                && list != null && isAtBottom(list);
    }

    private static boolean isAtBottom(AbsListView list) {
        int count = list.getCount();
        // The last adapter position, counting any footer, must be on screen.
        if (count == 0 || list.getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Its bottom must also fit above the bottom padding: with height 800, padding 0 and a
        // bottom of 810, the row is cut off and no load starts.
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
