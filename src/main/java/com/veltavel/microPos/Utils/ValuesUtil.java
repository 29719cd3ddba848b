/*
 * Thin wrappers that read strings, integers, colours, dimensions and arrays from app resources by
 * id, plus a few small helpers: an alphanumeric check, a screen-size lookup and a two-decimal
 * money formatter. None of them keeps state; each call goes straight to the given Context or
 * Activity.
 */
package com.veltavel.microPos.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The lint suppression covers getDrawableArray, which returns a TypedArray without recycling it,
 * so the caller owns that array.
 */
@SuppressLint("Recycle")
public class ValuesUtil
{

	public static String getStringResources(Context context, int StringId)
	{
		return context.getResources().getString(StringId);
	}

	public static int getIntResources(Context context, int intId)
	{
		return context.getResources().getInteger(intId);
	}

	public static int getColorResources(Context context, int colorId)
	{
		return context.getResources().getColor(colorId);
	}

	public static float getDimensResources(Context context, int dimensId)
	{
		return context.getResources().getDimension(dimensId);
	}

	public static TypedArray getDrawableArray(Context context, int arrayId)
	{
		return context.getResources().obtainTypedArray(arrayId);
	}

	public static String[] getStringArray(Context context, int arrayId)
	{
		return context.getResources().getStringArray(arrayId);
	}

	public static ArrayList<String> getStringArrayList(Context context, int arrayId)
	{
		// Copies the items into a new mutable ArrayList, so callers can add or remove items
		// without touching the resource array.
		String[] temstr = getStringArray(context, arrayId);
		ArrayList<String> list = new ArrayList<String>();
		for (String item : temstr)
		{
			list.add(item);
		}
		return list;
	}

	public static int[] getIntArray(Context context, int arrayId)
	{
		return context.getResources().getIntArray(arrayId);
	}

	public static boolean isLetterDigit(String str)
	{
		// Needs at least one character, all ASCII letters or digits: "ab12" passes, while "" and
		// "ab 12" fail. A null str throws NullPointerException.
		String regex = "^[a-z0-9A-Z]+$";
		return str.matches(regex);
	}

	public static int getScreenInfos(Activity context, int type)
	{
		// 当前参数对象
		DisplayMetrics dm = new DisplayMetrics();
		// 获取当前窗口
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A type of 0 gives the width and 1 the height in pixels; any other value returns 0.
		int m_PixeInt = 0;
		// 分辨率宽度
		if (type == 0)
		{
			m_PixeInt = dm.widthPixels;
		} else if (type == 1)
		{
			// 分辨率高度
			m_PixeInt = dm.heightPixels;
		}
		return m_PixeInt;
	}

	/**
	 * 格式化浮点型数字的钱款
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoneyStr(float money)
	{
		// "0.00" writes the leading zero itself, so 0.5 gives "0.50" and -5 gives "-5.00"; the
		// point is a point whatever the device's locale, as the server and the parsers expect
		DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return format.format(money);
	}
}
