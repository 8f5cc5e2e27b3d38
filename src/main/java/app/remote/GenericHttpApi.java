/*
 * Retrofit interface whose target comes from the caller through @Url. PUT and POST send a raw
 * RequestBody, GET adds a query map, and all three return the unparsed ResponseBody for the caller
 * to decode.
 */
package app.remote;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GenericHttpApi {

    @PUT
    Call<ResponseBody> putUrl(@Url String url, @Body RequestBody body);

    @GET
    Call<ResponseBody> getUrl(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<ResponseBody> postUrl(@Url String url, @Body RequestBody body);
}
