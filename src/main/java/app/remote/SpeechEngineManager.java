/*
 * Sends sentence recognition and pronunciation evaluation requests to a separate speech host and
 * reports each result to observers through the BusinessManager notifyObserver mechanism. The
 * constructor builds a dedicated Retrofit instance from ApiConfig.SPEECH_HOST and creates an
 * OralEvaluationApi from it, so these calls never use ApiService's base URL. Each public method
 * enqueues its call and returns at once; observers later get a success flag, a path string naming
 * the request, and the body or null.
 */
package app.remote;

import config.ApiConfig;
import com.jalvidor.base.common.entity.PronunciationEvalEntity;
import com.jalvidor.base.common.entity.SpeechEvalRequestEn;
import com.jalvidor.base.common.entity.AudioUploadRequest;
import com.jalvidor.base.common.entity.WordRecognitionResult;
import com.jalvidor.lib.core.BusinessManager;

import app.runtime.AppRuntime2;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * 口语语音引擎接口
 * */
public class SpeechEngineManager extends BusinessManager {
    private Retrofit retrofit;
    private OralEvaluationApi service;

    public SpeechEngineManager(AppRuntime2 appRuntime) {
        String evalUrl = ApiConfig.SPEECH_HOST;
        retrofit = RetrofitFactory.buildRetrofitWithDefaults(evalUrl);
        service = retrofit.create(OralEvaluationApi.class);
    }

    public void sentenceRecognition(AudioUploadRequest data) {
        Call<WordRecognitionResult> call = service.recognizeSentence(data);
        // enqueue returns immediately; the result arrives only through the ApiCallback methods
        // below.
        call.enqueue(new ApiCallback<WordRecognitionResult>() {
            @Override
            public void onFailure(Call<WordRecognitionResult> call, Throwable t, Response<WordRecognitionResult> response, int httpCode) {
                // On failure the payload is null, so listeners must check the flag before reading
                // data.
                notifyObserver(false, "/v1/tencent/SentenceRecognition", null);
            }

            @Override
            public void onSuccess(Call<WordRecognitionResult> call, Response<WordRecognitionResult> response, int httpCode) {
                // The body is forwarded without a null check, so observers should handle a null
                // payload even when the flag is true.
                WordRecognitionResult data = response.body();
                notifyObserver(true, "/v1/tencent/SentenceRecognition", data);
            }
        });
    }

    public void transmitOralProcess(SpeechEvalRequestEn request) {
        Call<PronunciationEvalEntity> call = service.transmitOralProcess(request);
        call.enqueue(new ApiCallback<PronunciationEvalEntity>() {
            @Override
            public void onFailure(Call<PronunciationEvalEntity> call, Throwable t, Response<PronunciationEvalEntity> response, int httpCode) {
                // Observers tell the two requests apart only by this path string, so it must match
                // what listeners compare against.
                notifyObserver(false, "/v1/tencent/transmitOralProcessWithInit", null);
            }

            @Override
            public void onSuccess(Call<PronunciationEvalEntity> call, Response<PronunciationEvalEntity> response, int httpCode) {
                PronunciationEvalEntity data = response.body();
                notifyObserver(true, "/v1/tencent/transmitOralProcessWithInit", data);
            }
        });
    }
}
