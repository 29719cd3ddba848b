/*
 * Shows one online mall order. initData reads the order number and page type from the launching
 * intent, initNetWork fetches the order detail, and requestJsonObject fills the text views, the
 * item list and a plain-text receipt string from the parsed OrderDetailsEntity. The parsed entity
 * and its OrderItem are kept in fields, so later clicks can print the receipt or hand the entity
 * to DeliverGoodsActivity. Confirming self pickup sends a second request, and its success fetches
 * the detail again. A successful return from the delivery page closes this screen with
 * RESULT_DETAILS_CODE, and any request error shows a toast and finishes the activity.
 */
package com.veltavel.microPos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.OrdersDetailsAdapter;
import com.veltavel.microPos.Entity.BaseEntity;
import com.veltavel.microPos.Entity.MallEntity.OrderDetailsEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.GpPrinterComsing;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.MicListView;

import java.util.List;

/**
 * 线上订单详情
 * 
 */
public class MallOnlineOrdersDetailsActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl {
	/**
	 * Item list of the order, backed by ordersDetailsAdapter, which starts with a null data list
	 * until a detail response arrives that has promotion items.
	 */
	private MicListView my_orderdetails_listview;
	private OrdersDetailsAdapter ordersDetailsAdapter;
	// 订单号
	private TextView detail_order_number;
	// 会员账号
	private TextView details_online_account;
	// 订单状态
	private TextView details_online_orderstate;
	// 使用积分
	private TextView details_online_Using_integral;
	// 抵扣金额
	private TextView details_online_deductible_amount;
	// 运费
	private TextView details_online_Freight;
	// 合计金额
	private TextView details_online_Total_amount;
	// 联系人
	private TextView details_online_userName;
	// 收货手机
	private TextView details_online_mobile_phone;
	// 收货地址
	private TextView details_online_address;
	// 客户备注
	private TextView details_online_Customer_notes;
	// 下单时间
	private TextView details_online_Single_time;
	// 付款时间
	private TextView details_online_Time_of_payment;
	// 确认收货时间
	private TextView details_online_Confirm_receipt;
	// 发货时间
	private TextView details_online_Delivery_time;
	// 优惠金额
	private TextView details_online_discount_amount;

	// 客服备注
	private TextView details_online_Customer_service;

	// 物流公司
	private TextView details_online_Logistics_company;
	// 快递单号
	private TextView details_online_Courier_number;

	// 确认自提按钮
	private Button btn_online_already_confirm;

	// 进入发货页面
	private TextView confirmation_of_receipt;
	// 订单详情 请求码
	private static final int MALL_ORDER_DETAIL = 1;

	// 线上确认自提 请求码
	private static final int STORE_ORDER_SELF = 2;
	// 线上发货 跳转码
	private static final int REQUEST_CODE = 113;
	// 从线上详情 自提发货 返回码
	public static final int RESULT_DETAILS_CODE = 111;
	// 返回的数据实体类
	private OrderDetailsEntity orderDetailsEntity;
	/**
	 * Set from the intent in initData. The self-pickup request and the re-fetch after it read it
	 * again, so it must stay set for the life of the screen.
	 */
	private String orderNumber;

	// 异步多线程
	private HttpRequestAsyncTask mHttpRequestAsyncTask;
	/**
	 * The scroll view and the two rows below are changed only in initData, when the page type
	 * equals STATUS_DELIVERGOODS.
	 */
	private ScrollView onlineorders_scrollview;
	private RelativeLayout onlineorders_details27;
	private RelativeLayout onlineorders_details28;

	RelativeLayout online_layout_id;

	/**
	 * Print button; the click handler does nothing until a detail response has set orderItem.
	 */
	private TextView onliner_print_small_ticket;

	/**
	 * The data of the last successful detail response. It stays null until then, and the print
	 * click checks it.
	 */
	private OrderDetailsEntity.OrderItem orderItem;
	/**
	 * Receipt body passed to the printer. It is rebuilt only when a response has at least one
	 * promotion item; otherwise it keeps its previous text, which starts empty.
	 */
	private String str_ticket_print = "";
	private String discount_amount = "";

	@Override
	protected void setView() {
		// Every findViewById call in initView depends on this layout being set first.
		setContentView(R.layout.mall_onlineorders_details_activity);
	}

