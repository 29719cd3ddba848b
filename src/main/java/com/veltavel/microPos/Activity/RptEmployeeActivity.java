/*
 * Switches between two employee sales-ranking fragments, store employees and micro-shop employees,
 * with a two-button RadioGroup. Each fragment is added to center_layout on its first selection and
 * afterwards only hidden and shown. A filter entity is loaded as JSON from shared preferences. It
 * is replaced when RptFilterActivity, opened from the toolbar filter item, returns RESULT_OK. A
 * filter with successState 1 is pushed into whichever fragment was selected last, which then sends
 * a new request; getFilterEntity exposes the current filter.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Fragment.RptMakerffragment;
import com.veltavel.microPos.Fragment.RptStoreEmpFragment;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;

/**
 * 描述:将门店员工销售排行和微店员工销售排行
 */
public class RptEmployeeActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener,RadioGroup.OnCheckedChangeListener {
    /**Fragment*/
    private RptStoreEmpFragment rptStoreEmpFragment;  //门店员工Fragment
    /**
     * Created lazily by onSelectFrg and null until the right-hand button is first chosen.
     */
    private RptMakerffragment rptMakerffragment ;     //微店员工Fragment
    private FragmentManager mFragmentManager;
    /**参数*/
    private  RadioButton   radioleft;     //门店员工按钮
    private  RadioButton   radioright;    //微店员工按钮
    private final int STATE_SUCCESS = 1;  //有效状态
    /**
     * Comes from saved preferences or from the filter screen. While it is null, both show methods
     * do nothing.
     */
    private RptTimeChooseEntity rptTimeChooseEntity;    //筛选对象
    /**
     * True while the store-employee button is the last one chosen. onActivityResult uses it to
     * decide which fragment gets a new filter.
     */
    private boolean isfirst = true;//控制标记
    @Override
    protected void setView() {
        setContentView(R.layout.rpt_employee_main);
    }

    @Override
    protected void initView() {
         RadioGroup radioGroup = (RadioGroup) findViewById(R.id.todaysales_radio);
          radioleft      = (RadioButton)radioGroup.findViewById(R.id.rg_left);
          radioright     = (RadioButton)radioGroup.findViewById(R.id.rg_right);
          radioleft.setText(ValuesUtil.getStringResources(context,R.string.employee_store_emp));
          radioright.setText(ValuesUtil.getStringResources(context,R.string.employee_store_cemp));
         radioGroup.setOnCheckedChangeListener(this);
        initEmpToolBar();
    }

    @Override
    protected void initData() {
        // Shows the store-employee fragment first without changing which RadioGroup button is
        // checked.
        onSelectFrg(radioleft.getId());
    }

    @Override
    protected void formatContent() {
        ininIntentData();
    }
    /**读取已保存的筛选数据*/
    private void ininIntentData(){
        // The saved filter JSON is parsed with gson. The field can end up null, in which case no
        // filter is applied when tabs are switched.
        rptTimeChooseEntity = gson.fromJson(UserSharedpreferences.getFileterData(context), RptTimeChooseEntity.class);
    }
    /**
     * 初始化Toobar
     */
    public void initEmpToolBar() {
        // This layout's own search toolbar is used, and its navigation icon closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        this.setNavigationIconReisize(toolbar,R.mipmap.toolbar_left);
        toolbar.inflateMenu(R.menu.base_toolbar_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //隐藏搜索按钮
        setMenuOneVisible(toolbar.getMenu(), R.id.action_search, false);
        // The notification item is reused as the filter button, with the filter icon.
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.report_filtrate);
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(this);
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.action_notification){  //跳转门店筛选界面
            Intent intent = new Intent(context,RptFilterActivity.class);
            // Request code 0 is not checked later, since onActivityResult looks only at
            // resultCode. Returning false reports the click as not consumed.
            startActivityForResult(intent, 0);
        }
        return false;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (radioleft.getId() == checkedId) {
            onSelectFrg(radioleft.getId());
        } else if (radioright.getId() == checkedId) {
            onSelectFrg(radioright.getId());
        }
    }
    /**
     * 切换fragment
     *
     * @param checkedId group id
     */
    public void onSelectFrg(int checkedId) {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        if (radioleft.getId() == checkedId) {
            isfirst = true;
            // On the first selection, the fragment is only added and gets no filter call here. On
            // later selections, it is shown and reloaded with the current filter.
            if (rptStoreEmpFragment == null) {
                //创建员工销售排行Fragment
                rptStoreEmpFragment = new RptStoreEmpFragment();
                transaction.add(R.id.center_layout, rptStoreEmpFragment );
            } else {
                transaction.show(rptStoreEmpFragment);
                showStoreEmpFragment();
            }
        } else if (radioright.getId() == checkedId) {
            isfirst = false;
            if (rptMakerffragment == null) {
                //创建微店员工销售排行Fragment
                rptMakerffragment = new RptMakerffragment();
                transaction.add(R.id.center_layout, rptMakerffragment);
            } else {
                transaction.show(rptMakerffragment);
                showMakerffragment();
            }
        }
        // commitAllowingStateLoss also commits after the activity state has been saved, accepting
        // that this change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Hides whichever fragments exist, so only the one added or shown in the same transaction
     * stays visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (rptStoreEmpFragment != null) {
            transaction.hide(rptStoreEmpFragment);
        }
        if (rptMakerffragment != null) {
            transaction.hide(rptMakerffragment);
        }
    }
    /**返回结果*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is expected to be non-null in that case.
        switch(resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                if(bunde != null){
                    // The field is overwritten before it is checked, so a bundle without this key
                    // clears the previous filter.
                    rptTimeChooseEntity = (RptTimeChooseEntity) bunde.getSerializable("rptTimeChooseEntity");
                    if(rptTimeChooseEntity != null){
                        // A filter whose successState isn't 1 is kept but triggers no reload.
                        if(rptTimeChooseEntity.successState == STATE_SUCCESS){
                            if(isfirst){
                                showStoreEmpFragment();
                            }else {
                                showMakerffragment();
                            }
                        }
                    }
                }
                break;
        }
    }
    /**提供返回对象*/
    public RptTimeChooseEntity getFilterEntity(){
        return rptTimeChooseEntity;
    }
    /**设置微店员工参数*/
    public void showMakerffragment(){
        // isfirst is false only after onSelectFrg has run for the right button, which creates
        // rptMakerffragment. So the path from onActivityResult never reaches here with it null.
        if(rptTimeChooseEntity != null){
            rptMakerffragment.setDateTime(rptTimeChooseEntity);
            rptMakerffragment.setcalCaliber(rptTimeChooseEntity);
            // storeIds comes first for this fragment, but last for the store-employee fragment
            // below.
            rptMakerffragment.initNetWOrk(rptTimeChooseEntity.storeIds,rptTimeChooseEntity.timeType,rptTimeChooseEntity.startTime,rptTimeChooseEntity.endTime);
        }
    }
    /**设置门店员工参数*/
    public void showStoreEmpFragment(){
        // rptStoreEmpFragment is non-null once onSelectFrg has run for the left button, as it does
        // from initData.
        if(rptTimeChooseEntity != null){
            rptStoreEmpFragment.setcalCaliber(rptTimeChooseEntity);
            rptStoreEmpFragment.setDateTime(rptTimeChooseEntity);
            rptStoreEmpFragment.initNetWorkData(rptTimeChooseEntity.timeType,rptTimeChooseEntity.startTime,rptTimeChooseEntity.endTime,rptTimeChooseEntity.storeIds);
        }
    }
}
