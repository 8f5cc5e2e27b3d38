/*
 * Builds Retrofit service proxies whose OkHttp client fills in default request headers before each
 * request is sent. When an app context and the factory helper are available, the client also signs
 * each request into an Authorization header. getService caches one AiService built against the
 * environment's API host. request subscribes to any Observable on the io scheduler, announces
 * start, success and failure on the default EventBus, and hands results or ApiError values to a
 * ResultCallback. Signing briefly changes the global environment, so all signing runs under one
 * static lock and the environment is restored afterwards.
 */
package ai.service;

import com.nd.ai.connector.util.AppFactoryHelper;
import com.nd.ai.connector.util.ConnectorUtil;

import aicontext.AiContext;
import aicontext.Environment2;
import aicontext.Params;

import api.AiService;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import events.AiServiceEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.nd.cloudatlas.utils.Logger;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AiServiceProvider {
    /**
     * Built on the first getService call and reused afterwards, so its base URL is the API host at
     * that moment.
     */
    private static AiService service;
    /**
     * Shared by every client built here, so only one request at a time can switch and restore the
     * environment while signing.
     */
    private static Object lock = new Object();

    /**
     * Each call builds its own OkHttpClient and Retrofit instance, parses responses with Gson and
     * lets calls return RxJava 2 types.
     */
    public static <T> T createService(String baseUrl, Class<T> clz) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                Headers headers = request.headers();
                // Headers are added only when missing, so values already set on the request are
                // kept.
                if (null == headers.get("Accept")) {
                    requestBuilder.addHeader("Accept", "application/json");
                }
                if (null == headers.get("Content-Type")) {
                    requestBuilder.addHeader("Content-Type", "application/json");
                }
                if (null == headers.get("sdp-app-id")) {
                    Params params = AiContext.params;

                    String sdp_app_id = null;
                    // Any exception from the factory lookup is ignored and treated like a null
                    // result, which leads to the fixed default value below.
                    try {
                        sdp_app_id = AppFactoryHelper.getAppId();
                        if (sdp_app_id != null) {
                            Logger.error("外部未传入SDP_APP_ID给AI SDK 尝试调用工厂方法获取SDP_APP_ID:" + sdp_app_id);
                        }
                    } catch (Exception e) {
                    }

                    if (sdp_app_id == null) {
                        //如果外部没有传sdp-app-id 也没有递归独立环境方法来获取sdp-app-id 给一个默认的值
                        sdp_app_id = "YOUR_SDP_APP_ID";
                        Logger.error("外部未传入SDP_APP_ID给AI SDK, 尝试调用工厂方法也未获取到，启用调试默认的SDP_APP_ID，如是外部接入的请按规范接入");
                    }

                    requestBuilder.addHeader("sdp-app-id", sdp_app_id);
                }
                // All three conditions must hold for signing; otherwise the request goes out
                // without an Authorization header unless one was already set.
                if (null != AiContext.getContext() && null == headers.get("Authorization") && AppFactoryHelper.isAppFactoryAvailable()) {
                    // Signing may temporarily switch the environment, so it is done under a shared lock
                    synchronized (lock) {
                        Environment2.EnvType before = Environment2.getEnv();

                        Environment2.setOwnerThread(Thread.currentThread());


                        // A FORCE-ENV header of any value makes this request sign against the
                        // product environment.
                        if (headers.get("FORCE-ENV") != null) {
                            Environment2.setEnv(Environment2.EnvType.PRODUCT);
                        }
                        try {
                            HttpUrl url = request.url();
                            String uriString = url.uri().toString();
                            long now = new Date().getTime();
                            // Server time, when set, replaces the device clock as the signature's
                            // timestamp.
                            if (AiContext.serverTime != null) {
                                now = AiContext.serverTime.getCurrentTime();
                            }
                            // Within this block only the FORCE-ENV step changes the environment,
                            // so the product signer is chosen when that header moved a non-product
                            // environment to product; a request made while already in product uses
                            // signRequest.
                            if (before != Environment2.EnvType.PRODUCT && Environment2.getEnv() == Environment2.EnvType.PRODUCT) {
                                // The signed path is everything after the first occurrence of the
                                // host in the URI: with host h, a URI ending in h/v1/items?page=2
                                // gives /v1/items?page=2, and a port, if present, stays at the
                                // front, as in :8080/v1/items.
                                String authString = ConnectorUtil.signRequestProduct(AiContext.getContext(), url.host(), request.method(), uriString.substring(uriString.indexOf(url.host()) + url.host().length()), now);
                                if (null != authString) {
                                    requestBuilder.addHeader("Authorization", authString);
                                }
                            } else {
                                String authString = ConnectorUtil.signRequest(AiContext.getContext(), url.host(), request.method(), uriString.substring(uriString.indexOf(url.host()) + url.host().length()), now);
                                if (null != authString) {
                                    requestBuilder.addHeader("Authorization", authString);
                                }
                            }
                        } catch (Exception e) {
                            // A failed signature is only printed, and the request still proceeds
                            // without an Authorization header.
                            e.printStackTrace();
                        }
                        // This runs after the catch, so the environment is restored and the owner
                        // thread cleared even when signing throws an Exception.
                        Environment2.setEnv(before);

                        Environment2.setOwnerThread(null);
                    }
                }

                return chain.proceed(requestBuilder.build());
            }
        });
        // Connect, read and write each time out after 10 seconds.
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS).readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(clz);
    }

    public static AiService getService() {
        if (service == null) {
            service = createService(Environment2.getApiHost(), AiService.class);
        }

        return service;
    }

    /**
     * The request event is posted before subscribing. Both the subscription and the callbacks then
     * run on io threads, so callback code does not run on the caller's thread.
     */
    public static <T> void request(Observable<T> observable, final ResultCallback<T> callback) {
        EventBus.getDefault().post(new AiServiceEvent("EVENT_AI_SERVICE_REQUEST"));

        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<T>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        this.disposable = disposable;
                    }

                    @Override
                    public void onNext(T t) {
                        // The success event and onSuccess fire for every emitted item.
                        EventBus.getDefault().post(new AiServiceEvent("EVENT_AI_SERVICE_RESPONSE_SUC"));
                        if (null != callback) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new AiServiceEvent("EVENT_AI_SERVICE_RESPONSE_ERROR"));
                        if (null != callback) {
                            // The error is converted into an ApiError using the current app
                            // context, which also lets the conversion check connectivity.
                            ApiError apiError = ApiError.fromThrowable(AiContext.getContext(), e);
                            callback.onError(apiError);
                        }
                    }

                    // Completion posts no event, because success was already reported from onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
