/*
 * A scoring request that also carries its reference text, either as the base class's plain string
 * or, in text mode, as a structured RefText. Its toJsonObject adds a refText entry to the base
 * JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONException;
import org.json.JSONObject;

public class TextParam extends ScoreParam {
	private boolean isInTextMode;
	private RefText textModeRefText;

	public TextParam() {
	}

	/**
	 * A plain-text request with the common defaults: 100-point rank, the configured user,
	 * precision 1 and the audio url attached.
	 */
	protected TextParam(CoreType coreType, String refText) {
		setCoreType(coreType);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setPrecision(1F);
		setAttachAudioUrl(true);
		setRefText(refText);
	}

	public RefText getTextModeRefText() {
		return textModeRefText;
	}

	public boolean isInTextMode() {
		return isInTextMode;
	}

	public void setInTextMode(boolean isInTextMode) {
		this.isInTextMode = isInTextMode;
	}

	public void setTextModeRefText(RefText textModeRefText) {
		this.textModeRefText = textModeRefText;
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			// The text-mode flag picks the source: the RefText is expanded into its own JSON
			// object, otherwise the plain string stored by setRefText is written.
			if (isInTextMode()) {
				jsonObject.put("refText", getTextModeRefText().toJsonObject());
			} else {
				jsonObject.put("refText", getRefText());
			}
			return jsonObject;
		} catch (JSONException e) {
			return null;
		}
	}
}
