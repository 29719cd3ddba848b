package com.veltavel.microPos.Animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltavel.microPos.Widget.CircularProgressDrawable;
import com.veltavel.microPos.Widget.MagicProgressBar;
import com.veltavel.microPos.Widget.RiseNumberTextView;

/** 动画工具 */
public class AnimationUtils {

    /** 箭头翻转的时长(ms) */
    private static final int ROTATE_DURATION = 300;
    /** 蓝牙扫描转一圈的时长(ms) */
    private static final int SCAN_DURATION = 1000;
    /** 演示角色菜单: each view slides up for this long, each one a step later than the one before */
    private static final int ROLE_DURATION = 500;
    private static final int ROLE_STEP_DELAY = 80;
    /** 任务完成度数字和圆环的动画时长(ms) */
    private static final int TASK_DURATION = 1000;

    /** android.view.animation.AnimationUtils.loadAnimation */
    public static Animation loadAnimation(Context context, int animRes) {
        return android.view.animation.AnimationUtils.loadAnimation(context, animRes);
    }

    /** 蓝牙扫描: an endless, even spin about the view's centre */
    public static Animation blueThoothScan(Context context) {
        // The pivot is at half the width and half the height, which is the centre of the view.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(SCAN_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        // Linear keeps the speed even. The default interpolator would slow down at the end of
        // every turn.
        animation.setInterpolator(context, android.R.anim.linear_interpolator);
        return animation;
    }

    /** 排序箭头向下: turns the arrow back to the way its image points, and holds it there */
    public static Animation toRotateAnimationdown() {
        // Starts at 180, where the up turn left the arrow, so it moves on without a jump and ends
        // looking the same as 0.
        return rotate(180, 360);
    }

    /** 排序箭头向上: turns the arrow half a turn, and holds it there */
    public static Animation toRotateAnimationup() {
        return rotate(0, 180);
    }

    private static Animation rotate(float fromDegrees, float toDegrees) {
        Animation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATE_DURATION);
        // Keeps the end angle, or the arrow snaps back after 300 ms. Only the drawing turns, not
        // the view's bounds.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 演示角色菜单弹出: the background, then the boss, shop owner and clerk entries, slide up from
     * where they wait (one screen height down) to their place.
     */
    public static void loginRole(RelativeLayout bg, LinearLayout boss, LinearLayout shopowner, LinearLayout clerk) {
        View[] views = {bg, boss, shopowner, clerk};
        for (int i = 0; i < views.length; i++) {
            // Only the end position is set, so each view must already be moved down. The delays
            // are 0, 80, 160 and 240 ms, so the clerk entry lands at 740 ms.
            views[i].animate()
                    .translationY(0)
                    .setDuration(ROLE_DURATION)
                    .setStartDelay(i * ROLE_STEP_DELAY)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /** 排名范围弹窗打开: the title arrow turns half a turn */
    public static void taskRankRotateAnimationStart(ImageView imageView) {
        // Sets the view's own rotation, so the angle holds without a fill setting, and calling
        // this twice stays at 180.
        imageView.animate().rotation(180).setDuration(ROTATE_DURATION).setInterpolator(new LinearInterpolator());
    }

    /** 排名范围弹窗关闭: the title arrow turns back */
    public static void taskRankRotateAnimationEnd(ImageView imageView) {
        imageView.animate().rotation(0).setDuration(ROTATE_DURATION).setInterpolator(new LinearInterpolator());
    }

    /** 任务完成度进度条: percent is 0..100, anything outside is held to the ends */
    public static void toReportTaskProgress(MagicProgressBar progressBar, int percent) {
        // For example, 45 gives 0.45, 150 gives 1.0 and -5 gives 0.
        progressBar.setSmoothPercent(Math.max(0, Math.min(100, percent)) / 100f);
    }

    /** 任务完成度数字: counts up from 0 to percent */
    public static void toReportTaskTextView(RiseNumberTextView textView, int percent) {
        textView.withNumber(percent);
        textView.setDuration(TASK_DURATION);
        textView.start();
    }

    /** 任务圆环: the arc grows from nothing to the progress the drawable was built with; the caller starts it */
    public static Animator prepareStyle2Animation(Context context, CircularProgressDrawable drawable) {
        // ObjectAnimator drives setProgress(int) through the name "progress". The end value is
        // read only once, here.
        Animator animator = ObjectAnimator.ofInt(drawable, "progress", 0, drawable.getProgress());
        animator.setDuration(TASK_DURATION);
        animator.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(context,
                android.R.anim.decelerate_interpolator));
        return animator;
    }
}
