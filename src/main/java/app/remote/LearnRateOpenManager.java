/*
 * Sends a learn-rate-open request for a training-plan resource through a Retrofit service bound to
 * a fixed host, and reports the result to observers. The constructor builds the Retrofit instance
 * and the service once. Each requestLearnRateOpen call packs its arguments into
 * TrainPlanLaunchParams, prefixes the token and enqueues the call. The callback then notifies
 * observers under the tag learn_rate_open, with true and the body on success or false and null on
 * failure.
 */
package app.remote;

import config.ApiConfig;
import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.base.common.entity.TrainPlanLaunchParams;
import com.jalvidor.lib.core.BusinessManager;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.AppRuntime2;
import app.runtime.ApiResponse;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LearnRateOpenManager extends BusinessManager {

    private Retrofit retrofit;
    private LearnRateService api;
    public LearnRateOpenManager(AppRuntime2 runtime) {
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.LEARN_RATE_HOST);
        api = retrofit.create(LearnRateService.class);
    }

    /**
     * 调用 learn_rate_open 接口，结果通过 notifyObserver 返回
     * @param token 登录凭证，以 Bearer 方式传递
     */
    public void requestLearnRateOpen(int from, String company_code,int trainplan_id,int resources_id,String login_name,String token) {
        new ApiResponse<>();
        TrainPlanLaunchParams launchParams = new TrainPlanLaunchParams();

        launchParams.from = from;
        launchParams.company_code = company_code;
        launchParams.trainplan_id = trainplan_id;
        launchParams.resources_id = resources_id;
        launchParams.login_name = login_name;

        // The service receives the token as a Bearer credential, so abc becomes "Bearer abc".
        token = "Bearer "+token;
        api.openLearnRate(token,launchParams).enqueue(new ApiCallback<LearnRateResult>() {
            @Override
            public void onFailure(Call<LearnRateResult> call,Throwable ts,Response<LearnRateResult> response,int responseCode) {
                // A failure carries no payload, so observers tell the outcomes apart by the
                // boolean alone.
                notifyObserver(false,"learn_rate_open",null);
            }

            @Override
            public void onSuccess(Call<LearnRateResult> call,Response<LearnRateResult> response,int responseCode) {
                LearnRateResult apiResponse = response.body();
                notifyObserver(true, "learn_rate_open", apiResponse);
            }
        });
    }
}
