/*
 * Holds a request failure as a message, a Throwable cause, or both, and renders them into one
 * string with describe. An error is built from a server error JSON with a request id added, from a
 * client code and message, or from a thrown exception.
 */
package net.gardanex;

import android.text.TextUtils;

import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestError {

    private String message;
    private Throwable cause;

    public RequestError() {
    }

    /**
     * 增加requestId到Error的json中
     */
    public static RequestError withRequestId(String errorJson, String requestId) throws JSONException {
        RequestError error = new RequestError();
        String result = errorJson;
        // A null or empty errorJson yields an error with no message, whose describe returns an
        // empty string; malformed JSON throws JSONException instead of producing an error.
        if (!TextUtils.isEmpty(result)) {
            JSONObject o = new JSONObject(result);
            // The id is stored under the key X-Reqid, replacing any existing value of that name.
            o.put("X-Reqid", requestId);
            result = o.toString();
            error.message = result;
        }
        return error;
    }

    public RequestError(int clientCode, String clientMsg) {
        this.message = clientMsg;
        this.cause = null;
    }

    public RequestError(Throwable cause) {
        this.cause = cause;
    }

    public String describe() {
        StringBuilder stringBuilder = new StringBuilder();
        if (message != null) {
            stringBuilder.append(message);
        }
        // With message {"a":1} and an exception, the output is {"a":1} { ClientMsg: <exception
        // text> }; with only a cause it starts with " { ".
        if (cause != null) {
            stringBuilder.append(" { ")
                    .append("ClientMsg: ")
                    .append(StringUtil.throwableToString(cause))
                    .append(" }");
        }
        return stringBuilder.toString();

    }
}
