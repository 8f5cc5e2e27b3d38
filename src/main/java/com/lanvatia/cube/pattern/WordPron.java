/*
 * Pairs one word with its Pron entries and writes them as word and pron, where pron is an array of
 * each Pron's own JSON array; WordList collects these objects under wordlist.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordPron {

    private String word;
    private Pron[] prons;

    public Pron[] getProns() {
        return prons;
    }

    public String getWord() {
        return word;
    }

    public void setProns(Pron[] pron) {
        this.prons = pron;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public WordPron() {
    }


    public WordPron(String word, Pron[] pron) {
        setWord(word);
        setProns(pron);
    }


    /**
     * 名称 类型 说明
     * word String 单词文本，即text中包含的某个词，同一个词在text的不同位置解析成
     * 的发音也不同时，在wordlist数组中对应多个元素。
     * pron array 发音数组
     */
    public JSONObject toJsonObject() {
        // Returns null when either field is null, so no half-filled object is produced.
        if (word == null || prons == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("word", word);
            // An empty prons array keeps the word but omits the pron key; null elements are
            // skipped, so a two-entry array with one null gives a one-entry pron array.
            if (prons.length != 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < prons.length; i++) {
                    Pron wordPron = prons[i];
                    if (wordPron != null) {
                        array.put(wordPron.toJsonArray());
                    }
                }
                json.put("pron", array);
            }
        } catch (Exception e) {
        }
        return json;
    }
}
