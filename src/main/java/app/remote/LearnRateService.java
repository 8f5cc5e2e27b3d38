/*
 * Retrofit declaration for a single POST to "learn_rate_open" that sends an Authorization header
 * and the launch parameters as the request body.
 */
package app.remote;

import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.base.common.entity.TrainPlanLaunchParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LearnRateService {

    @POST("learn_rate_open")
    Call<LearnRateResult> openLearnRate(@Header("Authorization") String Authorization,@Body() TrainPlanLaunchParams trainPlanParams);

}
