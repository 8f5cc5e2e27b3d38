/*
 * Pairs a text with an array of Pron entries and writes them as text and prons, each Pron
 * contributing its own JSON array.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextProns {

    private String text;
    private Pron[] prons;

    public Pron[] getProns() {
        return prons;
    }

    public String getText() {
        return text;
    }

    public void setProns(Pron[] prons) {
        this.prons = prons;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextProns() {
    }

    public TextProns(String text, Pron[] prons) {
        this.text = text;
        this.prons = prons;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            if (text != null) {
                json.put("text", getText());
            }
            // Null or empty prons leave the prons key out; a null element inside would throw
            // NullPointerException, which the JSONException handler does not catch.
            if (prons != null && prons.length > 0) {
                JSONArray array = new JSONArray();
                Pron[] prons = getProns();
                for (Pron pron : prons) {
                    array.put(pron.toJsonArray());
                }
                json.put("prons", array);
            }
        } catch (JSONException e) {
        }
        // A swallowed JSONException still leads here, returning whatever keys were added before
        // it.
        return json;
    }
}
