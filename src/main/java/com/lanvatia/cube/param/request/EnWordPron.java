/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the en_word_pron core type: the TextParam defaults with this core type.
 */
public class EnWordPron extends TextParam
{
	public EnWordPron(String refText)
	{
		super(CoreType.en_word_pron, refText);
	}
}
