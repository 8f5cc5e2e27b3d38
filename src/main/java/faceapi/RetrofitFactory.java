/*
 * Builds Retrofit instances for a base URL, all sharing one OkHttpClient with 25-second timeouts
 * and the HeaderInterceptor; both builder methods produce the same configuration.
 */
package faceapi;

import com.jalvidor.lib.thread.ThreadPool;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /**
     * Created once in the static block and shared by every Retrofit built here.
     */
    private static OkHttpClient httpClient;
    static{
        httpClient = new OkHttpClient.Builder().connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25,TimeUnit.SECONDS).writeTimeout(25,TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor()).build();
    }
    public static Retrofit buildRetrofit(String url){
        // Converter factories are tried in order, so ForbidHelper gets the first chance before
        // Gson; callbacks are delivered on the ThreadPool executor.
        return new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(new ForbidHelper())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadPool.getThreadsExecutor())
                .client(httpClient)
                .build();

    }
    public static Retrofit buildRetrofitWithDefaults(String url){
        return new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(new ForbidHelper())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadPool.getThreadsExecutor())
                .client(httpClient)
                .build();

    }
}
