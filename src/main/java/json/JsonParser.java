/*
 * Thin static wrapper over the org.json JSONObject constructor; text that is not a JSON object
 * throws JSONException.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本解析。
 */
public final class JsonParser {

    private JsonParser() {
    }

    public static JSONObject parseObject(String text) throws JSONException {
        return new JSONObject(text);
    }
}
