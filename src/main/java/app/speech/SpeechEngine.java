/*
 * Contract for a speech evaluation engine. It reports its type and whether it is set up, evaluates
 * reference text either from live recording or from a file under a chosen evaluation and ranking
 * type, and can replay audio. destroy ends its work.
 */
package app.speech;

import android.content.Context;

import java.io.File;

import com.nd.pptshell.ai.speech.SpeechEvalType;
import app.speech.common.EvalType;
import app.speech.common.RankType;

public interface SpeechEngine {
    // get the type of the engine.
    SpeechEvalType getType();

    // if the engine is initialized.
    boolean isInitialized();

    // end work
    void destroy();

    // start record.
    boolean startRecord(Context context,
                        String text,
                        EvalType evalType,
                        RankType rankType);

    // stop record.
    void stopRecord();

    // start play.
    void startReplay(Context context);

    // stop play.
    void stopReplay();

    // analyze the file.
    boolean startFileRecognition(
            File file,
            String text,
            EvalType evalType,
            RankType rankType);
}
