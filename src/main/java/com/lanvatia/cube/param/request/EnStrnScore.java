/*
 * Fixes the core type in an OpenParam and passes the given RefText straight up.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_strn_exam core type, whose reference is a RefText.
 */
public class EnStrnScore extends OpenParam
{
	public EnStrnScore(RefText refText)
	{
		super(CoreType.en_strn_exam, refText);
	}
}
