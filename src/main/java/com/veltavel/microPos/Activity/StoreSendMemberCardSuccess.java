/*
 * Shows the result screen after a member card is issued or a member is bound to an order, chosen
 * by the intent extra "isnot", with the member given by "vip_name". With isnot equal to 1,
 * ly_card_success shows the bound-member title and the points given, and the prompt is hidden.
 * Otherwise the card-issued title and an HTML prompt naming the store appear. The done button
 * closes the screen.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

/**
* @description 发卡成功
*/
public class StoreSendMemberCardSuccess extends BaseActivity implements View.OnClickListener{


    private TextView tv_vip_phone_name; // 会员手机号
    private TextView tv_sendmembercard_prompt; // 提示语
    private Button save_btn; // 完成
    /**
     * Read from the extras with a default of 0; only 1 picks the binding branch, and every other
     * value picks the card-issued branch.
     */
    private int isnot;
    private Toolbar toolbar;
    private int giveIntegral;
    private TextView tv_bangding_success ; // 绑定成功 标题
    private TextView tv_zengsong_scoure ; // 绑定成功后的积分送

    @Override
    protected void setView() {
        setContentView(R.layout.store_sendcard_success);
    }

    @Override
    protected void initView() {
        initToolbars();
        tv_vip_phone_name = (TextView) findViewById(R.id.tv_vip_phone_name);
        tv_sendmembercard_prompt = (TextView) findViewById(R.id.tv_sendmembercard_prompt);
        save_btn = (Button) findViewById(R.id.save_btn_success);
        tv_bangding_success = (TextView)findViewById(R.id.tv_bangding_success);
        tv_zengsong_scoure = (TextView)findViewById(R.id.tv_zengsong_scoure);
    }

    @Override
    protected void initData() {
        save_btn.setOnClickListener(this);
    }

    @Override
    protected void formatContent() {
        // Without extras nothing is filled in, and the toolbar title is left unset because it is
        // only set inside the branches.
        Bundle b = getIntent().getExtras();
        if(b != null){
            String  tag = b.getString("vip_name");
            tv_vip_phone_name.setText(tag);
            isnot= b.getInt("isnot",0);
            if(isnot==1){
                findViewById(R.id.ly_card_success).setVisibility(View.VISIBLE);
                tv_sendmembercard_prompt.setVisibility(View.GONE);
                setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.associated_order));
                tv_bangding_success.setText(ValuesUtil.getStringResources(context, R.string.store_member_success));
                // The points count follows the label text directly and defaults to 0 when
                // "giveIntegral" is absent; for example, 50 is shown right after the
                // store_member_jifen text.
                tv_zengsong_scoure.setText(ValuesUtil.getStringResources(context, R.string.store_member_jifen)+b.getInt("giveIntegral",0));
            }else{
                setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_sendcard_success));
                findViewById(R.id.ly_card_success).setVisibility(View.GONE);
                // The prompt is built from font spans, gray for plain text and blue for the
                // highlighted words, with the store name from MicroApplication.getStoreName placed
                // in front.
                tv_sendmembercard_prompt.setText(Html.fromHtml("<font color='#999999' size=19>"+MicroApplication.getStoreName()+"同时为会员开通线上商城账号，</font><font color='#3296fa' size=19>账号</font><font color='#999999' size=19>与</font><font color='#3296fa' size=19>默认密码</font><font color='#999999' size=19>已通过</font><font color='#3296fa' size=19>短信</font><font color='#999999' size=19>发送至会员手机，</font><font color='#3296fa' size=19>请提醒会员查收！</font>"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.save_btn_success:// 完成
                finish();
                break;
        }
    }

    /**
     * 初始化 toolbar
     */
    private void initToolbars() {
        // This screen takes the toolbar with findViewById and inflates base_toolbar_menu itself,
        // then hides the search item and gives the notification item the plain bg_white icon.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setNavigationIconReisize(toolbar, R.mipmap.bg_white);
        toolbar.inflateMenu(R.menu.base_toolbar_menu);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_search);
        menuItem.setVisible(false);
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }
}
