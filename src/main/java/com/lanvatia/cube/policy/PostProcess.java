/*
 * Subclasses must supply process(String); the four-argument overload drops core type, scale and
 * strip flag and delegates to it unless overridden.
 */
package com.lanvatia.cube.policy;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 评测结果 JSON 的后期处理。
 */
public abstract class PostProcess {

	public abstract String process(String json);

	/**
	 * 按评测类型与分制处理；默认同 {@link #process(String)}。
	 */
	public String process(String content, CoreType coreType, Rank rank, boolean isDataStripped) {
		return process(content);
	}
}
