package app.remote;

import android.text.TextUtils;

import com.jalvidor.base.common.entity.LoginSession;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.entity.LoginErrorEntity;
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
import network.ApiCallback;
import network.RetrofitFactory;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import runtime.ApiResponse;
import runtime.AppRuntime2;

import app.helper.AppUsageTracker;
import app.helper.Md5Util;
import app.helper.PrefStore;
import app.helper.SerializationUtil;
import app.helper.UpdateUploadData;

public class LoginManager extends BusinessManager {
    private Retrofit retrofit;
    private AccountApi loginApi;
    private AppRuntime2 host;

    public LoginManager(AppRuntime2 host) {
        this.host = host;
        retrofit = RetrofitFactory.create(ApiConfig.ACCOUNT_HOST);
        loginApi = retrofit.create(AccountApi.class);
    }

    public void register() {
        ((UserRequestManager) host.getManager(1)).addObserver(accountObserver);

        AppUsageTracker.onLoginChanged(false);
    }

    // 收到通知后退出登录并取消监听
    private ResponseDispatcher accountObserver = new ResponseDispatcher() {
        @Override
        public void onLoginStatistics(boolean result, UpdateUploadData data) {
            if (host != null) {
                ((LoginManager) host.getManager(0)).logout(host, false);
                ((UserRequestManager) host.getManager(1))
                        .removeObserver(accountObserver);
            }
        }
    };

    public void changePassword(String code) {
        Map<String, String> query = new HashMap<>();
        query.put("new_pass", Md5Util.md5String(code));
        loginApi.changePassword(query).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/changePassByBindedPhone", NULL_RESULT);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> res, int statusCode) {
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
        if (SerializationUtil.isFeatureEnabled()) {
            query.put("country_code", "65");
        }
        loginApi.requestDynamicCode(query).enqueue(new ApiCallback<Void>() {
            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> res, int statusCode) {
                notifyObserver(false, "getDynamicCode", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "getDynamicCode", NULL_RESULT);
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
        loginApi.findPasswordByMobile(tenant, phone, code,
                SerializationUtil.isFeatureEnabled() ? "65" : null)
                .enqueue(new ApiCallback<Map<String, String>>() {
                    @Override
                    public void onError(Call<Map<String, String>> call, Throwable t, Response<Map<String, String>> res, int statusCode) {
                        notifyObserver(false, "findPwdByMobile", NULL_RESULT);
                    }

                    @Override
                    public void onSuccess(Call<Map<String, String>> call, Response<Map<String, String>> response, int statusCode) {
                        Map<String, String> body = response.body();
                        String tenantId = body.get("tenantId");
                        String ticket = body.get("ticket");
                        PrefStore.getInstance()
                                .putString("ticket", ticket)
                                .putString("tenantId", tenantId)
                                .putString("tenantCode", tenant).commit();
                        notifyObserver(true, "findPwdByMobile", NULL_RESULT);
                    }
                });
    }

    /**
     * 登录并提交隐私协议阅读记录
     */
    public void loginWithConsent(int type, String tenant, String username,
                                 String password, boolean forceExit, String setCode) {
        String md5pwd = type != 2 ? Md5Util.md5String(password) : password;
        final Map<String, Object> query = buildLoginParams(type, tenant, username, md5pwd,
                forceExit, setCode, true);
        sendLogin(query);
    }

    public void login(int type, String tenant, String username,
                      String password, boolean forceExit, String setCode) {
        String md5pwd = Md5Util.md5String(password);
        final Map<String, Object> query = buildLoginParams(type, tenant, username, md5pwd,
                forceExit, setCode, false);
        sendLogin(query);
    }

    private Map<String, Object> buildLoginParams(int type, String tenant, String username,
                                                 String password, boolean forceExit, String setCode,
                                                 boolean filterConcent) {
        Map<String, Object> query = new HashMap<>();
        query.put("type", Integer.toString(type));
        query.put("user_name", username);
        if (type == 4 || type == 5) {
            // 类型4、5时密码加时间戳再次加密
            long time = System.currentTimeMillis();
            query.put("time_stamp", String.valueOf(time));
            query.put("password", Md5Util.md5String(password + time));
        } else {
            query.put("password", password);
        }
        query.put("tenant_code", tenant);
        query.put("skip_duplicate_entries", Boolean.toString(forceExit));
        query.put("device_code", EnvironmentUtils.getDeviceId());
        if (!TextUtils.isEmpty(setCode)) {
            query.put("code", setCode);
        }
        if (filterConcent) {
            query.put("read_privacy", Arrays.asList("duoxue", "e", "teacher", "mall"));
        }
        if (SerializationUtil.isFeatureEnabled()) {
            query.put("country_code", "65");
        }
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
        final int type = Integer.parseInt((String) query.get("type"));
        final String tenant = (String) query.get("tenant_code");
        final String userName = (String) query.get("user_name");

        final ApiResponse<LoginErrorEntity> response = new ApiResponse<LoginErrorEntity>();
        response.extra = type;

        final ApiResponse<LoginSession> response2 = new ApiResponse<LoginSession>();
        loginApi.login(query).enqueue(new ApiCallback<LoginSession>() {
            @Override
            public void onSuccess(Call<LoginSession> call, Response<LoginSession> response1, int statusCode) {
                LoginSession body = response1.body();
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
                    response2.extra = 1;
                } else {
                    response2.extra = 0;
                }
                notifyObserver(true, "certification/center/login", response2);
                FLog.requestLogConfig();
            }

            @Override
            public void onError(Call<LoginSession> call, Throwable t, Response<LoginSession> response1, int statusCode) {
                LoginErrorEntity entity = null;
                try {
                    if (response1 != null) {
                        Converter<ResponseBody, LoginErrorEntity> converter = (Converter<ResponseBody, LoginErrorEntity>) retrofit
                                .responseBodyConverter(LoginErrorEntity.class, LoginErrorEntity.class.getAnnotations());
                        entity = converter.convert(response1.errorBody());
                    }
                    response.data = entity;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                notifyObserver(false, "certification/center/login", response);
            }
        });
    }

    public void logout(AppRuntime appRuntime, boolean needLogin) {
        if (AppRuntime2.isLoggedIn()) {
            loginApi.logout().enqueue(new ApiCallback<Void>(false) {
                @Override
                public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                    clearSession(needLogin);
                    notifyObserver(false, "certification/center/logout", NULL_RESULT);
                    appRuntime.onDestroy();
                }

                @Override
                public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                    clearSession(needLogin);
                    notifyObserver(true, "certification/center/logout", NULL_RESULT);
                    appRuntime.onDestroy();
                }
            });
        }
    }

    private void clearSession(boolean loginOkSignin) {
        PrefStore.getInstance().putBoolean("key_isOnline", false)
                .remove("tenantId").putString("ticket", "").remove("is_alias_bind").commit();
        // 暂停并停止下载

        DownloadController.getInstance().pauseAll(false);
        DownloadController.getInstance().stopAll();

        LoginActivity.launch(BaseApplication.getInstance(), loginOkSignin, false);
        ((PushMessageManager) host.getManager(11)).reset();
        ((BadgeManager) host.getManager(13))
                .postBadgeCount(0);

        AppUsageTracker.onLoginChanged(false);
        host.setUserId(0L);
    }
}
