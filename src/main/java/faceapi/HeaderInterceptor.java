/*
 * Adds fixed and stored headers to every outgoing request, sends it on, then buffers and logs the
 * whole response body before returning the response unchanged.
 */
package faceapi;

import android.text.TextUtils;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

public class HeaderInterceptor implements Interceptor {
    /**
     * Read once when the class loads; as a public static field it can be replaced, and each
     * request sends whatever value it holds at that moment.
     */
    public static String displayLocale = EnvironmentUtils.getDisplayLocale();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder()
                .header("Charset", "UTF-8")//设置请求头的编码方式
                .header("Content-Type", "application/json"); //设置请求头的数据类型
        // Both values are read from PrefStore on each request, so a change takes effect on the
        // next call.
        String ticket = PrefStore.getInstance().getString("ticket");
        String tenantId = PrefStore.getInstance().getString("tenantId");
        requestBuilder.header("ticket", ticket);
        requestBuilder.header("tenantId", tenantId);
        requestBuilder.header("version", "2.7");
        requestBuilder.header("tenant_code", "CF365");
        requestBuilder.header("os", "android");
        requestBuilder.header("app_version", DeviceUtil.VERSION);
        // The checked string is a non-empty constant, so is_saas is always 0.
        requestBuilder.header("is_saas", TextUtils.isEmpty("CF365") ? "1" : "0");
        requestBuilder.header("locale", displayLocale);
        requestBuilder.header("Active-Language", LocaleUtils.getLanguageCode());
        requestBuilder.header("Accept-Language", LocaleUtils.getLanguageCode());
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        BufferedSource source = responseBody.source();
        try {
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("utf-8");
        // Skips logging only for a known empty body; an unknown length of -1 still logs. Reading a
        // clone leaves the body readable by the caller.
        if (contentLength != 0) {
            FLog.d("----->", buffer.clone().readString(charset));
        }
        return response;
    }
}
