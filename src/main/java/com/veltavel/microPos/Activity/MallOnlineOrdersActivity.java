/*
 * Shows online mall orders in three swipeable tabs, each a MallOnlineOrdersFragment that receives
 * a status code and a title through its arguments. The "isPush" extra, read in setView, decides
 * where the back key and the toolbar arrow go: to SplashActivity when it is set, otherwise this
 * screen just closes. The toolbar's notification item opens MallOnlineSearchActivity.
 */
package com.veltavel.microPos.Activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltavel.microPos.Adapter.TaskFragmentAdapter;
import com.veltavel.microPos.Fragment.MallOnlineOrdersFragment;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;

public class MallOnlineOrdersActivity extends BaseActivity implements View.OnClickListener {

    public static final int STATUS_ALREADY      = 8;
    public static final int STATUS_DELIVERGOODS = 2;  //待发货
    public static final int STATUS_FINISH       = 4;  //完成
    public static final int STATUS_RECEIVING    = 3;  //待收货
    public static final int STATUS_STAY         = 7;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set when the screen was opened with "isPush"; it then sends back navigation to the splash
     * screen instead of a previous screen.
     */
    private boolean isPush;

    @Override
    protected void setView() {
        setContentView(R.layout.mall_order_online_layout_activity);
        isPush = getIntent().getBooleanExtra("isPush", false);
    }

    @Override
    protected void initView() {
        initToolbars();

        tabLayout = (TabLayout) findViewById(R.id.tl_task_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_task_viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs doesn't reload the fragments.
        viewPager.setOffscreenPageLimit(2);

        initTabLayoutData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void formatContent() {

    }

    private void initToolbars() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setNavigationIconReisize(toolbar, R.mipmap.toolbar_left);
        toolbar.inflateMenu(R.menu.base_toolbar_menu);
        Menu menu = toolbar.getMenu();
        MenuItem item_search = menu.findItem(R.id.action_search);
        MenuItem item_notification = menu.findItem(R.id.action_notification);
        // Both items are hidden here; the notification item is then passed to setMenuOneVisible
        // with a search icon and opens the search screen on tap.
        item_search.setVisible(false);
        item_notification.setVisible(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush) {
                    // Opens the splash screen but doesn't finish this one.
                    openActivity(SplashActivity.class, null);
                } else {
                    finish();
                }
            }
        });

        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.online_order));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.title_search_blue);

        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_notification) {
                    openActivity(MallOnlineSearchActivity.class, null);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTabLayoutData() {
        ArrayList<String> titles   = new ArrayList<>();
        Resources         resource = getResources();
        titles.add(resource.getString(R.string.online_status_delivergoods));
        titles.add(resource.getString(R.string.online_status_receiving));
        titles.add(resource.getString(R.string.online_status_finish));

        TaskFragmentAdapter paperAdapter = new TaskFragmentAdapter(getSupportFragmentManager());
        ArrayList<Fragment>     datas        = new ArrayList<>();
        // Status codes are matched to titles by index: 2 goes with the deliver title, 3 with
        // receiving and 4 with finish; adding a title needs a code at the same position or ints[i]
        // goes out of bounds.
        int[]                   ints         = {STATUS_DELIVERGOODS, STATUS_RECEIVING, STATUS_FINISH};
        for (int i = 0; i < titles.size(); i++) {
            MallOnlineOrdersFragment mallOnlineOrdersFragment = new MallOnlineOrdersFragment();
            Bundle                   bundle                   = new Bundle();
            bundle.putInt("pageType", ints[i]);
            bundle.putString("title", titles.get(i));
            mallOnlineOrdersFragment.setArguments(bundle);
            datas.add(mallOnlineOrdersFragment);
        }
        paperAdapter.setDatas(datas);
        paperAdapter.setTitles(titles);
        viewPager.setAdapter(paperAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Same routing as the toolbar arrow, so both ways back behave alike for screens opened
        // with "isPush".
        if (isPush) {
            openActivity(SplashActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }
}
