/*
 * Holds process-wide static state: an application Context, one shared CompositeDisposable that
 * collects the subscriptions passed to connect, and a ServerTime fetched once from a remote
 * request. init stores the context and starts the first fetch with no delay. requestServerTime
 * reschedules itself after errors or non-positive results until serverTime is set. ServerTime then
 * moves the fetched value forward by monotonic elapsed time, so later reads need no network call.
 * getContext falls back to a helper lookup when init never received a context.
 */
package aicontext;

import android.content.Context;
import android.os.SystemClock;

import ai.service.AiServiceProvider;
import ai.service.ApiError;
import ai.service.ResultCallback;

import com.nd.ai.connector.util.AppFactoryHelper;
import com.nd.ai.connector.util.ConnectorUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.nd.cloudatlas.utils.Logger;

public class AiContext {

    public static Params params;

    private static Context appContext;

    private static CompositeDisposable connector;

    /**
     * Creates the shared container lazily on the first call; an exception from add is only
     * printed, so the caller gets no signal of failure.
     */
    public static void connect(Disposable disposableBag) {
        if (connector == null) {
            connector = new CompositeDisposable();
        }
        try {
            connector.add(disposableBag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the context stored by init; otherwise asks AppFactoryHelper, and logs and returns
     * null if that lookup throws.
     */
    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        try {
            return AppFactoryHelper.getContext();
        }catch (Exception e){
            Logger.d(e.getMessage());
        }
        return null;
    }

    public static void init(Context context) {
        Logger.d("AiContext init");
        if (context != null) {
            // Keeps the application-wide context rather than the one passed in, so a short-lived
            // Activity is not retained.
            appContext = context.getApplicationContext();
        }
        requestServerTime(0);
    }

    /**
     * Stays null until a fetch returns a positive value; once set, any further requestServerTime
     * call does nothing.
     */
    public static ServerTime serverTime;

    // Fetches the server time after the given delay in seconds, retrying every 5 seconds on failure.
    public static void requestServerTime(long time) {
        if (serverTime == null) {
            Observable.timer(time, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // Checked again after the delay because another scheduled fetch may have set
                    // serverTime in the meantime.
                    if (serverTime == null) {
                        AiServiceProvider.request(ConnectorUtil.getServerTimeRequest(), new ResultCallback<Long>() {

                            @Override
                            public void onError(ApiError details) {
                                Logger.d(details.getErrorCode() + ";" + details.getMessage());
                                // Retries after 5 seconds with no limit, so failures repeat until
                                // a fetch succeeds.
                                requestServerTime(5);
                            }

                            @Override
                            public void onSuccess(Long aLong) {
                                if (aLong > 0) {
                                    serverTime = new ServerTime(aLong);
                                    Logger.d("服务端时间：" + new Date(serverTime.getCurrentTime()));
                                } else {
                                    Logger.d("get server time failure");
                                    // Treats zero or a negative value as a failed fetch and
                                    // retries just like an error.
                                    requestServerTime(5);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public static class ServerTime {

        private long serverTimeMs;
        /**
         * Taken from elapsedRealtime, which is monotonic and counts deep sleep, so wall-clock
         * changes on the device do not shift the computed time.
         */
        private long elapsedRealtimeAtSync;

        public ServerTime(long serverTime) {
            this.serverTimeMs = serverTime;
            elapsedRealtimeAtSync = SystemClock.elapsedRealtime();
        }

        public long getCurrentTime() {
            if (serverTimeMs > 0 && elapsedRealtimeAtSync > 0) {
                // Example: synced at server 1,000,000 ms while elapsedRealtime was 50,000; reading
                // at elapsedRealtime 53,000 returns 1,003,000.
                return serverTimeMs + (SystemClock.elapsedRealtime() - elapsedRealtimeAtSync);
            }
            return 0;
        }
    }
}
