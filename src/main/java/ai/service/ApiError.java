/*
 * Turns a failure from a service call into an error code, a message and an HTTP status for
 * callers. fromThrowable checks, in order, for no network, an HTTP error whose JSON body is parsed
 * into this same class, a socket timeout, or else an unknown error. In every case except the HTTP
 * one, the code and message come from AiErrorCode entries.
 */
package ai.service;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import aicontext.AiErrorCode;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiError {
    /**
     * Stays 0 unless the failure was an HTTP error.
     */
    private int httpCode = 0;
    /**
     * code and message are filled from a JSON error body; keys missing from the body leave the
     * empty defaults.
     */
    @SerializedName("code")
    private String errorCode = "";
    @SerializedName("message")
    private String message = "";

    private ApiError() {
    }

    public static ApiError fromThrowable(Context context, Throwable throwable) {
        ApiError apiError = new ApiError();
        // The connectivity check comes first, so even an HTTP error is reported as
        // network-not-enabled when no network is active; a null context skips the check.
        if (context != null && !isNetworkAvailable(context)) {
            apiError.applyError(AiErrorCode.AI_CONNECTOR_NETWORK_NOT_ENABLE);
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            Response<?> response = httpException.response();
            try {
                Gson gson = new Gson();
                // A missing, unreadable or non-JSON body throws here or on the next lines and
                // falls to the catch.
                String errorStr = response.errorBody().string();
                ApiError parsed = gson.fromJson(errorStr, ApiError.class);
                parsed.httpCode = httpException.code();
                apiError = parsed;
            } catch (Exception ex) {
                // The fallback keeps the HTTP status but uses the class name HttpException as the
                // code and the parse failure's message as the message.
                apiError.httpCode = httpException.code();
                apiError.errorCode = HttpException.class.getSimpleName();
                apiError.message = ex.getMessage();
            }

        } else if (throwable instanceof SocketTimeoutException) {
            apiError.applyError(AiErrorCode.AI_CONNECTOR_NETWORK_TIME_OUT);
        } else {
            apiError.applyError(AiErrorCode.AI_UNKNOWN_ERROR);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        return apiError;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as unavailable.
        if (connectivity != null && null != connectivity.getActiveNetworkInfo()) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ApiError applyError(AiErrorCode errorCode) {
        this.errorCode = errorCode.getCode();
        this.message = errorCode.getMessage();

        return this;
    }

    @Override
    public String toString() {
        return "http code:" + httpCode + " code:" + errorCode + " message:" + message;
    }
}
