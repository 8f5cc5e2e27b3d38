/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the en_word_child core type: the TextParam defaults with this core type.
 */
public class EnWordChild extends TextParam
{
	public EnWordChild(String refText)
	{
		super(CoreType.en_word_child, refText);
	}
}
