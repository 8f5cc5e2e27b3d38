/*
 * Retrofit interface that POSTs a string map as the request body to data/buried.
 */
package app.remote;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuriedPointApi {
    @POST("data/buried")
    Call<Void> postBuriedData(@Body Map<String, String> params);
}
