/*
 * Rewrites the sub-scores inside a scoring response's "result" object so they agree with its
 * overall score. process parses the response and acts only when score revision is on in AIConfig
 * and the rank is rank100. An overall of 0 zeroes every positive sub-score. Any other overall goes
 * to gradeAdjustment, which scales the scores by the configured relaxation factor and then caps
 * the sub-scores for a low overall or lifts them for a high one. Each helper catches its own
 * errors, so a missing or oddly typed field stays as it was while the other fields still change.
 */
package com.lanvatia.cube.policy;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccuracyPostProcess extends PostProcess {
    private static final String TAG = "AccuracyPostProcess";

    /**
     * Called only for a non-zero overall. The scores are scaled first and overall is then re-read,
     * so the thresholds apply to the scaled value. For example, with a factor of 1.5 an overall of
     * 30 becomes 45, which is below 54, so an accuracy of 60 (scaled to 90) is cut to 45.
     */
    private void gradeAdjustment(JSONObject result, CoreType coreType) {
        // An overall below 54 caps the sub-scores at overall, and an overall of 80 or more lifts
        // them to at least 80. Anything in between keeps the scaled values.
        final int lower_score = 54;
        final int upper_score = 80;
        try {
            multiRelaxationFactor(result, coreType);
            int overall = result.getInt("overall");
            if (overall < lower_score) {
                if (AIConfig.getInstance().isAndroidDebug()) {
                    String.format(Locale.getDefault(), "overall less than %d", lower_score);
                }
                // These helpers use Math.min, so a sub-score can only drop here. Fluency and
                // rhythm are compared through their nested overall when they are objects.
                setMinimumAccuracy(result, overall);
                setMinimumFluency(result, overall);
                setMinimumIntegrity(result, overall);
                setMinimumRhythm(result, overall);
                // pron is handled only for the en_pred_score core type, which matches the scaling
                // step.
                if (coreType == CoreType.en_pred_score) {
                    setMinimumPron(result, overall);
                }
            } else if (overall >= upper_score) {
                if (AIConfig.getInstance().isAndroidDebug()) {
                    String.format(Locale.getDefault(), "overall great than or equal to %d", upper_score);
                }
                // With a factor of 1.5, an overall of 60 becomes 90, so an integrity of 50 is
                // raised to 80 while a fluency of 95 stays as it is.
                setMaximumAccuracy(result, upper_score);
                setMaximumFluency(result, upper_score);
                setMaximumIntegrity(result, upper_score);
                setMaximumRhythm(result, upper_score);
                if (coreType == CoreType.en_pred_score) {
                    // Unlike the other sub-scores, pron is lifted to the scaled overall itself
                    // rather than to 80.
                    setMaximumPron(result, overall);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes accuracy only when it is present and positive, so a missing key stays absent and a
     * negative value is kept.
     */
    private void makeAccurancyZero(JSONObject result) {
        try {
            if (result.has("accuracy") && result.getInt("accuracy") > 0) {
                result.put("accuracy", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fluency may be a nested object with its own overall or a plain integer, and its runtime type
     * decides which value is zeroed. Any other type is left alone.
     */
    private void makeFluencyZero(JSONObject result) {
        try {
            if (result.has("fluency")) {
                Object fluency = result.get("fluency");
                if (fluency instanceof JSONObject) {
                    JSONObject fluencyObj = result.getJSONObject("fluency");
                    if (fluencyObj.has("overall") && fluencyObj.getInt("overall") > 0) {
                        fluencyObj.put("overall", 0);
                    }
                } else if (fluency instanceof Integer) {
                    if (result.getInt("fluency") > 0) {
                        result.put("fluency", 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeIntegrityZero(JSONObject result) {
        try {
            if (result.has("integrity") && result.getInt("integrity") > 0) {
                result.put("integrity", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makePronZero(JSONObject result) {
        try {
            if (result.has("pron") && result.getInt("pron") > 0) {
                result.put("pron", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same object-or-integer handling as makeFluencyZero, applied to rhythm.
     */
    private void makeRhythmZero(JSONObject result) {
        try {
            if (result.has("rhythm")) {
                Object rhythm = result.get("rhythm");
                if (rhythm instanceof JSONObject) {
                    JSONObject rhythmObj = result.getJSONObject("rhythm");
                    if (rhythmObj.has("overall") && rhythmObj.getInt("overall") > 0) {
                        rhythmObj.put("overall", 0);
                    }
                } else if (rhythm instanceof Integer) {
                    if (result.getInt("rhythm") > 0) {
                        result.put("rhythm", 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies overall, accuracy and, for en_pred_score only, pron by the relaxation factor from
     * AIConfig, caps each at 100 and truncates to int. Fluency, integrity and rhythm are not
     * scaled. For example, an overall of 70 with a factor of 1.5 gives 105, which is stored as
     * 100.
     */
    private void multiRelaxationFactor(JSONObject result, CoreType coreType) {
        try {
            final float factor = AIConfig.getInstance().getRelaxationFactor();
            if (result.has("overall")) {
                result.put("overall", (int) Math.min(100f, result.getInt("overall") * factor));
            }
            if (result.has("accuracy")) {
                result.put("accuracy", (int) Math.min(100f, result.getInt("accuracy") * factor));
            }
            if (coreType == CoreType.en_pred_score && result.has("pron")) {
                result.put("pron", (int) Math.min(100f, result.getInt("pron") * factor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMaximumAccuracy(JSONObject result, int score) {
        try {
            if (result.has("accuracy")) {
                result.put("accuracy", Math.max(result.getInt("accuracy"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getJSONObject throws when fluency is a plain number. The catch then reads fluency as an
     * integer and applies the same Math.max, so both layouts are handled without an instanceof
     * check.
     */
    private void setMaximumFluency(JSONObject result, int score) {
        try {
            if (result.has("fluency")) {
                JSONObject fluency = result.getJSONObject("fluency");
                if (fluency != null && fluency.has("overall")) {
                    fluency.put("overall", Math.max(fluency.getInt("overall"), score));
                }
            }
        } catch (Exception e) {
            try {
                result.put("fluency", Math.max(result.getInt("fluency"), score));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void setMaximumIntegrity(JSONObject result, int score) {
        try {
            if (result.has("integrity")) {
                result.put("integrity", Math.max(result.getInt("integrity"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMaximumPron(JSONObject result, int score) {
        try {
            if (result.has("pron")) {
                result.put("pron", Math.max(result.getInt("pron"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same object-first, integer-fallback handling as setMaximumFluency, applied to
     * rhythm.
     */
    private void setMaximumRhythm(JSONObject result, int score) {
        try {
            if (result.has("rhythm")) {
                JSONObject rhythm = result.getJSONObject("rhythm");
                if (rhythm != null && rhythm.has("overall")) {
                    rhythm.put("overall", Math.max(rhythm.getInt("overall"), score));
                }
            }
        } catch (Exception e) {
            try {
                result.put("rhythm", Math.max(result.getInt("rhythm"), score));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void setMinimumAccuracy(JSONObject result, int score) {
        try {
            if (result.has("accuracy")) {
                result.put("accuracy", Math.min(result.getInt("accuracy"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setMaximumFluency with Math.min, so the object-or-integer fallback works the same
     * way.
     */
    private void setMinimumFluency(JSONObject result, int score) {
        try {
            if (result.has("fluency")) {
                JSONObject fluency = result.getJSONObject("fluency");
                if (fluency != null && fluency.has("overall")) {
                    fluency.put("overall", Math.min(fluency.getInt("overall"), score));
                }
            }
        } catch (Exception e) {
            try {
                result.put("fluency", Math.min(result.getInt("fluency"), score));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void setMinimumIntegrity(JSONObject result, int score) {
        try {
            if (result.has("integrity")) {
                result.put("integrity", Math.min(result.getInt("integrity"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMinimumPron(JSONObject result, int score) {
        try {
            if (result.has("pron")) {
                result.put("pron", Math.min(result.getInt("pron"), score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMinimumRhythm(JSONObject result, int score) {
        try {
            if (result.has("rhythm")) {
                JSONObject rhythm = result.getJSONObject("rhythm");
                if (rhythm != null && rhythm.has("overall")) {
                    rhythm.put("overall", Math.min(rhythm.getInt("overall"), score));
                }
            }
        } catch (Exception e) {
            try {
                result.put("rhythm", Math.min(result.getInt("rhythm"), score));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the input unchanged when it is null, empty, has no "result" key, or fails to parse.
     * result.overall must be present, because getInt throws on a missing key and the catch then
     * returns the original text.
     */
    @Override
    public String process(String content, CoreType coreType, Rank rank, boolean isDataStripped) {
        if (AIConfig.getInstance().isAndroidDebug()) {
            String.format(Locale.getDefault(), "before process:%s", content);
        }
        if (content == null || "".equals(content)) return content;
        try {
            JSONObject json = new JSONObject(content);
            if (!json.has("result")) return content;
            JSONObject result;
            result = json.getJSONObject("result");
            if (result != null) {
                int overall = result.getInt("overall");

                // Needs both the revise-score switch and a rank of rank100. Otherwise the JSON is
                // only re-serialized.
                if (AIConfig.getInstance().isReviseScore() && rank == Rank.rank100) {
                    // A zero overall skips scaling and forces every positive sub-score listed here
                    // down to 0, so zero stays zero whatever the factor.
                    if (overall == 0) {
                        makeIntegrityZero(result);
                        makeAccurancyZero(result);
                        makeFluencyZero(result);
                        makeRhythmZero(result);
                        if (coreType == CoreType.en_pred_score) {
                            makePronZero(result);
                        }
                    } else {
                        gradeAdjustment(result, coreType);
                    }
                }
            }
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "after process:%s", json.toString());
            }
            return json.toString();
        } catch (Exception e) {
            if (AIConfig.getInstance().isAndroidDebug()) {
                String.format(Locale.getDefault(), "process error:%s", e.getMessage());
            }
        }
        return content;
    }

    /**
     * This form makes no change, because it lacks the coreType and rank that the adjustment
     * depends on.
     */
    @Override
    public String process(String json) {
        return json;
    }
}
