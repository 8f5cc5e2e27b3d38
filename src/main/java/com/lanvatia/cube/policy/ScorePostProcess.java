/*
 * Raises low per-character scores in a scoring response. This happens only when result.overall is
 * positive, result.rank equals Rank.rank100 and the improve-score switch in AIConfig is on. Then
 * each entry of result.details whose char is a common word by CommonWordList and whose score is
 * below 70 gets a random score. The four-argument overload ignores its extra arguments and
 * delegates to the single-argument one.
 */
package com.lanvatia.cube.policy;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.CommonWordList;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorePostProcess extends PostProcess {
    final static String TAG = "ScorePostProcess";

    @Override
    public String process(String json) {
        if (AIConfig.getInstance().isAndroidDebug()) {
            String.format(Locale.getDefault(), "before process:%s", json);
        }
        if (json == null || "".equals(json)) return json;
        JSONObject responseAsJson;
        JSONObject result;

        try {
            responseAsJson = new JSONObject(json);
            if (!responseAsJson.has("result")) return json;
            result = responseAsJson.getJSONObject("result");
            if (result != null) {
                Random random = new Random();

                // rank and overall must both be present. A missing key throws JSONException, and
                // the original string is then returned.
                int rank = result.getInt("rank");
                int overall = result.getInt("overall");

                if (overall > 0 && Rank.rank100.rank() == rank && AIConfig.getInstance().getImproveScroe()) {
                    JSONArray details = result.getJSONArray("details");

                    if (details != null) {
                        int len = details.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject thatChar = details.getJSONObject(i);
                            String c = thatChar.getString("char");
                            int score = thatChar.getInt("score");
                            //常用字
                            if (CommonWordList.isCommonWord(c) && score < 70) {
                                // nextInt(15) returns 0 to 14, so the new score lies between 70
                                // and 84 inclusive and can differ from run to run.
                                thatChar.put("score", 70 + random.nextInt(15));
                            }
                        }
                    }
                }
            } else {
                return json;
            }
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "after process:%s", responseAsJson.toString());
            }
            return responseAsJson.toString();
        } catch (JSONException e) {
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "process error:%s", e.getMessage());
            }
        }

        return json;
    }

    /**
     * coreType, rank and isDataStripped are not used. The rank check relies on the value inside
     * the JSON.
     */
    @Override
    public String process(String content, CoreType coreType, Rank rank, boolean isDataStripped) {
        return this.process(content);
    }
}
