/*
 * Shows short toasts from a resource id or from text. Each call uses either the given context or,
 * for pareseToast, the application instance, so no activity is needed.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;
import android.widget.Toast;

import com.veltavel.microPos.Activity.MicroApplication;

public class WinToast {

	public static void toast(Context context, int resId) {
		CharSequence cSeq = context.getResources().getText(resId);
		Toast.makeText(context, cSeq, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, CharSequence cSeq) {
		// Null or empty text shows nothing. Other text is trimmed first, so text made only of
		// spaces still shows an empty toast.
		if (null != cSeq && !cSeq.toString().equals(""))
			Toast.makeText(context, cSeq.toString().trim(), Toast.LENGTH_SHORT)
					.show();
	}

	public static void pareseToast(int resId) {// 使用应用全局 Context 弹出提示
		Context context = MicroApplication.getInstance();
		CharSequence cSeq = context.getResources().getText(resId);
		Toast.makeText(context, cSeq, Toast.LENGTH_SHORT).show();
	}

}
