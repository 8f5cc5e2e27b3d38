/*
 * Reports device RAM as human-readable strings, using ActivityManager.MemoryInfo and
 * Formatter.formatFileSize. getAvailableMemory relies on the static context stored by
 * setAppContext, so setAppContext must be called first. getTotalMemory takes its context on each
 * call instead.
 */
package com.nd.cloudatlas.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class MemoryUtils {

	/**
	 * Read only by getAvailableMemory; set through setAppContext.
	 */
	private static Context appContext;

	/**
	 * 获取当前可用内存，返回格式化后的字符串。  
	 *  
	 * @return 当前可用内存。  
	 */
	public static String getAvailableMemory() {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(appContext, mi.availMem);
	}

	public static String getTotalMemory(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(context, mi.totalMem);
	}

	public static void setAppContext(Context appContext) {
		MemoryUtils.appContext = appContext;
	}

	public static String getReserved(Context context) {

		return "";
	}

}
