/*
 * Builds an event-tracking record and posts it to the host in ApiConfig.DATA_HOST. The record
 * combines the caller's arguments with the app's version name, the UserInfo2 profile and the
 * tenantId saved in PrefStore. The post is asynchronous, and both outcomes are reported through
 * notifyObserver under the data/buried path.
 */
package app.remote;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;

import java.util.HashMap;
import java.util.Map;

import config.ApiConfig;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.AppRuntime2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.helper.PrefStore;

public class BuriedPointManager extends BusinessManager {

    private Retrofit retrofit;
    private BuriedPointApi api;

    public BuriedPointManager(AppRuntime2 appRuntime2) {
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.DATA_HOST);
        api = retrofit.create(BuriedPointApi.class);
    }

    /**
     * type and screen are sent as decimal strings, for example 3 becomes "3", while param1 to
     * param3 go in as given, so a null argument becomes a null map value.
     */
    public void sendBuriedPoint(int type, String param1, int screen, String param2, String param3) {
        PackageInfo info = null;
        try {
            // Looks up this app's own package. On NameNotFoundException, info stays null and
            // edition is sent as "none".
            info = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info == null ? "none" : info.versionName;

        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        // tenantId is the value LoginManager writes to PrefStore after a login or a password
        // recovery.
        String tenantId = PrefStore.getInstance().getString("tenantId");
        Map params = new HashMap();
        params.put("type", type + "");
        params.put("param1", param1);
        params.put("userId", userInfo.user_id);
        // loginIp and timePartition are always sent as empty strings, and tenantCode and
        // clientType are fixed.
        params.put("loginIp", "");
        params.put("clientType", "Android");
        params.put("userName", userInfo.account_code);
        params.put("tenantId", tenantId);
        params.put("tenantCode", "CF365");
        params.put("timePartition", "");
        params.put("screen", screen + "");
        params.put("edition", version);
        params.put("param2", param2);
        params.put("param3", param3);
        params.put("fullName", userInfo.person_name);
        api.postBuriedData(params).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Failure reports nullValue, while success reports a plain null.
                notifyObserver(false, "data/buried", nullValue);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "data/buried", null);
            }
        });
    }
}
