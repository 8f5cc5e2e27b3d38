/*
 * Fixes the core type in a TextParam; its one constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the cn_sent_raw_new core type: the TextParam defaults with this core type.
 */
public class CnSentRawNew extends TextParam
{
	public CnSentRawNew(String refText)
	{
		super(CoreType.cn_sent_raw_new, refText);
	}
}
