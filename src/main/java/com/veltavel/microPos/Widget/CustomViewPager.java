/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight through, so it lays
 * out and pages exactly as ViewPager does.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 门店首页头部的ViewPager，滑动速度由ViewPagerScroller修改
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
