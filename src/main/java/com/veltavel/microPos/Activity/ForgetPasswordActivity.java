/*
 * Resets a forgotten password by phone. The user enters an 11-character phone number to request a
 * verification code, then submits the code and a new password. Both requests go through
 * HttpRequestAsyncTask and come back through requestJsonObject or Error, told apart by
 * FORGET_CODE_INDEX and FORGET_COMMIT_PASSWORD. Requesting a code disables its button and runs a
 * TimeCount countdown, which shows the remaining seconds and re-enables the button at the end or
 * when the screen pauses. The same screen holds a slide-in menu of demo roles: toggle moves the
 * menu and its three role rows in or out of view, and picking a role saves demo login data and
 * hands over to LoginActivity.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Code.FilterUtils;
import com.veltavel.microPos.Entity.BaseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import org.apache.commons.lang.StringUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl
{
    private EditText et_forget_account, et_graph_validate_code, et_validate_code, et_new_password, et_confirm_password;
    private TextView tv_forget_login, tv_forget_reset_password, tv_forget_demoLogin;
    private ImageView image_graph_code;
    private Button btn_reset_verCode_btn;
    private TimeCount count;
    /**
     * Countdown length and tick interval in milliseconds: 60000 with 1000 gives a 60-second wait
     * between code requests.
     */
    private static final long TIME_TOAL = 60000;
    private static final long TIME_SPACE = 1000;
    /**
     * Tags for the two requests; requestJsonObject switches on them to pick the success message.
     */
    private static final int FORGET_CODE_INDEX = 112;
    private static final int FORGET_COMMIT_PASSWORD = 113;
    private LinearLayout ly_store_boss;
    private LinearLayout rl_store_shopowner;
    private LinearLayout rl_store_clerk;
    public RelativeLayout login_bg;
    private final int store_boss = 3;
    private final int store_shopowner = 4;
    private final int store_clerk = 5;
    /**
     * Whether the role menu is currently shown; toggle flips it.
     */
    private boolean isRotated = false;
    /**
     * Off-screen offset for the role menu. It is set to the screen height in initData and reused
     * by toggle to hide the menu again.
     */
    private static int MENU_TRANSLATION_Y = 0;

    @Override
    protected void setView()
    {
        setContentView(R.layout.forgetpassword_activity_main);
    }

    @Override
    protected void initView()
    {
        initToolbars();
        tv_forget_login = (TextView) findViewById(R.id.tv_forget_login);
        tv_forget_login.setOnClickListener(this);
        et_forget_account = (EditText) findViewById(R.id.et_forget_account);
        et_graph_validate_code = (EditText) findViewById(R.id.et_graph_validate_code);
        image_graph_code = (ImageView) findViewById(R.id.image_graph_code);
        et_validate_code = (EditText) findViewById(R.id.et_validate_code);
        btn_reset_verCode_btn = (Button) findViewById(R.id.btn_reset_verCode_btn);
        btn_reset_verCode_btn.setOnClickListener(this);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_forget_reset_password = (TextView) findViewById(R.id.tv_forget_reset_password);
        tv_forget_reset_password.setOnClickListener(this);
        tv_forget_demoLogin = (TextView) findViewById(R.id.tv_forget_demoLogin);
        tv_forget_demoLogin.setOnClickListener(this);

        //登录角色
        login_bg = (RelativeLayout) findViewById(R.id.rl_login_menu);
        login_bg.setOnClickListener(this);
        ly_store_boss = (LinearLayout) findViewById(R.id.ly_store_boss);
        ly_store_boss.setOnClickListener(this);
        rl_store_shopowner = (LinearLayout) findViewById(R.id.ly_store_shopowner);
        rl_store_shopowner.setOnClickListener(this);
        rl_store_clerk = (LinearLayout) findViewById(R.id.ly_store_clerk);
        rl_store_clerk.setOnClickListener(this);
        //请求字符过滤
        et_forget_account.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        et_validate_code.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        et_graph_validate_code.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        et_new_password.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        et_confirm_password.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});


    }

    @Override
    protected void initData()
    {
        //登录角色初始化
        MENU_TRANSLATION_Y = ScreenUtils.getScreenHeight(context);
        login_bg.setTranslationY(MENU_TRANSLATION_Y);
        ly_store_boss.setTranslationY(MENU_TRANSLATION_Y);
        rl_store_shopowner.setTranslationY(MENU_TRANSLATION_Y);
        rl_store_clerk.setTranslationY(MENU_TRANSLATION_Y);
    }

    @Override
    protected void formatContent()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_forget_login://点击登录!!!
                openActivity(LoginActivity.class, null);
                finish();
                break;
            case R.id.btn_reset_verCode_btn://点击获取验证吗
                String code_phone = et_forget_account.getText().toString().trim();
                if (isCorrectPhone(code_phone))//判断输入手机号是否准确
                {
                    // The button is disabled and the timer started before the request is sent, so
                    // the button stays locked for the full countdown even if the request fails.
                    btn_reset_verCode_btn.setEnabled(false);
                    count = new TimeCount(TIME_TOAL, TIME_SPACE);// 构造CountDownTimer对象
                    count.start();
                    getForgetCode(code_phone);
                }
                break;
            case R.id.tv_forget_reset_password://点击重置密码
                String phone = et_forget_account.getText().toString().trim();
                String new_password = et_new_password.getText().toString();
                String confirm_password = et_confirm_password.getText().toString();
                String code = et_validate_code.getText().toString().trim();//验证码

                // isCorrectForm re-checks the phone and shows the first problem it finds; only a
                // fully valid form shows the dialog and submits.
                if (isCorrectForm(phone, code, new_password, confirm_password))
                {
                    baseDialog.show();
                    commitResetPassword(phone, code, new_password);
                }
                break;
            // Both the demo-login link and a tap on the menu background call toggle, so tapping
            // outside the role rows closes the menu.
            case R.id.tv_forget_demoLogin:
                toggle();
                break;
            case R.id.rl_login_menu:
                toggle();
                break;
            case R.id.ly_store_boss:
                //门店老板登录
                demoLogin("16111111111");
                break;
            case R.id.ly_store_shopowner:
                //门店店长登录
                demoLogin("16222222222");
                break;
            case R.id.ly_store_clerk:
                //门店店员登录
                demoLogin("16333333333");
                break;
        }
    }


    /** 演示角色经登录页自动登录，MainActivity 才能拿到 bottom */
    private void demoLogin(String mobile)
    {
        // Saves the given demo mobile with a fixed password as the stored login data, then opens
        // LoginActivity and closes this screen.
        UserSharedpreferences.setUserLoginData(context, mobile, "123456");
        openActivity(LoginActivity.class, null);
        finish();
    }

    private void toggle()
    {
        // Opening animates through AnimationUtils.loginRole; closing moves all four views straight
        // back to the off-screen offset without animation.
        if (!isRotated)
        {
            isRotated = true;
            AnimationUtils.loginRole(login_bg, ly_store_boss, rl_store_shopowner, rl_store_clerk);
        }
        else
        {
            isRotated = false;
            login_bg.setTranslationY(MENU_TRANSLATION_Y);
            ly_store_boss.setTranslationY(MENU_TRANSLATION_Y);
            rl_store_shopowner.setTranslationY(MENU_TRANSLATION_Y);
            rl_store_clerk.setTranslationY(MENU_TRANSLATION_Y);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // cancel on a CountDownTimer does not run onFinish, so it is called by hand to restore the
        // button text and enable it; leaving the screen therefore ends any wait.
        if (count != null)
        {
            count.cancel();
            count.onFinish();
        }
    }

    // 定义一个倒计时的内部类
    class TimeCount extends CountDownTimer
    {
        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            btn_reset_verCode_btn.setText(getString(R.string.forget_getcode));
            // Runs when the full 60 seconds have elapsed and when onPause calls it directly.
            btn_reset_verCode_btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Shows whole seconds left, for example 42500 ms remaining displays "42".
            btn_reset_verCode_btn.setText(String.valueOf(millisUntilFinished / TIME_SPACE));
        }
    }

    /**
     * 判断手机号码是否正确
     *
     * @param phone
     * @return
     */
    private boolean isCorrectPhone(String phone)
    {
        // Only emptiness and length are checked: any 11-character entry passes, while a
        // 10-character one toasts the correct-phone message.
        boolean flag = false;
        if (StringUtils.isEmpty(phone))
        {
            WinToast.toast(context, getString(R.string.forget_input_user_phone));
        }
        else if (phone.length() != 11)
        {
            WinToast.toast(context, getString(R.string.forget_input_correct_phone));
        }
        else
        {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断修改密码填入的表单是否符合要求
     *
     * @param phone            手机号码
     * @param code             验证码
     * @param new_password     新密码
     * @param confirm_password 确认密码
     * @return
     */
    private boolean isCorrectForm(String phone, String code, String new_password, String confirm_password)
    {
        // The phone check runs first and toasts its own message. The remaining checks run in order
        // and stop at the first failure, and the new and confirm passwords are compared exactly.
        boolean flag = false;
        if (isCorrectPhone(phone))
        {
            if (StringUtils.isEmpty(code))
            {
                WinToast.toast(context, getString(R.string.forget_input_code));
            }
            else if (StringUtils.isEmpty(new_password))
            {
                WinToast.toast(context, getString(R.string.forget_input_password));
            }
            else if (StringUtils.isEmpty(confirm_password))
            {
                WinToast.toast(context, getString(R.string.forget_input_confirm_password));
            }
            else if (!new_password.equals(confirm_password))
            {
                WinToast.toast(context, getString(R.string.forget_password_no_unity));
            }
            else
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 请求忘记密码验证码
     *
     * @param mobile 手机号码
     */
    public void getForgetCode(String mobile)
    {
        // The response arrives later tagged FORGET_CODE_INDEX.
        HttpRequestAsyncTask.requestUserCode(this, FORGET_CODE_INDEX, mobile);
    }

    /**
     * 提交修改密码
     *
     * @param phone    手机号码
     * @param code     验证码
     * @param password 新密码
     */
    public void commitResetPassword(String phone, String code, String password)
    {
        // Sends phone, code and new password together; the response arrives tagged
        // FORGET_COMMIT_PASSWORD.
        HttpRequestAsyncTask.commitResetPassword(this, FORGET_COMMIT_PASSWORD, phone, code, password);
    }

    @Override
    public void requestJsonObject(String result, int index)
    {
        // Called for either request, though only the reset path showed the dialog.
        baseDialog.dismiss();
        BaseEntity codeEntity = gson.fromJson(result, BaseEntity.class);
        if (codeEntity != null)
        {
            // Any non-success code shows the server's msg and returns before the switch, so the
            // success toasts appear only for SUCCESS. A null parse result does nothing.
            if (codeEntity.code != ErrorCode.SUCCESS)
            {
                WinToast.toast(context, codeEntity.msg);
                return;
            }
            switch (index)
            {
                case FORGET_CODE_INDEX:
                    WinToast.toast(context, getString(R.string.forget_code_success));
                    break;
                case FORGET_COMMIT_PASSWORD:
                    WinToast.toast(context, getString(R.string.forget_password_change_success));
                    // After a successful reset the screen closes.
                    finish();
                    break;
            }
        }
    }

    @Override
    public void Error(String error, int index)
    {
        baseDialog.dismiss();
        // The countdown keeps running here, so the code button stays disabled until it ends.
        WinToast.toast(context, error);
    }

    private void initToolbars()
    {
        Toolbar toolbar = initToolBar();
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.login_forget_password));
    }
}
