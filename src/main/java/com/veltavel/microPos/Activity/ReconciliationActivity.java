/*
 * Shows a store's order list for one day, ten rows per page, under a header of totals for each
 * payment method, and lets the user refund an order by swiping its row left. Every request goes
 * out through HttpRequestAsyncTask, and its reply comes back to requestJsonObject or Error with
 * the request code as `index`. The fields `postWay`, `postDate`, `phone` and `searchIndex` connect
 * those requests to their replies: the first decides whether rows replace or extend `mList`, the
 * middle two carry the filter into every list request, and the last tells a reply to the newest
 * phone lookup from stale ones. A refund, a return from the details screen after a refund, a
 * filter, a pull-down refresh and the first load all reload page 1; pull-up loads the next page.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.veltavel.microPos.Adapter.MyAdapter;
import com.veltavel.microPos.Adapter.ReconciliationAdapter;
import com.veltavel.microPos.Entity.StoreEntity.CashierEntity;
import com.veltavel.microPos.Entity.StoreEntity.ReconciliationScreenEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.Network.NetWorkUtil;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.CashierAccountView;
import com.veltavel.microPos.Widget.RefundDialog;
import com.veltavel.microPos.Widget.VerticalSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对账Activity
 */
public class ReconciliationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, VerticalSwipeRefreshLayout.OnLoadListener, JsonStringCtorl {

    /**
     * Request codes that come back unchanged as `index` in requestJsonObject and Error. `postWay`
     * reuses 1 to mean "replace the list", and the literal 2 to mean "append".
     */
    private final int POST_RECONCILIATION = 1;
    private final int POST_PAY_REFUND = 2;

    private TextView tvTodaySum;//今日支付宗笔
    private TextView tvTodaySumMoney;//今日支付总钱
    private TextView tvPayMent;//现金支付总计
    private TextView tvPayCard;//银行卡支付总计
    private TextView tvPayAlipay;//支付宝支付总计
    private TextView tvPayWechat;//微信支付总计
    private TextView tv_reconciliation_head_user_name;//收银员
    /**
     * Row holding the cashier name; shown only when a successful reply carries a non-empty
     * userName.
     */
    private LinearLayout cashier_stall;

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新和加在更多
    private SwipeMenuListView mListView;//订单列表
    private ReconciliationAdapter mAdapter;//适配器对象
    /**
     * Rows shown below the header, in reply order. The adapter wraps this same list, so later
     * changes only need notifyDataSetChanged.
     */
    private ArrayList<CashierEntity.ItemsEntity> mList;//数据源
    /**
     * Copied from the reply's payPaidNum; onLoad divides it into pages of ten.
     */
    private int mTotalCount;//数据源总数
    /**
     * Nothing assigns this field after it is declared, so the first load, the filter and refresh
     * always ask for page 1. onLoad works out its own page number.
     */
    private int mCurPage = 1;//当前页，默认位第一页

    private LinearLayout notDataRoot;
    private ImageView notDataImg;
    private TextView notDataText;
    private TextView notDataTextRefresh;

    // 网络请求时区分第一次请求和上拉加载
    private int postWay;

    /**
     * Set once in initView. The header uses "today" wording only while postDate still equals it.
     */
    private String todayDate = "";//今日日期
    private String postDate = "";//根据筛选查询的日期
    /**
     * Sent with every list request; only the filter dialog's search button changes it.
     */
    private String phone = "";//手机号

    // 收银台筛选搜索的adapter
    private MyAdapter searchAdapter;
    // 收银台筛选搜索的 list
    private List<ReconciliationScreenEntity.DataEntity> searchList;
    // 收银台按手机号搜索的type参数
    private int searchIndex = 10;
    // 收银台筛选搜索的 listView
    private ListView lv_cashier_dialog_list;


    // 收银台搜索的请求对象
    private HttpRequestAsyncTask searchHttpRequestAsyncTask;

    @Override
    protected void setView() {
        setContentView(R.layout.reconciliation_fragment_main);

        initToolbars();
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();

        mListView = (SwipeMenuListView) findViewById(R.id.lv_check_main);
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.reconciliation_fragment_head_layout, null);

