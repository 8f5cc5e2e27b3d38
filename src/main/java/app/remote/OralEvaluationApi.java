/*
 * Retrofit interface with two POSTs for speech evaluation: sentence recognition from an audio
 * upload, and oral evaluation from an evaluation request. Both paths begin with a slash, so
 * Retrofit resolves them from the base URL's host root.
 */
package app.remote;

import com.jalvidor.base.common.entity.AudioUploadRequest;
import com.jalvidor.base.common.entity.PronunciationEvalEntity;
import com.jalvidor.base.common.entity.SpeechEvalRequestEn;
import com.jalvidor.base.common.entity.WordRecognitionResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OralEvaluationApi {
    @POST("/v1/tencent/SentenceRecognition")
    Call<WordRecognitionResult> recognizeSentence(@Body AudioUploadRequest request);

    @POST("/v1/tencent/transmitOralProcessWithInit")
    Call<PronunciationEvalEntity> transmitOralProcess(@Body SpeechEvalRequestEn request);
}
