/*
 * Global static settings with no instances; every field is volatile, so a value written on one
 * thread is seen on others. runMode starts as release.
 */
package com.lanvatia.core;

import com.lanvatia.cube.util.RunMode;

/**
 * SDK 运行时的全局设置：日志文件位置、日志开关与级别（来自下载的 config.xml）以及运行模式。
 */
public final class AppPaths {

	public static volatile String logFilePath;

	public static volatile boolean logEnabled;

	/** 日志级别范围，1 info … 5 fatal，0 未设定。 */
	public static volatile int logLevelFrom;

	public static volatile int logLevelTo;

	public static volatile RunMode runMode = RunMode.release;

	private AppPaths() {
	}
}
