package com.veltavel.microPos.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸; it reads the resources' DisplayMetrics, so any Context (also the application) works */
public class ScreenUtils {

    /** 任务进度圆环的宽度(dp) */
    private static final int RING_WIDTH_DIP = 4;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 圆环宽度, in pixels */
    public static int getDip2x(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The + 0.5f rounds to the nearest pixel: 4 dp at density 1.33 is 5.32, which gives 5 px.
        return (int) (RING_WIDTH_DIP * dm.density + 0.5f);
    }
}
