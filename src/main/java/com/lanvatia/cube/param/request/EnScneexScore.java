/*
 * Builds en_scneex_exam request parameters on OpenParam, identified either by a request path
 * string or by a RefText. The implicit OpenParam constructor runs first, and these constructors
 * then set the same defaults again. toJsonObject returns the OpenParam result unchanged, including
 * null.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

public class EnScneexScore extends OpenParam
{
	public EnScneexScore(String openchivoxrequestpath)
	{
		setCoreType(CoreType.en_scneex_exam);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setRes(null);
		setAttachAudioUrl(true);
		setPrecision(1F);
		setOpenchivoxrequestpath(openchivoxrequestpath);
	}

	public EnScneexScore(RefText refText)
	{
		setCoreType(CoreType.en_scneex_exam);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setRes(null);
		setAttachAudioUrl(true);
		setPrecision(1F);
		setOpenRefText(refText);
	}

	public org.json.JSONObject toJsonObject()
	{
		org.json.JSONObject params = super.toJsonObject();
		if (params == null)
		{
			return null;
		}
		else
		{
			return params;
		}
	}
}
