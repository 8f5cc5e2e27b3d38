/*
 * Fixes the core type in an OpenParam and passes the given RefText straight up.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_scne_exam core type, whose reference is a RefText.
 */
public class EnScneScore extends OpenParam
{
	public EnScneScore(RefText refText)
	{
		super(CoreType.en_scne_exam, refText);
	}
}
