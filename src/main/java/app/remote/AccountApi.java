/*
 * Retrofit interface for account endpoints: logout, password recovery by mobile, verification code
 * request, login and password change. Each method returns an unstarted Call that the caller must
 * execute or enqueue. The paths are the same strings AuthObserver dispatches on as actions.
 */
package app.remote;

import com.jalvidor.base.common.entity.LoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AccountApi {
    @GET("certification/center/logout")
    Call<Void> logout();

    @GET("findPwdByMobile")
    Call<Map<String, String>> findPasswordByMobile(@Query("tenant_code") String tenantCode,
                                                   @Query("mobile_phone") String mobilePhone,
                                                   @Query("valid_code") String validCode,
                                                   @Query("country_code") String countryCode);

    /**
     * With encoded = true the map values go into the query as given, so callers must URL-encode
     * them first.
     */
    @GET("getDynamicCode")
    Call<Void> requestDynamicCode(@QueryMap(encoded = true) Map<String, String> paramMap);

    @POST("certification/center/login")
    Call<LoginResponse> login(@Body Map<String, Object> paramMap);

    @POST("account/changePassByBindedPhone")
    Call<Void> changePassword(@Body Map<String, String> paramMap);
}
