/*
 * Fetches a TenantSendInfo from the host in ApiConfig.CDN_HOST and reports the outcome to
 * observers through the inherited notifyObserver, keyed by the request path. The constructor
 * builds the Retrofit instance and the BigDataApi proxy. fetchBigData only enqueues the call, so
 * the result reaches observers later, through the ApiCallback.
 */
package app.remote;

import config.ApiConfig;
import com.jalvidor.base.ui.entity.TenantSendInfo;
import com.jalvidor.lib.core.BusinessManager;

import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BigDataManager extends BusinessManager {

    private Retrofit retrofit;
    private BigDataApi api;

    public BigDataManager(AppRuntime2 host) {
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.CDN_HOST);
        api = retrofit.create(BigDataApi.class);
    }

    public void fetchBigData() {
        final ApiResponse<TenantSendInfo> res = new ApiResponse<TenantSendInfo>();
        api.fetchBigData().enqueue(new ApiCallback<TenantSendInfo>(false) {
            @Override
            public void onFailure(Call<TenantSendInfo> call, Throwable t, Response<TenantSendInfo> response, int statusCode) {
                // Failure passes nullValue with result false, and BigDataObserver drops every
                // false result, so its subclasses only ever see successes.
                notifyObserver(false, "static/warmart/bigdata.info", nullValue);
            }

            @Override
            public void onSuccess(Call<TenantSendInfo> call, Response<TenantSendInfo> response, int statusCode) {
                TenantSendInfo pack = response.body();
                // res is always non-null here, so BigDataObserver forwards it even when the body
                // inside it is null.
                res.data = pack;
                notifyObserver(true, "static/warmart/bigdata.info", res);
            }
        });
    }
}
