/*
 * Fixes the core type in an OpenParam and passes the given RefText straight up.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_prtl_exam core type, whose reference is a RefText.
 */
public class EnPrtlScore extends OpenParam
{
	public EnPrtlScore(RefText refText)
	{
		super(CoreType.en_prtl_exam, refText);
	}
}
