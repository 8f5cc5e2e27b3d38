/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the en_sent_rec core type: the TextParam defaults with this core type.
 */
public class EnSentRec extends TextParam
{
	public EnSentRec(String refText)
	{
		super(CoreType.en_sent_rec, refText);
	}
}
