package com.veltavel.microPos.Utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** 修改ViewPager的滑动速度: it takes the place of ViewPager's private mScroller */
public class ViewPagerScroller extends Scroller {

    /** 翻页动画时长(ms); ViewPager's own is at most 600 */
    private static final int SCROLL_DURATION = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration ViewPager asks for is ignored, so every animated page change takes 1000 ms.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    /** 替换viewPager的mScroller; if the field cannot be reached the pager keeps its own speed */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // This depends on the support library keeping a private field named mScroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // This Scroller was built without an interpolator, so Scroller's default easing
            // replaces the pager's own.
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.e("ViewPagerScroller", e.toString());
        }
    }
}
