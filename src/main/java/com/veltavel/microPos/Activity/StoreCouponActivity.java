/*
 * Shows the store's coupons as a paged list with a search box that slides in and out. One page
 * counter is shared by the first load, search, cancel, pull-to-refresh and load-more. Each of them
 * sets it and then calls getStoreCouponList, which asks for ten rows of that page filtered by
 * couponName. requestJsonObject replaces the list on page 1 and appends on later pages, and Error
 * takes back a page that failed. Tapping a row opens StoreCouponDetailsActivity with that coupon's
 * couponsId.
 */
package com.veltavel.microPos.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.StoreCouponAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreCouponEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class StoreCouponActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl, PullLoadMoreListener {
    private NoteDataLayoutUtils mNoteDataLayoutUtils;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private StoreCouponAdapter adapter;
    private EditText et_store_coupon_search;
    private RelativeLayout rl_store_coupon_search_click;
    private TextView tv_store_coupon_cancel, tv_store_coupon_search_top;
    private ArrayList<StoreCouponEntity.DataEntity> list = new ArrayList<StoreCouponEntity.DataEntity>();
    /**
     * Request index passed with every list request and returned to the callbacks, which do not
     * read it.
     */
    private final static int COUPON_LIST = 1;
    /**
     * Holds the latest list request so that onDestroy can cancel it. A new request replaces the
     * reference without cancelling the old one.
     */
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    /**
     * One-based page number. Search, cancel and refresh set it to 1, load-more adds one, and Error
     * subtracts one after a failed later page.
     */
    private int page = 1;
    private boolean isClear;
    /**
     * First-page value. A request for this page shows the wait dialog, and its response clears the
     * adapter before the new rows are added.
     */
    private final int pageOne = 1;
    /**
     * Search text sent with each request; cancel sets it back to empty.
     */
    private String couponName = "";

    @Override
    protected void setView() {
        setContentView(R.layout.store_coupon_activity);
    }

    @Override
    protected void initView() {
        initCouponToolBar();
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        tv_store_coupon_search_top = (TextView) findViewById(R.id.tv_store_coupon_search_top);
    }

    @Override
    protected void initData() {
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setmRefreshLayout(false);
        adapter = new StoreCouponAdapter(this);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // The row object is cast to StoreCouponEntity.DataEntity, and its couponsId is passed on
        // under the key "couponId".
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Bundle bundle = new Bundle();
                bundle.putString("couponId", ((StoreCouponEntity.DataEntity) data).couponsId);
                openActivity(StoreCouponDetailsActivity.class,bundle);
            }
        });


        et_store_coupon_search = (EditText) findViewById(R.id.et_store_coupon_search);
        et_store_coupon_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Other actions return false so
                // the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //search code
                    couponName = v.getText().toString();
                    // toggleSoftInput flips the keyboard's state instead of only opening it.
                    showKeyboark();
                    //重置页码 清除数据源
                    page = 1;
                    list.clear();
                    getStoreCouponList();
                    return true;
                }
                return false;
            }
        });
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        rl_store_coupon_search_click = (RelativeLayout) findViewById(R.id.rl_store_coupon_search_click);
        rl_store_coupon_search_click.setOnClickListener(this);
        tv_store_coupon_cancel = (TextView) findViewById(R.id.tv_store_coupon_cancel);
        tv_store_coupon_cancel.setOnClickListener(this);
        mNoteDataLayoutUtils = new NoteDataLayoutUtils(this);
        // Shows the no-data layout until the first response says whether there are rows.
        mNoteDataLayoutUtils.setNotDataLayout(true, true);


    }

    @Override
    protected void formatContent() {
        // The first load runs with page 1 and an empty couponName.
        getStoreCouponList();


    }

    /**
     * 获取优惠券列表
     */
    public void getStoreCouponList() {
        if (page == pageOne) {
            baseDialog.show();
        }

        // Sends the name filter, a fixed 2, the page and a page size of 10. The response comes
        // back to requestJsonObject or Error.
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getStoreCouponList(this, COUPON_LIST,
                couponName, 2, page, 10);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_coupon_search_click:
                //搜索
                setAnimRightOrLeft(true);

                break;
            case R.id.tv_store_coupon_cancel:
                //取消搜索
                couponName ="";
                // The filtered rows give way to the whole list again, from its first page.
                page = 1;
                getStoreCouponList();
                InputMethodManager imm = (InputMethodManager)et_store_coupon_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard through the focused view's window token.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setAnimRightOrLeft(false);
                break;
        }
    }


    /**
     * 手动弹出键盘
     */
    public void showKeyboark() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 初始化优惠券Toolbar
     */
    private void initCouponToolBar() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_coupon_activity));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }


    @Override
    public void requestJsonObject(String result, int index) {
        baseDialog.dismiss();
        // If gson gives null, nothing on screen changes and the dialog is only dismissed.
        StoreCouponEntity storeCouponEntity = gson.fromJson(result, StoreCouponEntity.class);
        if (storeCouponEntity != null) {
            ArrayList<StoreCouponEntity.DataEntity> data = storeCouponEntity.data;
            // On page 1 the old rows are cleared even when the new page is empty, so a search with
            // no match leaves an empty list.
            if (page == pageOne) {
                if (adapter.getListData()!=null) {
                    adapter.getListData().clear();
                    adapter.notifyDataSetChanged();
                }
            }

            // A later page with no rows adds nothing, and the page number stays advanced.
            if (data != null && data.size() > 0 ) {
                //设置分页信息
                if (page == pageOne) {
                    adapter.addReDatas(data);
                } else {
                    // Later pages pass the page size 10 along with the new rows.
                    adapter.addReDatas(data,10);
                }
            }
            // The no-data layout follows the adapter's total contents, not just this page.
            if (adapter.isDataEmpty()) {
                mNoteDataLayoutUtils.setNotDataLayout(true, true);
            } else {
                mNoteDataLayoutUtils.setNotDataLayout(false, true);
            }
            // Ends the pull or load-more spinner once the rows are in place.
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void Error(String error, int index) {

        baseDialog.dismiss();
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > pageOne) {
            page--;
        }

        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        adapter.notifyDataSetChanged();
        WinToast.toast(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request when the screen goes away.
        mHttpRequestAsyncTask.cancel(true);
    }

    /**
     * 上拉下拉监听
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over from page 1, so the response replaces the rows on screen.
        isClear = true;
        page = 1;
        getStoreCouponList();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; Error rolls it back if the request fails.
        page++;
        getStoreCouponList();

    }

    /**
     * 动画切换搜索Activity控件隐藏显示
     *
     * @param isRight true 展开搜索框，false 收起搜索框
     */
    private void setAnimRightOrLeft(boolean isRight) {
        ValueAnimator animator = null;
        // offset is half the width difference between the search container and its label. It
        // offsets the field so that it starts centred. For example, widths of 600 and 200 give
        // 200.
        final int offset = (rl_store_coupon_search_click.getWidth() - tv_store_coupon_search_top.getWidth()) / 2;
        // Opening slides the field from offset back to 0. Cancel appears and the search trigger
        // hides at the start, and the field is cleared, made focusable, focused and the keyboard
        // toggled at the end.
        if (isRight) {
            animator = ObjectAnimator.ofFloat(et_store_coupon_search, "translationX", offset, 0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tv_store_coupon_cancel.setVisibility(View.VISIBLE);
                    rl_store_coupon_search_click.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    et_store_coupon_search.setText("");
                    et_store_coupon_search.setFocusable(true);
                    et_store_coupon_search.setFocusableInTouchMode(true);
                    et_store_coupon_search.requestFocus();
                    showKeyboark();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Closing slides the field from 0 out to offset. Text, focusability and the cancel
            // button go at the start, and the search trigger returns only at the end.
            animator = ObjectAnimator.ofFloat(et_store_coupon_search, "translationX", 0, offset);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    et_store_coupon_search.setText("");
                    et_store_coupon_search.setFocusable(false);
                    et_store_coupon_search.setFocusableInTouchMode(false);
                    tv_store_coupon_cancel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rl_store_coupon_search_click.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // Both directions use the same easing and last 500 milliseconds.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }
}
