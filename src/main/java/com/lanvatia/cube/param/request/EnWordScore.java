/*
 * Builds request parameters for the en_word_score core type, taking either a plain reference
 * string or, in text mode, a RefText. Both constructors set the common TextParam defaults and a
 * fresh SentResult, and the result-detail accessors are thin pass-throughs to that object.
 * toJsonObject appends relaxation_factor and the SentResult as "result" to the superclass JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

public class EnWordScore extends TextParam
{

	public EnWordScore(java.lang.String refText)
	{
		setInTextMode(false);
		setCoreType(CoreType.en_word_score);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setPrecision(1F);
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		// The call uses the checked setter; 0 is within -10..10, so it cannot throw during
		// construction.
		setRelaxationFactor(0);
		setRefText(refText);
		setSentResult(new SentResult());
	}

	/**
	 * A null reftext ends the constructor immediately, so no core type, defaults or SentResult are
	 * set.
	 */
	public EnWordScore(RefText reftext)
	{
		if (reftext == null)
		{
			return;
		}
		else
		{
			setInTextMode(true);
			setTextModeRefText(reftext);
			setCoreType(CoreType.en_word_score);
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
		// Values outside -10..10 throw and leave the old value in place; 5 is stored, 15 is not.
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
			// If putting the result fails, the exception is printed and params still goes back
			// with relaxation_factor already set.
			try
			{
				params.put("relaxation_factor", getRelaxationFactor());
				params.put("result", getSentResult().toJsonObject());
			}
			catch (java.lang.Exception exception)
			{
				exception.printStackTrace();
			}
			return params;
		}
	}

	private SentResult _sentResult;
	private int relaxationFactor;
}
