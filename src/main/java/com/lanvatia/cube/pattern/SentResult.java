/*
 * Carries sentence-result options: a use_contispeech flag and a SentResultDetails holding four
 * detail flags, which this class creates itself and exposes only through forwarding getters and
 * setters. toJsonObject writes the flag as 1 or 0 and nests the details object under details, in
 * the shape shown in its doc comment.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SentResult {

    static final String TAG = "SentResult";

    private boolean useContiSpeech;
    /**
     * Created in the constructor and replaceable only through the private setter, so callers
     * change single flags rather than the object.
     */
    private SentResultDetails _sentResultDetails;

    public SentResult() {
        setUseContiSpeech(false);
        setResultDetailParam(new SentResultDetails());
    }

    private SentResultDetails getResultDetailParam() {
        return _sentResultDetails;
    }

    private void setResultDetailParam(SentResultDetails _sentResultDetails) {
        this._sentResultDetails = _sentResultDetails;
    }

    /**
     * Each detail getter and setter forwards to the matching flag on this shared details object.
     */
    public boolean isResultDetailWord() {
        return getResultDetailParam().isWord();
    }

    public boolean isResultDetailsPhone() {
        return getResultDetailParam().isPhone();
    }

    public boolean isResultDetailsRaw() {
        return getResultDetailParam().isRaw();
    }

    public boolean isResultDetailsSym() {
        return getResultDetailParam().isSym();
    }

    public boolean isUseContiSpeech() {
        return useContiSpeech;
    }

    public void setResultDetailsPhone(boolean phone) {
        getResultDetailParam().setPhone(phone);
    }

    public void setResultDetailsRaw(boolean raw) {
        getResultDetailParam().setRaw(raw);
    }

    public void setResultDetailsSym(boolean sym) {
        getResultDetailParam().setSym(sym);
    }

    public void setResultDetailsWord(boolean word) {
        getResultDetailParam().setWord(word);
    }

    public void setUseContiSpeech(boolean useContiSpeech) {
        this.useContiSpeech = useContiSpeech;
    }


    /**
     * {
     *      "use_contispeech": 0,
     *      "details":
     *          {
     *              "raw": 1,
     *              "sym": 1,
     *              "phone": 1,
     *              "word": 1
     *          }
     * }
     */
    public JSONObject toJsonObject() throws JSONException {
        // Unlike Result, a JSONException from put is not caught here but propagates to the caller.
        JSONObject json = new JSONObject();
        json.put("use_contispeech", isUseContiSpeech() ? 1 : 0);

        if (_sentResultDetails != null) {
            json.put("details", getResultDetailParam().toJsonObject());
        }

        return json;
    }
}
