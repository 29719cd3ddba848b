/*
 * Collects an optional member phone number before a store cash order and asks the server to
 * confirm the amount. Each edit of the phone field clears the member state, and at exactly 11
 * characters a member lookup starts; its reply sets memberId, phone and isMemberVip. The confirm
 * button then sends a confirm-amount request as member or walk-in, and a good reply is passed on
 * with the local state to StoreOrderConfirmActivity. Both requests share the JsonStringCtorl
 * callbacks and are told apart by index, and onDestroy cancels any task still held.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreCheckCustomerEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreConfirmAmountEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ActivityStack;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

public class StoreVipPhoneActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher ,JsonStringCtorl {
	private EditText et_member_mobile_phone; // 手机号码

	private TextView tv_order_money; // 订单金额

	private Button btn_callect_confirm; // 确定

	/**
	 * Read from the orderMoney extra as a double and narrowed to float; stays 0 when the activity
	 * starts without extras.
	 */
	private float orderMoney = 0; // 订单金额

	/**
	 * Set only by a lookup reply carrying data; every edit, a lookup error or a null reply resets
	 * it to false.
	 */
	private boolean isMemberVip = false;	//是否为会员
	
	/**
	 * "0" stands for no member and is sent as is in a walk-in confirm request.
	 */
	private String memberId = "0";	//会员id
	
	/**
	 * Mobile taken from the lookup reply, not the typed text; empty until a lookup matches.
	 */
	private String phone = "";
	
	/**
	 * Consume type sent with the confirm-amount request: 1 for a matched member, 2 for a walk-in.
	 */
	private final int CONSUMETYPE_MEMBER = 1;
	
	private final int CONSUMETYPE_WALK_IN = 2;
	
	/**
	 * Indexes handed back to requestJsonObject and Error; the two must differ so the switches can
	 * tell the replies apart.
	 */
	private final int CONFIRMAMOUNT_INDEX = 1;
	
	private final int CHECK_CUSTOMER_INDEX = 2;
	
	/**请求网络数据*/
	private HttpRequestAsyncTask requestAsyncCase;
	
	/**
	 * A newer lookup replaces this reference, so only the latest lookup can be cancelled in
	 * onDestroy.
	 */
	private HttpRequestAsyncTask requestAsyncTask;
	
	/**
	 * True from the start of a lookup until its reply or error; while set, a confirm click only
	 * shows a wait message.
	 */
	private boolean isMemberVipLoading = false;
	
	@Override
	protected void setView() {
		setContentView(R.layout.store_vip_phone_main);
		ActivityStack.getInstanse().addCashierActivity(this);
	}

	@Override
	protected void initView() {
		initToolbars();

		btn_callect_confirm = (Button) findViewById(R.id.btn_callect_confirm);
		btn_callect_confirm.setOnClickListener(this);

		et_member_mobile_phone = (EditText) findViewById(R.id.et_member_mobile_phone);
		et_member_mobile_phone.addTextChangedListener(this);

		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra is read with getDouble, so a value stored under another type yields the 0
			// default.
			orderMoney = (float) bundle.getDouble("orderMoney", 0);
			tv_order_money.setText(Util.formatMoneyStr(orderMoney));
		}
	}

	@Override
	protected void formatContent() {
	}

	private void initToolbars() {

		Toolbar toolbar = initToolBar();
		setToolBarTitle(toolbar,
				ValuesUtil.getStringResources(context, R.string.vip_input));
		setMenuOneVisible(toolbar.getMenu(), R.id.action_notification,
				R.mipmap.bg_white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_callect_confirm:
			if(isMemberVipLoading){
				WinToast.toast(this, R.string.vip_isloading);
				return;
			}
			// A matched member always confirms; a non-member confirms as walk-in only when the
			// field is blank, so typed text that matched nobody sends no request.
			if (isMemberVip) {
				getCaseConfirmAmount(memberId,
						Util.formatMoneyStr(orderMoney), CONSUMETYPE_MEMBER);
			} else {
				if (et_member_mobile_phone.getText().toString().trim()
						.equals("")) {
					getCaseConfirmAmount(memberId, Util.formatMoneyStr(orderMoney),
							CONSUMETYPE_WALK_IN);
				}
			}
			// The button is disabled after any click past the loading check; a confirm reply, a
			// confirm error or the next text change makes it clickable again.
			btn_callect_confirm.setClickable(false);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneString = et_member_mobile_phone.getText().toString();
		// Any edit drops an earlier match; the lookup runs only at exactly 11 characters.
		memberId = "0";
		phone = "";
		isMemberVip = false;
		// For example, typing the 11th digit starts one lookup, and deleting a digit and typing it
		// again starts another.
		if (phoneString.length() == 11) {
			// 验证手机号码是否为会员
			getCustomerStoreCheckCustomer(phoneString);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		btn_callect_confirm.setClickable(true);
	}

	// 核对金额
	public void getCaseConfirmAmount(String memberId, String orderAmount,
			int consumeType) {
		// The task is kept so onDestroy can cancel it; callers pass the amount already formatted
		// by Util.formatMoneyStr.
		requestAsyncCase = HttpRequestAsyncTask.getStoreCaseConfirmAmount(this,
				CONFIRMAMOUNT_INDEX, memberId, orderAmount,consumeType);
	}

	/**
	 * 门店-购物车-验证手机号码是否为会员
	 */
	public void getCustomerStoreCheckCustomer(String phoneString) {
		// Set before sending, so a confirm click made while the reply is pending is held back.
		isMemberVipLoading = true;

		requestAsyncTask = HttpRequestAsyncTask
				.getCustomerStoreCheckCustomer(this,
						CHECK_CUSTOMER_INDEX, phoneString);
	}

	@Override
	public void requestJsonObject(String json, int index) {
		switch (index) {
		case CONFIRMAMOUNT_INDEX:
			btn_callect_confirm.setClickable(true);
			StoreConfirmAmountEntity storeConfirmAmountEntity = gson.fromJson(json, StoreConfirmAmountEntity.class);
			// A reply without data cannot fill the confirm screen.
			if (storeConfirmAmountEntity == null || storeConfirmAmountEntity.data == null) {
				WinToast.toast(context, R.string.data_error);
			} else {
				StoreConfirmAmountEntity.DataEntity data = storeConfirmAmountEntity.data;
				Bundle bundle = new Bundle();

				// The server's reply is extended with the local member state and order amount, so
				// the next screen gets both in one serializable object.
				data.isMemberVip = isMemberVip;
				data.orderMoney = orderMoney;
				data.phone = phone;
				data.memberId = memberId;
				bundle.putSerializable("STORE_ORDER_CONFIRMACTIVITY", data);
				openActivity(StoreOrderConfirmActivity.class, bundle);
				// The coupon count is saved under the key "discountTotalCount;" after the next
				// screen has been opened.
				SharepreferecesUtils.setSharedPreferences(context, "discountTotalCount;", String.valueOf(data.couponCount));
			}
			break;
		case CHECK_CUSTOMER_INDEX:
			isMemberVipLoading = false;
			StoreCheckCustomerEntity storeCheckCustomerEntity = gson.fromJson(json, StoreCheckCustomerEntity.class);
			// A null entity, as gson gives for an empty body, takes the else branch and clears the
			// member state.
			if (storeCheckCustomerEntity != null) {
				StoreCheckCustomerEntity.DataEntity data = storeCheckCustomerEntity.data;
				// A reply whose data is null leaves the non-member values that onTextChanged set.
				if(data!=null){
					memberId = data.memberId;
					phone = data.mobile;
					isMemberVip = true;
				}
			}else{
				memberId = "0";
				phone = "";
				isMemberVip = false;
			}
			break;
		}
	}

	@Override
	public void Error(String json, int index) {
		// Only the exact text "Network error" is replaced with the localized connection message;
		// any other error text is shown as received.
		if (json.equals("Network error")) {
			WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.network_connection_exception));
		} else {
			WinToast.toast(context, json);
		}
		switch (index) {
		case CONFIRMAMOUNT_INDEX:
			btn_callect_confirm.setClickable(true);
			break;
		case CHECK_CUSTOMER_INDEX:
			// A failed lookup leaves the customer treated as a walk-in.
			isMemberVipLoading = false;
			memberId = "0";
			phone = "";
			isMemberVip = false;
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Each field holds only the latest request of its kind, so only those two tasks are
		// cancelled.
		if(requestAsyncCase!=null){
			requestAsyncCase.cancel(true);
		}
		if(requestAsyncTask!=null){
			requestAsyncTask.cancel(true);
		}
	}
	

}
