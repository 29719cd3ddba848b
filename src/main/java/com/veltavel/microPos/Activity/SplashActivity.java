package com.veltavel.microPos.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltavel.microPos.R;

/**
 * 启动页: 显示应用图标, 稍后打开引导页并关闭自己
 */
public class SplashActivity extends BaseActivity {

    /** 启动页停留时间(毫秒) */
    private static final long SPLASH_DELAY = 2000;

    private Handler handler;

    /**
     * Kept as a field so that onDestroy can remove the same instance that was posted.
     */
    private final Runnable toGuide = new Runnable() {
        @Override
        public void run() {
            openActivity(GuideActivity.class, null);
            // Finished so that Back from the guide leaves the app instead of returning here.
            finish();
        }
    };

    @Override
    protected void setView() {
        // The splash has no layout resource: the app icon is centred on a white screen.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.app_icon);
        root.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Created on the main thread, so toGuide also runs there.
        handler = new Handler();
        // Runs 2000 ms after onCreate, unless onDestroy removes it first.
        handler.postDelayed(toGuide, SPLASH_DELAY);
    }

    @Override
    protected void formatContent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends must not open the guide afterwards.
        handler.removeCallbacks(toGuide);
    }
}
