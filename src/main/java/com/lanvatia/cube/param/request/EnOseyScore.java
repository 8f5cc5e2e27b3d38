/*
 * Fixes the core type in an OpenParam and passes the given RefText straight up.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_oesy_exam core type, whose reference is a RefText.
 */
public class EnOseyScore extends OpenParam
{
	public EnOseyScore(RefText refText)
	{
		super(CoreType.en_oesy_exam, refText);
	}
}
