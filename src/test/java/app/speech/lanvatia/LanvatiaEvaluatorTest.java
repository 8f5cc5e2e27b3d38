/*
 * Drives the speech evaluator, the Chinese launch parameter, the Chinese result post-processor,
 * the file recorder and the PCM converter under Robolectric. Callbacks from the engine and the
 * recorder are turned into short strings in one blocking queue, and each test reads them in order
 * through next(). The singleton evaluator is destroyed after every test, so each test starts from
 * a new engine.
 */
package app.speech.lanvatia;

import android.content.Context;

import app.speech.RecognitionListener;
import app.speech.SpeechEvaluator;
import app.speech.common.EvalType;
import app.speech.common.RankType;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.policy.ChinesePostProcess;
import com.lanvatia.cube.util.PcmConverter;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.FileRecorder;
import com.lanvatia.media.OnRecordListener;
import com.nd.pptshell.ai.speech.SpeechEvalType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The lanvatia (TYPE_CS) engine that assets/engine_configure.property selects for the app's
 * SpeechEvaluator, and the Chinese pinyin rules its requests and results rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvatiaEvaluatorTest {

    /**
     * This queue is shared by both listener objects and by next(), so events from any callback
     * arrive in the order they were added.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Each callback records only its kind and key value, for example "error 960010" or "ready",
     * which keeps the assertions to plain string comparisons.
     */
    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResult(String book, String raw) {
            events.add("result " + book);
        }

        @Override
        public void onEngineSuccess() {
            events.add("ready");
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onReplayCompleted() {
        }

        @Override
        public void onRealTimeVolume(double amp) {
        }

        @Override
        public void onStart() {
        }
    };

    @After
    public void destroy() {
        // Without this step the evaluator singleton would carry the previous test's engine state
        // into the next test.
        SpeechEvaluator.getInstance().destroy();
    }

    private String next() throws InterruptedException {
        // Waits at most 10 seconds; on a timeout it returns "nothing", so a failing assertion
        // shows a readable mismatch instead of a null.
        String event = events.poll(10, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    /** The cloud engine needs the provision (licence) file, which nothing in this app issues. */
    @Test
    public void engineIsNotCreatedWithoutAProvisionAndRefusesToScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpeechEvaluator evaluator = SpeechEvaluator.getInstance();
        evaluator.startOnline(context, "YOUR_APP_ID", listener);
        // Per ErrorCode, 960010 means the online engine's creation parameters are empty, so the
        // type is still set but the evaluator reports that it is not initialized.
        assertEquals("error 960010", next());
        assertEquals(SpeechEvalType.TYPE_CS, evaluator.getType());
        assertFalse(evaluator.isInitialized());

        assertFalse(evaluator.startRecord(context, "good morning", EvalType.EN_SENT, RankType.RANK_100));
        // Scoring without an engine makes startRecord return false, and 922014 is reported: the
        // engine is invalid and must be created again.
        assertEquals("error 922014", next());
    }

    /** Chinese text is sent as tone-numbered pinyin, and the result's syllables get their characters back. */
    @Test
    public void chineseRequestIsPinyinAndResultIsAnnotatedWithCharacters() throws Exception {
        CoreLaunchParam param = new CoreLaunchParam(true, CoreType.cn_word_score, false, "银行你好", false);
        // The four characters become four space-separated syllables, each ending in its tone
        // digit, and CoreService keeps the original characters as the last Chinese word.
        assertEquals("yin2 hang2 ni3 hao3", param.getRefText());
        assertEquals("银行你好", CoreService.getInstance().getLastCnWord());

        JSONArray details = new JSONArray();
        // Builds a result with one detail per syllable, in the same order, which is the shape the
        // post-processor reads.
        for (String syllable : param.getRefText().split(" ")) {
            details.put(new JSONObject().put("char", syllable).put("score", 80));
        }
        String result = new JSONObject().put("result", new JSONObject().put("details", details)).toString();
        JSONArray annotated = new JSONObject(new ChinesePostProcess().process(result))
                .getJSONObject("result").getJSONArray("details");
        // The characters are matched to the details by position: detail 0 gets 银 and detail 3 gets
        // 好.
        assertEquals("银", annotated.getJSONObject(0).getString("cnword"));
        assertEquals("好", annotated.getJSONObject(3).getString("cnword"));
    }

    /** An audio file that is not there is reported, and the file recorder then replays the next file. */
    @Test
    public void fileRecorderReplaysAgainAfterAMissingFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File audio = new File(dir, "answer.wav");
        // Writes 100 zero bytes; only the length matters here, since the listener records only the
        // chunk length.
        Files.write(audio.toPath(), new byte[100]);
        OnRecordListener replay = new OnRecordListener() {
            @Override
            public void callback(byte[] data, int offset, int length) {
                events.add("audio " + length);
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                events.add("error " + errorCode);
            }

            @Override
            public void onRealTimeVolume(double volume) {
            }

            @Override
            public void onRecordFileEnd() {
                events.add("end");
            }
        };
        FileRecorder recorder = new FileRecorder();
        recorder.start(new File(dir, "missing.wav"), replay);
        // A missing file is reported as 924010 and then still ends with onRecordFileEnd, after
        // which the recorder is no longer running.
        assertEquals("error 924010", next());
        assertEquals("end", next());
        assertFalse(recorder.isRunning());

        recorder.start(audio, replay);
        // The whole 100-byte file arrives in the first callback, which shows that the same
        // recorder is usable again after the failure.
        assertEquals("audio 100", next());
        assertEquals("end", next());
    }

    /** Recorded samples turned into the bytes the recorder hands out read back as the same samples. */
    @Test
    public void recordedPcmBytesReadBackAsTheSameSamples() {
        // The negative sample checks the sign, and 0x1234 has two different non-zero bytes, so a
        // swapped byte order would not read back as the same array.
        short[] samples = {1000, -1000, 0x1234};
        assertArrayEquals(samples, PcmConverter.bytesToShorts(PcmConverter.shortsToBytes(samples)));
    }
}
