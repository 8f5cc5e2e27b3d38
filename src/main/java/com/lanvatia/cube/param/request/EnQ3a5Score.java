/*
 * Fixes the core type in an OpenParam and passes the given RefText straight up.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_q3a5_exam core type, whose reference is a RefText.
 */
public class EnQ3a5Score extends OpenParam
{
	public EnQ3a5Score(RefText refText)
	{
		super(CoreType.en_q3a5_exam, refText);
	}
}
