/*
 * Fixes the core type in a TextParam; the constructor just forwards the reference text.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * Request parameters for the en_comm_cont core type: the TextParam defaults with this core type.
 */
public class EnCommCont extends TextParam
{
	public EnCommCont(String refText)
	{
		super(CoreType.en_comm_cont, refText);
	}
}
