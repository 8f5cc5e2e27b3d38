/*
 * Routes Retrofit results by status: 200 goes to onSuccess, any other response first passes
 * through handleErrorBody and then the four-argument onFailure, and transport failures reach that
 * onFailure with a null response and code -1. handleErrorBody reads the error body and may log the
 * user out, open a password change screen or show a toast. errorShown records whether a toast was
 * shown. urlKey caches the request tag, so the first call's tag is reused for any later call on
 * the same instance.
 */
package faceapi;

import android.text.TextUtils;
import android.util.Pair;

import config.ApiConfig;
import app.remote.LoginManager;
import app.runtime.AppRuntime2;

import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.ui.activity.PasswordChangeActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that shows a toast for errors when showErrors is set and records this in
 * errorShown. Only status 200 reaches onSuccess; every other response and every failure ends in
 * the four-argument onFailure.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    protected boolean showErrors = false;
    protected boolean errorShown = false;

    protected String urlKey = null;

    /**
     * The no-argument form shows errors, unlike the field initializer.
     */
    public ApiCallback() {
        this.showErrors = true;
    }

    public ApiCallback(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * voc服务的接口，不弹toast
     */
    private boolean isVocHost(Call<T> call) {
        return call.request().url().toString().startsWith(config.ApiConfig.VOC_HOST);
    }

    /**
     * Substring match against a string resource and a fixed text, with the list rebuilt on every
     * call; null never matches.
     */
    private boolean isIgnorableMessage(String message) {
        if (message == null)
            return false;
        List<String> list = new ArrayList<>();
        list.add(BaseApplication.getInstance().getString(R.string.study_time_error));
        list.add("token失败");
        for (String str : list) {
            if (message.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the URL with ApiConfig, tags its second part and caches the result in urlKey; later
     * calls return the cached tag even for a different call.
     */
    public final String getUrlTag(Call<T> call) {
        if (urlKey != null)
            return urlKey;

        Pair<String, String> pair = ApiConfig.splitUrl(call.request().url().toString());
        urlKey = pair.first + "/" + StringUtils.getUrlBodyTag(pair.second);
        return urlKey;
    }

    protected void handleErrorBody(Call<T> call, int code, ResponseBody body) {
        String failureBody = "";
        if (body != null) {
            BufferedSource source = body.source();
            try {
                // Loads the whole body into the buffer, then reads a clone so the body itself
                // stays unconsumed; if loading fails, whatever was buffered is still read.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            try {
                failureBody = buffer.clone().readString(Charset.forName("UTF-8"));
                FLog.d("DXCallback", "noHttpOK() " + failureBody.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        ExceptionEntity exceptionEntity = null;
        try {
            // An unparseable body leaves exceptionEntity null, so only the 403 and 502 branches
            // can still act.
            exceptionEntity = GsonUtil.fromJson(failureBody, ExceptionEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // 403 logs out without any toast, even when the body carries a message.
        if (code == 403) {
            // forbidden
            AppRuntime2 appRuntime = ((AppRuntime2) BaseApplication.getInstance().getAppRuntime());
            LoginManager loginManager = (LoginManager) appRuntime.getManager(0);
            loginManager.logout(appRuntime, false);
        } else if (code == 502) {
            if (showErrors) {
                ToastUtil.showLongToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getString(R.string.error_network)+ "(502)");
                errorShown = true;
            }
            return;
        } else if (exceptionEntity != null) {
            String errorMessage = exceptionEntity.message;
            // Code 402 with error 10000 turns showErrors off for this instance, suppressing this
            // toast and all later ones from it.
            if (code == 402 && exceptionEntity.errorCode == 10000) {
                this.showErrors = false;
            }
            // Code 400 with error 123456 opens the password change screen unless the tag contains
            // sta(24)add, badge or lock.
            if (code == 400 && exceptionEntity.errorCode == 123456 && !getUrlTag(call).contains("sta(24)add") && !getUrlTag(call).contains("badge") && !getUrlTag(call).contains("lock")) {
                PasswordChangeActivity.launch(BaseApplication.getInstance());
            }
            if (!TextUtils.isEmpty(errorMessage) && !isIgnorableMessage(errorMessage) && !isVocHost(call)) {
                if (showErrors) {
                    ToastUtil.showToast(BaseApplication.getInstance(), errorMessage);
                    errorShown = true;
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        if (throwable != null) {
            if (showErrors) {
                ToastUtil.showLongToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getString(R.string.error_network));
                errorShown = true;
            }
            FLog.d("DXCallback", "onFailure() url[" + getUrlTag(call) + "]"
                    + throwable.getMessage());
        }
        // Delegates with a null response and status -1, also when throwable is null, in which case
        // no toast or log is made.
        onFailure(call, throwable, null, -1);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        ResponseBody body = response.errorBody();
        FLog.d("DXCallback", "onResponse() url[" + getUrlTag(call) + "]" + code);
        // Only exactly 200 succeeds; e.g. a 201 or 204 also goes to handleErrorBody and onFailure,
        // and since Retrofit gives no errorBody for such responses, handleErrorBody gets null.
        if (code == 200) {
            onSuccess(call, response, code);
        } else {
            handleErrorBody(call, code, body);
            onFailure(call, null, response, code);
        }
    }

    /**
     * 请求成功执行的方法
     */
    public abstract void onSuccess(Call<T> call, Response<T> response, int statusCode);

    public abstract void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode);

}
