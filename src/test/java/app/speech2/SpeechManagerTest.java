/*
 * Checks the SpeechManager rules that the speech pages depend on, through a VoiceCallbackAdapter
 * that writes each callback it cares about into a list. start() signs in, gives the manager a real
 * FragmentActivity and the app runtime, and registers the adapter. After init, the synthesis and
 * evaluation engines are still not started. reset() removes the adapter and resets the singleton,
 * so every test begins from this unstarted state.
 */
package app.speech2;

import android.app.Activity;

import app.runtime.AppRuntime2;

import com.jalvidor.base.common.entity.SpeechEvalRequestEn;
import com.jalvidor.lib.base.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;

/**
 * The rules the speech pages rely on: synthesis and evaluation answer code 5 until their engine is
 * started, a missing recording answers code 3, and a recording is scored by the speech server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

    /**
     * Callback log in the form "synthesis <code>" or "test <code> <json>". Tests compare it as a
     * whole with List.toString.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Only synthesis and audio-file-test results are logged. File recognition is ignored, so the
     * log holds nothing else.
     */
    private final VoiceCallbackAdapter page = new VoiceCallbackAdapter() {
        @Override
        public void onSynthetizeCompleted(int result, String reason, String path) {
            calls.add("synthesis " + result);
        }

        @Override
        public void onAudioFileTestCompleted(int result, String reason, String json) {
            calls.add("test " + result + " " + json);
        }

        @Override
        public void onFileRecognitionCompleted(String text, String errorCode, String errorMessage) {
        }
    };

    /**
     * Removing the listener before reset keeps the adapter from an earlier test from logging into
     * a later test's list through the shared singleton.
     */
    @After
    public void reset() {
        SpeechManager.getInstance().removeListener(page);
        SpeechManager.getInstance().reset();
    }

    /**
     * init takes the activity, the AppRuntime2 held by the application, and three credentials. It
     * does not start any engine, which the next test depends on.
     */
    private SpeechManager start() {
        AppDriver.signIn();
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        SpeechManager manager = SpeechManager.getInstance();
        manager.init(activity, (AppRuntime2) BaseApplication.getInstance().getAppRuntime(),
                "YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        manager.addListener(page);
        return manager;
    }

    @Test
    public void enginesAnswerCode5UntilStarted() {
        SpeechManager manager = start();
        // Both calls run on engines that have not been started, so both answer code 5
        // synchronously. The evaluation callback has an empty JSON, which leaves the trailing
        // space in "test 5 ".
        manager.startSynthesize("早上好", 0);
        manager.stopAudioFileTest();
        assertEquals("[synthesis 5, test 5 ]", calls.toString());
    }

    @Test
    public void recordingIsScoredByTheSpeechServer() throws Exception {
        SpeechManager manager = start();
        SpeechEvalRequestEn request = new SpeechEvalRequestEn();
        request.RefText = "早上好";
        request.SessionId = "session-1";
        // A path with no file behind it is answered at once with code 3, before anything is sent.
        // That is why the log can be checked straight away.
        manager.uploadVoiceEvaluation("/no/such/recording.wav", request);
        assertEquals("[test 3 ]", calls.toString());

        // A real file of 3200 zero bytes is enough to be uploaded and scored.
        File recording = File.createTempFile("recording", ".wav");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[3200]);
        out.close();
        manager.uploadVoiceEvaluation(recording.getPath(), request);
        // Index 0 already holds the code 3 from the missing file, so the server's answer is the
        // second entry.
        String scored = AppDriver.await(() -> calls.size() > 1 ? calls.get(1) : null, "the score");
        // "test 0 " is seven characters long. Everything after it is the server's JSON, whose
        // suggested_score must be 88.0.
        assertEquals("test 0 ", scored.substring(0, 7));
        assertEquals(88.0, new JSONObject(scored.substring(7)).getDouble("suggested_score"), 0);
    }
}
