/*
 * Maps the SDK's numeric error codes to Chinese descriptions and wraps a code with its description
 * in an immutable ErrorMsg. The table is filled once, when the class loads, and is then only read
 * through getErrorMsg, which builds a new ErrorMsg on each call.
 */
package com.lanvatia.cube.util.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 错误码表。错误码前三位表示调用的接口：912 创建引擎，922/923/924 录音评测（参数、录音机、音频文件），
 * 932 合成，940 回放，960/961 在线/离线引擎参数，900 引擎忙。
 */
public final class ErrorCode {

	/**
	 * Keyed by the full six-digit code; a code that is missing from the table is not an error here
	 * but falls through to the fallback text in getErrorMsg.
	 */
	private static final Map<Integer, String> DESCRIPTIONS = new HashMap<Integer, String>();

	static {
		DESCRIPTIONS.put(900000, "引擎繁忙，上一个任务尚未结束");
		DESCRIPTIONS.put(912010, "创建引擎失败：上下文为空");
		DESCRIPTIONS.put(912011, "创建引擎失败：创建参数为空");
		DESCRIPTIONS.put(912012, "创建引擎失败：回调监听为空");
		DESCRIPTIONS.put(922010, "录音评测失败：上下文为空");
		DESCRIPTIONS.put(922011, "录音评测失败：引擎为空");
		DESCRIPTIONS.put(922012, "录音评测失败：评测参数为空");
		DESCRIPTIONS.put(922013, "录音评测失败：回调监听为空");
		DESCRIPTIONS.put(922014, "录音评测失败：引擎无效，请重新创建引擎");
		DESCRIPTIONS.put(923010, "录音机初始化失败，请检查录音权限");
		DESCRIPTIONS.put(923011, "录音机启动失败，录音设备可能被占用");
		DESCRIPTIONS.put(924010, "音频文件不存在");
		DESCRIPTIONS.put(924011, "音频文件读取失败");
		DESCRIPTIONS.put(932010, "合成失败：上下文为空");
		DESCRIPTIONS.put(932011, "合成失败：引擎为空");
		DESCRIPTIONS.put(932012, "合成失败：合成参数为空");
		DESCRIPTIONS.put(932013, "合成失败：回调监听为空");
		DESCRIPTIONS.put(932014, "合成失败：引擎无效，请重新创建引擎");
		DESCRIPTIONS.put(932015, "合成失败：合成文件写入失败");
		DESCRIPTIONS.put(940010, "回放失败：上下文为空");
		DESCRIPTIONS.put(940011, "回放失败：录音文件为空");
		DESCRIPTIONS.put(940012, "回放失败：回调监听为空");
		DESCRIPTIONS.put(940013, "回放失败：录音文件不存在");
		DESCRIPTIONS.put(940014, "回放失败：播放器无法加载录音文件");
		DESCRIPTIONS.put(960010, "在线引擎创建参数为空");
		DESCRIPTIONS.put(960011, "在线评测参数错误");
		DESCRIPTIONS.put(961010, "离线引擎创建参数为空");
		DESCRIPTIONS.put(961011, "离线评测参数错误");
	}

	/**
	 * The private constructor means the class cannot be instantiated; it is used only through its
	 * static lookup.
	 */
	private ErrorCode() {
	}

	/**
	 * 取错误码的描述；只有中文描述（lang 2），表中没有的错误码描述为“未知错误”。
	 */
	public static ErrorMsg getErrorMsg(int code, int lang) {
		String description = DESCRIPTIONS.get(code);
		// A code that is not in the table, such as 912013, comes back as that code paired with the
		// "未知错误" description.
		return new ErrorMsg(code, description == null ? "未知错误" : description);
	}

	/**
	 * 一条错误信息：错误码与描述。
	 */
	public static final class ErrorMsg {
		private final int code;
		private final String description;

		/**
		 * Package-private, so code outside this package gets an ErrorMsg only from getErrorMsg.
		 */
		ErrorMsg(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public String toString() {
			// For example, code 924010 prints as "924010: 音频文件不存在".
			return code + ": " + description;
		}
	}
}
