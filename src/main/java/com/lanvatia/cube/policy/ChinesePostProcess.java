/*
 * Adds a "cnword" field to each entry of result.details in a scoring response, using the last
 * input word held by CoreService. When that input is a JSONObject, its pinyin list is expanded
 * into one character–syllable pair per scored unit. When it is a string, the punctuation-stripped
 * text is split into single UTF-16 units. In both cases the labels are written only when their
 * count equals the number of details. An exception inside either try block returns the response
 * unchanged.
 */
package com.lanvatia.cube.policy;

import android.text.SpannableString;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.util.TextUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChinesePostProcess extends PostProcess {
    private static final String TAG = "ChinesePostProcess";

    /**
     * Holds one character of the input with one pinyin syllable. Only the character is later
     * copied into the response.
     */
    private class CnWordPair {
        private String character;
        private String pinyin;

        private CnWordPair(String character, String pinyin) {
            setCharacter(character);
            setPinyin(pinyin);
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getCharacter() {
            return character;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getPinyin() {
            return pinyin;
        }

        @Override
        public String toString() {
            return getCharacter() + "---" + getPinyin();
        }
    }

    /**
     * Splits text into one string per UTF-16 code unit by encoding it as UTF-16BE and decoding
     * each two-byte slice, so "你好" gives 4 bytes and then ["你", "好"]. Null or empty input, or an
     * encoding failure, gives a one-element array holding the input.
     */
    private String[] cnwordSplit(String cnword) {
        if (cnword == null || "".equals(cnword)) return new String[]{cnword};
        try {
            byte[] bytes = cnword.getBytes("UTF-16BE");
            if (bytes.length % 2 == 0) {
                String[] cnchars = new String[bytes.length / 2];
                for (int i = 0; i < cnchars.length; i++) {
                    byte[] cnbytes = new byte[2];
                    cnbytes[0] = bytes[2 * i];
                    cnbytes[1] = bytes[2 * i + 1];
                    cnchars[i] = new String(cnbytes, 0, 2, "UTF-16BE");
                }
                return cnchars;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{cnword};
    }

    @Override
    public String process(String json) {
        if (AIConfig.getInstance().isAndroidDebug()) {
            String.format(Locale.getDefault(), "before process:%s", json);
        }
        // With no stored input there is nothing to label, so the response passes through.
        Object param = CoreService.getInstance().getLastCnWord();
        if (param == null) return json;

        if (param instanceof JSONObject) {
            try {
                JSONObject chpron_param = (JSONObject) param;
                SpannableString cnword = null;
                JSONArray pinyinList = null;
                if (chpron_param.has("chn_input")) {
                    String chn_input = TextUtil.stripPunctuation(chpron_param.getString("chn_input"));
                    cnword = new SpannableString(chn_input);
                }
                if (chpron_param.has("pinyin")) {
                    pinyinList = chpron_param.getJSONArray("pinyin");
                }

                // Both chn_input and a pinyin array must be present, otherwise the response is
                // returned as it is.
                if (cnword == null || pinyinList == null) return json;
                JSONObject responseAsJson = new JSONObject(json);
                JSONArray details = null;
                if (responseAsJson.has("result")
                        && responseAsJson.getJSONObject("result").has("details")) {
                    JSONObject result = responseAsJson.getJSONObject("result");
                    details = result.getJSONArray("details");
                }

                // Missing or empty details also leave the response untouched.
                if (details == null || details.length() == 0) return json;

                // Each entry of the pinyin list is an object that maps a word to its
                // space-separated syllables. Every mapping is expanded into pairs, in list order.
                List<CnWordPair> cnwordPairs = new LinkedList<>();
                for (int i = 0; i < pinyinList.length(); i++) {
                    JSONObject pinyinMap = pinyinList.getJSONObject(i);
                    JSONArray keys = pinyinMap.names();
                    for (int j = 0; j < keys.length(); j++) {
                        String key = keys.getString(j).trim();
                        String value = pinyinMap.getString(key).trim();
                        // Here \w+ matches a key made only of word characters, because
                        // String.matches requires the whole key to match. The key is repeated once
                        // per space-separated syllable in the value.
                        if (key.matches("\\w+")) {//英文单词，连写
                            // value.split is run again on each pass. For example, key "ok" with
                            // value "ou kei" adds two pairs, both labelled ok.
                            for (int k = 0; k < value.split("\\s+").length; k++) {
                                CnWordPair cnWordPair = new CnWordPair(key, value.split("\\s+")[k]);
                                cnwordPairs.add(cnWordPair);
                            }
                        } else {
                            SpannableString sp_key = new SpannableString(key);
                            // A multi-character key pairs its i-th character with the i-th
                            // syllable, so {"你好": "ni hao"} gives (你, ni) and (好, hao). A value
                            // with fewer syllables than characters throws an index error, and the
                            // catch then returns the original response.
                            if (sp_key.length() > 1) {//多汉字单词连写
                                int start = 0, end;
                                while (start < sp_key.length()) {
                                    end = start + 1;
                                    CnWordPair cnWordPair = new CnWordPair(sp_key.subSequence(start, end).toString(), value.split("\\s+")[start]);
                                    cnwordPairs.add(cnWordPair);
                                    start = end;
                                }
                            } else {//单个汉字
                                // A single character is paired with the whole trimmed value.
                                CnWordPair cnWordPair = new CnWordPair(key, value);
                                cnwordPairs.add(cnWordPair);
                            }
                        }
                    }
                }
                // Labels are written by position only when the pair count matches details exactly.
                // Otherwise the response is re-serialized with no cnword fields.
                if (cnwordPairs.size() == details.length()) {
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject detail = details.getJSONObject(i);
                        detail.put("cnword", cnwordPairs.get(i).getCharacter());
                    }
                }
                return responseAsJson.toString();
            } catch (Exception e) {
                AIConfig.getInstance().isAndroidDebug();
                return json;
            }
        }

        // On the string path, punctuation is stripped and the text is then split per code unit.
        String cnword = TextUtil.stripPunctuation((String) param);
        try {
            String[] cnwords = cnwordSplit(cnword);
            JSONObject responseAsJson = new JSONObject(json);
            if (responseAsJson.has("result") && responseAsJson.getJSONObject("result").has("details")) {
                JSONObject result = responseAsJson.getJSONObject("result");
                JSONArray details = result.getJSONArray("details");
                // As on the object path, a length mismatch skips labelling instead of labelling
                // only part of the details.
                if (cnwords.length == details.length()) {
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject wordRecord = details.getJSONObject(i);
                        if (i <= cnwords.length) {
                            wordRecord.put("cnword", cnwords[i]);
                        }
                    }
                }
            }
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "after process:%s", responseAsJson.toString());
            }
            return responseAsJson.toString();
        } catch (Exception e) {
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "process error:%s", e.getMessage());
            }
            return json;
        }
    }
}
