/*
 * Base for exam-style requests on ScoreParam whose reference is a RefText, a request path string,
 * or both. The default constructor applies the common defaults, and toJsonObject adds "refText"
 * and "requestPath" only for values that are set.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

public class OpenParam extends ScoreParam
{
	public OpenParam()
	{
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		setPrecision(1F);
	}

	/**
	 * An exam request of the given core type whose reference is a RefText.
	 */
	protected OpenParam(CoreType coreType, RefText refText)
	{
		// Runs the default setup first, so the given core type and reference are applied on top of
		// it.
		this();
		setCoreType(coreType);
		setOpenRefText(refText);
	}

	public RefText getOpenRefText()
	{
		return openRefText;
	}

	public String getopenchivoxrequestpath()
	{
		return openchivoxrequestpath;
	}

	public void setOpenchivoxrequestpath(String openchivoxrequestpath)
	{
		this.openchivoxrequestpath = openchivoxrequestpath;
	}

	public void setOpenRefText(RefText reftext)
	{
		openRefText = reftext;
	}

	public org.json.JSONObject toJsonObject()
	{
		org.json.JSONObject params = super.toJsonObject();
		if (params == null)
		{
			return null;
		}
		try
		{
			if (getOpenRefText() != null)
			{
				params.put("refText", getOpenRefText().toJsonObject());
			}
			if (getopenchivoxrequestpath() != null)
			{
				params.put("requestPath", getopenchivoxrequestpath());
			}
			return params;
		}
		catch (Exception exception)
		{
			// A failure here throws away the partly built params and returns null, which
			// EnScneexScore passes on as its own result.
			exception.printStackTrace();
			return null;
		}
	}

	private RefText openRefText;
	private String openchivoxrequestpath;
}
