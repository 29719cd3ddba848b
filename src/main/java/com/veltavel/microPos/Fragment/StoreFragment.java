/*
 * Shows a store's home screen: a swipeable three-page header of store totals, a flipper of
 * rotating task cards, a short list of recent store activity, and shortcut buttons that open other
 * screens. onCreateView binds the views, then onActivityCreated builds the header pages and the
 * list adapter and requests the totals. While the fragment is resumed and not hidden, a Timer asks
 * every 30 seconds for activity and tasks, and onPause or hiding cancels it. All three requests
 * answer through requestJsonObject or Error, which tell them apart by their index constants and
 * fill the header pages, list or flipper.
 */
package com.veltavel.microPos.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veltavel.microPos.Activity.StoreCaptureActivity;
import com.veltavel.microPos.Activity.StoreCouponActivity;
import com.veltavel.microPos.Activity.StoreDyMoreActivity;
import com.veltavel.microPos.Activity.StoreMemberInputMoneyActivity;
import com.veltavel.microPos.Activity.StoreRankingActivity;
import com.veltavel.microPos.Activity.StoreSendVipActivity;
import com.veltavel.microPos.Activity.StoreVipPondActivity;
import com.veltavel.microPos.Adapter.StoreAdapter;
import com.veltavel.microPos.Adapter.ViewPagerAdapter;
import com.veltavel.microPos.Animation.DepthPageTransformer;
import com.veltavel.microPos.Entity.StoreEntity.StoreEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreTaskEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreTotalEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnMainCallBackListener;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.NoteDataLayoutUtils;
import com.veltavel.microPos.Utils.RSBlurUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ViewPagerScroller;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.CustomViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

