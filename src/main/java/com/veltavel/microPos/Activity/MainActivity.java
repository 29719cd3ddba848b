/*
 * Runs the main screen: a bottom tab bar built from the function list passed in the intent extra
 * "bottom", plus a side panel with the user's avatar, name, store, a push switch and menu entries.
 * initView binds the views, and it must run before initData, because initData sets up the tab
 * host, adds the tabs, registers the push receiver, sets the tab badges and asks the server for
 * version data. Server replies return through requestJsonObject and are routed by request index,
 * and camera or album results pass through CameraProxy to onSuccess or onFail. initBottomTab,
 * setCurrentIndex and mainCallBack all share funcEntities to turn a function code into a tab
 * position.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veltavel.microPos.Alipay.AliPay;
import com.veltavel.microPos.Alipay.PayUtils;
import com.veltavel.microPos.Entity.MainEntity.TabEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.FuncEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.UserIconEntity;
import com.veltavel.microPos.Entity.StoreEntity.DownLoadUpdateEntity;
import com.veltavel.microPos.Fragment.DistributionFragment;
import com.veltavel.microPos.Fragment.MallFragment;
import com.veltavel.microPos.Fragment.PurchaseFragment;
import com.veltavel.microPos.Fragment.ReportFragement;
import com.veltavel.microPos.Fragment.StoreFragment;
import com.veltavel.microPos.Fragment.TaskFragment;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Interface.OnMainCallBackListener;
import com.veltavel.microPos.Interface.PayImpl;
import com.veltavel.microPos.Interface.PushBroadcastInterface;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.CameraProxy;
import com.veltavel.microPos.Utils.Constants;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.JsonUtils;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.PhotoUtils;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WebViewUtils;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.CircleImageView;
import com.veltavel.microPos.Widget.DownLoadFileDialog;
import com.veltavel.microPos.Widget.FragmentTabHost;
import com.veltavel.microPos.Widget.PhotoDialog;
import com.veltavel.microPos.receiver.PushBroadcastReceiver;
import com.veltavel.microPos.wxapi.WeChatPayUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own click listener, camera result sink, JSON reply handler, tab jump
 * callback, push broadcast target and payment result sink, so every callback below acts on this
 * one instance's views.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoUtils.CameraResult, JsonStringCtorl,
        OnMainCallBackListener, PushBroadcastInterface,PayImpl {
    /**
     * Passed to HttpRequestAsyncTask.changeUserIcon and matched in requestJsonObject, so the
     * avatar upload reply is told apart from the version reply.
     */
    private static final int CHANGE_ICON_INDEX = 112;
    private static final int Update_Index = 125;
    /**
     * Passed to getUpdateVersionMic and matched in requestJsonObject to handle the version check
     * reply.
     */
    private final int UPDATEREQUEST_INDEX = 1;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always gives a difference above 2000 ms and only toasts.
     */
    private long exitTime = 0;
    private TextView tv_navigation_user_name;
    private TextView tv_navigation_store_name;
    private CircleImageView img_navigation_user_icon;
    private FragmentTabHost tabhost;
    private CameraProxy proxy;
    /**
     * Caps how many known function codes become tabs; setCurrentIndex and mainCallBack use the
     * same cap, so they only look at positions that have a tab.
     */
    private static final int MAX_BOTTOM = 5;
    /**
     * Filled from the "bottom" extra; initBottomTab, setCurrentIndex and mainCallBack call size()
     * on it, so callers must supply that extra.
     */
    private List<FuncEntity> funcEntities;
    /**
     * Created on first avatar tap and reused afterwards, so its camera and album callbacks are
     * only registered once.
     */
    private PhotoDialog photoDialog;

    /**
     * The push on/off state; initMainViews reads it from JPush, so the icon and the next tap match
     * whether push is stopped (login resumes it).
     */
    private static boolean bln_message_push = true;
    private ImageView im_pushmessage_OnOff;
    /**
     * Registered in initBroadcast and unregistered in onDestroy; both steps must stay paired.
     */
    private PushBroadcastReceiver mPushBroadcastReceiver;
    /**
     * Kept so that onDestroy can cancel a version check that is still pending.
     */
    private HttpRequestAsyncTask updateHttpRequestTask;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        Bundle intentDatas = getIntent().getExtras();
        if (intentDatas != null && intentDatas.containsKey("bottom")) {
            // The extra is read back as a Serializable and cast to a list without a check; an
            // entry whose code matches no case is removed later in initBottomTab.
            funcEntities = (List<FuncEntity>) intentDatas.getSerializable("bottom");
        }
        // Binds tabhost and the panel text views, which initData uses right away.
        initMainViews();
    }

    @Override
    protected void initData() {
        // This activity is both the context and the CameraResult target; onActivityResult forwards
        // every result here, and the proxy then calls onSuccess or onFail.
        proxy = new CameraProxy(this, this);
        ImageLoader.getInstance().displayImage(UserSharedpreferences.getUserEmployeeLogo(context),
                img_navigation_user_icon, ImageLoaderUtil.mOptions);
        tv_navigation_user_name.setText(UserSharedpreferences.getUserUserName(context));
        tv_navigation_store_name.setText(UserSharedpreferences.getUserStoreName(context));
        // The host must be set up before initBottomTab adds tabs; tab content is placed in
        // R.id.fl_content.
        tabhost.setup(context, getSupportFragmentManager(), R.id.fl_content);
        initBottomTab();
        // The receiver is registered before initPush so that badge updates from broadcasts and the
        // startup badge state both work on tabs that already exist.
        initBroadcast();
        initPush();
        // Starts the version check, whose reply arrives in requestJsonObject under
        // UPDATEREQUEST_INDEX.
        updateVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes "isActive" as "0" while this screen is in the foreground; onPause writes "1".
        SharepreferecesUtils.setSharedPreferences(context, "isActive", "0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharepreferecesUtils.setSharedPreferences(context, "isActive", "1");
    }

    /**
     * Listens for the action "jpush_massage" and hands this activity to the receiver; the
     * registration lasts until onDestroy.
     */
    public void initBroadcast() {

        mPushBroadcastReceiver = new PushBroadcastReceiver(MainActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jpush_massage");
        registerReceiver(mPushBroadcastReceiver, intentFilter);
    }

    /**
     * Finds the mall and task tabs by comparing each tab's label with the string resources, then
     * shows or hides their red badges from the stored online and task push flags. If both flags
     * are false the loop is skipped and the badges keep the state initIndicator gave them.
     */
    public void initPush() {
        if (tabhost != null) {
            int tabCount = tabhost.getTabWidget().getTabCount();
            boolean onlinePush = UserSharedpreferences.getOnlinePush(MainActivity.this);
            boolean taskPush = UserSharedpreferences.getTaskPush(MainActivity.this);
            if (onlinePush || taskPush) {
                for (int i = 0; i < tabCount; i++) {
                    View tab = tabhost.getTabWidget().getChildAt(i);
                    TextView tab_text = (TextView) tab.findViewById(R.id.tab_text);
                    ImageView tab_push_red = (ImageView) tab.findViewById(R.id.tab_push_red);
                    if (tab_text.getText().equals(getString(R.string.mall))) {
                        if (onlinePush) {
                            tab_push_red.setVisibility(View.VISIBLE);
                        } else {
                            tab_push_red.setVisibility(View.GONE);
                        }
                    }
                    if (tab_text.getText().equals(getString(R.string.task))) {
                        if (taskPush) {
                            tab_push_red.setVisibility(View.VISIBLE);
                        } else {
                            tab_push_red.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns each function code into a TabEntity (fragment class, icon selector, label), adds one
     * tab per entity, then applies any saved start tab and listens for tab changes.
     */
    private void initBottomTab() {
        List<TabEntity> tabs = new ArrayList<>();
        // Reused for every entry; each matching case assigns it before tabs.add, and the default
        // case skips tabs.add.
        TabEntity tab = null;
        // Each code maps to one fragment. An unknown code gets no tab and is dropped from
        // funcEntities, so that every tab keeps the position of its code there, which
        // setCurrentIndex and mainCallBack rely on.
        for (int i = 0; i < funcEntities.size(); i++) {
            // The cap counts tabs rather than raw entries, because removed unknown codes step i
            // back. Example: with seven known codes, the loop stops at i = 5 and entries 5 and 6
            // stay in the list but get no tab.
            if (i >= MAX_BOTTOM)
                break;
            FuncEntity funcEntity = funcEntities.get(i);
            switch (funcEntity.code) {
                case "dky_1":
                    tab = new TabEntity(StoreFragment.class, R.drawable.bottom_sotre_selector,
                            getString(R.string.store));
                    break;
                case "dky_2":
                    tab = new TabEntity(ReportFragement.class, R.drawable.bottom_report_selector,
                            getString(R.string.report_form));
                    break;
                case "dky_3":
                    tab = new TabEntity(MallFragment.class, R.drawable.bottom_mall_selector,
                            getString(R.string.mall));
                    break;
                case "dky_4":
                    tab = new TabEntity(TaskFragment.class, R.drawable.bottom_task_selector,
                            getString(R.string.task));
                    break;
                case "dky_5":
                    tab = new TabEntity(DistributionFragment.class, R.drawable.bottom_distirbution_selector,
                            getString(R.string.distribution));
                    break;
                case "dky_6":
                    tab = new TabEntity(PurchaseFragment.class, R.drawable.bottom_purchase_selector,
                            getString(R.string.purchase));
                    break;
                default:
                    // Example: with [dky_1, "zz", dky_4], i = 1 removes "zz" and drops back to 0,
                    // the loop raises it to 1, and dky_4 becomes tab 1 at list index 1.
                    funcEntities.remove(i--);
                    continue;
            }
            tabs.add(tab);
        }

        for (TabEntity tabContent : tabs) {
            // The tab id is the label text, so fragments can later be found with findFragmentByTag
            // using that same string, as is done for the store and report tabs.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabContent.getBottomContent());
            tabSpec.setIndicator(initIndicator(tabContent));
            tabhost.addTab(tabSpec, tabContent.getFragment(), null);
        }
        tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // A saved function code picks the starting tab; setCurrentIndex clears it once matched, so
        // it applies only once.
        String index = SharepreferecesUtils.getSharedPreferences(context, "index");
        if (!StringUtils.isEmpty(index))
            setCurrentIndex(index);
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Matches by label text, since the tab id is the label; the fragment may not exist
                // until the tab is first shown, hence the null check.
                String reportForm = ValuesUtil.getStringResources(context, R.string.report_form);
                if (tabId.equals(reportForm)) {
                    ReportFragement fragment = (ReportFragement) getSupportFragmentManager().findFragmentByTag(tabId);
                    if (fragment != null) {
                        fragment.ininIntentData();
                    }
                }
            }
        });
    }

 @Override
    protected void formatContent() {

    }

    private void initMainViews() {
        im_pushmessage_OnOff = (ImageView) findViewById(R.id.im_pushmessage_OnOff);
        // The switch icon follows JPush's real stopped state, not the previous value of the static
        // field.
        bln_message_push = !JPushInterface.isPushStopped(this);
        im_pushmessage_OnOff.setBackgroundResource(bln_message_push ? R.mipmap.menu_checkbox_on : R.mipmap.menu_checkbox_off);
        im_pushmessage_OnOff.setOnClickListener(this);
        LinearLayout tv_bluetooth_setting = (LinearLayout) findViewById(R.id.main_menu3);
        tv_bluetooth_setting.setOnClickListener(this);
        TextView tv_loginOut = (TextView) findViewById(R.id.tv_loginOut);
     tv_loginOut.setOnClickListener(this);
     img_navigation_user_icon = (CircleImageView) findViewById(R.id.img_navigation_user_icon);
        img_navigation_user_icon.setOnClickListener(this);
    LinearLayout tv_password_setting = (LinearLayout) findViewById(R.id.main_menu2);
        tv_password_setting.setOnClickListener(this);
        tv_navigation_user_name = (TextView) findViewById(R.id.tv_navigation_user_name);
        tv_navigation_store_name = (TextView) findViewById(R.id.tv_navigation_store_name);
        LinearLayout tv_other = (LinearLayout) findViewById(R.id.main_menu4);
        tv_other.setOnClickListener(this);
        tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    @Override
    public void onBackPressed() {
        // Two-press exit. Example: a press at t = 10000 toasts and stores 10000; a press at 11500
        // gives 1500 ≤ 2000 and finishes; a press at 12500 instead would toast again and reset the
        // time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            WinToast.toast(this, R.string.two_click_cancle);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Written by onRestoreInstanceState.
     */
    private int mIndex = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always stores 1, and super is not called. mIndex is read back in onRestoreInstanceState
        // but is not used.
        outState.putInt("index", 1);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        mIndex = savedInstanceState.getInt("index");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_navigation_user_icon:
                showPhotoDialog();
                break;
            case R.id.main_menu2:
                openActivity(ChangePasswordActivity.class, null);
                break;
            case R.id.main_menu3:
                openActivity(BlueToothActivity.class, null);
                break;
            case R.id.main_menu4:
                openActivity(OtherActivity.class, null);
                break;
            case R.id.im_pushmessage_OnOff:
                // Flips between resumePush and stopPush and keeps the icon and the static flag in
                // step with that call.
                if (!bln_message_push) {
                    im_pushmessage_OnOff.setBackgroundResource(R.mipmap.menu_checkbox_on);
                    JPushInterface.resumePush(this);
                    bln_message_push = true;
                } else {
                    im_pushmessage_OnOff.setBackgroundResource(R.mipmap.menu_checkbox_off);
                    JPushInterface.stopPush(this);
                    bln_message_push = false;
                }
                break;
            case R.id.tv_loginOut:
                // Logout clears the stored user data, turns the push tags off, stops push, then
                // opens the login screen and closes this one.
                UserSharedpreferences.clearUserData(context);
                UserSharedpreferences.setPushTags(MainActivity.this, false);
                JPushInterface.stopPush(this);
                openActivity(LoginActivity.class, null);
                finish();
                break;
        }
    }

    private void showPhotoDialog() {
        // Lazy creation; the isShowing check below stops a second show while the dialog is open.
        if (null == photoDialog) {
            photoDialog = new PhotoDialog(context);
            photoDialog.setCallBackFromPhotoListener(new PhotoDialog.CallBackFromPhotoListener() {
                @Override
                public void camera() {
                    // Camera and album both write the cropped image to Constants.IMG_PATH; the
                    // result arrives through onActivityResult and the proxy, then onSuccess.
                    proxy.getPhoto2CameraCrop(Constants.IMG_PATH);
                }

                @Override
                public void album() {
                    proxy.getPhoto2AlbumCrop(Constants.IMG_PATH);
                }
            });
        }
        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code; the proxy decides which ones it
        // handles.
        proxy.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(String path) {
        // The upload only starts if the cropped file was really written; otherwise a toast is
        // shown.
        File file = new File(path);
        if (!file.exists()) {
            WinToast.toast(this, getString(R.string.user_no_icon));
        } else {
            changeUserIcon(path);
        }
    }

    @Override
    public void onFail(String message) {
        WinToast.toast(this, message);
    }

    public void changeUserIcon(String path) {
        // The upload reply comes back to requestJsonObject under CHANGE_ICON_INDEX.
        HttpRequestAsyncTask.changeUserIcon(this, CHANGE_ICON_INDEX, path);
    }

    @Override
    public void requestJsonObject(String object, int index) {
        switch (index) {
            case CHANGE_ICON_INDEX:
                // A null parse result gives no toast and leaves the stored logo unchanged.
                UserIconEntity userIconEntity = gson.fromJson(object, UserIconEntity.class);
                if (userIconEntity != null) {
                    WinToast.toast(context, getString(R.string.change_icon_success));
                    // The new URL is stored first, so initData shows the same avatar on the next
                    // launch, and then it is shown in the panel.
                    UserSharedpreferences.setUserEmployeeLogo(context, userIconEntity.photoUrl);
                    ImageLoaderUtil.disPlayImage(userIconEntity.photoUrl, img_navigation_user_icon);
                    String storeTag = getResources().getString(R.string.store);
                    // The store tab is found through its label tag; it is null if that tab was
                    // never created or shown, and then only the panel icon changes.
                    StoreFragment fragment = (StoreFragment) getSupportFragmentManager().findFragmentByTag(storeTag);
                    if (fragment != null) {
                        fragment.notifyNavIcon(userIconEntity.photoUrl);
                    }
                }
                break;
            case UPDATEREQUEST_INDEX:
                PackageManager manager = this.getPackageManager();
                try {
                    // a reply that cannot be read is ignored through the catch below
                    DownLoadUpdateEntity downLoadUpdateEntity = gson.fromJson(object, DownLoadUpdateEntity.class);
                    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                    if (info != null && downLoadUpdateEntity != null) {
                        // An update dialog appears only when the installed versionCode is lower,
                        // e.g. 12 < 13; the same or a newer server version shows nothing.
                        if (info.versionCode < downLoadUpdateEntity.versionCode) {
                            DownLoadFileDialog downLoadFileDialog = new DownLoadFileDialog();
                            downLoadFileDialog.showDialog(this, downLoadUpdateEntity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Every failed request, whatever its index, only shows the error text.
        WinToast.toast(context, error);
    }

    /**
     * Inflates one tab view with its icon and label. The red badge is set from the online push
     * flag for the mall tab and from the task push flag for the task tab; other tabs keep the
     * layout's default badge visibility.
     */
    private View initIndicator(TabEntity tab) {
        View rootView = getLayoutInflater().inflate(R.layout.tab_view, null);
        ImageView iv_tabicon = (ImageView) rootView.findViewById(R.id.tab_image);
        ImageView tab_push_red = (ImageView) rootView.findViewById(R.id.tab_push_red);
        TextView iv_tabtext = (TextView) rootView.findViewById(R.id.tab_text);
        iv_tabicon.setBackgroundResource(tab.getIcon());
        iv_tabtext.setText(tab.getBottomContent());
        if (tab.getBottomContent() != null && tab.getBottomContent().equals(getString(R.string.mall))) {
            boolean onlinePush = UserSharedpreferences.getOnlinePush(this);
            if (onlinePush) {
                tab_push_red.setVisibility(View.VISIBLE);
            } else {
                tab_push_red.setVisibility(View.GONE);
            }
        }
        if (tab.getBottomContent() != null && tab.getBottomContent().equals(getString(R.string.task))) {
            // Despite its name, this variable holds the task push flag.
            boolean onlinePush = UserSharedpreferences.getTaskPush(this);
            if (onlinePush) {
                tab_push_red.setVisibility(View.VISIBLE);
            } else {
                tab_push_red.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    private void setCurrentIndex(String index) {
        // The minimum of the list size and MAX_BOTTOM, e.g. 7 entries give 5, so i never passes
        // the last tab position.
        int maxLength = (funcEntities.size() <= MAX_BOTTOM) ? funcEntities.size() : MAX_BOTTOM;
        for (int i = 0; i < maxLength; i++) {
            FuncEntity funcEntity = funcEntities.get(i);
            if (funcEntity.code.equals(index)) {
                // List position i is also the tab index, because initBottomTab kept the two
                // aligned.
                tabhost.setCurrentTab(i);
                // For the mall code, the orders screen opens one second after the tab switch;
                // onDestroy removes the pending runnable.
                if (index.equals("dky_3")) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.postDelayed(runnable, 1000);
                }
                // Clears the saved code after a match so later launches don't jump again; a code
                // that matches no tab is left stored.
                SharepreferecesUtils.setSharedPreferences(context, "index", "");
                break;
            }
        }
    }

    private Handler handler;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            openActivity(MallOnlineOrdersActivity.class, null);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the start-tab code so that a new instance opens on the default tab.
        SharepreferecesUtils.setSharedPreferences(context, "index", "");
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        unregisterReceiver(mPushBroadcastReceiver);
        if (updateHttpRequestTask != null) {
            // Cancels the version request so its reply doesn't reach a destroyed activity.
            updateHttpRequestTask.cancel(true);
        }
    }

    /**
     * Jumps to the tab for a function code requested elsewhere; the mall code opens the orders
     * screen instead of switching tabs. A code not found within the tabbed positions shows the
     * no-permission toast.
     */
    @Override
    public void mainCallBack(String index) {
        boolean isSelected = false;
        int maxLength = (funcEntities.size() <= MAX_BOTTOM) ? funcEntities.size() : MAX_BOTTOM;
        for (int i = 0; i < maxLength; i++) {
            FuncEntity funcEntity = funcEntities.get(i);
            if (funcEntity.code.equals(index)) {
                if (index.equals("dky_3")) {
                    openActivity(MallOnlineOrdersActivity.class, null);
                } else {
                    tabhost.setCurrentTab(i);
                }
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            WinToast.toast(context, getString(R.string.skip_no_permission));
        }
    }

    @Override
    public void PushBroadcastInterface(Intent intent) {
        // Same scan as initPush, but it runs even when both flags are false, so a broadcast can
        // also hide badges.
        if (tabhost != null) {
            int tabCount = tabhost.getTabWidget().getTabCount();
            for (int i = 0; i < tabCount; i++) {
                View tab = tabhost.getTabWidget().getChildAt(i);
                TextView tab_text = (TextView) tab.findViewById(R.id.tab_text);
                ImageView tab_push_red = (ImageView) tab.findViewById(R.id.tab_push_red);
                if (tab_text.getText().equals(getString(R.string.mall))) {
                    boolean onlinePush = UserSharedpreferences.getOnlinePush(this);
                    if (onlinePush) {
                        tab_push_red.setVisibility(View.VISIBLE);
                    } else {
                        tab_push_red.setVisibility(View.GONE);
                    }
                }
                if (tab_text.getText().equals(getString(R.string.task))) {
                    boolean onlinePush = UserSharedpreferences.getTaskPush(this);
                    if (onlinePush) {
                        tab_push_red.setVisibility(View.VISIBLE);
                    } else {
                        tab_push_red.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateVersion() {
        updateHttpRequestTask = HttpRequestAsyncTask.getUpdateVersionMic(this, UPDATEREQUEST_INDEX);
    }

    /**
     * Reads "payType" and the order fields from the JSON; order money and order number must both
     * be non-empty. "alipay" sets a fixed order body and starts PayUtils.pay; "weixin" converts
     * the money to integer cents, e.g. "12.34" → 1233.9999 as float × 100, which rounds to 1234.
     * Any other payType does nothing; an invalid order shows a fixed error toast.
     */
    public void setAlipay(String object){
        LogUtils.e(object);
        String payType = JsonUtils.jsonString(object, "payType");
        AliPay aliPay = new Gson().fromJson(object, AliPay.class);
        if (aliPay !=null&& !aliPay.getOrderMoney().equals("")&&!aliPay.getOrderNo().equals("")){
            if (payType.equals("alipay")) {
                aliPay.setOrderBody("示例支付");
                PayUtils payUtils = new PayUtils(this, aliPay);
                payUtils.pay();
            }else if (payType.equals("weixin")){
                WeChatPayUtil weChatPayUtil=new WeChatPayUtil(this);
                // amount in cents
                int money= Math.round(Float.valueOf(aliPay.getOrderMoney())*100);
                weChatPayUtil.pay(money,aliPay.getOrderNo());
            }
        }else{
          WinToast.toast(context,"支付订单异常");
        }
    }

    @Override
    public void payResult(String result, String message) {
        // Passes the payment outcome on to WebViewUtils.
        WebViewUtils.payResult(result,message);
    }
}
