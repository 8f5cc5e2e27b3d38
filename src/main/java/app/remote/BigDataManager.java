package app.remote;

import com.jalvidor.base.ui.entity.TenantSendInfo;
import com.jalvidor.lib.core.BusinessManager;

import network.ApiCallback;
import network.RetrofitFactory;
import runtime.ApiResponse;
import runtime.AppRuntime2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BigDataManager extends BusinessManager {

    private Retrofit retrofit;
    private BigDataApi api;

    public BigDataManager(AppRuntime2 host) {
        retrofit = RetrofitFactory.create("https://cdn.example/");
        api = retrofit.create(BigDataApi.class);
    }

    public void fetchBigData() {
        final ApiResponse<TenantSendInfo> res = new ApiResponse<TenantSendInfo>();
        api.fetchBigData().enqueue(new ApiCallback<TenantSendInfo>(false) {
            @Override
            public void onError(Call<TenantSendInfo> call, Throwable t, Response<TenantSendInfo> response, int statusCode) {
                notifyObserver(false, "static/warmart/bigdata.info", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<TenantSendInfo> call, Response<TenantSendInfo> response, int statusCode) {
                TenantSendInfo pack = response.body();
                res.data = pack;
                notifyObserver(true, "static/warmart/bigdata.info", res);
            }
        });
    }
}
