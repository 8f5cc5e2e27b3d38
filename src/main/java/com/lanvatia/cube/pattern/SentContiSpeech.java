/*
 * Holds a flag plus two optional arrays of Continue pairs, and toJsonObject writes them as
 * use_only_conti (1 or 0) and as conn and noconn arrays whose items are two-element arrays of
 * previous and next.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentContiSpeech {
    private boolean useOnlyConti;
    private Continue[] conn;// 连读
    private Continue[] noconn;// 非连读

    public SentContiSpeech() {
        setUseOnlyConti(false);
        setConn(null);
        setNoconn(null);
    }

    public Continue[] getConn() {
        return conn;
    }

    public Continue[] getNoconn() {
        return noconn;
    }

    public boolean isUseOnlyConti() {
        return useOnlyConti;
    }

    public void setConn(Continue[] conn) {
        this.conn = conn;
    }

    public void setNoconn(Continue[] noconn) {
        this.noconn = noconn;
    }

    public void setUseOnlyConti(boolean useOnlyConti) {
        this.useOnlyConti = useOnlyConti;
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("use_only_conti", isUseOnlyConti() ? 1 : 0);
            // Each array is left out of the JSON when null or empty, not written as an empty
            // array.
            if (null != conn && conn.length != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < conn.length; i++) {
                    JSONArray pair = new JSONArray();
                    // Each value is placed between literal double-quote characters, so a previous
                    // of ab is stored as the text "ab" including its quotes, and a null previous
                    // becomes null inside quotes.
                    pair.put("\"" + conn[i].getPrevious() + "\"");
                    pair.put("\"" + conn[i].getNext() + "\"");
                    array.put(pair);
                }
                json.put("conn", array);
            }

            if (null != noconn && noconn.length != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < noconn.length; i++) {
                    JSONArray pair = new JSONArray();
                    pair.put("\"" + noconn[i].getPrevious() + "\"");
                    pair.put("\"" + noconn[i].getNext() + "\"");
                    array.put(pair);
                }
                json.put("noconn", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
