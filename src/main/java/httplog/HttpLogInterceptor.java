/*
 * Built only through its Builder, which defaults to BASIC at Log.DEBUG. intercept logs the request
 * before calling chain.proceed, then logs the response code and elapsed time after it; NONE skips
 * logging entirely.
 */
package httplog;

import android.util.Log;

import app.logging.LogLevel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp 日志拦截器：按级别把请求与响应写入 logcat，logType 为 android.util.Log 的优先级。
 * BASIC 记请求行与响应码，HEADERS 加上头部，BODY 再加上请求体。
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";
    private final LogLevel level;
    private final int logType;

    private HttpLogInterceptor(Builder builder) {
        this.level = builder.level;
        this.logType = builder.logType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level == LogLevel.HEADERS || level == LogLevel.BODY) {
            sb.append('\n').append(request.headers());
        }
        // The whole request body is copied into memory and decoded as UTF-8, whatever its content
        // type.
        if (level == LogLevel.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        Log.println(logType, TAG, sb.toString());
        long start = System.nanoTime();
        // If proceed throws, no response line is logged and the exception propagates to the
        // caller.
        Response response = chain.proceed(request);
        // The elapsed time covers the call and any later interceptors, converted from nanoseconds
        // by dividing by 1,000,000; only the status code is logged, never the response headers or
        // body.
        Log.println(logType, TAG, "<-- " + response.code() + ' ' + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }

    public static class Builder {
        private LogLevel level = LogLevel.BASIC;
        private int logType = Log.DEBUG;

        public Builder level(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder logType(int logType) {
            this.logType = logType;
            return this;
        }

        public HttpLogInterceptor build() {
            return new HttpLogInterceptor(this);
        }
    }
}
