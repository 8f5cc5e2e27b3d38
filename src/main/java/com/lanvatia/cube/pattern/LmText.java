/*
 * Holds one line of role-play content (text, answer, active and role) and serializes only the
 * non-null members into a JSON object. RefText calls toJsonObject for each entry of its lm list.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class LmText {
	private String active;
	private String answer;
	private String role;
	private String text;
	
	public LmText() {
	}
	
	public String getActive() {
		return active;
	}
	public String getAnswer() {
		return answer;
	}
	
	public String getRole() {
		return role;
	}

	public String getText() {
		return text;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setRole(String role) {
		this.role = role;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Returns null instead of throwing when a put fails, so a caller must handle a null result.
	 */
	public JSONObject toJsonObject() {
		JSONObject lmText = null;
		try {
			lmText = new JSONObject();

			if (getText() != null) {
				lmText.put("text", getText());
			}
			if (getAnswer() != null) {
				lmText.put("answer", getAnswer());
			}
			if (getActive() != null) {
				lmText.put("active", getActive());
			}
			if (getRole() != null) {
				lmText.put("role", getRole());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lmText;
	}
	/**
	 * Leaves active and role null, so both are omitted from the JSON.
	 */
	public LmText(String text,String answer) {
		setText(text);
		setAnswer(answer);
	}
	public LmText(String text,String answer,String active,String role ) {
		setText(text);
		setAnswer(answer);
		setActive(active);
		setRole(role);
	}
}
