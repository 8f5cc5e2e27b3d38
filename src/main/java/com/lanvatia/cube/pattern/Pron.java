/*
 * Wraps an array of phoneme strings and turns it into a JSON array.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;

/**
 * 音素
 * 
 */
public class Pron {

	/**
	 * 音素
	 */
	private String[] phonemes;

	public Pron() {
	}

	public Pron(String[] phonemes) {
		this.setPhoneme(phonemes);
	}

	public String[] getPhoneme() {
		return phonemes;
	}

	public void setPhoneme(String[] phonemes) {
		this.phonemes = phonemes;
	}

	public JSONArray toJsonArray() {
		JSONArray pron = new JSONArray();

		// Null or empty input gives an empty array; null elements are skipped, so ["a", null, "b"]
		// becomes ["a","b"].
		if (phonemes == null || phonemes.length == 0) {
			return pron;
		}

		try {
			for (int i = 0; i < phonemes.length; i++) {
				String phoneme = phonemes[i];
				if (phoneme != null) {
					pron.put(phoneme);
				}
			}
		} catch (Exception ignored) {
		}
		return pron;
	}

}