/**
 * Serves as the click listener for every shortcut and header button, and as the JsonStringCtorl
 * callback for all three requests.
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener, JsonStringCtorl {

    private ImageView store_club_card;
    private ImageView store_club_pond;
    private ListView store_ListView;
    private Toolbar toolbar;
    private RelativeLayout mLeftDrawer;
    private View view;
    /**
     * The three inflated header pages; every page gets the same totals, and only the page on
     * screen has click listeners, which setListener moves from page to page.
     */
    private ArrayList<View> headViews;
    private ViewFlipper flipper;

    private RelativeLayout rl_store_listmore;
    private StoreAdapter storeAdapter;
    private DrawerLayout main_drawerlayout;
    //日历时间
    private String currentDate;
    /**
     * Set once in onActivityCreated to today's text from TimeUtils and not updated after that.
     */
    private TextView store_head_Time;       //  头部时间

    private HttpRequestAsyncTask mHttpRequestAsyncTask; // 店铺总览
    private HttpRequestAsyncTask mHttpTaskAsyncTask; // 任务
    /**
     * Request indexes handed to HttpRequestAsyncTask and given back to requestJsonObject and
     * Error; they must stay distinct so the replies can be routed.
     */
    private static final int STORE_TOTAL = 1;
    private Gson gson;
    private OnMainCallBackListener onMainCallBackListener;
    private NoteDataLayoutUtils noData;
    private static final int STORE_TASK = 100; // 任务接口
    private static final int STORE_DYNAMIC_INDEX = 102; // 动态接口
    /**
     * 30 * 1000 ms, so 30 seconds pass between runs of the refresh Timer.
     */
    private static final long TIME_COUNT = 30 * 1000;
    /**
     * Null whenever no refresh is scheduled; timerStop cancels it and sets it back to null.
     */
    private Timer timer;
    private HttpRequestAsyncTask storeDynamicTask;
    private LinearLayout ll_store_task_parent;

    public StoreFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.store_fragment_main, null);
        // initToolBar runs before initInstances; the drawer it opens is not looked up until
        // onActivityCreated.
        initToolBar(view);
        initInstances(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flipper != null) {
            if (!flipper.isFlipping()) {
                flipper.startFlipping();
            }
        }
        // Each resume creates a new Timer. timerRunning stops any earlier one, so only one timer
        // runs at a time.
        timerRunning();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the flipper and cancels the timer, so no periodic requests go out while
        // the fragment is hidden; showing it restarts both, and the timer fires at once.
        if (hidden) {
            if (flipper.isFlipping())
                flipper.stopFlipping();
            timerStop();
        } else {
            if (!flipper.isFlipping())
                flipper.startFlipping();
            timerRunning();
        }
    }


    public void initToolBar(View view) {
        toolbar = initMainToolBar(view, null);
        main_drawerlayout = (DrawerLayout) getActivity().findViewById(R.id.main_drawerlayout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLeftDrawer is read when the icon is tapped, not when the listener is made;
                // initLeftMenu assigns it later, in onActivityCreated.
                main_drawerlayout.openDrawer(mLeftDrawer);
            }
        });
        String storeName = UserSharedpreferences.getUserStoreName(context);
        // StringUtils.isEmpty is true for both null and "", so the title is never set to null.
        String name = StringUtils.isEmpty(storeName) ? "" : storeName;
        setToolBarTitle(toolbar, name);
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, true);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_notification) {
                    openActivity(StoreRankingActivity.class, null);
                }
                // Returning false leaves the click unconsumed, so other handlers for the item can
                // still run.
                return false;
            }
        });
        // Puts the stored employee logo on the toolbar; notifyNavIcon reloads it when the URL
        // changes.
        ImageLoaderUtil.loadImgBitmap(UserSharedpreferences.getUserEmployeeLogo(context), context, toolbar);
        view.findViewById(R.id.iv_title_bar_hine).setVisibility(View.VISIBLE);
    }

    private void initLeftMenu() {
        mLeftDrawer = (RelativeLayout) getActivity().findViewById(R.id.ll_navigation_drawer);
        RSBlurUtils.setViewTree(mLeftDrawer, context);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // gson must exist before the first request, because requestJsonObject parses every reply
        // with it.
        gson = new Gson();
        long currentTime = System.currentTimeMillis();
        // The date is fixed here, so every totals request, including a later refresh, sends this
        // same day.
        currentDate = TimeUtils.timeFormat(currentTime);
        initLeftMenu();
        // setHeader fills headViews, which setCalendarData and setListener need before any totals
        // reply arrives.
        setHeader(view);   //设置头部显示信息
        store_head_Time.setText(TimeUtils.getTodayTime(context));
        store_club_card.setOnClickListener(this);
        // item view
        storeAdapter = new StoreAdapter(context, new ArrayList<StoreEntity.DataEntity>());
        store_ListView.setAdapter(storeAdapter);
        // 请求网络数据
        initNetData();
        // 无数据或无网络时显示的View
        noData = new NoteDataLayoutUtils(getActivity(), view);
        // The no-data layout is shown until an activity reply with rows hides it.
        noData.setNotDataLayout(true, true);
    }


    /**
     * 初始化
     *
     * @param view
     */
    private void initInstances(View view) {
        store_club_card = (ImageView) view.findViewById(R.id.store_club_card);
        store_club_card.setFocusable(true);
        store_club_card.setFocusableInTouchMode(true);
        store_club_card.requestFocus();
        store_head_Time = (TextView) view.findViewById(R.id.store_head_Time);
        store_ListView = (ListView) view.findViewById(R.id.store_myListView);
        store_club_pond = (ImageView) view.findViewById(R.id.store_club_pond);
        view.findViewById(R.id.store_club_coupon).setOnClickListener(this);   //设置监听
        view.findViewById(R.id.store_club_richscan).setOnClickListener(this);
        view.findViewById(R.id.store_club_collect).setOnClickListener(this);
        store_club_pond.setOnClickListener(this);
        rl_store_listmore = (RelativeLayout) view.findViewById(R.id.rl_store_listmore);
        rl_store_listmore.setOnClickListener(this);
        // Tapping the flipper sends the same code to the host activity as the header's task
        // button.
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        ll_store_task_parent = (LinearLayout) view.findViewById(R.id.ll_store_task_parent);
        flipper.setOnClickListener(this);
    }

    /**
     * 设置头部信息显示
     */
    private void setHeader(View view) {
        CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.store_viewpager);
        headViews = new ArrayList<>();
        // Three pages are inflated from one layout; setDataHeadView gives each its own refresh
        // button and time label.
        for (int i = 0; i < 3; i++) {
            View ryheader = LayoutInflater.from(context).inflate(R.layout.store_fragment_ryheader, null);
            setDataHeadView(ryheader, viewPager);
            headViews.add(ryheader);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(headViews);
        viewPager.setAdapter(viewPagerAdapter);
        //修改滑动的速度
        ViewPagerScroller scroller = new ViewPagerScroller(context);
        scroller.initViewPagerScroll(viewPager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        //设置第一次打开app 触发第一个点击事件
        setListener(headViews.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position % 3 picks the page to enable: position 4 gives headViews.get(1),
                // position 2 gives headViews.get(2).
                setListener(headViews.get(position % 3));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 头部数据显示
     */
    public void setDataHeadView(View ryheader, final ViewPager viewPager) {
        final TextView lv_store_refresh_time = (TextView) ryheader.findViewById(R.id.lv_store_refresh_time);
        lv_store_refresh_time.setText(TimeUtils.getRefreshTime(context));
        LinearLayout lv_store_refresh = (LinearLayout) ryheader.findViewById(R.id.lv_store_refresh);
        lv_store_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh tap moves the pager one page forward with the depth animation, stamps
                // the new time on this page, and asks for the totals again.
                setPagerCurrent(viewPager, viewPager.getCurrentItem() + 1, true);
                //刷新显示时间
                lv_store_refresh_time.setText(TimeUtils.getRefreshTime(context));
                // Unlike initNetData, the loading dialog is not shown for this request.
                getCalendarData();
            }
        });
    }

    public void setPagerCurrent(ViewPager viewPager, int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void onClick(View v) {
        // A header button and its matching shortcut icon share a case, so both open the same
        // screen.
        switch (v.getId()) {
            case R.id.ll_store_vip: //店铺总览     送会员
            case R.id.store_club_card:
                openActivity(StoreSendVipActivity.class, null);
                break;
            case R.id.ll_store_code: //扫一扫
            case R.id.store_club_richscan:
                openActivity(StoreCaptureActivity.class, null);
                break;
            case R.id.ll_store_money: //   店铺总览        录入收款
            case R.id.store_club_collect:
                openActivity(StoreMemberInputMoneyActivity.class, null);
                break;
            // Task and order taps are handed to the host activity as a string code; if no host
            // listener is set, the tap does nothing.
            case R.id.tv_store_task:
            case R.id.flipper:
                if (onMainCallBackListener != null)
                    onMainCallBackListener.mainCallBack("dky_4");
                break;
            case R.id.tv_store_order:   //  订单
                if (onMainCallBackListener != null)
                    onMainCallBackListener.mainCallBack("dky_3");
                break;
            case R.id.store_club_pond:  // 会员池
                openActivity(StoreVipPondActivity.class, null);
                break;
            case R.id.store_club_coupon: //优惠券
                openActivity(StoreCouponActivity.class, null);
                break;
            case R.id.rl_store_listmore: //更多动态
                openActivity(StoreDyMoreActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * 请求网络数据
     */
    public void initNetData() {
        // The dialog is shown only for this first load; requestJsonObject and Error dismiss it.
        baseDialog.show();
        getStoreTotal();
    }

    /**
     * 日历改变
     */
    public void getCalendarData() {
        getStoreTotal();
    }

    /**
     * 店铺总览
     */
    public void getStoreTotal() {
        // The reply arrives under STORE_TOTAL, with currentDate as the day asked for.
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getStoreTotal(this, STORE_TOTAL, currentDate);
    }

    /**
     * 动态接口请求
     */
    private void getStoreDynamic() {
        // Called from the Timer's background thread; the reply comes back under
        // STORE_DYNAMIC_INDEX.
        storeDynamicTask = HttpRequestAsyncTask.getStoreDynamicData(this, STORE_DYNAMIC_INDEX, 1, 5);
    }

    /**
     * 获取任务接口
     */
    public void getStoreTask() {
        mHttpTaskAsyncTask = HttpRequestAsyncTask.getStoreTaskDetails(this, STORE_TASK);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        // Dismissed for every reply, including the periodic ones for which it was never shown.
        baseDialog.dismiss();
        switch (index) {
            case STORE_TOTAL: //  店铺总览
                StoreTotalEntity storeTotalEntity = gson.fromJson(result, StoreTotalEntity.class);
                // Totals are shown only if parsing gives an object that has data and a SUCCESS
                // code; otherwise the header keeps its old numbers.
                if (storeTotalEntity != null && storeTotalEntity.data != null && storeTotalEntity.code == ErrorCode.SUCCESS)
                    setCalendarData(headViews, storeTotalEntity);
                break;
            case STORE_DYNAMIC_INDEX:
                StoreEntity entity = gson.fromJson(result, StoreEntity.class);
                // A null parse leaves the list and the no-data layout as they were; a missing or
                // empty data list shows the no-data layout.
                if (entity != null) {
                    List<StoreEntity.DataEntity> data = entity.data;
                    if (data != null && data.size() != 0) {
                        storeAdapter.notifyStoreData(data); //  更新店铺动态
                        noData.setNotDataLayout(false, true);
                    } else {
                        noData.setNotDataLayout(true, true);
                    }
                }
                break;
            case STORE_TASK: //任务请求成功
                StoreTaskEntity storeTask = gson.fromJson(result, StoreTaskEntity.class);
                if (storeTask != null) {
                    List<StoreTaskEntity.DataEntity> tasks = storeTask.data;
                    if (null != tasks && tasks.size() > 0) {
                        // Old cards go at once, but new ones are added one second later, through a
                        // Handler tied to the calling thread's looper.
                        flipper.removeAllViews();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A single task is inflated twice, so the flipper still has a
                                // second child to flip to.
                                if (tasks.size() == 1) {
                                    View view1 = getContentView(tasks.get(0));
                                    View view2 = getContentView(tasks.get(0));
                                    flipper.addView(view1);
                                    flipper.addView(view2);
                                } else {
                                    // 将内容转换为View添加到容器中
                                    for (StoreTaskEntity.DataEntity task : tasks) {
                                        View view = getContentView(task);
                                        FrameLayout.LayoutParams layoutPa = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                                        view.setLayoutParams(layoutPa);
                                        flipper.addView(view);
                                    }
                                }
                                // The task area is shown only once cards have been added; a reply
                                // with no tasks hides it, and a null parse leaves it as it was.
                                ll_store_task_parent.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    } else {
                        ll_store_task_parent.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Any failed request shows its message and closes the dialog; the header, list and flipper
        // keep their old content.
        WinToast.toast(context, error);
        baseDialog.dismiss();
    }


    public void setCalendarData(ArrayList<View> views, StoreTotalEntity storeTotalEntity) {
        StoreTotalEntity.DataEntity dataEntity = storeTotalEntity.data;
        // Every page gets the same values, so the numbers stay the same whichever page is swiped
        // to.
        for (View ryheader : views) {
            TextView tv_recruit_member = (TextView) ryheader.findViewById(R.id.tv_recruit_member);
            tv_recruit_member.setText(dataEntity.customerNums);
            TextView tv_scan_code = (TextView) ryheader.findViewById(R.id.tv_scan_code);
            tv_scan_code.setText(dataEntity.couponNums);
            TextView tv_line_register = (TextView) ryheader.findViewById(R.id.tv_line_register);
            tv_line_register.setText(dataEntity.posOrderAmount);
            TextView tv_completed = (TextView) ryheader.findViewById(R.id.tv_completed);
            // The four task and order counts are shown with a 个 suffix; the first three fields are
            // set as received.
            tv_completed.setText(dataEntity.finishTaskNums + "个");
            TextView tv_complted_proceed = (TextView) ryheader.findViewById(R.id.tv_complted_proceed);
            tv_complted_proceed.setText(dataEntity.haveTaskNums + "个");
            TextView tv_outDate = (TextView) ryheader.findViewById(R.id.tv_outDate);
            tv_outDate.setText(dataEntity.backOrderNums + "个");
            TextView tv_outDate_proceed = (TextView) ryheader.findViewById(R.id.tv_outDate_proceed);
            tv_outDate_proceed.setText(dataEntity.payOrderNums + "个");
        }
    }

    public void notifyNavIcon(String photoUrl) {
        // Ignored before initToolBar has set toolbar, and when the URL is null or empty.
        if (toolbar != null && !StringUtils.isEmpty(photoUrl))
            ImageLoaderUtil.loadImgBitmap(photoUrl, context, toolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnMainCallBackListener; otherwise this cast throws
        // ClassCastException.
        onMainCallBackListener = (OnMainCallBackListener) activity;
    }


    private View getContentView(StoreTaskEntity.DataEntity task) {
        // Inflated with flipper as parent only to get fitting layout params; it is not attached,
        // and the caller adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.rool_store_task, flipper, false);
        ImageView img = (ImageView) view.findViewById(R.id.iv_store_task_type);
        TextView content = (TextView) view.findViewById(R.id.tv_store_task_content);
        TextView time = (TextView) view.findViewById(R.id.tv_store_task_time);
        String taskType = task.taskType;
        int type = -1;
        // taskType "1", "2" and "3" become type 0 to 2, which picks the icon; any other value
        // leaves type at -1 and sets no icon; a null taskType makes the String switch throw
        // NullPointerException.
        switch (taskType) {
            case "1": type = 0; break;
            case "2": type = 1; break;
            case "3": type = 2;break;
        }
        switch (type){
            case 0:img.setBackgroundResource(R.mipmap.report_store_sell);break;
            case 1:img.setBackgroundResource(R.mipmap.report_store_member); break;
            case 2:img.setBackgroundResource(R.mipmap.store_recruitment);break;
        }
        content.setText(task.desc);
        // The time is shown as the distance from now, as worked out by TimeUtils.
        time.setText(TimeUtils.date2CurrentDistance(task.time));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume undoes both steps: it restarts flipping and schedules a new timer.
        if (flipper != null)
            if (flipper.isFlipping())
                flipper.stopFlipping();
        timerStop();
    }

    public void setListener(View current) {
        // The page passed in gets this fragment as listener, and every other page gets null, so
        // buttons on pages off screen do nothing.
        for (View headView : headViews) {
            if (current == headView) {
                headView.findViewById(R.id.ll_store_vip).setOnClickListener(this);
                headView.findViewById(R.id.ll_store_code).setOnClickListener(this);
                headView.findViewById(R.id.ll_store_money).setOnClickListener(this);
                headView.findViewById(R.id.tv_store_task).setOnClickListener(this);
                headView.findViewById(R.id.tv_store_order).setOnClickListener(this);
            } else {
                headView.findViewById(R.id.ll_store_vip).setOnClickListener(null);
                headView.findViewById(R.id.ll_store_code).setOnClickListener(null);
                headView.findViewById(R.id.ll_store_money).setOnClickListener(null);
                headView.findViewById(R.id.ll_store_task).setOnClickListener(null);
                headView.findViewById(R.id.tv_store_task).setOnClickListener(null);
                headView.findViewById(R.id.tv_store_order).setOnClickListener(null);
            }

        }
    }

    private void timerRunning() {
        // A timer still running, e.g. one from onResume while the tab was hidden, is stopped
        // first, so only one timer runs at a time.
        timerStop();
        // A delay of 0 sends the first activity and task requests at once, then again every
        // TIME_COUNT, all on the Timer's own thread rather than the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getStoreDynamic();
                getStoreTask();
            }
        }, 0, TIME_COUNT);
    }

    private void timerStop() {
        if (timer != null){
            // cancel stops any later runs but lets a run already under way finish; nulling the
            // field makes a repeated timerStop do nothing.
            timer.cancel();
            timer = null ;
        }
    }
}
