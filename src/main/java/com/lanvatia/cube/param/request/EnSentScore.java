/*
 * Builds en_sent_score request parameters on TextParam, from a reference string or, in text mode,
 * from a RefText. The constructors create two option objects: a SentResult for the result-detail
 * flags and a SentContiSpeech for connected-speech word lists and mode. The public getters and
 * setters delegate to them. toJsonObject adds relaxation_factor, adds the SentResult as "result"
 * unless the core type is one of two excluded values, and adds the SentContiSpeech as
 * "contispeech".
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentContiSpeech;
import com.lanvatia.cube.pattern.SentResult;

public class EnSentScore extends TextParam
{

	/**
	 * Sets only the core type, reference, rank and the two option objects. User id, precision and
	 * similar settings stay as TextParam leaves them, and relaxationFactor keeps the int default
	 * of 0.
	 */
	public EnSentScore(java.lang.String refText)
	{
		setInTextMode(false);
		setCoreType(CoreType.en_sent_score);
		setRefText(refText);
		setRank(Rank.rank100);
		setSentResult(new SentResult());
		setSentContiSpeech(new SentContiSpeech());
	}

	public EnSentScore(RefText reftext)
	{
		// A null reftext returns early, leaving both option objects null, and toJsonObject then
		// skips their keys through its null checks.
		if (reftext == null)
		{
			return;
		}
		else
		{
			setInTextMode(true);
			setCoreType(CoreType.en_sent_score);
			setTextModeRefText(reftext);
			setRank(Rank.rank100);
			setSentResult(new SentResult());
			setSentContiSpeech(new SentContiSpeech());
			return;
		}
	}

	private SentContiSpeech getSentContiSpeech()
	{
		return _sentContiSpeech;
	}

	private SentResult getSentResult()
	{
		return _sentResult;
	}

	private void setSentContiSpeech(SentContiSpeech sentcontispeech)
	{
		_sentContiSpeech = sentcontispeech;
	}

	private void setSentResult(SentResult sentresult)
	{
		_sentResult = sentresult;
	}

	public Continue[] getContiSpeechConn()
	{
		return getSentContiSpeech().getConn();
	}

	public Continue[] getContiSpeechNoConn()
	{
		return getSentContiSpeech().getNoconn();
	}

	public int getRelaxationFactor()
	{
		return relaxationFactor;
	}

	public boolean isContiSpeechUseOnlyConti()
	{
		return getSentContiSpeech().isUseOnlyConti();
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

	public boolean isResultUseContiSpeech()
	{
		return getSentResult().isUseContiSpeech();
	}

	public void setContiSpeechConn(Continue continues[])
	{
		getSentContiSpeech().setConn(continues);
	}

	public void setContiSpeechNoConn(Continue continues[])
	{
		getSentContiSpeech().setNoconn(continues);
	}

	public void setContiSpeechUseOnlyConti(boolean enabled)
	{
		getSentContiSpeech().setUseOnlyConti(enabled);
	}

	public void setRelaxationFactor(int relaxationFactor)
	{
		// The valid range is -10 to 10 inclusive; -10 is stored, while -11 throws.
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

	public void setResultUseContiSpeech(boolean enabled)
	{
		getSentResult().setUseContiSpeech(enabled);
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
			try
			{
				params.put("relaxation_factor", getRelaxationFactor());
				// Reads coreType back from the JSON built by the superclass, and adds no result
				// key for "en.sent.recscore" or "en.comm.cont". org.json's getString throws if
				// coreType is absent; the catch below then leaves out contispeech as well.
				if (_sentResult != null
						&& !params.getString("coreType").equals("en.sent.recscore")
						&& !params.getString("coreType").equals("en.comm.cont"))
				{
					params.put("result", getSentResult().toJsonObject());
				}
				if (_sentContiSpeech != null)
				{
					params.put("contispeech", getSentContiSpeech().toJsonObject());
				}
			}
			catch (java.lang.Exception exception)
			{
				exception.printStackTrace();
			}
			return params;
		}
	}

	private SentContiSpeech _sentContiSpeech;
	private SentResult _sentResult;
	private int relaxationFactor;
}