	@Override
	protected void initView() {
		initToolbars();
		online_layout_id = (RelativeLayout) findViewById(R.id.online_layout_id);

		detail_order_number = (TextView) findViewById(R.id.detail_order_number);

		details_online_account = (TextView) findViewById(R.id.details_online_account);

		details_online_orderstate = (TextView) findViewById(R.id.details_online_orderstate);
		details_online_Using_integral = (TextView) findViewById(R.id.details_online_Using_integral);
		// The deductible-amount field is bound to the onLine_orderPrice view, not to a view with a
		// matching name.
		details_online_deductible_amount = (TextView) findViewById(R.id.onLine_orderPrice);
		details_online_Freight = (TextView) findViewById(R.id.details_online_Freight);
		details_online_Total_amount = (TextView) findViewById(R.id.details_online_Total_amount);

		details_online_userName = (TextView) findViewById(R.id.details_online_userName);
		details_online_mobile_phone = (TextView) findViewById(R.id.details_online_mobile_phone);
		details_online_address = (TextView) findViewById(R.id.details_online_address);
		details_online_Customer_notes = (TextView) findViewById(R.id.details_online_Customer_notes);
		details_online_Single_time = (TextView) findViewById(R.id.details_online_Single_time);
		details_online_Time_of_payment = (TextView) findViewById(R.id.details_online_Time_of_payment);
		details_online_Delivery_time = (TextView) findViewById(R.id.details_online_Delivery_time);
		details_online_Confirm_receipt = (TextView) findViewById(R.id.details_online_Confirm_receipt);

		details_online_discount_amount = (TextView) findViewById(R.id.details_online_discount_amount);
		details_online_Customer_service = (TextView) findViewById(R.id.details_online_Customer_service);

		details_online_Logistics_company = (TextView) findViewById(R.id.details_online_Logistics_company);
		details_online_Courier_number = (TextView) findViewById(R.id.details_online_Courier_number);

		btn_online_already_confirm = (Button) findViewById(R.id.online_already_confirm);
		btn_online_already_confirm.setOnClickListener(this);

		confirmation_of_receipt = (TextView) findViewById(R.id.confirmation_of_receipt);
		confirmation_of_receipt.setOnClickListener(this);

		my_orderdetails_listview = (MicListView) findViewById(R.id.my_orderdetails_listview);
		// The adapter starts with no data; requestJsonObject fills it through setDataList.
		ordersDetailsAdapter = new OrdersDetailsAdapter(this, null);
		my_orderdetails_listview.setAdapter(ordersDetailsAdapter);

		onlineorders_scrollview = (ScrollView) findViewById(R.id.onlineorders_scrollview);
		onlineorders_details27 = (RelativeLayout) findViewById(R.id.onlineorders_details27);
		onlineorders_details28 = (RelativeLayout) findViewById(R.id.onlineorders_details28);
		onliner_print_small_ticket = (TextView) findViewById(R.id.onliner_print_small_ticket);
		onliner_print_small_ticket.setOnClickListener(this);
	}

