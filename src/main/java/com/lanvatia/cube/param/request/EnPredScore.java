/*
 * Builds en_pred_score request parameters on top of ScoreParam, identified by an lm string and an
 * optional qid rather than a reference text. A PredClientParams created in the constructor holds
 * the client-side flags that the public isClientParams and setClientParams methods read and write.
 * toJsonObject nests qid and lm in a "refText" object and adds the flags under "client_params".
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.PredClientParams;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONObject;

public class EnPredScore extends ScoreParam
{

	public EnPredScore(java.lang.String lm)
	{
		setCoreType(CoreType.en_pred_score);
		setPrecision(1F);
		setLm(lm);
		// qid starts null, and org.json's put drops a key whose value is null, so until setQid is
		// called the refText object holds only lm.
		setQid(null);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		setPredClientParams(new PredClientParams());
	}

	private PredClientParams getPredClientParams()
	{
		return _predClientParams;
	}

	private void setPredClientParams(
			PredClientParams predclientparams)
	{
		_predClientParams = predclientparams;
	}

	public java.lang.String getLm()
	{
		return lm;
	}

	public java.lang.String getQid()
	{
		return qid;
	}

	public boolean isClientParamsExtCurSnt()
	{
		return getPredClientParams().isExtCurSnt();
	}

	public boolean isClientParamsExtPhnDetails()
	{
		return getPredClientParams().isExtPhnDetails();
	}

	public boolean isClientParamsExtSubitemRank4()
	{
		return getPredClientParams().isExtSubitemRank4();
	}

	public boolean isClientParamsExtWordDetails()
	{
		return getPredClientParams().isExtWordDetails();
	}

	public void setClientParamsExtCurSnt(boolean enabled)
	{
		getPredClientParams().setExtCurSnt(enabled);
	}

	public void setClientParamsExtPhnDetails(boolean enabled)
	{
		getPredClientParams().setExtPhnDetails(enabled);
	}

	public void setClientParamsExtSubitemRank4(boolean enabled)
	{
		getPredClientParams().setExtSubitemRank4(enabled);
	}

	public void setClientParamsExtWordDetails(boolean enabled)
	{
		getPredClientParams().setExtWordDetails(enabled);
	}

	public void setLm(java.lang.String lm)
	{
		this.lm = lm;
	}

	public void setQid(java.lang.String qid)
	{
		this.qid = qid;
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
			// Any exception is printed and params is returned as filled so far.
			try
			{
				org.json.JSONObject refText = new JSONObject();
				refText.put("qid", getQid());
				refText.put("lm", getLm());
				params.put("refText", refText);
				// The private setter is only called from the constructor, which always passes a
				// new object, so for instances built here this check passes.
				if (getPredClientParams() != null)
				{
					params.put("client_params", getPredClientParams().toJsonObject());
				}
			}
			catch (java.lang.Exception exception)
			{
				exception.printStackTrace();
			}
			return params;
		}
	}

	private java.lang.String lm;
	private PredClientParams _predClientParams;
	private java.lang.String qid;
}
