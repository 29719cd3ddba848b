/*
 * Reports whether the device has a connected active network, using the caller's Context; a null
 * Context gives false instead of an exception.
 */
package com.veltavel.microPos.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return 有可用连接时返回true
	 */
	public static boolean checkNetWork(Context context) {
		if (context == null) {
			return false;
		}
		boolean netstate = false;
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A missing active network or one not yet connected both count as unavailable.
		if (info != null && info.isConnected()) {
			netstate = true;
		}
		return netstate;

	}

}
