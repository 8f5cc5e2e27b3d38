/*
 * Holds the runtime's shared state: a lazily built table of business managers addressed by ids 0
 * to 13, preference-backed status flags, the current activity and a cached sign-in state.
 * Observers are attached to or detached from each manager named by their deliveryByManager ids,
 * each looked up through getManager. sendRequest relays a web page's HTTP call through Retrofit.
 * When the call completes, it hands a javascript:app_callback string to the DownloadManager at id
 * 6 through fireWebCommonResponse. onDestroy calls onDestroy on each manager that was created.
 */
package app.runtime;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.remote.BadgeManager;
import app.remote.BigDataManager;
import app.remote.BuriedPointManager;
import app.remote.DownloadManager;
import app.remote.FileDownloadManager;
import app.remote.GenericHttpApi;
import app.remote.LearnRateOpenManager;
import app.remote.LoginManager;
import app.remote.MiscManager;
import app.remote.MomentManager;
import app.remote.PushMessageManager;
import app.remote.RemoteDataManager;
import app.remote.SpeechEngineManager;
import app.remote.StudyManager;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import config.ApiConfig;

import faceapi.ApiCallback;
import faceapi.RetrofitFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.helper.PrefStore;

/**
 * Runtime Object
 */
public class AppRuntime2 extends AppRuntime {

    /**
     * Built from the Retrofit instance below on the first sendRequest and reused by later calls.
     */
    private GenericHttpApi apiService;
    /**
     * Created on first use against ApiConfig.baseUrl; the failure callback also uses it to get a
     * converter for error bodies.
     */
    private Retrofit retrofit;
    private BaseActivity currentActivity;
    private long lastTime = 0;
    /**
     * Cleared through setActive and set back to true by setLastTime(0).
     */
    private boolean active = true;
    // Today's sign-in state, cached until the given time (HomeFragment and DailySignHolder).
    private boolean signed;
    private long nextSignCheckTime;
    /**
     * A second cached sign-in state with its own expiry, kept apart from signed and
     * nextSignCheckTime.
     */
    private boolean signState;
    private long signStateExpireTime;

    /**
     * Static, so this one lock covers manager creation for every runtime instance. getManager
     * takes it both to allocate the array and to fill an empty slot.
     */
    public static final ReentrantLock managerLock = new ReentrantLock();
    /**
     * Allocated with 14 slots on the first getManager call; a slot stays null until its manager is
     * first requested.
     */
    private BusinessManager[] managers = null;

    /**
     * Maps an id to a new manager bound to this runtime: for example, 6 gives a DownloadManager
     * and 13 a BadgeManager. Any other id yields null. This range must match the bounds checked in
     * getManager, registerObserver and unregisterObserver.
     */
    private BusinessManager createManager(int managerId) {
        BusinessManager manager = null;
        switch (managerId) {
            case 0:
                manager = new LoginManager(this);
                break;
            case 1:
                manager = new UserRequestManager(this);
                break;
            case 2:
                manager = new MomentManager(this);
                break;
            case 3:
                manager = new RemoteDataManager(this);
                break;
            case 4:
                manager = new LearnRateOpenManager(this);
                break;
            case 5:
                manager = new StudyManager(this);
                break;
            case 6:
                manager = new DownloadManager(this);
                break;
            case 7:
                manager = new BuriedPointManager(this);
                break;
            case 8:
                manager = new BigDataManager(this);
                break;
            case 9:
                manager = new MiscManager(this);
                break;
            case 10:
                manager = new SpeechEngineManager(this);
                break;
            case 11:
                manager = new PushMessageManager(this);
                break;
            case 12:
                manager = new FileDownloadManager(this);
                break;
            case 13:
                manager = new BadgeManager(this);
                break;
            default:
                return null;
        }
        return manager;
    }

    /**
     * Returns the stored account code only while the online flag is set and user info exists;
     * otherwise it returns the string "0".
     */
    public static String getAccountCode() {
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        return userInfo != null && AppRuntime2.isOnline() ? userInfo.account_code : "0";
    }

    /**
     * Follows the same rule as getAccountCode, returning the stored user id or "0".
     */
    public static String getUserId() {
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        return userInfo != null && AppRuntime2.isOnline() ? userInfo.user_id : "0";
    }

