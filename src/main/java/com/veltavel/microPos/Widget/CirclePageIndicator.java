/*
 * Draws one dot per page of a ViewPager, filling the dot for the selected page and outlining the
 * others. setViewPager registers this view as the pager's page-change listener and reads the
 * pager's current item. After that, onPageSelected keeps currentPage in step and redraws. The dot
 * count is read from the pager's adapter at measure and draw time. With no pager or adapter the
 * width is only padding and nothing is drawn.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的圆点指示器：每页一个圆点，当前页的圆点是实心的
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;       // 圆点半径
    private float spacing;      // 圆心之间的距离
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 4dp, centre spacing 16dp and a 1dp outline, each converted to pixels by the
        // screen density.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 16 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF009BFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFF009BFF);
    }

    /**
     * Detaches from any previous pager before attaching, so only one pager drives the dots. The
     * argument must not be null.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width spans the first to the last centre, plus one dot diameter and 2px. For
        // example, 3 pages at density 2 give 2*32 + 2*8 + 2 = 82px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? (count - 1) * spacing + 2 * radius + 2 : 0));
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres the row of dots inside the padding. For example, width 200 with no padding and 3
        // dots at spacing 32 gives left = (200 - 64) / 2 = 68, so the centres fall at 68, 100 and
        // 132.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * Partial scroll offsets are ignored, so the filled dot jumps only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only this callback changes currentPage after setViewPager has run.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
