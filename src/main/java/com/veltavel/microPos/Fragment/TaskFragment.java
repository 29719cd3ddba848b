/*
 * Task home screen: a header with the total gold, two ranking panels and three task counts, above
 * four swipeable task lists. Two requests, sort and statistics, share one callback keyed by index
 * and fill the header. They are sent on creation, on every resume, when the fragment is unhidden
 * and whenever a "taskRefresh" broadcast arrives. A Timer posts to the handler every two seconds,
 * and notifyTitleUpdate then swaps the two ranking panels, recording in TYPE which one is showing
 * so that a click opens the matching ranking screen. The radio group and the pager drive each
 * other, and the indicator line follows the pager's scroll.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavel.microPos.Activity.TaskRankingActivity;
import com.veltavel.microPos.Adapter.TaskFragmentAdapter;
import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.TaskEntity.TaskSortEntity;
import com.veltavel.microPos.Entity.TaskEntity.TaskStatisEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.PushBroadcastInterface;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.receiver.PushBroadcastReceiver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TaskFragment extends BaseFragment implements View.OnClickListener, JsonStringCtorl, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,PushBroadcastInterface {
    /**
     * 任务排名
     */
    private TextView task_ranking_up;
    /**
     * 任务排名
     */
    private TextView task_ranking_bottom;
    /**
     * 总积分
     */
    private TextView task_my_gold;
    private RadioButton rb_task_all,rb_task_purchase,rb_task_sale,rb_task_see;
    private ImageView img_orderline_line;
    private LinearLayout ll_task_title_right_up,ll_task_title_right_bottom;
    private TextView tv_tool_store_type_up, tv_tool_store_type_bottom;
    private RadioGroup rg_task_item;
    /**
     * Request indexes given to HttpRequestAsyncTask and handed back to requestJsonObject and
     * Error, so the two answers can be told apart.
     */
    private static final int TASK_SORT = 1, TASK_STATIS = 2;
    /**
     * 今日完成、进行中、累计完成的任务
     */
    private TextView task_today_finish, task_underway_num, task_accumulative_num;
    private HttpRequestAsyncTask mHttpRequestAsyncTask;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Gson gson;

    /**
     * 动画时间
     */
    private static final int TASK_TIME = 2000;

    /**
     * notifyTitleUpdate compares listener arguments against these exact instances.
     */
    private Animation outAnim, inAnim;
    /**
     * Rankings from the last successful sort response; TOTAL_NUM fills the upper panel and
     * STORE_NUM the lower one.
     */
    private int TOTAL_NUM = 0;
    private int STORE_NUM = 0;

    /**
     * Created fresh by each startTitleAnim, because a cancelled Timer cannot schedule again;
     * isRunning keeps onResume from starting a second one while the first still runs.
     */
    private Timer timer;
    private boolean isRunning = false;
    /**
     * Marker put in arg1 so that handleMessage reacts only to the timer's ticks.
     */
    private static final int TaskTAG = 0x0110;

    protected int TYPE = 2;//1是个人排名界面 2.全国排名界面

    private int[] TASK = {0, 1, 2, 3,4};

    private int currStoreSort;

    private int allStoreSort;

    private PushBroadcastReceiver mPushBroadcastReceiver;

    /**
     * Built with no Looper argument, so it delivers on the thread that constructs the fragment;
     * NumTimerTask runs on the Timer's own thread and goes through this handler so that
     * notifyTitleUpdate touches the views on the constructing thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == TaskTAG) {
                notifyTitleUpdate();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_fragment, null, false);
        initLayout(view);
        return view;
    }

    /**
     * Views are bound first, and the animations are loaded before the timer is started, so outAnim
     * and inAnim exist by the first tick; the pager and indicator are set up before the first data
     * request.
     */
    public void initLayout(View view) {
        gson = new Gson();
        task_my_gold = (TextView) view.findViewById(R.id.task_my_gold);
        task_ranking_up = (TextView) view.findViewById(R.id.task_ranking_up);
        task_ranking_bottom = (TextView) view.findViewById(R.id.task_ranking_bottom);
        task_today_finish = (TextView) view.findViewById(R.id.task_today_finish);
        task_underway_num = (TextView) view.findViewById(R.id.task_underway_num);
        task_accumulative_num = (TextView) view.findViewById(R.id.task_accumulative_num);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_task_tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_task_viewpager);
        view.findViewById(R.id.rl_task_title_right).setOnClickListener(this);
        ll_task_title_right_up = (LinearLayout) view.findViewById(R.id.ll_task_title_right_up);
        ll_task_title_right_bottom = (LinearLayout) view.findViewById(R.id.ll_task_title_right_bottom);
        tv_tool_store_type_up = (TextView) view.findViewById(R.id.tv_tool_store_type_up);
        tv_tool_store_type_bottom = (TextView) view.findViewById(R.id.tv_tool_store_type_bottom);
        rb_task_all = (RadioButton) view.findViewById(R.id.rb_task_all);
        rb_task_purchase = (RadioButton) view.findViewById(R.id.rb_task_purchase);
        rb_task_sale = (RadioButton) view.findViewById(R.id.rb_task_sale);
        rb_task_see = (RadioButton) view.findViewById(R.id.rb_task_see);
        rg_task_item = (RadioGroup) view.findViewById(R.id.rg_task_item);
        img_orderline_line = (ImageView) view.findViewById(R.id.img_orderline_line);
        tv_tool_store_type_up.setText(this.getString(R.string.task_ranking_total));
        tv_tool_store_type_bottom.setText(this.getString(R.string.task_ranking_front));
        // Start state: the total-ranking panel is shown and the store panel is hidden, which
        // matches TYPE's initial value of 2.
        ll_task_title_right_up.setVisibility(View.VISIBLE);
        ll_task_title_right_bottom.setVisibility(View.GONE);
        initAnim();
        startTitleAnim();
        initTabLayoutData();
        initData();
        initBroadcast();
    }

    /**
     * TaskListFragment.onRefresh and its push handler send this action, so pulling any list also
     * reloads the header.
     */
    public void initBroadcast() {
        mPushBroadcastReceiver = new PushBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("taskRefresh");
        context.registerReceiver(mPushBroadcastReceiver, intentFilter);
    }

    private void initTabLayoutData() {
        TaskFragmentAdapter adapter = new TaskFragmentAdapter(getChildFragmentManager());
        ArrayList<Fragment> datas = new ArrayList<>();
        // Each page is a TaskListFragment whose type argument equals its pager index, 0 to 3.
        datas.add(TaskListFragment.getInstance(TASK[0]));
        datas.add(TaskListFragment.getInstance(TASK[1]));
        datas.add(TaskListFragment.getInstance(TASK[2]));
        datas.add(TaskListFragment.getInstance(TASK[3]));
        adapter.setDatas(datas);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The indicator is one page's share of the screen width; with a 1080 px screen and four
        // pages it is 270 px wide.
        img_orderline_line.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / datas.size(), (int) ValuesUtil.getDimensResources(context, R.dimen.common_measure_4dp)));
        viewPager.setAdapter(adapter);
        // Checked before the listener is set below, so this does not call onCheckedChanged.
        rb_task_all.setChecked(true);
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 keeps the other three pages alive on either side of any page, so none of
        // the four is destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        rg_task_item.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.rl_task_title_right:
                LogUtils.e("ll_task_title_right_bottom");
                // TYPE is 2 after the total panel last animated in and 1 after the store panel
                // did, so the ranking screen opens for the panel on show.
                b.putInt("type",TYPE);
                openActivity(TaskRankingActivity.class, b);
                break;
        }
    }

    private void startTitleAnim() {
        timer = new Timer();
        isRunning = true;
        // First tick after two seconds, then one every two seconds.
        timer.schedule(new NumTimerTask(), TASK_TIME, TASK_TIME);
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case TASK_SORT:
                LogUtils.e("排名:" + result.toString());
                TaskSortEntity taskSortEntity = gson.fromJson(result, TaskSortEntity.class);
                // Fields are written only on a success code with data; any other answer leaves the
                // previous values on screen.
                if (taskSortEntity != null && taskSortEntity.code == ErrorCode.SUCCESS && taskSortEntity.data != null) {
                    task_my_gold.setText(taskSortEntity.data.totalGold);
                    STORE_NUM = taskSortEntity.data.currStoreSort;
                    TOTAL_NUM = taskSortEntity.data.allStoreSort;
                    task_ranking_up.setText(String.valueOf(TOTAL_NUM));
                    task_ranking_bottom.setText(String.valueOf(STORE_NUM));
                }
                break;
            case TASK_STATIS:
                LogUtils.e("个人任务:" + result.toString());
                TaskStatisEntity taskStatisEntity = gson.fromJson(result, TaskStatisEntity.class);
                if (taskStatisEntity != null && taskStatisEntity.code == ErrorCode.SUCCESS && taskStatisEntity.data != null) {
                    task_today_finish.setText(getFormatData(R.string.task_number, taskStatisEntity.data.todayFinishTaskNums));
                    task_underway_num.setText(getFormatData(R.string.task_number, taskStatisEntity.data.haveTaskNums));
                    task_accumulative_num.setText(getFormatData(R.string.task_number, taskStatisEntity.data.allFinishTaskNums));
                }
                break;
        }
    }

    /**
     * Failures are ignored, and the header keeps whatever it showed before.
     */
    @Override
    public void Error(String error, int index) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //内容图片滑动时，标记图片也相对滑动
        int width = img_orderline_line.getWidth();
        // Indicator offset is page index plus swipe fraction, times its width. Example: width 270,
        // position 1, offset 0.5 gives 405, and scrolling the parent to -405 moves its content 405
        // px to the right.
        final int marginLeftPx = (int) ((position + positionOffset) * width);
        ((View) img_orderline_line.getParent()).scrollTo(-marginLeftPx, img_orderline_line.getScrollY());
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.d("position", position + "");
        // Position 1 maps to sale and 2 to purchase, the reverse of the pairing in
        // onCheckedChanged; check calls onCheckedChanged back with the page already showing.
        switch (position) {
            case 0:
                rg_task_item.check(R.id.rb_task_all);
                break;
            case 1:
                rg_task_item.check(R.id.rb_task_sale);
                break;
            case 2:
                rg_task_item.check(R.id.rb_task_purchase);
                break;
            case 3:
                rg_task_item.check(R.id.rb_task_see);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_task_all:
                viewPager.setCurrentItem(TASK[0]);
                break;
            case R.id.rb_task_sale:
                viewPager.setCurrentItem(TASK[1]);
                break;
            case R.id.rb_task_purchase:
                viewPager.setCurrentItem(TASK[2]);
                break;
            case R.id.rb_task_see:
                viewPager.setCurrentItem(TASK[3]);
                break;

        }
    }

    @Override
    public void PushBroadcastInterface(Intent intent) {
        // Reloads both header requests when a "taskRefresh" broadcast arrives.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cleared isRunning, so the timer comes back after a pause; on first show
        // initLayout has already started it and this is skipped. The initData below also runs on
        // first show, after the one in initLayout.
        if (!isRunning) {
            startTitleAnim();
        }
        initData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the panel swaps while the fragment is paused.
        stopTimer();
    }

    public void initData() {
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskSort(this, TASK_SORT);
        mHttpRequestAsyncTask = HttpRequestAsyncTask.getTaskStatis(this, TASK_STATIS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHttpRequestAsyncTask != null) {
            mHttpRequestAsyncTask.cancel(true);
        }
        this.getActivity().unregisterReceiver(mPushBroadcastReceiver);
    }

    /**
     * 更新动画
     */
    private void notifyTitleUpdate() {
        // The upper panel leaves if visible and enters if gone, and the lower one always gets the
        // other animation, so exactly one panel enters. From the start state, the first tick runs
        // outAnim on the upper panel and inAnim on the lower, which turns visible with TYPE 1
        // while the upper goes GONE at the end; on the next tick the upper is GONE, takes inAnim,
        // and TYPE returns to 2.
        ll_task_title_right_up.startAnimation(ll_task_title_right_up.getVisibility() == View.VISIBLE ? outAnim : inAnim);
        ll_task_title_right_bottom.startAnimation(ll_task_title_right_up.getAnimation() == outAnim ? inAnim : outAnim);

        // Both panels reuse the same two Animation objects, so this listener lands on whichever
        // instance the upper panel is running, replacing the listener set on that instance at the
        // last tick; the lower panel's listener goes on the other instance.
        ll_task_title_right_up.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // An entering panel is made visible when its animation starts; a leaving one is
                // hidden only once its animation ends.
                if (ll_task_title_right_up.getVisibility() == View.GONE)
                    ll_task_title_right_up.setVisibility(View.VISIBLE);
                if (animation == inAnim) {
                    TYPE = 2;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation == outAnim) {
                    ll_task_title_right_up.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_task_title_right_bottom.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (ll_task_title_right_bottom.getVisibility() == View.GONE)
                    ll_task_title_right_bottom.setVisibility(View.VISIBLE);
                if (animation == inAnim) {
                    TYPE = 1;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation == outAnim) {
                    ll_task_title_right_bottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    class NumTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and only queues a message; a new Message is built each
            // tick.
            Message message = new Message();
            message.arg1 = TaskTAG;
            handler.sendMessage(message);
        }
    }

    /**
     * Cancel and purge drop the scheduled task; nulling the field and clearing isRunning let
     * onResume start a new Timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        isRunning = false;
    }

    private void initAnim() {
        outAnim = AnimationUtils.loadAnimation(context, R.anim.task_tool_anim_out);
        inAnim = AnimationUtils.loadAnimation(context, R.anim.task_tool_anim_in);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden refreshes the header without waiting for a resume.
        if (!hidden) {
            initData();
        }
    }
}
