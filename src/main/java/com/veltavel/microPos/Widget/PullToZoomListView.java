/*
 * A ListView with a picture header that stretches when the user keeps dragging down at the top of
 * the list, then animates back to its base height on release. Touch handling resizes the header
 * through setHeaderCurrentHeight. Both that method and every scroll callback call
 * moveAttachedViews, which shifts the optional views set from outside by the same amount the
 * header's bottom edge has moved from rest. The base height and the header are set up at
 * construction, so the header sits above any adapter rows.
 */
package com.veltavel.microPos.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 头部是一张图片的ListView：在顶部继续往下拉时图片被拉高放大，松开后弹回
 * setImageHead、setRlDetails、setActionButton设置的View跟着头部的底边上下移动
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Half of the finger's travel becomes stretch; for example, a 40px drag adds 20px to the
     * header.
     */
    private static final float PULL_RATIO = 0.5f;   // 手指移动距离和头部拉伸距离的比例
    private static final long RESET_DURATION = 300;

    private FrameLayout headerContainer;
    private ImageView headerImage;
    private int headerHeight;   // 头部原本的高度
    /**
     * -1 means no gesture start is known. A move that arrives without a prior down uses its own Y
     * as the start, so that move adds no stretch.
     */
    private float lastY = -1;
    private ValueAnimator resetAnimator;

    private ImageView imageHead;
    private RelativeLayout rlDetails;
    private ImageView actionButton;

    public PullToZoomListView(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 头部高度为屏幕宽度的9/16
        headerHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        headerContainer = new FrameLayout(context);
        // The base height is 9/16 of the screen width in pixels, rounded down by integer division.
        // For example, a 1080px-wide screen gives 607.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerContainer.addView(headerImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added as a non-selectable header with no data.
        addHeaderView(headerContainer, null, false);
        super.setOnScrollListener(this);
    }

    public ImageView getHeaderView() {
        return headerImage;
    }

    public void setImageHead(ImageView imageHead) {
        this.imageHead = imageHead;
    }

    public void setRlDetails(RelativeLayout rlDetails) {
        this.rlDetails = rlDetails;
    }

    public void setActionButton(ImageView actionButton) {
        this.actionButton = actionButton;
    }

    private int getHeaderCurrentHeight() {
        // Reads the layout params rather than the measured height, so a height just set is seen at
        // once, before the next layout pass.
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderCurrentHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        moveAttachedViews();
    }

    /**
     * 把设置进来的View移动到跟头部底边同样的偏移
     */
    private void moveAttachedViews() {
        // The header's bottom counts only while it is the first visible item; once it has scrolled
        // away, the bottom is taken as 0. The offset is the bottom minus the base height. For
        // example, with base 607, stretching to 700 gives +93, scrolling its top to -200 gives
        // -200, and scrolling past it gives -607.
        int bottom = getFirstVisiblePosition() == 0 ? headerContainer.getTop() + getHeaderCurrentHeight() : 0;
        float offset = Math.max(bottom, 0) - headerHeight;
        if (imageHead != null) {
            imageHead.setTranslationY(offset);
        }
        if (rlDetails != null) {
            rlDetails.setTranslationY(offset);
        }
        if (actionButton != null) {
            actionButton.setTranslationY(offset);
        }
    }

    private boolean isHeaderFullyShown() {
        // True only with the header at rest at the very top, the one position where pulling
        // stretches instead of scrolling.
        return getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (resetAnimator != null) {
                    // A new touch stops any spring-back, so the header keeps the height it had
                    // reached and the finger can stretch it further from there.
                    resetAnimator.cancel();
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getY();
                }
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                int height = getHeaderCurrentHeight();
                // Upward moves while stretched also pass through here, so the header shrinks back
                // before the list scrolls, and its height never drops below base. For example,
                // with base 607 and height 650, a move of -100 gives 650 - 50 = 600, which is
                // raised to 607.
                if (isHeaderFullyShown() && (deltaY > 0 || height > headerHeight)) {
                    // 在顶部往下拉：拉高头部，图片按CENTER_CROP放大
                    int newHeight = Math.max(headerHeight, height + (int) (deltaY * PULL_RATIO));
                    if (newHeight != height) {
                        setHeaderCurrentHeight(newHeight);
                    }
                    if (newHeight > headerHeight) {
                        // While stretched, the move is consumed so the list does not also scroll.
                        // At base height the event goes on to ListView, so the same drag continues
                        // as a normal scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both clear the start point and spring the header back.
                lastY = -1;
                resetHeader();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 头部弹回原本的高度
     */
    private void resetHeader() {
        int height = getHeaderCurrentHeight();
        // At base height there is nothing to animate, so plain taps and scrolls start no animator.
        if (height <= headerHeight) {
            return;
        }
        resetAnimator = ValueAnimator.ofInt(height, headerHeight);
        resetAnimator.setDuration(RESET_DURATION);
        resetAnimator.setInterpolator(new DecelerateInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setHeaderCurrentHeight, so the attached views follow
                // the header back down.
                setHeaderCurrentHeight((Integer) animation.getAnimatedValue());
            }
        });
        resetAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the attached views aligned during normal scrolls and flings, not only while the
        // header is stretched.
        moveAttachedViews();
    }
}
