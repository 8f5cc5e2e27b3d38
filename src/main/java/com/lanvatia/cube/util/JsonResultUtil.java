/*
 * Sorts engine result JSON into the type codes defined on JsonResult by testing which keys are
 * present, and checks whether a string parses as a JSON object. A text that fails to parse is
 * marked by appending the current time to it and is classed as an error.
 */
package com.lanvatia.cube.util;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.JsonResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理评测结果的Json字符串的工具类。
 *
 */
public class JsonResultUtil {

    /**
     * Filled once, at class load, with the type strings of seven CoreType exam types.
     */
    private static List<String> examTypes = new ArrayList<String>();

    static {
        examTypes.add(CoreType.en_scne_exam.getType());
        examTypes.add(CoreType.en_prtl_exam.getType());
        examTypes.add(CoreType.en_oesy_exam.getType());
        examTypes.add(CoreType.en_q3a5_exam.getType());
        examTypes.add(CoreType.en_strn_exam.getType());
        examTypes.add(CoreType.en_pqan_exam.getType());
        examTypes.add(CoreType.en_pict_exam.getType());
    }

    /**
     * 返回Json类型：0其他，1错误，2 vad状态，3音强，4不带得分的结果，5完成。
     */
    public static int classifyJson(JsonResult json) {
        // Keys are checked in a fixed order: "eof" first, then "errId", then "vad_status" before
        // "sound_intensity". Null input, an "eof" other than 1 without "result", and a text with
        // none of these keys all keep 0.
        int evaluateType = 0;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json.getJsonText());
                boolean isResultJSON = jsonObject.has("result");
                if (jsonObject.has("eof")) { // 判断完成json和结束json
                    // With eof 1 the result is final: an "error" key makes it an error, anything
                    // else an evaluation.
                    if (jsonObject.getInt("eof") == 1) { // 完成json
                        if (jsonObject.has("error")) { // 业务逻辑错误结果json
                            evaluateType = JsonResult.JSON_ERROR;
                        } else {
                            evaluateType = JsonResult.JSON_EVALUATE;
                        }
                    } else if (isResultJSON) {
                        // getJSONObject throws JSONException if "result" is not an object, which
                        // lands in the error branch below.
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        if (resultObj.has("details")) { // 判断是否有具体得分结果json
                            evaluateType = JsonResult.JSON_EVALUATE;
                        } else { // 不带得分的
                            evaluateType = JsonResult.JSON_SEGMENT;
                        }
                    }
                } else {
                    if (jsonObject.has("errId")) { // 引擎标准错误json
                        evaluateType = JsonResult.JSON_ERROR;
                    } else {
                        boolean isVadStatusJSON = jsonObject.has("vad_status"); // 查看vad结果json
                        boolean isSoundIntensityJSON = jsonObject.has("sound_intensity"); // 查看增益返回json
                        if (isVadStatusJSON) {
                            evaluateType = JsonResult.JSON_VAD;
                        } else if (isSoundIntensityJSON) {
                            evaluateType = JsonResult.JSON_SOUND;
                        }
                    }
                }
            } catch (JSONException e) { // json异常
                String log = String.valueOf(System.currentTimeMillis());
                String jsonText = json.getJsonText();
                String newText = jsonText + log;
                json.setJsonText(newText);
                evaluateType = JsonResult.JSON_ERROR;
            } catch (Exception e) {
                evaluateType = 0;
            }
        }
        return evaluateType;
    }

    /**
     * 检测一个字符串是否是有效的Json文本。
     *
     * @return 有效返回true
     */
    public static boolean isValidJson(String text) {
        // True only if text parses as a JSON object; an array text such as "[1]" gives false. A
        // line describing the weak reference is printed to standard output.
        try {
            WeakReference<JSONObject> ref = new WeakReference<JSONObject>(new JSONObject(text));
            System.out.println("ref->" + ref);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
