/*
 * Handles sign-in from three sources: saved preferences, the typed form, or one of three preset
 * demo roles. Every path goes through loginCommit, which shows the progress dialog, disables the
 * button and sends the login request. The two asynchronous replies come back through
 * requestJsonObject and are told apart by their request index. A login reply with a non-empty
 * function list is saved and triggers the user-info request and push setup; the user-info reply
 * then opens the main screen with that list. Error and the failure branches dismiss the dialog and
 * re-enable the button, and onDestroy cancels pending requests.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Code.FilterUtils;
import com.veltavel.microPos.Entity.PersonCenterEntity.FuncEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.UserInfoEntity;
import com.veltavel.microPos.Entity.PersonCenterEntity.UserLoginEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.WinToast;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 *
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {


	private HttpRequestAsyncTask httpRequestAsyncTask;
	private HttpRequestAsyncTask userInfoRequestAsyncTask;
	private EditText et_username, et_password;
	private Button btn_login;
	private RelativeLayout rl_eye_on;
	/**
	 * Whether the password is currently shown in clear text; the eye case in onClick flips it.
	 */
	private boolean password_eye_one = false;
	private ImageView image_eye_on;
	private String user_name, user_password;
	private TextView tv_forget_password,tv_login_demo;
	/**
	 * Kept from the login reply until the user-info reply arrives, so it can be handed to
	 * MainActivity.
	 */
	private List<FuncEntity> funcList;
	/**
	 * True while the demo-role menu is shown; toggle flips it.
	 */
	private boolean isRotated = false;
	/**
	 * Static, so it is shared across instances; it starts at 0 and becomes the screen height in
	 * initData.
	 */
	private static int MENU_TRANSLATION_Y =  0;
	/**
	 * Each request is sent with one of these two tags, and the same value comes back as the index
	 * in requestJsonObject and Error, which is how replies are routed.
	 */
	private static final int USER_INFO_INDEX = 110;
	private static final int USER_LOGIN_INDEX = 111;
	/**
	 * Set only when the user-info reply opens MainActivity; onDestroy reads it to decide whether
	 * to overwrite the saved index.
	 */
	private boolean loginResult = false;
	/**
	 * Counts push-registration retries; setPushTags stops resubmitting once it reaches 4.
	 */
	private int registerPush = 0;

	public RelativeLayout login_bg;
	private LinearLayout ly_store_boss;
	private LinearLayout rl_store_shopowner;
	private LinearLayout rl_store_clerk;

	@Override
	protected void setView() {

		setContentView(R.layout.login_activity_main);

	}

	@Override
	protected void initView() {

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		rl_eye_on = (RelativeLayout) findViewById(R.id.rl_eye_on);
		rl_eye_on.setOnClickListener(this);
		image_eye_on = (ImageView) findViewById(R.id.image_eye_on);
		image_eye_on.setImageResource(R.mipmap.login_eye_off);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_login_demo = (TextView) findViewById(R.id.tv_login_demo);
		tv_login_demo.setOnClickListener(this);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);

		login_bg = (RelativeLayout) findViewById(R.id.rl_login_menu);
		login_bg.setOnClickListener(this);
		ly_store_boss = (LinearLayout) findViewById(R.id.ly_store_boss);
		ly_store_boss.setOnClickListener(this);
		rl_store_shopowner = (LinearLayout) findViewById(R.id.ly_store_shopowner);
		rl_store_shopowner.setOnClickListener(this);
		rl_store_clerk = (LinearLayout) findViewById(R.id.ly_store_clerk);
		rl_store_clerk.setOnClickListener(this);
		et_username.setFilters(new InputFilter[] { FilterUtils.getFileEmptyFilter() });
		et_password.setFilters(new InputFilter[] { FilterUtils.getFileEmptyFilter() });

	}

	@Override
	protected void initData() {
		// Moves the menu and its three role rows one screen height down so they start out of view;
		// toggle brings them in.
		MENU_TRANSLATION_Y = ScreenUtils.getScreenHeight(context);
		login_bg.setTranslationY(MENU_TRANSLATION_Y);
		ly_store_boss.setTranslationY(MENU_TRANSLATION_Y);
		rl_store_shopowner.setTranslationY(MENU_TRANSLATION_Y);
		rl_store_clerk.setTranslationY(MENU_TRANSLATION_Y);

		user_name = UserSharedpreferences.getUserLoginName(context);
		user_password = UserSharedpreferences.getUserLoginPassword(context);
		// Auto-login happens only when both the name and the password were saved. With only a
		// name, the field is prefilled and the user must type the password.
		if (StringUtils.isEmpty(user_name) || StringUtils.isEmpty(user_password)) {

			if(!StringUtils.isEmpty(user_name)){
				et_username.setText(user_name);
			}

		} else {

			et_username.setText(user_name);
			et_password.setText(user_password);
			loginCommit();
		}

	}

	@Override
	protected void formatContent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_login_menu:

				toggle();

				break;
			case R.id.ly_store_boss:

				// The demo roles skip the text fields and isCorrectForm and log in directly with a
				// preset account.
				user_name = "16111111111";
				user_password = "123456";

				// 店老板
				loginCommit();

				break;
			case R.id.ly_store_shopowner:

				user_name = "16222222222";
				user_password = "123456";

				// 店主
				loginCommit();

				break;
			case R.id.ly_store_clerk:

				user_name = "16333333333";
				user_password = "123456";

				// 店员
				loginCommit();

				break;
			case R.id.rl_eye_on:// 睁眼看密码

				// The length is read before the transformation changes, so the cursor can be
				// placed back at the end of the text afterwards.
				String tempString = et_password.getText().toString().trim();
				if (password_eye_one) {

					image_eye_on.setImageResource(R.mipmap.login_eye_off);
					password_eye_one = false;
					et_password.setTransformationMethod(PasswordTransformationMethod
							.getInstance());

				} else {

					image_eye_on.setImageResource(R.mipmap.login_eye_on);
					password_eye_one = true;
					et_password.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
				et_password.postInvalidate();
				et_password.setSelection(tempString.length());

				break;
			case R.id.tv_forget_password:// 忘记密码
				openActivity(ForgetPasswordActivity.class, null);

				break;
			case R.id.btn_login:// 登录

				// Unlike the demo cases, typed values are validated first; on failure
				// isCorrectForm shows a toast and no request is sent.
				user_name = et_username.getText().toString();
				user_password = et_password.getText().toString();
				if (isCorrectForm()) {
					loginCommit();
				}

				break;

			case R.id.tv_login_demo:// 登录演示角色

				toggle();

				break;

			default:
				break;
		}

	}

	/**
	 * 演示角色动画
	 */
	private void toggle() {
		// Opening runs the loginRole animation, while closing jumps the views back to the
		// off-screen offset without any animation.
		if (!isRotated) {
			isRotated = true;
			AnimationUtils.loginRole(login_bg,ly_store_boss,rl_store_shopowner,rl_store_clerk);
		} else {
			isRotated = false;
			login_bg.setTranslationY(MENU_TRANSLATION_Y);
			ly_store_boss.setTranslationY(MENU_TRANSLATION_Y);
			rl_store_shopowner.setTranslationY(MENU_TRANSLATION_Y);
			rl_store_clerk.setTranslationY(MENU_TRANSLATION_Y);
		}
	}



	/**
	 * 提交数据
	 */
	public void userLogin() {
		httpRequestAsyncTask = HttpRequestAsyncTask
				.requestLogin(this,USER_LOGIN_INDEX,user_name, user_password);
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		userInfoRequestAsyncTask = HttpRequestAsyncTask.getUserInfo(this,USER_INFO_INDEX);
	}

	/**
	 * 判断提交数据是否合法
	 */
	public boolean isCorrectForm() {
		// Checks run in order: name present, password present, then password length. Only the
		// first failure is toasted; for example, a 5-character password fails, while one of 6 to
		// 16 passes.
		boolean correct_form = false;
		if (StringUtils.isEmpty(user_name)) {
			WinToast.toast(this, getString(R.string.input_user_name));
		} else if (StringUtils.isEmpty(user_password)) {
			WinToast.toast(this, getString(R.string.input_user_password));
		} else if (user_password.length() < 6 || user_password.length() > 16) {
			WinToast.toast(this, getString(R.string.wrong_user_password));
		} else {
			correct_form = true;
		}
		return correct_form;
	}

	/**
	 * 处理登录及用户信息请求结果
	 * @param str 		   返回的JSON
	 * @param index            请求标识
	 */
	@Override
	public void requestJsonObject(String str, int index) {

		switch (index) {
			case USER_LOGIN_INDEX:
				// The reply counts as a success only if it parses with data and a non-empty
				// funcList. The dialog stays open until the user-info reply that getUserInfo
				// triggers comes back.
				UserLoginEntity entity = gson.fromJson(str, UserLoginEntity.class);
				if (entity != null && entity.data != null) {
					funcList = entity.data.funcList;
					if (null != funcList && funcList.size() > 0) {
						UserSharedpreferences.setUserLoginEntity(context,entity.data);
						UserSharedpreferences.setUserLoginData(context,user_name,user_password);
						getUserInfo();
						//开启极光推送
						JPushInterface.init(this);
						// 开启日志
						JPushInterface.setDebugMode(true);
						if(!JPushInterface.isPushStopped(this)){
							JPushInterface.resumePush(this);
						}
						JPushInterface.resumePush(this);
						setPushTags(entity);// 设置 tag

					} else {
						// A login with no functions is treated as no permission, and the activity
						// closes instead of staying on the form.
						btn_login.setEnabled(true);
						WinToast.toast(context,getString(R.string.no_permission));
						baseDialog.dismiss();

						finish();
					}

				} else {
					btn_login.setEnabled(true);
					baseDialog.dismiss();
					WinToast.toast(context,getString(R.string.data_error));
				}
				break;

			case USER_INFO_INDEX:
				// The dialog and button are reset before parsing, so if parsing yields null the
				// user stays on the form with the button usable.
				baseDialog.dismiss();
				btn_login.setEnabled(true);

				UserInfoEntity infoEntity = gson.fromJson(str, UserInfoEntity.class);
				if (infoEntity != null) {
					UserSharedpreferences.setUserInfoEntity(context,infoEntity.data);//存储用户角色信息
					Bundle bundle = new Bundle();
					loginResult = true;//登录成功，退出时不清除 index
					bundle.putSerializable("bottom", (Serializable) funcList);
					openActivity(MainActivity.class, bundle);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void Error(String message, int index) {
		// This applies the same reset as the failure branches, for a failure of either request,
		// and toasts the given message.
		btn_login.setEnabled(true);
		baseDialog.dismiss();
		WinToast.toast(context,message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpRequestAsyncTask != null) {
			httpRequestAsyncTask.cancel(true);
		}
		if(userInfoRequestAsyncTask != null){
			userInfoRequestAsyncTask.cancel(true);
		}
		// Only a completed login keeps the stored index value; any other exit, including a failed
		// login, overwrites it.
		if (!loginResult) {
			SharepreferecesUtils.setSharedPreferences(context, "index", "");
		}
	}

	// 提交数据
	private void loginCommit() {
		// This is the shared entry for every login path. Disabling the button blocks a second
		// request while one is pending, and each reply branch re-enables it.
		baseDialog.show();
		btn_login.setEnabled(false);
		userLogin();
	}

	/**
	 * 设置标签
	 * @param entity 登录成功时用户信息
	 */
	public void setPushTags(final UserLoginEntity entity) {

		// Registration runs only while the stored flag is false, so once a callback with code 0
		// sets it, later logins skip this block.
		if (!UserSharedpreferences.getPushTags(LoginActivity.this)) {
			// 初始化用户标签
			Set<String> tags = new HashSet<String>();
			// The tag set holds only the store id, and the alias is the login name.
			tags.add(entity.data.storeId);// 店铺Id

			LogUtils.e("tag:" + entity.data.storeId);

			//通知栏小图标
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(LoginActivity.this);
			builder.statusBarDrawable = R.drawable.jpush_notification_icon;
			JPushInterface.setDefaultPushNotificationBuilder(builder);
			JPushInterface.setAliasAndTags(LoginActivity.this, user_name,
					tags, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
											  Set<String> tags) {
							// Code 0 means success. Any other code clears the flag and calls
							// setPushTags again, up to 4 retries, so at most 5 registrations are
							// sent per activity instance.
							if(code==0){

								UserSharedpreferences.setPushTags(context,true);
								LogUtils.e("极光推送注册成功_userName:"+user_name+",tags:"+entity.data.storeId);

							}else{

								LogUtils.e("极光推送注册失败_userName:"+user_name+",tags:"+entity.data.storeId);

								//注册失败，递归重新注册
								UserSharedpreferences.setPushTags(context,false);
								if(registerPush < 4){
									registerPush = registerPush + 1;
									setPushTags(entity);
								}

							}
						}
					});
		}
	}
}
