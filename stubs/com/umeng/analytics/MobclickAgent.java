// Stand-in for UMeng analytics' MobclickAgent: the page sessions go to no analytics server, so nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
