/*
 * Sends four supervision POSTs through a Retrofit interface that is built once per instance from
 * ApiConfig.baseUrl. Each request method builds a map body, prefixes the token with "Bearer " and
 * enqueues the call asynchronously with a Reply tagged by the request path. Reply turns the
 * callback into notifyObserver(success, path, body), and StudyApiObserver routes that by comparing
 * the path with the same constants. No state is kept between calls, so requests may overlap and
 * replies may arrive in any order.
 */
package app.remote;

import app.runtime.AppRuntime2;

import com.jalvidor.base.common.entity.BaseResponse;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.lib.core.BusinessManager;

import config.ApiConfig;

import faceapi.ApiCallback;
import faceapi.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Manager 5: the study supervision of a course being learned (heartbeat while it plays, the end
 * report, the study log and the SMS check), sent with the supervision token. Replies go to
 * StudyApiObserver under the request paths.
 */
public class StudyManager extends BusinessManager {

    /**
     * Each path is both the Retrofit endpoint and the action tag that observers match on, so
     * changing one value changes both.
     */
    static final String HEARTBEAT = "human-society/supervision/heartbeat";
    static final String STUDY_END = "human-society/supervision/study-end";
    static final String STUDY_LOG = "human-society/supervision/study-log";
    static final String CHECK_CODE = "human-society/supervision/check-code";

    interface SupervisionApi {
        @POST(HEARTBEAT) Call<BaseResponse> heartbeat(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST(STUDY_END) Call<BaseResponse> studyEnd(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST(STUDY_LOG) Call<ResultEn> studyLog(@Header("Authorization") String token, @Body Map<String, Object> body);

        @POST(CHECK_CODE) Call<BaseResponse> checkCode(@Header("Authorization") String token, @Body Map<String, Object> body);
    }

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the path of the base
     * URL.
     */
    private final SupervisionApi api = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl).create(SupervisionApi.class);

    public StudyManager(AppRuntime2 runtime) {
    }

    /**
     * Returns a new mutable map on every call, which requestStudyLog then extends with its paging
     * keys; null ids are stored as null values.
     */
    private static Map<String, Object> course(String courseId, String trainId) {
        Map<String, Object> body = new HashMap<>();
        body.put("course_id", courseId);
        body.put("train_id", trainId);
        return body;
    }

    /**
     * Returns at once; the outcome reaches observers only through Reply. A null token is still
     * sent, as the header "Bearer null".
     */
    public void requestHeartbeat(String token, String courseId, String trainId) {
        api.heartbeat("Bearer " + token, course(courseId, trainId)).enqueue(new Reply<BaseResponse>(HEARTBEAT));
    }

    public void requestStudyEnd(String token, String courseId, String trainId) {
        api.studyEnd("Bearer " + token, course(courseId, trainId)).enqueue(new Reply<BaseResponse>(STUDY_END));
    }

    /**
     * For example, page 1 and size 20 give the body {course_id, train_id, page: 1, size: 20}.
     */
    public void requestStudyLog(String token, int page, int size, String courseId, String trainId) {
        Map<String, Object> body = course(courseId, trainId);
        body.put("page", page);
        body.put("size", size);
        api.studyLog("Bearer " + token, body).enqueue(new Reply<ResultEn>(STUDY_LOG));
    }

    /** Checks the SMS code sent for the supervision token. */
    public void requestCheckCode(String token, String code) {
        // Unlike the other three requests, this body carries only the code, with no course or
        // train id.
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        api.checkCode("Bearer " + token, body).enqueue(new Reply<BaseResponse>(CHECK_CODE));
    }

    /** Hands the parsed body (or null) to the observers under the request path. */
    private class Reply<T> extends ApiCallback<T> {
        private final String action;

        Reply(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response, int statusCode) {
            // response.body() may be null, and StudyApiObserver then passes a null response to the
            // hook.
            notifyObserver(true, action, response.body());
        }

        @Override
        public void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode) {
            // A failure never forwards a body, even when a response object exists.
            notifyObserver(false, action, null);
        }
    }
}
