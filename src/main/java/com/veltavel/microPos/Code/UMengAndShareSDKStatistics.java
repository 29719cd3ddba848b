/*
 * Static wrappers that pass an Android context on to the UMeng analytics agent's resume and pause
 * hooks.
 */
package com.veltavel.microPos.Code;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMengAndShareSDKStatistics {

	/** UMeng Statistics */
	public static void statisticsResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void statisticsPause(Context context) {
		MobclickAgent.onPause(context);
	}

}
