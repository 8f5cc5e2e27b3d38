/*
 * Fills an OpenParam for one core type in two ways: with a RefText, or with a null reference and a
 * request path stored through the inherited setter.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * Request parameters for the en_prtlex_exam core type, carrying either a request path or a RefText
 * through OpenParam, like EnScneexScore.
 */
public class EnPrtlexScore extends OpenParam
{
	public EnPrtlexScore(String requestPath)
	{
		super(CoreType.en_prtlex_exam, null);
		setOpenchivoxrequestpath(requestPath);
	}

	public EnPrtlexScore(RefText refText)
	{
		super(CoreType.en_prtlex_exam, refText);
	}
}
