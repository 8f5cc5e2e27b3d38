package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-word pronunciations and writes them under "wordlist".
 */
public class WordList {
    private WordPron[] wordProns;

    public WordList() {
    }

    public WordList(WordPron[] wordProns) {
        setWordProns(wordProns);
    }

    public WordPron[] getWordProns() {
        return wordProns;
    }

    public void setWordProns(WordPron[] wordProns) {
        this.wordProns = wordProns;
    }

    /**
     * {
     * "wordlist":
     * [
     * {
     * "word":"book",
     * "pron":
     * [
     * {
     * "syll":
     * [
     * {
     * "phns": "b uh k",
     * "tones": "0"
     * }
     * ],
     * "end": 1266000,
     * "meta": 0,
     * "phones": "b uh k",
     * "weight": 0.80000001192092896,
     * "start": 875000
     * }
     * ]
     * },
     * {
     * "pron":
     * [
     * {
     * "syll":
     * [
     * {
     * "phns": "b uh k",
     * "tones": "0"
     * }
     * ],
     * "end": 1266000,
     * "meta": 0,
     * "phones": "b uh k",
     * "weight": 0.80000001192092896,
     * "start": 875000
     * }
     * ],
     * "word":"book"
     * }
     * ]
     * }
     */
    public JSONObject toJsonObject() {
        // Returns null, not an empty object, when there are no words, so callers must check.
        if (wordProns == null || wordProns.length == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < wordProns.length; i++) {
                WordPron wordPron = wordProns[i];
                // Null entries are skipped; an entry whose own toJsonObject returns null is still
                // put into the array.
                if (wordPron != null) {
                    array.put(wordPron.toJsonObject());
                }
            }
            json.put("wordlist", array);
        } catch (Exception e) {
        }
        return json;
    }
}
