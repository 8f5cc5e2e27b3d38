/*
 * Builds the request parameters for the cn_pred_raw core type, either from a plain reference
 * string or, in text mode, from a RefText. Both constructors fill in the shared TextParam settings
 * and create a SentResult that holds the result-detail flags, and the public detail getters and
 * setters delegate to it. toJsonObject extends the superclass JSON with relaxation_factor and the
 * SentResult under "result".
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

public class CnPredRaw extends TextParam
{
	public CnPredRaw(final java.lang.String refText)
	{
		setInTextMode(false);
		setCoreType(CoreType.cn_pred_raw);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setPrecision(1F);
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		setRelaxationFactor(0);
		setRefText(refText);
		setSentResult(new SentResult());
	}

	/**
	 * A null refText returns before anything is set, so text mode, core type and the SentResult
	 * all stay unset.
	 */
	public CnPredRaw(RefText refText)
	{
		if (refText == null)
		{
			return;
		}
		else
		{
			setInTextMode(true);
			setTextModeRefText(refText);
			setCoreType(CoreType.cn_pred_raw);
			setRank(Rank.rank100);
			setUserId(getConfig().getUserId());
			setPrecision(1F);
			setRes(null);
			setAttachAudioUrl(true);
			setRobust(false);
			setRelaxationFactor(0);
			setSentResult(new SentResult());
			return;
		}
	}

	private SentResult getSentResult()
	{
		return _sentResult;
	}

	private void setSentResult(final SentResult sentResult)
	{
		_sentResult = sentResult;
	}

	public int getRelaxationFactor()
	{
		return relaxationFactor;
	}

	public boolean isResultDetailsPhone()
	{
		return getSentResult().isResultDetailsPhone();
	}

	public boolean isResultDetailsRaw()
	{
		return getSentResult().isResultDetailsRaw();
	}

	public boolean isResultDetailsSym()
	{
		return getSentResult().isResultDetailsSym();
	}

	public boolean isResultDetailsWord()
	{
		return getSentResult().isResultDetailWord();
	}

	public void setRelaxationFactor(final int relaxationFactor)
	{
		// Accepts -10 through 10 inclusive: 10 is stored, while 11 or -11 throws before the field
		// changes.
		if (relaxationFactor < -10 || relaxationFactor > 10)
		{
			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}
		else
		{
			this.relaxationFactor = relaxationFactor;
			return;
		}
	}

	public void setResultDetailsPhone(final boolean resultDetailsPhone)
	{
		getSentResult().setResultDetailsPhone(resultDetailsPhone);
	}

	public void setResultDetailsRaw(final boolean resultDetailsRaw)
	{
		getSentResult().setResultDetailsRaw(resultDetailsRaw);
	}

	public void setResultDetailsSym(final boolean resultDetailsSym)
	{
		getSentResult().setResultDetailsSym(resultDetailsSym);
	}

	public void setResultDetailsWord(final boolean resultDetailsWord)
	{
		getSentResult().setResultDetailsWord(resultDetailsWord);
	}

	public org.json.JSONObject toJsonObject()
	{
		org.json.JSONObject params = super.toJsonObject();
		// A null from the superclass is passed on unchanged instead of being filled in.
		if (params == null)
		{
			return null;
		}
		else
		{
			try
			{
				// relaxation_factor is put first, so if building the result object fails, the
				// exception is only printed and params is still returned with relaxation_factor in
				// it.
				params.put("relaxation_factor", getRelaxationFactor());
				params.put("result", getSentResult().toJsonObject());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return params;
		}
	}

	private SentResult _sentResult;
	private int relaxationFactor;
}
