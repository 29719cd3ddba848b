/*
 * Shows one store member's profile, with tabs for that member's orders, points and coupons, all
 * keyed by the customerId extra read in setView. initData shows the progress dialog and asks
 * HttpRequestAsyncTask for the customer detail, with this activity as the JsonStringCtorl
 * callback. requestJsonObject closes the dialog, parses the reply with gson and hands it to
 * setDetail, which fills the header views. Separately, onStart posts the tab setup 200 ms later,
 * so the pager is built apart from the network reply.
 */
package com.veltavel.microPos.Activity;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.TaskFragmentAdapter;
import com.veltavel.microPos.Entity.StoreEntity.StoreVipDetailsEntity;
import com.veltavel.microPos.Fragment.StoreVipDetailsCouponFragment;
import com.veltavel.microPos.Fragment.StoreVipDetailsIndentFragment;
import com.veltavel.microPos.Fragment.StoreVipDetailsIntegraltFragment;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Widget.CircleImageView;

import java.util.ArrayList;

/** 
 * 门店会员详情界面
 */
public class StoreVipDetailsActivity extends BaseActivity implements View.OnClickListener ,JsonStringCtorl{

	private TabLayout tabLayout;
	private ViewPager viewPager;

	
	private CircleImageView store_details_head;
	private TextView tv_store_destails_phone;				//电话
	private TextView tv_store_destails_integral;		//积分
	private TextView tv_store_destails_count;		//总消费金额
	private TextView tv_store_destails_number;			//总消费次数
	private TextView tv_store_destails_average;			//平均客单价
	
	/**
	 * These two views receive the date part and the time part of newConsumeTime, split in
	 * setDetail.
	 */
	private TextView tv_store_details_content_date;		//最新消费时间
	private TextView tv_store_details_content_time;
	
	
	/**
	 * Request index passed to getCustomerDetail and handed back to requestJsonObject and Error;
	 * this is the only request made here, so neither callback checks it.
	 */
	private final static int STORE_CUSTOMER_DETAIL = 1;				//会员详情接口
	
	/**
	 * Read from the launching intent in setView and null if the extra is absent; it is sent with
	 * the detail request and given to each of the three tab fragments.
	 */
	private String customerId;

	@Override
	protected void setView() {
		setContentView(R.layout.store_vip_details_activity);
		customerId = getIntent().getStringExtra("customerId");
	}

	@Override
	protected void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tl_task_tabLayout);
		viewPager = (ViewPager) findViewById(R.id.vp_task_viewpager);
		// Fixed mode shows all three tabs at once, sharing the bar's width, instead of scrolling
		// them.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		store_details_head = (CircleImageView) findViewById(R.id.store_details_head);
		
		tv_store_destails_phone = (TextView) findViewById(R.id.tv_store_destails_phone);
		tv_store_destails_integral = (TextView) findViewById(R.id.tv_store_destails_integral);
		tv_store_destails_count = (TextView) findViewById(R.id.tv_store_destails_count);
		tv_store_destails_number = (TextView) findViewById(R.id.tv_store_destails_number);
		tv_store_destails_average = (TextView) findViewById(R.id.tv_store_destails_average);
		
		tv_store_details_content_date = (TextView) findViewById(R.id.tv_store_details_content_date);
		tv_store_details_content_time = (TextView) findViewById(R.id.tv_store_details_content_time);
		initDetailsToolBar();

	}
	
	/**
	 * Phone, points and consume count are shown as the server sent them, while the total and
	 * average amounts go through Util.formatMoneyStr with a yuan sign in front. The consume time
	 * and logo are applied only when present, so the views keep their previous content otherwise.
	 */
	public void setDetail(StoreVipDetailsEntity entity){
		StoreVipDetailsEntity.DataEntity data =  entity.data;
		tv_store_destails_phone.setText(data.customerPhone);
		tv_store_destails_integral.setText(data.surplusCredit);
		tv_store_destails_count.setText("￥"+Util.formatMoneyStr(data.totalConsumeAmount));
		tv_store_destails_number.setText(data.totalConsumeNums);
		tv_store_destails_average.setText("￥"+Util.formatMoneyStr(data.avgOrderAmount));
		// The split on a space takes a "date time" value apart; a value with no space, such as a
		// date alone, leaves the time empty.
		if(data.newConsumeTime!=null&&data.newConsumeTime.length()>1){
			String[] str = data.newConsumeTime.split(" ");
			tv_store_details_content_date.setText(str[0]);
			tv_store_details_content_time.setText(str.length > 1 ? str[1] : "");
		}
		// A null or empty logo URL leaves the head image as laid out.
		if(data.logoUrl!=null&&data.logoUrl.length()>0){
			ImageLoaderUtil.disPlayImage(data.logoUrl, store_details_head);
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// The Handler is created on the main thread, so the tab setup runs there 200 ms after each
		// onStart; coming back to this activity builds a new adapter and fragment set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initTabLayoutData();
			}
		}, 200);

	}

	@Override
	protected void initData() {
		// The dialog is closed in requestJsonObject or Error, whichever the request ends in.
		baseDialog.show();
		getVipDetailData(customerId);
	}

	@Override
	protected void formatContent() {

	}

	/**
	 * 初始化tablayout布局下面的内容
	 */
	private void initTabLayoutData() {
		// Fragment order must match the title order below: position 0 is orders, 1 is points, 2 is
		// coupons.
		TaskFragmentAdapter adapter = new TaskFragmentAdapter(getSupportFragmentManager());
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(StoreVipDetailsIndentFragment.getStoreVipDetailsIndentFragment(customerId));
		fragmentList.add(StoreVipDetailsIntegraltFragment.getStoreVipDetailsIntegraltFragment(customerId));
		fragmentList.add(StoreVipDetailsCouponFragment.getStoreVipDetailsCouponFragment(customerId));
		adapter.setDatas(fragmentList);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("订单");
		titles.add("积分");
		titles.add("优惠券");
		adapter.setTitles(titles);
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps both other pages alive from any position, so no
		// tab's fragment is torn down and rebuilt while swiping.
		viewPager.setOffscreenPageLimit(2);
		// One tab is created per adapter page, using the titles set above.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		LogUtils.e("点击");
	}

	// 初始化导航栏
	private void initDetailsToolBar() {
		Toolbar toolbar = initToolBar();
		setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_vip_destails_title));
		setMenuOneVisible(toolbar.getMenu(),R.id.action_notification,R.mipmap.bg_white);
	}
	
	
	/**
	 * 获取当前详情
	 */
	public void getVipDetailData(String customerId) {

		// The reply comes back through this activity's JsonStringCtorl methods, tagged with
		// STORE_CUSTOMER_DETAIL.
		HttpRequestAsyncTask.getCustomerDetail(this,
				STORE_CUSTOMER_DETAIL,customerId);

	}

	@Override
	public void requestJsonObject(String json, int index) {
		baseDialog.dismiss();
		// gson returns null for an empty body, which the check below skips.
		StoreVipDetailsEntity entity = gson.fromJson(json, StoreVipDetailsEntity.class);
		if(entity!=null){
			setDetail(entity);
		}
		LogUtils.e("会员详情:"+json.toString());
	}

	@Override
	public void Error(String json, int index) {
		// Only the dialog is closed; no message is shown and the header keeps its layout defaults.
		baseDialog.dismiss();
	}
}
