/*
 * Base observer for the two speech-evaluation paths, claiming delivery type 10. Unlike
 * BigDataObserver, it forwards failures too, and it always passes a non-null result object, using
 * an empty one when the payload is missing or of another type.
 */
package app.remote;

import com.jalvidor.base.common.entity.PronunciationEvalEntity;
import com.jalvidor.base.common.entity.ServiceErrorEntity;
import com.jalvidor.base.common.entity.WordRecognitionResult;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class OralEvaluationObserver implements BusinessObserver {

    protected int[] deliveryTypes;

    @Override
    public int[] deliveryByManager() {
        // Defaults to {10} on first use; a subclass may assign deliveryTypes beforehand.
        if (deliveryTypes == null)
            deliveryTypes = new int[]{10};
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean result, String path, Object res) {
        if ("/v1/tencent/SentenceRecognition".equals(path)) {
            WordRecognitionResult r;
            if (res instanceof WordRecognitionResult) {
                r = (WordRecognitionResult) res;
            } else {
                r = new WordRecognitionResult();
            }
            // A ServiceErrorEntity payload is attached as error on a fresh WordRecognitionResult;
            // any other payload, even a real result, leaves error null.
            r.error = res instanceof ServiceErrorEntity ? (ServiceErrorEntity) res : null;

            onSentenceRecognized(result, r);
        } else if ("/v1/tencent/transmitOralProcessWithInit".equals(path)) {
            // No error is attached on this path, so a failure with a ServiceErrorEntity payload
            // arrives as an empty entity, and callbacks must check result.
            PronunciationEvalEntity r = res instanceof PronunciationEvalEntity
                    ? (PronunciationEvalEntity) res : new PronunciationEvalEntity();

            onOralProcessInit(result, r);
        }
    }

    public abstract void onSentenceRecognized(boolean result, WordRecognitionResult res);

    public abstract void onOralProcessInit(boolean result, PronunciationEvalEntity res);
}
