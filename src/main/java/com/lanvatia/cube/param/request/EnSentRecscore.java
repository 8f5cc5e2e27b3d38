/*
 * Fixes the core type in a TextParam; its one constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the en_sent_recscore core type: the TextParam defaults with this core type.
 */
public class EnSentRecscore extends TextParam
{
	public EnSentRecscore(String refText)
	{
		super(CoreType.en_sent_recscore, refText);
	}
}
