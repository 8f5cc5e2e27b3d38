/*
 * Retrofit interface with one GET that returns a TenantSendInfo from a fixed relative path.
 */
package app.remote;

import com.jalvidor.base.ui.entity.TenantSendInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BigDataApi {
    @GET("static/warmart/bigdata.info")
    Call<TenantSendInfo> fetchBigData();
}
