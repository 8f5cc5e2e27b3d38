/*
 * Lazily created singleton whose init builds an OkHttp client with an HttpLogInterceptor at BASIC
 * level, then a Retrofit instance for ApiConfig.SPEECH_HOST using the RxJava2 call adapter and
 * Gson conversion.
 */
package app.speech2;

import config.ApiConfig;

import httplog.HttpLogInterceptor;
import app.logging.LogLevel;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 构建语音后端服务的Retrofit client
 */

public class ServiceClient {

    private static ServiceClient instance;

    private ServiceClient() {
    }

    public static ServiceClient getInstance() {
        if (instance == null) {
            instance = new ServiceClient();
        }
        return instance;
    }

    /**
     * SpeechManager.init calls this each time it runs, so a new client and Retrofit are built on
     * every call.
     */
    public void init() {
        // 设定OkHttpClient，添加日志拦截器
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLogInterceptor.
                Builder().level(LogLevel.BASIC).logType(2).build()).build();

        new Retrofit.Builder().baseUrl(ApiConfig.SPEECH_HOST)
                .client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
