package api;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * AI 服务接口（服务地址见 aicontext.Environment2.getApiHost）。
 */
public interface AiService {

    /**
     * 服务器当前时间（毫秒），用于请求签名。
     */
    @GET("v0.1/servertime")
    Observable<Long> getServerTime();
}
