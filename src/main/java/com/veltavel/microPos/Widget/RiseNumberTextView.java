/*
 * Counts its text up from 0 to a target number with a value animator. The target and its kind come
 * from the last withNumber overload called, and the length comes from setDuration. start builds a
 * fresh animator from those values, writes each frame's value as text, and tells the end listener
 * when a run finishes without being cancelled.
 */
package com.veltavel.microPos.Widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltavel.microPos.Interface.EndListener;
import com.veltavel.microPos.Interface.IRiseNumber;

import java.text.DecimalFormat;

/**
 * 数字从0滚动增长到设定值的TextView
 * 用法：withNumber(...) → setDuration(...) → start()
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    private int intNumber;          // withNumber(int)设置的最终数字
    private float floatNumber;      // withNumber(float)设置的最终数字
    /**
     * Set by the last withNumber call; it chooses both the animator type and the text format.
     */
    private boolean isInt = true;   // 整数不显示小数位
    private long duration = 1000;
    private EndListener endListener;
    private ValueAnimator animator;
    /**
     * Two decimals and at least one integer digit, so 3.5 shows as 3.50 and 0.256 shows as 0.26.
     */
    private final DecimalFormat floatFormat = new DecimalFormat("##0.00");

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start() {
        // Restarting cancels the previous run, whose own canceled flag then suppresses its end
        // callback.
        if (animator != null) {
            animator.cancel();
        }
        if (isInt) {
            // Int and float animators produce Integer and Float values, which the update listener
            // turns into text.
            animator = ValueAnimator.ofInt(0, intNumber);
        } else {
            animator = ValueAnimator.ofFloat(0, floatNumber);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                // For example, floatNumber 12.5 shows 0.00 first and 12.50 last, while an int
                // target shows plain digits.
                setText(isInt ? String.valueOf(value) : floatFormat.format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each run has its own flag, because ValueAnimator also reports end after a cancel;
            // the flag tells a finished run from a cancelled one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setDuration(long duration) {
        // Only the next start reads this, so a run already in progress keeps its length.
        this.duration = duration;
    }

    @Override
    public void withNumber(float number) {
        // Stores the target and switches to decimal display; start must be called afterwards to
        // animate.
        floatNumber = number;
        isInt = false;
    }

    @Override
    public void withNumber(int number) {
        intNumber = number;
        isInt = true;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }
}
