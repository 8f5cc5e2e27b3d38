/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the cn_sent_raw core type: the TextParam defaults with this core type.
 */
public class CnSentRaw extends TextParam
{
	public CnSentRaw(String refText)
	{
		super(CoreType.cn_sent_raw, refText);
	}
}
