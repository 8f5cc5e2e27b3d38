/*
 * Wraps one JSON text from the engine and lazily sorts it into one of the five type constants. A
 * chain of post-processors can rewrite the text in place, and the VAD end flag can be read from
 * it.
 */
package com.lanvatia.cube.output;

import com.lanvatia.cube.policy.PostProcess;
import com.lanvatia.cube.util.JsonResultUtil;

import org.json.JSONObject;

/**
 * 内核中文本结果的封装类
 * 
 * @see #getJsonText()
 */
public class JsonResult extends AbsResource {
	public static final int	JSON_ERROR		= 1;
	public static final int	JSON_VAD		= 2;
	public static final int	JSON_SOUND		= 3;
	public static final int	JSON_SEGMENT		= 4;
	public static final int	JSON_EVALUATE	= 5;

	/**
	 * Zero means not yet classified; the first getJsonType call fills it in, and later calls reuse
	 * that value even if the text has since changed.
	 */
	private int				jsonType;
	private String			jsonText;

	private void setJsonType(int jsonType) {
		this.jsonType = jsonType;
	}

	/**
	 * 用于获取json的内容
	 * 
	 * @return json字符串
	 */
	public String getJsonText() {
		return jsonText;
	}

	/**
	 * 用于获取json的类型
	 * 
	 * @return json的类型，参见常量部分的定义
	 */
	public int getJsonType() {
		if (jsonType == 0) {
			setJsonType(JsonResultUtil.classifyJson(this));
		}
		return jsonType;
	}

	public JsonResult(String jsonText) {
		setJsonText(jsonText);
	}

	/**
	 * 对评测结果json依次进行后期处理，处理结果保存到{@link #jsonText}
	 * 
	 * @param processes
	 *            后期处理实例的集合
	 * @return 特殊处理后的json字符串
	 */
	public String getProcessResult(PostProcess[] processes) {
		// Each processor receives the previous one's output, so the order of the array matters; an
		// empty array returns the text unchanged.
		for (PostProcess p : processes) {
			setJsonText(p.process(getJsonText()));
		}
		return getJsonText();
	}

	/**
	 * 判断本段语音是否是结束段。
	 * @return true需要结束录音
	 * 		
	 */
	public boolean isVadStatus(){
		try {
			JSONObject jsd = new JSONObject(jsonText);
			if (jsd.has("vad_status")) {
				// Only a vad_status of 2 marks the final segment; a missing key or text that
				// cannot be parsed yields false.
				if (jsd.getInt("vad_status") == 2) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public void setJsonText(String jsonText) {
		this.jsonText = jsonText;
	}

	@Override
	public String toString() {
		return jsonText;
	}
}
