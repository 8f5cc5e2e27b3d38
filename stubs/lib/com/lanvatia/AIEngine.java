// Stand-in for the lanvatia speech engine's native bridge (the JNI library behind com.lanvatia.AIEngine),
// which cannot be had. It keeps engines and sessions in memory and answers each evaluation from the
// audio it was fed: the share of voiced 20 ms frames against the reference text's length. It does
// no synthesis and no licence activation (both answer with an error), and connects to no server.
package com.lanvatia;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AIEngine {

    /** Messages from the engine: type 1 is JSON, type 2 binary audio. */
    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AIEngine INSTANCE = new AIEngine();
    private static final int FRAME_BYTES = 640;      // 20 ms of 16 kHz 16-bit mono PCM
    private static final int VOICED_RMS = 500;       // frames louder than this count as speech
    private static final int MS_PER_WORD = 400;      // expected speaking time per reference word

    private final AtomicLong handles = new AtomicLong();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        JSONObject request;
        byte[] id;
        aiengine_callback callback;
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    public static AIEngine getInstance() {
        return INSTANCE;
    }

    /** Creates an engine from its JSON configuration; 0 when the configuration is not JSON. */
    public long aiengine_new(String config, Object context) {
        try {
            new JSONObject(config);
        } catch (Exception e) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        sessions.put(handle, new Session());
        return handle;
    }

    public int aiengine_delete(long engine) {
        return sessions.remove(engine) == null ? -1 : 0;
    }

    /** Starts a session: writes its token id into id and keeps the request for the result. */
    public int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object userData) {
        Session s = sessions.get(engine);
        if (s == null) {
            return -1;
        }
        try {
            JSONObject cfg = new JSONObject(param);
            s.request = cfg.optJSONObject("request") != null ? cfg.optJSONObject("request") : cfg;
        } catch (Exception e) {
            return -1;
        }
        byte[] token = UUID.randomUUID().toString().replace("-", "").getBytes();
        java.util.Arrays.fill(id, (byte) 0);
        System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
        s.id = id.clone();
        s.callback = callback;
        s.audio.reset();
        if (s.request.optString("coreType").contains("syn")) {
            reply(s, error(s, 60001, "synthesis is not available"));
        }
        return 0;
    }

    public int aiengine_feed(long engine, byte[] data, int size) {
        Session s = sessions.get(engine);
        if (s == null || s.request == null) {
            return -1;
        }
        s.audio.write(data, 0, size);
        return 0;
    }

    /** Ends the session and sends the evaluation of the audio fed since start. */
    public int aiengine_stop(long engine) {
        Session s = sessions.get(engine);
        if (s == null || s.request == null) {
            return -1;
        }
        if (!s.request.optString("coreType").contains("syn")) {
            reply(s, evaluate(s));
        }
        s.request = null;
        return 0;
    }

    public int aiengine_cancel(long engine) {
        Session s = sessions.get(engine);
        if (s == null) {
            return -1;
        }
        s.request = null;
        return 0;
    }

    /** Evaluates the last session's audio again, for the token id given. */
    public int aiengine_redo(long engine, byte[] id, aiengine_callback callback, Object userData) {
        return -1;
    }

    /** Option 1 writes the version; option 6 (activation) is refused. */
    public int aiengine_opt(long engine, int opt, byte[] data, int size) {
        String answer;
        if (opt == 1) {
            answer = "{\"version\":\"stand-in\"}";
        } else if (opt == 6) {
            answer = "{\"error\":\"activation refused\"}";
        } else {
            return -1;
        }
        byte[] bytes = answer.getBytes();
        int n = Math.min(bytes.length, Math.min(size, data.length));
        java.util.Arrays.fill(data, (byte) 0);
        System.arraycopy(bytes, 0, data, 0, n);
        return n;
    }

    public int aiengine_get_device_id(byte[] buffer, Object context) {
        byte[] id = "android-stand-in".getBytes();
        System.arraycopy(id, 0, buffer, 0, Math.min(id.length, buffer.length));
        return 0;
    }

    public int aiengine_log(long engine, String msg) {
        return 0;
    }

    public int test() {
        return 0;
    }

    private static void reply(Session s, JSONObject message) {
        byte[] data = message.toString().getBytes();
        s.callback.run(s.id, 1, data, data.length);
    }

    private static JSONObject error(Session s, int errId, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("eof", 1).put("errId", errId).put("error", message)
                    .put("tokenId", new String(s.id).trim());
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Scores by voiced frames: integrity = voiced time against MS_PER_WORD per reference word,
     * fluency = voiced share of the span from the first to the last voiced frame; each reference
     * word is scored on its equal share of that span.
     */
    private static JSONObject evaluate(Session s) {
        byte[] pcm = s.audio.toByteArray();
        int frames = pcm.length / FRAME_BYTES;
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1, count = 0;
        for (int f = 0; f < frames; f++) {
            long sum = 0;
            for (int i = f * FRAME_BYTES; i + 1 < (f + 1) * FRAME_BYTES; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (long) sample * sample;
            }
            voiced[f] = Math.sqrt(sum / (FRAME_BYTES / 2.0)) > VOICED_RMS;
            if (voiced[f]) {
                count++;
                last = f;
                if (first < 0) {
                    first = f;
                }
            }
        }
        String refText = s.request.opt("refText") instanceof String ? s.request.optString("refText") : "";
        String[] words = refText.trim().isEmpty() ? new String[0] : refText.trim().split("\\s+");
        int expectedMs = Math.max(1, words.length) * MS_PER_WORD;
        int integrity = Math.min(100, count * 20 * 100 / expectedMs);
        int fluency = count == 0 ? 0 : count * 100 / (last - first + 1);
        int overall = (integrity + fluency) / 2;
        int rank = s.request.optInt("rank", 100);
        JSONObject json = new JSONObject();
        try {
            JSONArray details = new JSONArray();
            int span = count == 0 ? 0 : last - first + 1;
            for (int w = 0; w < words.length; w++) {
                int from = first + span * w / words.length, to = first + span * (w + 1) / words.length;
                int v = 0;
                for (int f = Math.max(from, 0); f < to; f++) {
                    v += voiced[f] ? 1 : 0;
                }
                int score = to > from ? v * 100 / (to - from) : 0;
                details.put(new JSONObject().put("char", words[w]).put("score", score * rank / 100));
            }
            JSONObject result = new JSONObject()
                    .put("overall", overall * rank / 100)
                    .put("integrity", integrity * rank / 100)
                    .put("fluency", fluency * rank / 100)
                    .put("accuracy", overall * rank / 100)
                    .put("rhythm", fluency * rank / 100)
                    .put("rank", rank)
                    .put("details", details);
            json.put("eof", 1).put("tokenId", new String(s.id).trim()).put("refText", refText)
                    .put("result", result);
        } catch (Exception ignored) {
        }
        return json;
    }
}
