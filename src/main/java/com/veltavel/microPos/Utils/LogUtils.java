package com.veltavel.microPos.Utils;

import android.util.Log;

/** android.util.Log 的封装; messages without a tag go under TAG */
public class LogUtils {

    private static final String TAG = "microPos";

    public static void e(String msg) {
        // Log throws on a null message, so String.valueOf logs "null" instead.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