    public void registerObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }

        // Each entry names a manager id to subscribe to, so one observer may be added to several
        // managers.
        int[] deliveries = observer.deliveryByManager();
        if (deliveries == null || deliveries.length == 0) {
            return;
        }

        for (int managerId : deliveries) {
            // An id outside 0 to 13 ends the loop, so later ids are not registered either. For
            // example, {1, 20, 3} adds the observer to manager 1 only.
            if (managerId <= -1 || managerId >= 14) {
                return;
            }

            // May create the manager here. A null result stops registration for the remaining ids
            // as well.
            BusinessManager manager = getManager(managerId);
            if (manager == null) {
                return;
            }

            manager.addObserver(observer);
        }
    }

    public void clearActivity() {
        this.currentActivity = null;
    }

    public static boolean isDownloadActive() {
        return PrefStore.getInstance().getBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", false);
    }

    public long getLastTime() {
        return lastTime;
    }

    public BaseActivity getActivity() {
        return currentActivity;
    }

    @Override
    public BusinessManager getManager(int managerId) {
        BusinessManager manager;

        // Checked before any locking, so a bad id throws IllegalArgumentException instead of
        // indexing the array.
        if (managerId <= -1 || managerId >= 14) {
            throw new IllegalArgumentException("manager id=" + managerId + " isn't valid[0,13].");
        }

        // The unlocked test skips the lock once the array exists. The second test under the lock
        // keeps two threads from each allocating an array, with one replacing the other's
        // managers.
        if (managers == null) {
            managerLock.lock();
            try {
                if (managers == null)
                    managers = new BusinessManager[14];
            } finally {
                managerLock.unlock();
            }
        }

        // Fast path without the lock; the slot is read again under the lock so only one thread
        // creates the manager for a given id.
        manager = managers[managerId];
        if (manager == null) {
            managerLock.lock();
            try {
                manager = managers[managerId];
                if (manager == null) {
                    try {
                        // A throwing constructor is logged and leaves manager null. The slot then
                        // stays empty, this call returns null, and the next request for that id
                        // tries creation again.
                        manager = createManager(managerId);
                    } catch (Throwable e) {
                        FLog.e("ElnRuntime", e, "getManager()");
                    }
                    managers[managerId] = manager;
                }
            } finally {
                managerLock.unlock();
            }
        }

        return manager;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Read from preferences on every call; false when never written.
     */
    public static boolean isOnline() {
        return PrefStore.getInstance().getBoolean("key_isOnline", false);
    }

    /** True once the application has created its runtime. */
    public static boolean isInitialized() {
        return BaseApplication.getInstance() != null && BaseApplication.getInstance().getAppRuntime() != null;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public long getNextSignCheckTime() {
        return nextSignCheckTime;
    }

    public void setNextSignCheckTime(long time) {
        nextSignCheckTime = time;
    }

    public boolean getSignState() {
        return signState;
    }

    public void setSignState(boolean state) {
        signState = state;
    }

    public long getSignStateExpireTime() {
        return signStateExpireTime;
    }

    public void setSignStateExpireTime(long time) {
        signStateExpireTime = time;
    }

    /**
     * Reads the flag that enterOfflineMode writes.
     */
    public static boolean isOfflineMode() {
        return PrefStore.getInstance().getBoolean("key_offLineMode");
    }

    public void unregisterObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }

        int[] deliveries = observer.deliveryByManager();
        if (deliveries == null || deliveries.length == 0) {
            return;
        }

        for (int managerId : deliveries) {
            if (managerId <= -1 || managerId >= 14) {
                return;
            }

            // As in registerObserver, a bad id or null manager stops the loop. getManager may
            // create a manager here only to remove an observer it never held.
            BusinessManager manager = getManager(managerId);
            if (manager == null) {
                return;
            }

            manager.removeObserver(observer);
        }
    }

    /**
     * Proxies a web page's HTTP request. id routes the reply back through fireWebCommonResponse,
     * and callback names the page's handler. body carries a JSON object of query parameters for
     * GET, or the JSON request body for PUT and POST. A null id or method sends nothing.
     */
    public void sendRequest(String id, String url, String callback, String method, String body) {
        if (id == null) {
            return;
        }

        if (method == null) {
            return;
        }

        if (retrofit == null) {
            retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
        }
        if (apiService == null) {
            apiService = retrofit.create(GenericHttpApi.class);
        }

        Call<ResponseBody> call = null;
        if ("GET".equalsIgnoreCase(method)) {
            Map<String, String> params = new HashMap<String, String>();
            // Each top-level key becomes a query parameter whose value is read as a string:
            // {"page":2,"q":"x"} gives page=2 and q=x. A body that isn't a JSON object is logged,
            // and the GET goes out with no parameters.
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                        String name = iterator.next();
                        params.put(name, json.optString(name, ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            call = apiService.getUrl(url, params);
        } else if ("PUT".equalsIgnoreCase(method)) {
            // PUT and POST send body as given, typed application/json.
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), body);
            call = apiService.putUrl(url, reqBody);
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), body);
            call = apiService.postUrl(url, reqBody);
        }
        // Methods other than GET, PUT and POST end here without a call or a callback to the page.
        if (call == null) {
            return;
        }
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> rsp, int status) {
                // Stays 0 when there is no response or its error body can't be converted.
                int errorCode = 0;
                if (rsp != null) {
                    try {
                        Converter<ResponseBody, ExceptionEntity> converter = retrofit.responseBodyConverter(ExceptionEntity.class,
                                ExceptionEntity.class.getAnnotations());
                        // Uses Retrofit's converter for ExceptionEntity to read errorCode from the
                        // error body.
                        ExceptionEntity errResult = converter.convert(rsp.errorBody());
                        errorCode = errResult.errorCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The callback name goes through jsString so it cannot close the quoted JavaScript
                // string. The page receives appcall_status 0 with the code, for example
                // app_callback('onDone',{"appcall_status":0, "errorCode":0}).
                String js = "javascript:app_callback('" + jsString(callback) + "',{\"appcall_status\":0, \"errorCode\":" + Integer.toString(errorCode) + "})";
                ((DownloadManager) getManager(6)).fireWebCommonResponse(true, id, js);
            }

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> rsp, int status) {
                // A missing or unreadable body is treated as empty, and an empty result becomes {}
                // so the handler still gets an object argument.
                String result = "";
                ResponseBody body = rsp.body();
                try {
                    result = body != null ? body.string() : "";
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(result)) {
                    result = "{}";
                }
                // Re-serialises the body as a JavaScript literal so it can be spliced into the
                // javascript: string as an expression.
                result = jsValue(result);

                String js;
                try {
                    // For URLs ending in /exercise, the literal is percent-encoded as UTF-8, and
                    // the + that URLEncoder uses for spaces becomes %20. Other URLs get the
                    // literal as is.
                    if (rsp.raw().request().url().uri().toString().endsWith("/exercise")) {
                        result = URLEncoder.encode(result, "utf-8");
                        result = result.replace("+", "%20");
                        js = "javascript:app_callback('" + jsString(callback) + "'," + result + ")";
                    } else {
                        js = "javascript:app_callback('" + jsString(callback) + "'," + result + ")";
                    }
                    ((DownloadManager) getManager(6)).fireWebCommonResponse(true, id, js);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '$' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Parses exactly one JSON value from the response text. If parsing fails or more content
     * follows that value, it falls back to an empty object, so "ok" followed by extra text gives
     * {}.
     */
    private static String jsValue(String text) {
        Object value;
        try {
            JSONTokener tokener = new JSONTokener(text);
            value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                value = new JSONObject();
            }
        } catch (JSONException e) {
            value = new JSONObject();
        }
        // A bare JSON string is quoted again. Objects, arrays, numbers, booleans and null are
        // written as their JSON text.
        String json = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        return json.replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Zero re-activates the runtime before being stored; any other timestamp leaves the active
     * flag unchanged.
     */
    public void setLastTime(long timestamp) {
        if (0 == timestamp) {
            setActive(true);  // 恢复激活状态
        }
        this.lastTime = timestamp;
    }

    @Override
    public void onDestroy() {

        // Visits all 14 slots and skips managers never requested. A failure in one onDestroy is
        // logged, so the remaining managers still run.
        for (int managerId = 0; managerId < 14; managerId++) {
            BusinessManager manager = managers[managerId];
            if (manager != null) {
                try {
                    manager.onDestroy();
                } catch (Throwable e) {
                    FLog.e("ElnRuntime", e, null);
                }
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActivity(BaseActivity activity) {
        currentActivity = null;
        currentActivity = activity;
    }

    /**
     * Persists the offline flag first, then routes by login state. An online user with a saved
     * study_arrange value goes to HomeActivity; an online user without one goes to
     * MyDownloadActivity with a toast. Otherwise a toast says login is needed.
     */
    public void enterOfflineMode(Activity activity) {
        PrefStore.getInstance().putBoolean("key_offLineMode", true).commit();

        if (isOnline()) {
            if (!TextUtils.isEmpty(PrefStore.getInstance().getTenantString("study_arrange", null))) {
                activity.startActivity(new Intent(activity, HomeActivity.class));
            } else {
                activity.startActivity(new Intent(activity, MyDownloadActivity.class));
                ToastUtil.showToast(activity, BaseApplication.getInstance().getString(R.string.enter_offline_mode));
            }
        } else {
            ToastUtil.showToast(activity, BaseApplication.getInstance().getString(R.string.need_login_to_offline_mode));
        }
        // Finishes the calling activity in every branch, including the one that only shows a
        // toast.
        activity.finish();
    }
}
