/*
 * Holds logging settings read from the AIConfig singleton at construction: enable comes from the
 * debug flag and output from the log path. toJsonObject always writes enable as 1 or 0.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志输出
 * 
 */
public class Prof {

	/**
	 * 是否启用
	 */
	private boolean enable;

	/**
	 * 日志输出路径
	 */
	private String output;

	private AIConfig mConfig;
	
	public Prof() {
		setEnable(getConfig().isDebugEnable());
		setOutput(getConfig().getLogPath());
	}

	public String getOutput() {
		return output;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject prof = new JSONObject();

		prof.put("enable", isEnable() ? 1 : 0);

		// 如果未启用。可以忽略output参数
		if (isEnable()) {

			// When enabled, a null log path aborts serialization with JSONException; when
			// disabled, output is left out even if set.
			if (getOutput() == null) {
				throw new JSONException("log path not exist!");
			}
			prof.put("output", getOutput());

		}
		return prof;
	}
	
	private AIConfig getConfig(){
		if(mConfig == null){
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}

}
