/*
 * Builds request parameters for the cn_pred_score core type from a reference string or, in text
 * mode, from a RefText. Each constructor applies the same TextParam defaults and creates a
 * SentResult, and the result-detail getters and setters read and write that object. toJsonObject
 * adds relaxation_factor and the SentResult as "result" to whatever the superclass produced.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

public class CnPredScore extends TextParam
{

	public CnPredScore(String refText)
	{
		setInTextMode(false);
		setCoreType(CoreType.cn_pred_score);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setPrecision(1F);
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		// Goes through the range-checked setter; 0 lies inside -10..10, so this call cannot throw.
		setRelaxationFactor(0);
		setRefText(refText);
		setSentResult(new SentResult());
	}

	public CnPredScore(RefText refText)
	{
		// With a null refText the constructor exits at once, leaving the SentResult and every
		// other setting unset.
		if (refText == null)
		{
			return;
		}
		else
		{
			setInTextMode(true);
			setTextModeRefText(refText);
			setCoreType(CoreType.cn_pred_score);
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

	private void setSentResult(SentResult sentresult)
	{
		_sentResult = sentresult;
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

	public void setRelaxationFactor(int relaxationFactor)
	{
		// Only -10 through 10 inclusive are kept; for example -10 is stored and 12 throws
		// IllegalArgumentException.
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

	public void setResultDetailsPhone(boolean enabled)
	{
		getSentResult().setResultDetailsPhone(enabled);
	}

	public void setResultDetailsRaw(boolean enabled)
	{
		getSentResult().setResultDetailsRaw(enabled);
	}

	public void setResultDetailsSym(boolean enabled)
	{
		getSentResult().setResultDetailsSym(enabled);
	}

	public void setResultDetailsWord(boolean enabled)
	{
		getSentResult().setResultDetailsWord(enabled);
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
			// Any exception is printed and params is returned with whatever keys were added before
			// it.
			try
			{
				params.put("relaxation_factor", getRelaxationFactor());
				params.put("result", getSentResult().toJsonObject());
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			return params;
		}
	}

	private SentResult _sentResult;
	private int relaxationFactor;
}
