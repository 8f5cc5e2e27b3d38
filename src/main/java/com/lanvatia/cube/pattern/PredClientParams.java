/*
 * Holds four boolean extension flags, all false after construction, and maps them to 0/1 integer
 * members of a JSON object. The setters are independent, so they can be called in any order before
 * toJsonObject.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class PredClientParams {
	private boolean extCurSnt;
	private boolean extPhnDetails;
	private boolean extSubitemRank4;
	private boolean extWordDetails;

	public PredClientParams() {
		setExtSubitemRank4(false);
		setExtWordDetails(false);
		setExtPhnDetails(false);
		setExtCurSnt(false);
	}

	public boolean isExtCurSnt() {
		return extCurSnt;
	}

	public boolean isExtPhnDetails() {
		return extPhnDetails;
	}

	public boolean isExtSubitemRank4() {
		return extSubitemRank4;
	}

	public boolean isExtWordDetails() {
		return extWordDetails;
	}

	public void setExtCurSnt(boolean extCurSnt) {
		this.extCurSnt = extCurSnt;
	}

	public void setExtPhnDetails(boolean extPhnDetails) {
		this.extPhnDetails = extPhnDetails;
	}

	public void setExtSubitemRank4(boolean extSubitemRank4) {
		this.extSubitemRank4 = extSubitemRank4;
	}

	public void setExtWordDetails(boolean extWordDetails) {
		this.extWordDetails = extWordDetails;
	}
	
	public JSONObject toJsonObject() {
		JSONObject predClientParams = null;
		// Exceptions are printed and swallowed instead of thrown, so the caller gets the object as
		// built up to that point.
		try {
			predClientParams = new JSONObject();
			// Each flag becomes 1 or 0; for example, setExtWordDetails(true) alone yields
			// ext_word_details 1 and the other three keys 0.
			predClientParams.put("ext_subitem_rank4", isExtSubitemRank4() ? 1 : 0);
			predClientParams.put("ext_word_details", isExtWordDetails() ? 1 : 0);
			predClientParams.put("ext_phn_details", isExtPhnDetails() ? 1 : 0);
			predClientParams.put("ext_cur_snt", isExtCurSnt() ? 1 : 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return predClientParams;
	}
}