	/**
	 * 初始化toolbar
	 */
	private void initToolbars() {
		Toolbar toolbar = initToolBar();
		setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.online_order_detail));
		// Sets the action_notification menu item to the bg_white image.
		setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
	}

	@Override
	protected void initData() {
		// With no extras, no request is sent and the layout keeps its defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderNumber = bundle.getString("orderNumber", "");
			// pageType 为 2 时调整详情布局并隐藏底部两栏，否则隐藏发货入口
			int typeIndex = bundle.getInt("pageType", 0);
			// An empty or missing order number skips the request, so every detail view stays
			// blank.
			if (orderNumber != null && !orderNumber.equals("")) {
				initNetWork(orderNumber);
			}
			if (typeIndex != MallOnlineOrdersActivity.STATUS_DELIVERGOODS) {
				confirmation_of_receipt.setVisibility(View.GONE);
			} else {
				// Replaces the scroll view's layout params. It is placed below
				// onlineorders_details1 with a bottom margin of the common_measure_75dp dimension,
				// and the two bottom rows are hidden.
				int distance = (int) ValuesUtil.getDimensResources(this, R.dimen.common_measure_75dp);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, distance);
				lp.addRule(RelativeLayout.BELOW, R.id.onlineorders_details1);
				onlineorders_scrollview.setLayoutParams(lp);
				onlineorders_details27.setVisibility(View.GONE);
				onlineorders_details28.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void formatContent() {
	}

	/**
	 * 获取网络数据 订单详情
	 * 
	 * @param num
	 */
	private void initNetWork(String num) {
		// The check keeps the dialog from being shown twice. After a self-pickup success, the
		// dialog from onClick is still up when this re-fetch starts.
		if (!baseDialog.isShowing()) {
			baseDialog.show();
		}
		// MALL_ORDER_DETAIL routes the reply to the first branch of requestJsonObject. The task is
		// stored so onDestroy can cancel it.
		mHttpRequestAsyncTask = HttpRequestAsyncTask.getOrderDetail(this, MALL_ORDER_DETAIL, num, 1);
	}

	/**
	 * 
	 * @方法功能 获取订单状态
	 */
	public String getOrderStatus(int orderstate) {
		// Any status not listed below returns the empty string, so the status view shows nothing.
		String ordersState = "";
		// 订单状态 2:待发货 3:待收货 4:已完成 7:待自提 8:已自提
		switch (orderstate) {
			case MallOnlineOrdersActivity.STATUS_DELIVERGOODS:
				ordersState = "待发货";
				break;
			case MallOnlineOrdersActivity.STATUS_RECEIVING:
				ordersState = "待收货";
				break;
			case MallOnlineOrdersActivity.STATUS_FINISH:
				ordersState = "已完成";
				break;
			case MallOnlineOrdersActivity.STATUS_STAY:
				ordersState = "待自提";
				break;
			case MallOnlineOrdersActivity.STATUS_ALREADY:
				ordersState = "已自提";
				break;
			default:
				break;
		}
		return ordersState;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.onliner_print_small_ticket:
				// Printing needs the loaded item for the header data and str_ticket_print for the
				// item lines.
				if (orderItem != null) {
					new GpPrinterComsing(context).setOnlinePrint(orderItem, str_ticket_print);
				}
				break;
			case R.id.online_already_confirm:
				// On success, requestJsonObject re-fetches the detail, which refreshes the status
				// text and hides the confirm button once the status is no longer STATUS_STAY.
				mHttpRequestAsyncTask = HttpRequestAsyncTask.getStoreOrderSelf(this, STORE_ORDER_SELF, orderNumber);
				baseDialog.show();
				break;
			case R.id.confirmation_of_receipt:
				Intent intent = new Intent(context, DeliverGoodsActivity.class);
				// If the detail has not loaded, DeliverGoodsActivity still starts, but without the
				// orderDetailsEntity extra.
				if (orderDetailsEntity != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderDetailsEntity", orderDetailsEntity);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, REQUEST_CODE);
				break;
			default:
				break;
		}
	}

	/**
	 * 发货页面返回后关闭详情并通知上一页
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. Any other result, such as returning without delivering, leaves
		// this screen open.
		if (resultCode == DeliverGoodsActivity.RESULT_DELIEVER_CODE && requestCode == REQUEST_CODE) {
			setResult(RESULT_DETAILS_CODE);
			finish();
		}
	}

	@Override
	public void requestJsonObject(String response, int requestCode) {
		if (requestCode == MALL_ORDER_DETAIL) {
			LogUtils.e("线上订单详情：" + response.toString());
			// The dialog is dismissed before parsing, so it closes even when the code is not
			// SUCCESS or the data is null.
			baseDialog.dismiss();
			if (response != null) {
				orderDetailsEntity = gson.fromJson(response, OrderDetailsEntity.class);
				if (orderDetailsEntity != null) {
					int code = orderDetailsEntity.code;
					if (code == ErrorCode.SUCCESS) {
						orderItem = orderDetailsEntity.data;
						if (orderItem != null) {
							detail_order_number.setText(orderItem.orderNumber);
							details_online_account.setText(orderItem.buyerAccount);
							details_online_orderstate.setText(getOrderStatus(orderItem.orderStatus));
							// The confirm-pickup button is shown only for STATUS_STAY and hidden
							// for every other status, including after a re-fetch.
							if (orderItem.orderStatus == MallOnlineOrdersActivity.STATUS_STAY) {
								btn_online_already_confirm.setVisibility(View.VISIBLE);
							} else {
								btn_online_already_confirm.setVisibility(View.GONE);
							}

							// Zero credits hide the whole credits row, but the deductible amount
							// below is still set: 0 gives 0.0 to formatMoneyStr.
							if (orderItem.exchangeCredits == 0) {
								findViewById(R.id.onlineorders_s_items1).setVisibility(View.GONE);
							} else {
								details_online_Using_integral.setText("" + orderItem.exchangeCredits);
							}
							// Credits are divided by 100 to get money; for example, 300 credits
							// become 3.0 before formatting.
							details_online_deductible_amount.setText("￥"
									+ Util.formatMoneyStr((float) orderItem.exchangeCredits / 100));
							details_online_Freight.setText("￥"
									+ Util.formatMoneyStr((float) orderItem.freightPaid / 100));

							details_online_userName.setText("姓名：" + orderItem.buyerName);
							details_online_mobile_phone.setText(orderItem.buyerPhone);
							details_online_address.setText(orderItem.address);
							details_online_Customer_notes.setText(orderItem.develiverMark);
							details_online_Single_time.setText(orderItem.orderTime);
							details_online_Time_of_payment.setText(orderItem.payTime);
							details_online_Delivery_time.setText(orderItem.develiverTime);
							details_online_Customer_service.setText(orderItem.remark);
							details_online_Confirm_receipt.setText(orderItem.recevieTime);
							details_online_Logistics_company.setText(orderItem.logisticsName);
							details_online_Courier_number.setText(orderItem.logisticsNo);

							List<OrderDetailsEntity.OrderItem.PromotionItems> list = orderItem.promotionItems;
							// The adapter and the receipt change only when the list has items, so
							// an empty or null list leaves the previous rows and receipt text in
							// place.
							if (list != null && list.size() > 0) {
								// 重新加载详情时重建小票内容
								str_ticket_print = "";
								for (int i = 0; i < list.size(); i++) {
									OrderDetailsEntity.OrderItem.PromotionItems promotionItems = list.get(i);
									if (promotionItems != null) {
										// Each entry is index, name, spec, then unit price, count
										// and line total. For example, entry i=0 with singlePrice
										// 1250 and totalCount 2 gives " 1  name  spec \n ￥", then
										// formatMoneyStr(12.5), "    x2   ￥", formatMoneyStr(25.0)
										// and "\n".
										str_ticket_print += " " + (i + 1) + "  " + promotionItems.masterName + "  "
												+ promotionItems.strSpecName + " \n ￥"
												+ Util.formatMoneyStr((float) promotionItems.singlePrice / 100) + ""
												+ "    x" + promotionItems.totalCount + "   ￥"
												+ Util.formatMoneyStr((float) promotionItems.singlePrice
														/ 100 * promotionItems.totalCount)
												+ "\n";
									}
								}
								ordersDetailsAdapter.setDataList(list);
								ordersDetailsAdapter.notifyDataSetChanged();
							}
							// exchangeTiket is in cents; for example, 500 becomes 5.0. A zero
							// value hides the discount row.
							float ticket_money = (float) orderItem.exchangeTiket / 100;
							if (ticket_money == 0) {
								findViewById(R.id.onlineorders_n_items1).setVisibility(View.GONE);
							} else {
								details_online_discount_amount.setText("￥" + Util.formatMoneyStr(ticket_money));
							}

							// Total = totalFee/100 − ticket − credits/100. For example, totalFee
							// 5000, exchangeTiket 500 and exchangeCredits 300 give 50.0 − 5.0 −
							// 3.0 = 42.0. The sum is done in float.
							float disFree = (float) orderItem.totalFee / 100 - ticket_money
									- (float) orderItem.exchangeCredits / 100;
							details_online_Total_amount.setText("￥" + Util.formatMoneyStr(disFree));
						}
					}
				}
			}
		} else if (requestCode == STORE_ORDER_SELF) {
			// The dialog is not dismissed here. On success it stays up through the re-fetch and is
			// closed when the detail response arrives.
			if (response != null) {
				BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
				if (baseEntity != null && baseEntity.code == ErrorCode.SUCCESS) {
					initNetWork(orderNumber);
				}
			}
		}
	}

	@Override
	public void Error(String error, int requestCode) {
		// Errors from both the detail and the self-pickup requests close the screen.
		baseDialog.dismiss();
		WinToast.toast(context, error);
		finish();
		LogUtils.e("线上订单详情：" + error.toString());
	}

	/**
	 * 结束
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last started task is held in the field, so only that one is cancelled here.
		if (mHttpRequestAsyncTask != null) {
			mHttpRequestAsyncTask.cancel(true);
		}
	}

}
