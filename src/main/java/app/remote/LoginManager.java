/*
 * Runs account flows against the host in ApiConfig.ACCOUNT_HOST: password change, SMS code
 * request, password recovery, login and logout. Each is an asynchronous Retrofit call whose
 * outcome goes to observers through notifyObserver, keyed by a path string. Login and recovery
 * save the ticket, tenant id and tenant code to PrefStore, where other managers read them.
 * register makes a login-statistics callback trigger logout. Logout marks the session offline
 * before its request and, on either outcome, clears the session, stops downloads, reopens the
 * sign-in screen and destroys the given runtime.
 */
package app.remote;

import com.jalvidor.base.ui.entity.PageCountInfo;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.LoginResponse;

import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import config.ApiConfig;
import app.download.DownloadController;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

import app.helper.AppUsageTracker;
import app.helper.Md5Util;
import app.helper.PrefStore;
import app.helper.SerializationUtil;
import app.helper.UpdateUploadData;

public class LoginManager extends BusinessManager {
    private Retrofit retrofit;
    private AccountApi loginApi;
    /**
     * Used to find sibling managers by slot; the casts expect 0 to be LoginManager, 1
     * UserRequestManager, 11 PushMessageManager and 13 BadgeManager.
     */
    private AppRuntime2 host;

    public LoginManager(AppRuntime2 host) {
        this.host = host;
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.ACCOUNT_HOST);
        loginApi = retrofit.create(AccountApi.class);
    }

    /**
     * Needs the manager at slot 1 to exist already, since it is cast to UserRequestManager;
     * registering also reports the login state to AppUsageTracker as false.
     */
    public void register() {
        ((UserRequestManager) host.getManager(1)).addObserver(accountObserver);

        AppUsageTracker.onLoginChanged(false);
    }

    // 收到通知后退出登录并取消监听
    private ResponseDispatcher accountObserver = new ResponseDispatcher() {
        // Runs whatever the result, logs out with needLogin false, then unsubscribes, so each
        // register call triggers at most one logout.
        @Override
        public void onLoginStatistics(boolean result, UpdateUploadData data) {
            if (host != null) {
                ((LoginManager) host.getManager(0)).logout(host, false);
                ((UserRequestManager) host.getManager(1))
                        .removeObserver(accountObserver);
            }
        }
    };

    /**
     * The code argument is hashed with Md5Util on the client and sent only as new_pass.
     */
    public void changePassword(String code) {
        Map<String, String> query = new HashMap<>();
        query.put("new_pass", Md5Util.md5String(code));
        loginApi.changePassword(query).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/changePassByBindedPhone", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> res, int statusCode) {
                notifyObserver(false, "account/changePassByBindedPhone", nullValue);
            }
        });
    }

    /**
     * 获取短信验证码接口
     *
     * @param type   类型
     * @param tenant 租户号
     * @param phone  手机号
     */
    public void sendVerifyCode(int type, String tenant, String phone) {
        Map<String, String> query = new HashMap<>();
        query.put("mobile_phone", phone);
        query.put("type", Integer.toString(type));
        query.put("tenant_code", tenant);
        // When SerializationUtil.isFeatureEnabled() is true, the fixed country code 65 is added;
        // recovery and login use the same switch.
        if (SerializationUtil.isFeatureEnabled()) {
            query.put("country_code", "65");
        }
        loginApi.requestDynamicCode(query).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> res, int statusCode) {
                notifyObserver(false, "getDynamicCode", nullValue);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "getDynamicCode", nullValue);
            }
        });
    }

    /**
     * 找回密码
     */
    public void resetPasswordByMobile(String tenant, String phone, String code) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("tenant_code", tenant);
        query.put("mobile_phone", phone);
        query.put("valid_code", code);
        // The country code argument is 65 when the feature switch is on and null otherwise.
        loginApi.findPasswordByMobile(tenant, phone, code,
                SerializationUtil.isFeatureEnabled() ? "65" : null)
                .enqueue(new ApiCallback<Map<String, String>>() {
                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t, Response<Map<String, String>> res, int statusCode) {
                        notifyObserver(false, "findPwdByMobile", nullValue);
                    }

                    @Override
                    public void onSuccess(Call<Map<String, String>> call, Response<Map<String, String>> response, int statusCode) {
                        // Missing tenantId or ticket keys read as null and are stored as null; the
                        // tenant code saved is the caller's tenant, not a server value.
                        Map<String, String> body = response.body();
                        String tenantId = body.get("tenantId");
                        String ticket = body.get("ticket");
                        PrefStore.getInstance()
                                .putString("ticket", ticket)
                                .putString("tenantId", tenantId)
                                .putString("tenantCode", tenant).commit();
                        notifyObserver(true, "findPwdByMobile", nullValue);
                    }
                });
    }

    /**
     * 登录并提交隐私协议阅读记录
     */
    public void loginWithConsent(int type, String tenant, String username,
                                 String password, boolean forceExit, String setCode) {
        // Type 2 sends the password unchanged and every other type is MD5-hashed here, whereas
        // login always hashes it.
        String md5pwd = type != 2 ? Md5Util.md5String(password) : password;
        final Map<String, Object> query = buildLoginParams(type, tenant, username, md5pwd,
                forceExit, setCode, true);
        sendLogin(query);
    }

    /**
     * Same flow as loginWithConsent, but the read_privacy list is not sent.
     */
    public void login(int type, String tenant, String username,
                      String password, boolean forceExit, String setCode) {
        String md5pwd = Md5Util.md5String(password);
        final Map<String, Object> query = buildLoginParams(type, tenant, username, md5pwd,
                forceExit, setCode, false);
        sendLogin(query);
    }

    /**
     * Values are Objects because read_privacy is a List; the other entries are Strings, which
     * sendLogin relies on when it casts them back.
     */
    private Map<String, Object> buildLoginParams(int type, String tenant, String username,
                                                 String password, boolean forceExit, String setCode,
                                                 boolean filterConcent) {
        Map<String, Object> query = new HashMap<>();
        query.put("type", Integer.toString(type));
        query.put("user_name", username);
        // For type 4 or 5, the already-hashed password is hashed again with the current millis
        // appended: with time T, password becomes md5(md5pwd + T) and time_stamp is T as a decimal
        // string, so the server can repeat the computation.
        if (type == 4 || type == 5) {
            // 类型4、5时密码加时间戳再次加密
            long time = System.currentTimeMillis();
            query.put("time_stamp", String.valueOf(time));
            query.put("password", Md5Util.md5String(password + time));
        } else {
            query.put("password", password);
        }
        query.put("tenant_code", tenant);
        // forceExit is sent as the string "true" or "false" under skip_duplicate_entries.
        query.put("skip_duplicate_entries", Boolean.toString(forceExit));
        query.put("device_code", EnvironmentUtils.getDeviceId());
        // TextUtils.isEmpty treats null as empty, so code is sent only when setCode has at least
        // one character.
        if (!TextUtils.isEmpty(setCode)) {
            query.put("code", setCode);
        }
        if (filterConcent) {
            query.put("read_privacy", Arrays.asList("duoxue", "e", "teacher", "mall"));
        }
        if (SerializationUtil.isFeatureEnabled()) {
            query.put("country_code", "65");
        }
        // The log line records type, tenant, user and the force flag, and never the password.
        FLog.d("LoginProtocol", "start login:type=" + type + "tenant=" + tenant + " " +
                "user=" + username + " force=" + forceExit);
        return query;
    }

    /**
     * 用户登录
     *
     * @param query 登录参数
     */
    private void sendLogin(final Map<String, Object> query) {
        // Reads the values back from the map built by buildLoginParams, so type must be a String
        // that parses as an int, or parseInt throws before any request is sent.
        final int type = Integer.parseInt((String) query.get("type"));
        final String tenant = (String) query.get("tenant_code");
        final String userName = (String) query.get("user_name");

        // response carries the failure payload, tagged with the login type; response2 carries the
        // success, tagged 1 when the server sets needToChangePwd and 0 otherwise.
        final ApiResponse<PageCountInfo> response = new ApiResponse<PageCountInfo>();
        response.tag = type;

        final ApiResponse<LoginResponse> response2 = new ApiResponse<LoginResponse>();
        loginApi.login(query).enqueue(new ApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(Call<LoginResponse> call, Response<LoginResponse> response1, int statusCode) {
                // Writes key_isOnline true, which logout's isOnline check needs before it will
                // send the logout request.
                LoginResponse body = response1.body();
                //登录成功保存数据
                PrefStore.getInstance()
                        .putString("ticket", body.ticket)
                        .putString("tenantId", body.tenantId)
                        .putString("alias", body.alias)
                        .putString("tenantCode", tenant)
                        .putBoolean("key_isOnline", true)
                        .putString("SHARE_Tenant", tenant)
                        .putString("nameAndtenant", userName + tenant).commit();

                FLog.d("LoginProtocol", "login success");
                if (body.needToChangePwd) {
                    response2.tag = 1;
                } else {
                    response2.tag = 0;
                }
                notifyObserver(true, "certification/center/login", response2);
                // Log configuration is requested only after observers have been notified of the
                // success.
                FLog.requestLogConfig();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t, Response<LoginResponse> response1, int statusCode) {
                // On failure, the error body is parsed as PageCountInfo with this Retrofit's own
                // converter. With no HTTP response, as on a network error, data stays null.
                PageCountInfo entity = null;
                try {
                    if (response1 != null) {
                        Converter<ResponseBody, PageCountInfo> converter = retrofit
                                .responseBodyConverter(PageCountInfo.class, PageCountInfo.class.getAnnotations());
                        entity = converter.convert(response1.errorBody());
                    }
                    response.data = entity;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Failure observers get response with its tag set to the login type, so they can
                // tell which login type failed.
                notifyObserver(false, "certification/center/login", response);
            }
        });
    }

    public void logout(AppRuntime appRuntime, boolean needLogin) {
        // Does nothing while offline, so a second logout after the flag has been cleared sends no
        // request.
        if (AppRuntime2.isOnline()) {
            // Offline from here on, so that the 403s of requests still under way, and of this
            // logout itself, do not send another logout and open the sign-in screen again.
            PrefStore.getInstance().putBoolean("key_isOnline", false).commit();
            loginApi.logout().enqueue(new ApiCallback<Void>(false) {
                @Override
                public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                    // Both outcomes clean up the same way, and only the result flag differs. The
                    // session is cleared first, observers are notified next and the runtime is
                    // destroyed last.
                    clearSession(needLogin);
                    notifyObserver(false, "certification/center/logout", nullValue);
                    appRuntime.onDestroy();
                }

                @Override
                public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                    clearSession(needLogin);
                    notifyObserver(true, "certification/center/logout", nullValue);
                    appRuntime.onDestroy();
                }
            });
        }
    }

    /**
     * loginOkSignin is passed through unchanged to LoginActivity.launch.
     */
    private void clearSession(boolean loginOkSignin) {
        // The ticket is overwritten with an empty string, while tenantId and is_alias_bind are
        // removed.
        PrefStore.getInstance().putBoolean("key_isOnline", false)
                .remove("tenantId").putString("ticket", "").remove("is_alias_bind").commit();
        // 暂停并停止下载

        DownloadController.getInstance().pauseAll(false);
        DownloadController.getInstance().stopAll();

        // Needs the managers at slots 11 and 13 to exist; push state is reset and the badge count
        // is set to 0.
        LoginActivity.launch(BaseApplication.getInstance(), loginOkSignin, false);
        ((PushMessageManager) host.getManager(11)).reset();
        ((BadgeManager) host.getManager(13))
                .postBadgeCount(0);

        AppUsageTracker.onLoginChanged(false);
        // The stored user id becomes the string "0".
        PrefStore.getInstance().setUserId("0");
    }
}
