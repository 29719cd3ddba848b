/*
 * Lets a logged-in user change their password. The three input fields are read when the confirm
 * button is pressed and checked locally by isCorrectData. Only then are they sent through
 * HttpRequestAsyncTask.changeUserPassword, with a progress dialog showing. The reply comes back
 * asynchronously through the JsonStringCtorl callbacks, tagged with CHANGE_PASSWORD_INDEX so
 * requestJsonObject can recognise it. On a success code the new password is saved to shared
 * preferences and the screen closes; Error dismisses the dialog and toasts the message.
 */
package com.veltavel.microPos.Activity;

import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltavel.microPos.Code.FilterUtils;
import com.veltavel.microPos.Entity.BaseEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import org.apache.commons.lang.StringUtils;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl
{
    private EditText edit_pwd_old_password, edit_pwd_new_password, edit_pwd_repeat_password;
    private Button btn_pwd_confirm;
    private HttpRequestAsyncTask changePasswordRequestAsyncTask;
    private String new_password;
    /**
     * Request tag passed to the network task and handed back as index in requestJsonObject and
     * Error; the switch there only reacts to this value.
     */
    private static final int CHANGE_PASSWORD_INDEX = 115;

    @Override
    protected void setView()
    {
        setContentView(R.layout.change_password_layout);
    }

    @Override
    protected void initView()
    {
        initToolbars();
        edit_pwd_old_password = (EditText) findViewById(R.id.edit_pwd_old_password);
        edit_pwd_new_password = (EditText) findViewById(R.id.edit_pwd_new_password);
        edit_pwd_repeat_password = (EditText) findViewById(R.id.edit_pwd_repeat_password);
        btn_pwd_confirm = (Button) findViewById(R.id.btn_pwd_confirm);
        btn_pwd_confirm.setOnClickListener(this);
        //请求字符过滤器
        edit_pwd_old_password.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        edit_pwd_new_password.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
        edit_pwd_repeat_password.setFilters(new InputFilter[]{FilterUtils.getFileEmptyFilter()});
    }

    private void initToolbars()
    {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.change_change_password));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    protected void initData()
    {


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
            case R.id.btn_pwd_confirm:
                String old_password = edit_pwd_old_password.getText().toString();
                String new_password = edit_pwd_new_password.getText().toString();
                String repeat_password = edit_pwd_repeat_password.getText().toString();

                // isCorrectData shows its own toast on failure, so nothing more is needed here
                // when it returns false. The dialog is shown before the request so it covers the
                // whole round trip, and both callbacks dismiss it.
                if (isCorrectData(old_password, new_password, repeat_password))
                {
                    baseDialog.show();
                    changeUserPassword(old_password, new_password);
                }
                break;
        }
    }

    @Override
    public void requestJsonObject(String result, int index)
    {
        switch (index)
        {
            case CHANGE_PASSWORD_INDEX:
                // Dismissed before parsing so the dialog closes whatever the reply says; a
                // non-success code leaves the screen open with no message.
                baseDialog.dismiss();
                BaseEntity codeEntity = gson.fromJson(result, BaseEntity.class);
                // Gson gives null for empty input, in which case nothing further happens.
                if (codeEntity != null)
                {
                    if (codeEntity.code == ErrorCode.SUCCESS)
                    {
                        WinToast.toast(context, getString(R.string.change_password_success));
                        // The value stored is whatever the new-password field holds when the reply
                        // arrives; it keeps the saved login password in step with the changed one.
                        UserSharedpreferences.setUserLoginPassword(context, edit_pwd_new_password.getText().toString());
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void Error(String error, int index)
    {
        baseDialog.dismiss();
        WinToast.toast(context, error);
    }

    /**
     * Checks run in order and stop at the first failure, which gets the only toast. For example,
     * old "a", new "", repeat "" toasts only the new-password message. Returns true only when all
     * three are non-empty and new equals repeat exactly, case-sensitive.
     */
    public boolean isCorrectData(String old_password, String new_password, String repeat_password)
    {
        boolean flag = false;
        if (StringUtils.isEmpty(old_password))//原密码验证
        {
            WinToast.toast(context, getString(R.string.change_input_old_password));
        }
        else if (StringUtils.isEmpty(new_password))//新密码验证
        {
            WinToast.toast(context, getString(R.string.change_input_new_password));
        }
        else if (StringUtils.isEmpty(repeat_password))//二次密码验证
        {
            WinToast.toast(context, getString(R.string.change_input_confirm_password));
        }
        else if (!new_password.equals(repeat_password))//两次密码是否一样验证
        {
            WinToast.toast(context, getString(R.string.change_input_repeat_password));
        }
        else
        {
            flag = true;
        }
        return flag;
    }

    /**
     * 修改个人密码
     *
     * @param oldPwd 原密码
     * @param newPwd 新密码
     */
    public void changeUserPassword(String oldPwd, String newPwd)
    {
        // Starts the request; its result arrives later through requestJsonObject or Error with
        // CHANGE_PASSWORD_INDEX.
        changePasswordRequestAsyncTask = HttpRequestAsyncTask.changeUserPassword(this, CHANGE_PASSWORD_INDEX, oldPwd, newPwd);
    }


}
