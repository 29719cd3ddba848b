/*
 * Draws a horizontal pill-shaped bar. A grey rounded track covers the padded width, and a blue
 * rounded fill covers percent of it. setSmoothPercent animates percent from its current value to a
 * clamped target over one second with deceleration. Every animation frame goes through
 * applyPercent, which stores the value and redraws.
 */
package com.veltavel.microPos.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 任务完成度的进度条：圆角底色上画出完成部分，percent为0到1
 */
public class MagicProgressBar extends View {

    private static final long SMOOTH_DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int backgroundColor = 0xFFE5E5E5;   // 底色
    private final int fillColor = 0xFF009BFF;         // 完成部分的颜色
    private float percent;
    private ValueAnimator animator;

    public MagicProgressBar(Context context) {
        super(context);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 从当前进度动画过渡到新的进度
     * @param percent 0到1，超出的部分按边界处理
     */
    public void setSmoothPercent(float percent) {
        // Cancelling first means the new run starts from the partly animated value, and two
        // animators never write percent at the same time.
        if (animator != null) {
            animator.cancel();
        }
        // The target is clamped to 0..1, so 1.4 animates to 1 and -0.2 animates to 0.
        animator = ValueAnimator.ofFloat(this.percent, Math.max(0, Math.min(1, percent)));
        animator.setDuration(SMOOTH_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyPercent((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyPercent(float percent) {
        // Clamping here keeps the width used by onDraw within the track.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the content height rounds the ends into semicircles. For
        // example, a bar 12px tall gets radius 6.
        float radius = (bottom - top) / 2f;

        paint.setColor(backgroundColor);
        rect.set(left, top, left + width, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (percent > 0) {
            paint.setColor(fillColor);
            // For example, a 300px track at 0.25 is filled for 75px from the left padding.
            rect.set(left, top, left + width * percent, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
