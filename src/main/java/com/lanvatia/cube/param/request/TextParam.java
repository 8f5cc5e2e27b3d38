package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.RefText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A score request whose refText can be sent either as a plain string or as a structured RefText
 * object.
 */
public class TextParam extends ScoreParam {
	private boolean isInTextMode;
	private RefText textModeRefText;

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
		// If the parent returns null, the put below throws a NullPointerException. That exception
		// is not a JSONException, so this catch block does not handle it.
		JSONObject jsonObject = super.toJsonObject();
		try {
			// In text mode, textModeRefText must be set. The plain refText string is ignored in
			// that mode.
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
