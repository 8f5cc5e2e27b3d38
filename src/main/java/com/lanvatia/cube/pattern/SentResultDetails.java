/*
 * Holds four independent on/off detail flags, all starting false, and writes each to JSON as 1 or
 * 0.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SentResultDetails {

    private boolean phone;
    private boolean raw;
    private boolean sym;
    private boolean word;


    public SentResultDetails() {
        setRaw(false);
        setSym(false);
        setPhone(false);
        setWord(false);
    }

    public boolean isPhone() {
        return phone;
    }

    public boolean isRaw() {
        return raw;
    }

    public boolean isSym() {
        return sym;
    }

    public boolean isWord() {
        return word;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    public void setSym(boolean sym) {
        this.sym = sym;
    }

    public void setWord(boolean word) {
        this.word = word;
    }

    public JSONObject toJsonObject() throws JSONException {
        // All four keys are always present; with only word set the result is raw 0, sym 0, phone
        // 0, word 1, and a JSONException from put propagates rather than being caught.
        JSONObject json = new JSONObject();

        json.put("raw", isRaw() ? 1 : 0);
        json.put("sym", isSym() ? 1 : 0);
        json.put("phone", isPhone() ? 1 : 0);
        json.put("word", isWord() ? 1 : 0);

        return json;
    }
}
