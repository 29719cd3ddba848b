/*
 * Shows the coupons a member can use on an order, given the phone and price passed in the extras,
 * with pull-to-refresh and paging, and lets the clerk exchange a 12-character code for a coupon.
 * formatContent starts the first list request; replies come back through requestJsonObject keyed
 * by request index. List replies scale each coupon's fullCut and either replace or extend the
 * adapter. An exchange reply opens StoreConponDetailActivity for a result. A RESULT_OK from that
 * screen is passed straight back to this screen's caller, while the header's "not use" item
 * returns RESULT_CANCELED. curPage is shared by onRefresh, onLoadMore, Error and the list reply
 * handler.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.StoreUeableCouponAdapter;
import com.veltavel.microPos.Entity.StoreEntity.CouponsListEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreCouponChangeEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.PullLoadMoreListener;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.PullRecyClerView.PullLoadMoreRecyclerView;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.CaponversionDialog;

import java.util.ArrayList;
import java.util.List;

public class StoreUsableCouponActivity extends BaseActivity implements View.OnClickListener,JsonStringCtorl,PullLoadMoreListener{
    /**
     * 会员-可用优惠券列表
     */
    private HttpRequestAsyncTask requestAsyncTask;
    /**
     * The code-exchange request, kept so onDestroy can cancel it.
     */
    private HttpRequestAsyncTask courequestAsyncTask;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Request indices that requestJsonObject and Error switch on.
     */
    private final int USE_LIST_COUPON_LISTONE = 1;
    private final int COUPON_EXCHANGE_INDEX = 2; //优惠券兑换code
    /**
     * Used both as the "tag" extra and as the request code for the coupon detail screen.
     */
    private final int TAG_ACTIVITY_USABLE =2;
    /**
     * Passed along with every page after the first in the adapter's two-argument addReDatas.
     */
    private final int ORDER_ROWS = 10;
    private final int PAGE_ONE =1;
    /**
     * One-based page number; it is reset by onRefresh, raised by onLoadMore and lowered again by
     * Error.
     */
    private int curPage = 1;
    private StoreUeableCouponAdapter adapter;

    /**
     * Phone and price come from the extras. Price is sent with every list request, sent as a
     * string in the exchange request, and compared against an exchanged coupon's threshold.
     */
    private String phone;
    private float price;
    private CaponversionDialog cDiglog;
    /**
     * Kept from the dialog so the exchange reply can turn it into the coupon id.
     */
    private String discountNumber;
    private NoteDataLayoutUtils noteDataLayoutUtils;
    @Override
    protected void setView() {
        setContentView(R.layout.store_usable_coupon_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
    }
    private void  initToolbars(){
        Toolbar toolbar =  initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.coupon_usable));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
        TextView tv_report_today = (TextView) toolbar.findViewById(R.id.tv_report_today);
        tv_report_today.setText(ValuesUtil.getStringResources(context, R.string.coupon_duihuan));
        tv_report_today.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        noteDataLayoutUtils = new NoteDataLayoutUtils(this);
        // The header is inflated without a parent, and its "not use" item is routed to onClick.
        View header = LayoutInflater.from(this).inflate(R.layout.store_usable_coupon_head, null);
        header.findViewById(R.id.tv_member_discount_notUse).setOnClickListener(this);
        mPullLoadMoreRecyclerView.setLinearLayout();
        adapter= new StoreUeableCouponAdapter(this);
        adapter.setHeaderView(header);
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    protected void formatContent() {
        // Without extras no request is made, and phone and price keep their defaults of null and
        // 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            phone = bundle.getString("phone","");
            price = bundle.getFloat("price",0);
            getCouponUseList(phone,price);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_discount_notUse :
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_report_today: //兑换协惠券
                cDiglog = new CaponversionDialog(this);
                cDiglog.setOnRefundCancel(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        cDiglog.setOnRefundDismiss();
                    }
                });
                cDiglog.setOnRefundSure(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        discountNumber = cDiglog.getDiscountNumber().trim();
                            // The trimmed code must be exactly 12 characters; otherwise a toast is
                            // shown and the dialog stays open.
                            if(discountNumber.length()!=12){
                                WinToast.toast(context,ValuesUtil.getStringResources(context, R.string.coupon_pleseinput));
                            }else {
                                // The price goes out as a string, and the dialog closes as soon as
                                // the request is sent.
                                oNcouponCexchange(phone,discountNumber,String.valueOf(price));
                                cDiglog.setOnRefundDismiss();
                            }

                    }
                });
                break;

        }
    }
    public void getCouponUseList(String mobile,float originalPrice){
        // The page number comes from the curPage field, not from a parameter.
        requestAsyncTask = HttpRequestAsyncTask.getCouponUseList(this,USE_LIST_COUPON_LISTONE,mobile,curPage,originalPrice);
    }
    public void  oNcouponCexchange(String mobile,String exchangeCode,String orderPrice){
        courequestAsyncTask = HttpRequestAsyncTask.oNcouponCexchange(this,COUPON_EXCHANGE_INDEX,mobile,exchangeCode,orderPrice);
    }
    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case USE_LIST_COUPON_LISTONE :
               CouponsListEntity couponsListEntity =   gson.fromJson(result, CouponsListEntity.class);
                if(couponsListEntity!=null){
                    List<CouponsListEntity.CouponsEntity> coupons = couponsListEntity.coupons;
                    // An empty later page adds nothing, an empty first page empties the list, and
                    // the empty-state layout and pull completion still update below.
                    if(coupons!=null&&coupons.size()>0){
                        List<CouponsListEntity.CouponsEntity> coupons_division = new ArrayList<>();
                        for(CouponsListEntity.CouponsEntity item:coupons){
                            // Each fullCut is divided by 100 in place before display; for example,
                            // 5000 becomes 50.
                            item.fullCut = item.fullCut/100;
                            coupons_division.add(item);
                        }
                        // The first page uses the one-argument addReDatas, and later pages use the
                        // overload that also takes ORDER_ROWS.
                        if (curPage == PAGE_ONE) {
                            adapter.addReDatas(coupons_division);
                        } else {
                            adapter.addReDatas(coupons_division,ORDER_ROWS);
                        }
                    } else if (curPage == PAGE_ONE) {
                        adapter.addReDatas(coupons);
                    }
                    // The empty-state layout follows whatever the adapter holds after this reply.
                    if (adapter.isDataEmpty()) {
                        noteDataLayoutUtils.setNotDataLayout(true, true);
                    }else{
                        noteDataLayoutUtils.setNotDataLayout(false, true);
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                break;

            case COUPON_EXCHANGE_INDEX : //优惠券兑换
                StoreCouponChangeEntity storeCouponChangeEntity = gson.fromJson(result,StoreCouponChangeEntity.class);
                if(storeCouponChangeEntity!=null){
                   StoreCouponChangeEntity.DataEntity  entity =  storeCouponChangeEntity.data;
                    if(entity!=null){
                        // The 12-character code entered by the clerk is parsed as a decimal long
                        // and becomes the coupon id shown on the detail screen.
                        entity.coupons.couponsId =Long.parseLong(discountNumber);
                        Intent intent = new Intent(context,StoreConponDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CheckDiscountEntity",entity);
                        intent.putExtras(bundle);
                        intent.putExtra("tag",TAG_ACTIVITY_USABLE);
                        // The detail screen's answer comes back through onActivityResult.
                        startActivityForResult(intent,TAG_ACTIVITY_USABLE);

                        //高于订单金额之上 记录支付弹框的可用优惠券
                        String couponCount =  SharepreferecesUtils.getSharedPreferences(context,
                                "discountTotalCount;");
                        // The counter is bumped only when it already holds a value, and only for
                        // coupons whose threshold exceeds the order price. Here fullCut is divided
                        // by 100 at comparison time because exchange replies are not scaled like
                        // list items. For example, fullCut 10000 gives 100, which is above a price
                        // of 80, so a stored "3" becomes "4".
                        if(couponCount!=null&&!couponCount.equals("")){

                            if(entity.coupons.fullCut/100>price){
                                SharepreferecesUtils.setSharedPreferences(context,
                                        "discountTotalCount;",
                                        String.valueOf(Integer.parseInt(couponCount)+1));
                            }
                        }
                    }else{
                        // A reply without data shows a not-found toast and opens nothing.
                        WinToast.toast(context,ValuesUtil.getStringResources(context, R.string.coupon_no_cun));
                    }

                }
                break;

        }
    }

    @Override
    public void Error(String error, int index) {
        // Only list errors stop the pull spinner and switch to the empty layout.
        if (index == USE_LIST_COUPON_LISTONE) {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (curPage > PAGE_ONE) {
                curPage--;
            }
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            // Only this exact error text is shown as a connection failure; any other text is
            // toasted as given.
            if (error.equals("Network error")) {

                noteDataLayoutUtils.setNotDataLayout(true, true);
                WinToast.toast(this, R.string.network_connection_exception);
            } else {
                noteDataLayoutUtils.setNotDataLayout(true, false);
                WinToast.toast(this, error);
            }
        } else {
            WinToast.toast(this, error);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestAsyncTask!=null){
            requestAsyncTask.cancel(true);
        }
        if(courequestAsyncTask!=null){
            courequestAsyncTask.cancel(true);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page.
        curPage = 1;
        getCouponUseList(phone,price);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; Error rolls it back if the request fails.
        curPage++;
        getCouponUseList(phone,price);
    }

    /**
     * 返回结果处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result leaves this screen open so another coupon
        // can be picked.
        switch (resultCode){
            case RESULT_OK ://选中优惠券后把结果传回上一页
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }
}
