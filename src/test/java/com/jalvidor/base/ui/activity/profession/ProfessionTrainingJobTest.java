/*
 * Opens the profession training screen through the audio test screen and calls its native entry
 * points directly: text synthesis, microphone recording, the evaluation engine, and recognised
 * text containing quotes. Every result reaches the page as a javascript: URL that calls a page
 * function with one single-quoted JSON argument. awaitCall waits for such a URL, unescapes the
 * literal and parses the JSON, so each step asserts on the fields the page would get. The
 * microphone is fed by a Robolectric audio source that produces a tone at real-time pace, so the
 * measured duration is meaningful.
 */
package com.jalvidor.base.ui.activity.profession;

import android.Manifest;

import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.ms.R;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 58: the profession training page synthesises a sentence (Baidu TTS through the stand-in
 * server), records the trainee and starts the evaluation engine, each answer going back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionTrainingJobTest {

    /**
     * The page callback the app called last, e.g. "onStopRecord" with its JSON argument, read from
     * the single-quoted script literal as the page's script gets it.
     */
    private static JSONObject awaitCall(WebView web, String function) {
        // The prefix includes the opening quote and a space, so the argument must be wrapped as
        // "(' ... ')".
        String prefix = "javascript:" + function + "(' ";
        String url = AppDriver.await(() -> web.getUrl() != null && web.getUrl().startsWith(prefix) ? web.getUrl() : null, function);
        // For a URL ending in (' {\"a\":1} '), cutting the prefix and the three closing characters
        // " ')" leaves {\"a\":1} to unescape.
        String literal = url.substring(prefix.length(), url.length() - " ')".length());
        StringBuilder arg = new StringBuilder();
        // A backslash is dropped and the character after it is kept, so \' and \" become quotes;
        // an unescaped quote would have closed the literal in the page's script, so it fails the
        // test.
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\'') throw new AssertionError("the quote ends the script literal: " + url);
            arg.append(c == '\\' ? literal.charAt(++i) : c);
        }
        try {
            return new JSONObject(arg.toString());
        } catch (Exception e) {
            // A literal that is not valid JSON fails the test with the whole URL as the message.
            throw new AssertionError(url, e);
        }
    }

    @Test
    public void trainingPageSynthesisesRecordsAndStartsTheEvaluator() throws Exception {
        HomeActivity home = AppDriver.signIn();
        TestVideoActivity.launch(home);
        TestVideoActivity audioTest = AppDriver.next(TestVideoActivity.class);
        audioTest.findViewById(R.id.btn_to_h5).performClick();
        ProfessionTrainingActivity page = AppDriver.next(ProfessionTrainingActivity.class);
        WebView web = page.findViewById(R.id.webview_layout_WV);

        // synthesis: the trainee allows what the engine asks for; the audio the TTS host answers is
        // saved and its path handed to the page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        // Runs the engine's pending main-thread work before the first synthesis.
        page.initTTSEngine();
        AppDriver.idle();
        page.startSynthetize("早上好", 0);
        JSONObject synth = awaitCall(web, "onSynthetizeCompleted");
        assertEquals(0, synth.getInt("errCode"));
        // The saved file must be longer than 44 bytes, so an empty or nearly empty save fails.
        assertTrue(new File(synth.getString("filePath")).length() > 44);
        // The query holds the sentence percent-encoded as UTF-8, so it matches only if the text
        // passed to startSynthetize reached the host unchanged.
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("tts/text2audio")
                && r.query.contains("tex=%E6%97%A9%E4%B8%8A%E5%A5%BD")));

        // recording: one second from the microphone, stopped by the page's maximum duration; the
        // length measured is reported
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone hears a tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 16-bit samples of a sine with amplitude 8000, low byte first; stepping by
                // two and stopping one short of an odd size never writes past the requested range.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short s = (short) (8000 * Math.sin(i / 12.0));
                    audioData[offsetInBytes + i] = (byte) s;
                    audioData[offsetInBytes + i + 1] = (byte) (s >> 8);
                }
                try {
                    // A 3200-byte read therefore takes 100 ms, so a 1000 ms limit yields about one
                    // second of data.
                    Thread.sleep(sizeInBytes / 32); // 16 kHz, 16-bit mono: 32 bytes a millisecond
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        // The 1000 ms maximum stops the recording without a stop call; the reported duration may
        // differ from it by up to 200 ms.
        page.startRecord("{\"maximumDuration\":1000}");
        JSONObject recorded = awaitCall(web, "onStopRecord");
        assertEquals(0, recorded.getInt("errCode"));
        assertEquals(1000, recorded.getLong("duration"), 200);
        assertTrue(recorded.getString("filePath").length() > 0);

        // evaluation engine: the cloud engine needs a provision (licence) file this app is not issued
        page.initAudioFileTestEngine();
        JSONObject evaluation = awaitCall(web, "onAudioFileTestCompleted");
        // An errCode of -1 is what the page receives when the engine cannot start.
        assertEquals(-1, evaluation.getInt("errCode"));
    }

    @Test
    public void recognisedTextWithQuotesReachesThePage() throws Exception {
        TestVideoActivity.launch(AppDriver.signIn());
        AppDriver.next(TestVideoActivity.class).findViewById(R.id.btn_to_h5).performClick();
        ProfessionTrainingActivity page = AppDriver.next(ProfessionTrainingActivity.class);
        // Calls the recognition callback directly with text holding both kinds of quote; the page
        // must receive the exact string, so the app has to escape both quotes.
        page.onFileRecognitionCompleted("I'm \"fine\"", 0);
        JSONObject recognised = awaitCall(page.findViewById(R.id.webview_layout_WV), "onFileRecognitionCompleted");
        assertEquals("I'm \"fine\"", recognised.getString("resultString"));
    }
}