        // Each row gets exactly one menu item, so index 0 in the click listener below is always
        // the refund button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //创建一个按钮存放到menu中
                SwipeMenuItem openItem = new SwipeMenuItem(ReconciliationActivity.this);
                //按钮背景色
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF8, 0x5A, 0x2F)));
                //设置按钮宽度
                openItem.setWidth((int) ValuesUtil.getDimensResources(ReconciliationActivity.this.context, R.dimen.common_measure_130dp));
                //设置按钮title的文字
                openItem.setTitle(ValuesUtil.getStringResources(ReconciliationActivity.this.context, R.string.str_receiptinfo_refund));
                //设置title的大小
                openItem.setTitleSize((int) ValuesUtil.getDimensResources(ReconciliationActivity.this.context, R.dimen.font_18px));
                //设置title的颜色
                openItem.setTitleColor(Color.WHITE);
                //将按钮item添加的menu中
                menu.addMenuItem(openItem);

            }
        };

        //给listview设置侧滑菜单
        mListView.setMenuCreator(creator);
        // 设置不显示Fooder VIew 的底部分割线
        mListView.setFooterDividersEnabled(false);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        // The dialog is seeded with the row's price, presumably as the default
                        // refund amount.
                        final RefundDialog mRefundDialog = new RefundDialog(context, mList.get(position).price);
                        mRefundDialog.setOnRefundCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRefundDialog.setOnRefundDismiss();
                            }
                        });
                        // 确认
                        mRefundDialog.setOnRefundSure(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String onRefundMoney = mRefundDialog.getOnRefundMoney();
                                // An empty amount only shows a toast, and the dialog stays open so
                                // the user can correct it.
                                if ("".equals(onRefundMoney) || onRefundMoney == null) {
                                    WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.anomaly_tips_4));
                                } else {
                                    String orderId = mList.get(position).orderId;
                                    // The page argument is unused for refunds. A successful reply
                                    // shows a toast and reloads page 1.
                                    initNetWork(POST_PAY_REFUND, orderId, onRefundMoney, 0);
                                    mRefundDialog.setOnRefundDismiss();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //listview item端的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, which has no order behind it.
                if (position != 0) {//防止点击头部报错
                    Intent intent = new Intent(context, ReconciliationInfosActivity.class);
                    intent.putExtra("orderId", mList.get(position - 1).orderId);

                    // The details screen reports a refund through resultCode 1 and a boolean
                    // extra, which onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            }
        });
        //设置滑动方向
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Added before initData calls setAdapter; older Android versions only accept header views
        // added before the adapter is set.
        mListView.addHeaderView(mHeadView);

        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.srf_check_refresh);
        //设置颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        //设置下拉事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置上拉加载更事件
        mSwipeRefreshLayout.setOnLoadListener(this);

        tvTodaySum = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_today_sum);
        tvTodaySumMoney = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_today_sum_money);
        tvPayMent = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_pay_ment);
        tvPayCard = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_pay_card);
        tvPayAlipay = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_pay_alipay);
        tvPayWechat = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_pay_wechat);
        tv_reconciliation_head_user_name = (TextView) mHeadView.findViewById(R.id.tv_reconciliation_head_user_name);
        cashier_stall = (LinearLayout) mHeadView.findViewById(R.id.cashier_stall);

        // Produces a ten-character yyyy-MM-dd string in the device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Both start equal, so the first load asks for today and the header uses the "today"
        // wording.
        postDate = todayDate = df.format(new Date());

        //无数据/无网络提示布局
        notDataRoot = (LinearLayout) findViewById(R.id.ll_not_data_root);
        notDataText = (TextView) findViewById(R.id.tv_not_data_text);
        notDataTextRefresh = (TextView) findViewById(R.id.tv_not_data_refresh);
        notDataImg = (ImageView) findViewById(R.id.iv_not_data_img);
    }

    /**
     * Needs initView to have run first, because the adapter is built on the `mList` created there.
     */
    @Override
    protected void initData() {
        searchList = new ArrayList<>();
        mAdapter = new ReconciliationAdapter(context, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void formatContent() {
        // First load. Page 1 makes initNetWork set postWay to replace.
        initNetWork(POST_RECONCILIATION, "", "", mCurPage);
    }

    private void initToolbars() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_cashier_account));
        //过滤按钮
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        // A single ToolbarMent instance is attached here, so its cached dialog view persists
        // across taps on the filter button.
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new ToolbarMent());
    }

    /**
     * 收银台菜单
     */
    class ToolbarMent implements MenuItem.OnMenuItemClickListener {
        /**
         * Created on the first tap. Later taps reuse it through setShow, so the typed phone and
         * chosen date survive between openings.
         */
        private CashierAccountView cashierAccountView;

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (cashierAccountView == null) {
                cashierAccountView = new CashierAccountView(context);
            } else {
                cashierAccountView.setShow();
            }

            if ("".equals(cashierAccountView.getCashierDialogDate().getText())) {
                // Fills in today's date only when the field is empty, so a date picked earlier is
                // kept.
                cashierAccountView.getCashierDialogDate().setText(todayDate);
            }
            //时间选择监听
            cashierAccountView.setDateOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeUtils.chooseDisTime((TextView) v, context);
                }
            });
            //重置按钮
            cashierAccountView.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset changes only the dialog's fields. phone and postDate keep their old
                    // values until the search button is tapped.
                    cashierAccountView.getCashierDialogDate().setText(todayDate);
                    cashierAccountView.getCashierDialogSearch().setText("");
                }
            });
            //根据条件搜索
            cashierAccountView.setScreenOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in fields so later refreshes and load-more requests keep using this
                    // filter.
                    phone = cashierAccountView.getCashierDialogSearch().getText().toString();
                    postDate = cashierAccountView.getCashierDialogDate().getText().toString();

                    // mCurPage is 1, so this replaces the list with page 1 of the filtered
                    // results.
                    initNetWork(POST_RECONCILIATION, "", "", mCurPage);
                    cashierAccountView.setDismiss();
                }
            });
            //搜索手机号
            cashierAccountView.setSearchAddTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke uses a new request code. For example, typing "1" then "3"
                    // sends codes 11 and 12. If the reply for 11 arrives after the second
                    // keystroke, it no longer matches searchIndex and requestJsonObject drops it.
                    searchIndex++;
                    String search = s.toString().trim();
                    // Clearing the field hides the suggestions and sends no lookup.
                    if ("".equals(search)) {
                        lv_cashier_dialog_list.setVisibility(View.GONE);

                    } else {
                        searchNewWork(search, searchIndex);
                        lv_cashier_dialog_list.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //手机号搜索结果列表
            lv_cashier_dialog_list = cashierAccountView.getListView();
            lv_cashier_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cashierAccountView.getCashierDialogSearch().setText(searchList.get(position).mobile);
                    cashierAccountView.getCashierDialogSearch().setSelection(searchList.get(position).mobile.length());
                    lv_cashier_dialog_list.setVisibility(View.GONE);
                }
            });

            // Created anew on each tap, but every adapter shares searchList, which
            // requestJsonObject refills.
            searchAdapter = new MyAdapter(context, searchList);
            lv_cashier_dialog_list.setAdapter(searchAdapter);

            // Tapping outside the suggestions closes the suggestion list without closing the
            // dialog.
            cashierAccountView.getScreenRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lv_cashier_dialog_list.getVisibility() == View.VISIBLE) {
                        lv_cashier_dialog_list.setVisibility(View.GONE);
                    }

                }
            });

            // Returning true marks the menu click as handled.
            return true;
        }
    }

    /**
     * 收银台手机号搜索
     *
     * @param phone ：手机号
     * @param index ：type 参数
     */
    public void searchNewWork(String phone, int index) {
        LogUtils.e("筛选的phone:" + phone + ",index:" + index);
        // Only the latest lookup task is kept, and that is the one onDestroy cancels. The trailing
        // 1 and 5 are passed through unchanged.
        searchHttpRequestAsyncTask = HttpRequestAsyncTask.getStoreLineOrderSearch(ReconciliationActivity.this, index, phone, 1, 5);
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, reloads page 1 with the current filter. The spinner stops as
        // soon as the request is sent, not when the reply arrives.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postWay = POST_RECONCILIATION;
                initNetWork(POST_RECONCILIATION, "", "", mCurPage);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Both values are ceiling divisions by ten. For example, with mTotalCount 23 and 20 rows
        // loaded, allPage is 3 and the current page is 2, so page 3 is requested. With 23 rows
        // loaded, both values are 3 and loading stops.
        int allPage = 0;//总共多少页
        // This local shadows the field of the same name; only the local is used below.
        int mCurPage = 0;//当前是多少页

        if (mTotalCount % 10 > 0) {
            allPage = mTotalCount / 10 + 1;
        } else if (mTotalCount % 10 == 0) {
            allPage = mTotalCount / 10;
        }

        if (mList.size() % 10 > 0) {
            mCurPage = mList.size() / 10 + 1;
        } else if (mList.size() % 10 == 0) {
            mCurPage = mList.size() / 10;
        }

        if (mCurPage < allPage) {
            // Makes the reply append to mList and skips the blocking progress dialog.
            postWay = 2;
            final int finalMCurPage = mCurPage;
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The "0" order id is ignored for list requests. The loading indicator stops
                    // once the request is sent.
                    initNetWork(POST_RECONCILIATION, "0", "", finalMCurPage + 1);
                    mSwipeRefreshLayout.setLoading(false);
                }
            }, 1000);
        } else {
            mSwipeRefreshLayout.setLoading(false);
        }
    }

    /**
     * 网络请求的方法
     */
    private void initNetWork(int postIndex, String mOrderId, String mRefundMoney, int mCurPage) {
        // When offline, shows a toast and the broken-link layout and sends no request.
        if (!NetWorkUtil.checkNetWork(context)) {
            WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.network_connection_exception));
            setNotDataLayout(true, false);
        } else {
            // Page 1 (first load, filter, reload after a refund) replaces the list, load-more appends.
            if (postIndex == POST_RECONCILIATION && mCurPage == 1) {
                postWay = POST_RECONCILIATION;
            }
            // Any request other than load-more shows the progress dialog. requestJsonObject or
            // Error dismisses it.
            if (postWay != 2) {
                baseDialog.show();
            }
            if (postIndex == POST_RECONCILIATION) {
                // The reply returns to requestJsonObject with index POST_RECONCILIATION, carrying
                // the stored phone and date filter.
                HttpRequestAsyncTask.getStoreLineOrderList(ReconciliationActivity.this, POST_RECONCILIATION, mCurPage, phone, postDate);
                LogUtils.e("mCurPage:" + mCurPage + "," + "phone:" + phone + ",postDate:" + postDate);
            } else if (postIndex == POST_PAY_REFUND) {
                HttpRequestAsyncTask.getStoreLineOrderRefund(ReconciliationActivity.this, POST_PAY_REFUND, mOrderId, mRefundMoney);
            }
        }
    }

    /**
     * 无网络请求，或无数据的时候提示的底层
     *
     * @param isShow
     */
    public void setNotDataLayout(boolean isShow, boolean isNoData) {
        // The null check covers calls made before initView has bound the views. isNoData is read
        // only when isShow is true.
        if (notDataRoot != null) {
            if (isShow) {
                notDataRoot.setVisibility(View.VISIBLE);
                if (isNoData) {
                    // Empty-result style: an empty-list image, the reconciliation message, and no
                    // refresh prompt.
                    notDataImg.setBackgroundResource(R.mipmap.miss_task_3x);
                    notDataText.setText(ValuesUtil.getStringResources(context, R.string.not_data_reconciliation_fragment));
                    notDataTextRefresh.setVisibility(View.GONE);
                } else {
                    // Network-error style: a broken-link image plus a visible refresh prompt.
                    notDataImg.setBackgroundResource(R.mipmap.broken_link);
                    notDataText.setText(ValuesUtil.getStringResources(context, R.string.not_data_text));
                    notDataTextRefresh.setVisibility(View.VISIBLE);
                    notDataTextRefresh.setText(ValuesUtil.getStringResources(context, R.string.not_data_refresh));
                }
            } else {
                notDataRoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            /**
             * 处理订单详情页返回的结果
             */
            if (resultCode == 1) {
                // Only a true flag triggers a reload. Any other result from the details screen
                // leaves the list as it is.
                boolean flag = data.getExtras().getBoolean("POST_PAY_REFUND");
                if (flag) {
                    //请求数据
                    initNetWork(POST_RECONCILIATION, "0", "", 1);
                }
            }
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Dismissed for every reply, including phone lookups that never showed the dialog.
        baseDialog.dismiss();


        // Matches only the newest lookup. Older lookup codes are at least 10, so they match
        // neither branch below and are ignored.
        if (index == searchIndex) {
            try {
                // A reply that fails to parse keeps the previous suggestions on screen.
                ReconciliationScreenEntity reconciliationScreenEntity = gson.fromJson(result, ReconciliationScreenEntity.class);
                searchList.clear();
                searchList.addAll(reconciliationScreenEntity.data);
                searchAdapter.refreshData(searchList);
            } catch (Exception e) {
            }

            LogUtils.e("筛选：" + result);
        } else {//正常操作
            if (index == POST_RECONCILIATION) {//返回获取订单列表
                // An empty body shows the empty-data layout but leaves rows already loaded in
                // mList.
                if (result == null || result.length() == 0) {
                    setNotDataLayout(true, true);
                } else {
                    CashierEntity cashierEntity = gson.fromJson(result, CashierEntity.class);
                    CashierEntity.DataEntity dataEntity = cashierEntity.data;
                    // Only a SUCCESS code updates the header and rows. Any other code leaves the
                    // screen unchanged.
                    if (cashierEntity != null && cashierEntity.code == ErrorCode.SUCCESS) {
                        if (dataEntity.userName != null && !"".equals(dataEntity.userName)) {
                            cashier_stall.setVisibility(View.VISIBLE);
                        } else {
                            cashier_stall.setVisibility(View.GONE);
                        }
                        tv_reconciliation_head_user_name.setText(getFormatData(R.string.cashier_staff, dataEntity.userName));
                        tvTodaySumMoney.setText(Util.formatMoneyStr(dataEntity.payPaid));

                        // Each payment method's line reads amount in 元, a slash, then the count in
                        // 笔.
                        tvPayMent.setText(Util.formatMoneyStr(dataEntity.payMent) + "元" + "/" + dataEntity.payMentNum + "笔");
                        tvPayCard.setText(Util.formatMoneyStr(dataEntity.payCard) + "元" + "/" + dataEntity.payCardNum + "笔");
                        tvPayAlipay.setText(Util.formatMoneyStr(dataEntity.payAlipay) + "元" + "/" + dataEntity.payAlipayNum + "笔");
                        tvPayWechat.setText(Util.formatMoneyStr(dataEntity.payWechat) + "元" + "/" + dataEntity.payWechatNum + "笔");
                        // For a filtered date, the line starts with the formatted date; for today,
                        // it starts with fixed "today" text.
                        if (!postDate.equals(todayDate))
                            tvTodaySum.setText(Util.formatTimeStr(postDate) + " 实收" + dataEntity.payPaidNum + "笔 退款" + Util.formatMoneyStr(dataEntity.payRefund) + "元/" + dataEntity.payRefundNum + "笔");
                        else
                            tvTodaySum.setText("今日实收" + dataEntity.payPaidNum + "笔 退款" + Util.formatMoneyStr(dataEntity.payRefund) + "元/" + dataEntity.payRefundNum + "笔");
                        if (dataEntity.items != null) {
                            // Set to 2 only by onLoad. Every page-1 request resets it to 1, so
                            // only load-more appends.
                            if (postWay == 2) {
                                //上拉加载更多
                                mList.addAll(dataEntity.items);
                            } else {
                                //第一次请求数据和下拉刷新
                                mList.clear();
                                mList.addAll(dataEntity.items);
                            }

                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Updated after each list reply, so paging follows the server's latest
                            // total.
                            mTotalCount = dataEntity.payPaidNum;
                            //隐藏无数据界面和无网络界面
                            if (mList.size() == 0) {
                                setNotDataLayout(true, true);
                            } else {
                                setNotDataLayout(false, true);
                            }
                        } else {
                            // A reply without items clears all rows, even during load-more.
                            if (mList != null) {
                                mList.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();//刷新界面
                                }
                            }
                            //设置无数据界面和无网络界面
                            setNotDataLayout(true, true);
                        }
                    }
                }

            } else if (index == POST_PAY_REFUND) {
                WinToast.toast(context, "退款成功");
                // Reloads page 1, which resets postWay, so the refunded order's new state replaces
                // the list.
                initNetWork(POST_RECONCILIATION, "0", "", 1);
            }
        }
    }

    @Override
    public void Error(String error, int index) {
        // Runs for every failed request, including lookups and refunds, and empties the order list
        // each time.
        if (mList != null && mList.size() != 0) {
            mList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        //设置无数据界面和无网络界面
        setNotDataLayout(true, false);
        baseDialog.dismiss();
        WinToast.toast(context, error);
    }

    @Override
    protected void onDestroy() {
        if (searchHttpRequestAsyncTask != null) {
            // Cancels only the most recent phone lookup; list and refund requests are not tracked
            // here.
            searchHttpRequestAsyncTask.cancel(true);
        }
        super.onDestroy();
    }
}
