/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the cn_sent_score core type: the TextParam defaults with this core type.
 */
public class CnSentScore extends TextParam
{
	public CnSentScore(String refText)
	{
		super(CoreType.cn_sent_score, refText);
	}
}
