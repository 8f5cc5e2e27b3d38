package com.lanvatia.cube.util.logger;

/**
 * 日志记录的方法
 */
public class LogHelper {

	/**
	 * 记录非常详细的辅助日志（级别 1）
	 * @param throwable 异常对象
	 * @param message 日志消息
	 */
	public static void logVerbose(Throwable throwable, String message) {
		write(1, throwable, message);
	}

	/**
	 * 记录调试日志（级别 2）
	 * 
	 * @param throwable 异常对象
	 * @param message 日志消息
	 */
	public static void logDebug(Throwable throwable, String message) {
		write(2, throwable, message);
	}

	/**
	 * 记录一般信息日志（级别 3）
	 * 
	 * @param throwable 异常对象
	 * @param message 日志消息
	 */
	public static void logInfo(Throwable throwable, String message) {
		write(3, throwable, message);
	}

	/**
	 * 记录非预期结果或错误情况，但程序仍然可以继续运行（级别 4）
	 * 
	 * @param throwable 异常对象
	 * @param message 日志消息
	 */
	public static void logWarning(Throwable throwable, String message) {
		write(4, throwable, message);
	}

	/**
	 * 记录错误导致功能不能正常运行时的日志信息（级别 5）
	 * 
	 * @param throwable 异常对象
	 * @param message 日志消息
	 */
	public static void logError(Throwable throwable, String message) {
		write(5, throwable, message);
	}

	/**
	 * Public and unsynchronised; a change made on one thread may not be seen by another thread at
	 * once.
	 */
	public static boolean enabled = false;

	/**
	 * Does nothing unless enabled is true. Records are handed to the background queue, so this
	 * call does not write to the file itself.
	 */
	private static void write(int level, Throwable throwable, String message) {
		if (!enabled)
			return;

		LogRecord record = new LogRecord(level);

		record.setError(throwable);
		record.setMessage(message);

		LogQueue.getInstance().offerRecord(record);
	}
}
