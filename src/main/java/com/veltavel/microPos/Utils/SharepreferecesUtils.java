/*
 * Stores and reads single String or boolean values under a key in one private SharedPreferences
 * file; each setter commits synchronously, so the value is written when it returns.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share one preferences file in private mode. Keys must not clash between the
 * String and boolean getters.
 */
public class SharepreferecesUtils {
	// 根据key存放某个值（String类型）
	public static void setSharedPreferences(Context context, String attr, String value) {

		// Unlike the getters, the setters do not check the context for null, so callers must pass
		// a live context.
		SharedPreferences preference = context.getSharedPreferences("RayArrayingSharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(attr, value);
		edit.commit();
	}

	// 根据key获取某个值（String类型）
	public static String getSharedPreferences(Context context, String attr) {
		// A null context, or a key that was never written, yields an empty string rather than
		// null.
		String result = "";
		if (context != null) {

			SharedPreferences preference = context.getSharedPreferences("RayArrayingSharedPreferences", Context.MODE_PRIVATE);
			if (preference != null) {
				result = preference.getString(attr, "");
			}
		}
		return result;
	}
	
	// 根据key存放某个值（boolean类型）
	public static void setSharedPreferences(Context context, String attr, boolean value) {

		SharedPreferences preference = context.getSharedPreferences("RayArrayingSharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(attr, value);
		edit.commit();
	}

	// 根据key获取某个值（boolean类型）
	public static boolean getSharedPreferencesBool(Context context, String attr) {
		// A missing key and a null context both read as false, so a stored false and an absent
		// value look the same.
		boolean result = false;
		if (context != null) {

			SharedPreferences preference = context.getSharedPreferences("RayArrayingSharedPreferences", Context.MODE_PRIVATE);
			if (preference != null) {
				result = preference.getBoolean(attr, false);
			}
		}
		return result;
	}
}
