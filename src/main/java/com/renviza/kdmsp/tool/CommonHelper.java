/*
 * Static helpers for Android UI code: toasts that skip empty input, joining segments into an http
 * URL, and unwrapping a Context to find its Activity.
 */
package com.renviza.kdmsp.tool;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 工具箱
 *
 */
public class CommonHelper {
	/**
	 * 构造函数
	 */
	public CommonHelper() {
	}

	/**
	 * 显示Toast
	 * 
	 * @param time
	 *            Toast.LENGTH_SHORT/Toast.LENGTH_LONG
	 */
	public static void showToast(Context context, int resId, int time) {
		// Ids of zero or below show nothing; only the context and resId are handed to MyToast.
		if (resId > 0) {
			MyToast.show(context, resId);
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param time
	 *            Toast.LENGTH_SHORT/Toast.LENGTH_LONG
	 */
	public static void showToast(Context context, String text, int time) {
		// Empty text shows nothing, and null text throws NullPointerException at this check.
		if (!text.equals("")) {
			MyToast.show(context, text);
		}
	}

	/**
	 * 分段字符串转url
	 */
	public static String splStrToWebUrl(String... segments) {
		StringBuilder resultStr = new StringBuilder("http://");
		int i = 0;
		for (String s : segments) {
			resultStr.append(s);
			if (i < (segments.length - 1)) {
				resultStr.append("/");
			}
			i++;
		}
		return resultStr.toString();
	}

	/**
	 * 从Context(包括ContextWrapper)中查找所属的Activity，找不到时返回null。
	 */
	public static Activity scanForActivity(Context context) {
		// Each ContextWrapper's base context is followed recursively until an Activity or a plain
		// Context is reached.
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());

		return null;
	}

	/**
	 * 分享按钮的可见性
	 */
	public static final int SHARE_BTN_VISIBILITY = View.VISIBLE;
}
