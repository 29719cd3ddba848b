/*
 * Shows a swipeable series of four guide images and lets the user move on to the login screen only
 * from the last page. initData boxes the drawable ids into a list and hands it to the adapter. It
 * then binds the pager to the circle indicator and registers the activity as page listener, so
 * onPageSelected can switch the confirm button on and off.
 */
package com.veltavel.microPos.Activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.GuideAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private int[] mDrawers = new int[] { R.mipmap.guide_one,R.mipmap.guide_two,R.mipmap.guide_three,R.mipmap.guide_four};

	private ViewPager mViewPager;

	private CirclePageIndicator mIndicator;

	private List<Integer> mList;
	private GuideAdapter mAdapter;

	private TextView mConfirm;
	@Override
	protected void setView() {
		setContentView(R.layout.guide_layout);
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.guide_view_pager_indicator);
		mConfirm = (TextView) findViewById(R.id.tv_guide_confirm);

		// The button starts disabled, and only onPageSelected turns it on, on the final page.
		mConfirm.setEnabled(false);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish removes the guide from the back stack, so pressing Back on the login
				// screen does not return here.
				openActivity(LoginActivity.class, null);
				finish();
			}
		});
	}

	@Override
	protected void initData() {

		mList = new ArrayList<Integer>();
		// Each resource id is boxed because the adapter takes a List<Integer> rather than the int
		// array.
		for (int id : mDrawers)
			mList.add(id);

		mAdapter = new GuideAdapter(this, mList);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void formatContent() {

	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float percent, int offset) {


	}

	@Override
	public void onPageSelected(int index){

		// 只在最后一页显示确认按钮
		mConfirm.setVisibility(index + 1 == mAdapter.getCount() ? View.VISIBLE : View.GONE);
		// Both calls are recomputed from the current index, so swiping back from the last page
		// hides and disables the button again.
		mConfirm.setEnabled(index + 1 == mAdapter.getCount());

	}
}
