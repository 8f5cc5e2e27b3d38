/*
 * Exposes microphone recording and playback to a WebView page through JavaScript-interface
 * methods, and reports back by loading javascript: URLs that call page functions. A start call
 * configures the interval, length limit and cache file, starts an AAC/MPEG-4 recorder, and
 * schedules two main-looper runnables. One sends the elapsed seconds and the current level in dB
 * at each beat; the other counts seconds and stops recording at the limit. Stopping cancels both
 * runnables, sends the whole recorded file to the page as a byte array, and releases the recorder.
 * Playback reuses a single MediaPlayer, and the host's pause, resume and release calls stop
 * recording and pause, resume or free the player.
 */
package app.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceRecordBridge {
    /**
     * 当前时长
     */
    private int elapsedSec;
    /**
     * 最大时长
     */
    private float maxDurationSec = 60;
    /**
     * 取样间隔
     */
    private int beatIntervalMs;
    /**
     * 开始录制的时刻
     */
    private long startTime = 0;
    /**
     * 是否为录制状态
     */
    private boolean recording;
    /**
     * 缓存路径
     */
    private String cacheDir;
    /**
     * 当前录制文件路径
     */
    private String filePath;
    /**
     * 录制器
     */
    private MediaRecorder recorder;
    /**
     * 播放器
     */
    private MediaPlayer player;
    /**
     * 当前播放文件名
     */
    private String playingName;

    private WebView webView;
    /**
     * Bound to the main looper, so the beat and timer runnables run on the UI thread whichever
     * thread started recording.
     */
    private Handler handler;
    /**
     * Set only when onPause paused an active playback, so onResume restarts playback it
     * interrupted and nothing else.
     */
    private boolean pausedByUser = false;
    private Context context;

// ==================== 持续取值 ====================

    private Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once recording ends or the recorder is gone. Stopping also
            // removes its pending callback.
            if (!recording || recorder == null)
                return;
            evaluateJs(String.format("javascript:ddiOnBeat(%d, %d)",
                    elapsedSec,
                    amplitudeToDb(recorder.getMaxAmplitude())
            ));
            // Reschedules itself every beatIntervalMs, which configure keeps at 50 ms or more.
            handler.postDelayed(this, beatIntervalMs);
        }
    };

// ==================== 录制异常 ====================

    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Any recorder error ends the session through the normal stop path, which reports a
            // failure code to the page.
            ddiStopNativeRecord();
        }
    };

// ==================== 维护当前时长 ====================

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Increments before comparing. With a limit of 60, the 60th tick tells the page
            // recording was interrupted and stops; every earlier tick reschedules for one second
            // later.
            elapsedSec++;
            if (elapsedSec == maxDurationSec) {
                // 主动结束录制
                evaluateJs(String.format("javascript:ddiInterruptRecording(true)"));
                ddiStopNativeRecord();
            } else {
                // 周期性重复
                handler.postDelayed(this, 1000);
            }
        }
    };

// ==================== 构造函数 ====================

    public VoiceRecordBridge(WebView webView) {
        this.webView = webView;
        this.handler = new Handler(Looper.getMainLooper());
        this.context = webView.getContext();
        this.cacheDir = context.getExternalCacheDir().getPath();
    }

// ==================== Private ====================

    private void deleteFile() {
        new File(filePath).delete();
    }

    private void evaluateJs(final String url) {
        // Posts to the WebView's thread, so any thread may call it, including the binder threads
        // that run JavaScript-interface calls.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private byte[] readFileBytes(String filePath) {
        try {
            File f = new File(filePath);
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int amplitudeToDb(int amplitude) {
        // Converts the recorder's peak amplitude to decibels relative to 1. For example, 1000
        // gives 20 × 3 = 60, and 100 gives 40.
        return (int) (20 * Math.log10(amplitude / 1));
    }

    /**
     * Checks microphone access by actually recording. It opens a 44.1 kHz mono 16-bit AudioRecord,
     * starts it and reads one buffer. Access counts as granted only when start does not throw and
     * the read returns a positive count; the recorder is released on every path.
     */
    private boolean hasMicPermission() {
        int SAMPLE_RATE = 44100; // 设置采样的频率
        int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize * 100);
        short[] buffer = new short[bufferSize];
        try {
            audio.startRecording();
        } catch (Exception e) {
            audio.release();
            return false;
        }
        int bufferReadResult = audio.read(buffer, 0, buffer.length);
        if (bufferReadResult <= 0) {
            audio.stop();
            audio.release();
            return false;
        }
        audio.stop();
        audio.release();
        return true;
    }

    private void prepareRecorder() {
        File dir = new File(filePath);
        // Removes any earlier recording with the same name and creates the cache directories
        // before the recorder writes there.
        dir.delete();
        dir.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, in this order,
        // before the output file and prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(this.filePath);
        recorder.setOnErrorListener(errorListener);
    }

    /**
     * Confines names to the cache directory by comparing canonical paths. "clip" maps to
     * cacheDir/clip.mp4, while a null name, or one such as "../clip" that resolves outside the
     * directory, returns null.
     */
    private String cacheFilePath(String fileName) {
        if (fileName == null) {
            return null;
        }
        File base = new File(this.cacheDir);
        File file = new File(base, fileName + ".mp4");
        try {
            String basePath = base.getCanonicalPath();
            if (file.getCanonicalPath().startsWith(basePath + File.separator)) {
                return this.cacheDir + "/" + fileName + ".mp4";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void configure(int intervalMs, int maxDurationSec, String fileName) {
        // filePath may become null here; ddiStartNativeRecord checks for that before creating the
        // recorder.
        filePath = cacheFilePath(fileName);
        beatIntervalMs = intervalMs;
        // Raises short intervals to a 50 ms floor, so a request of 20 ms beats every 50 ms.
        if (intervalMs < 50) {
            beatIntervalMs = 50;
        }
        this.maxDurationSec = maxDurationSec;
        elapsedSec = 0;
    }

    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

// ==================== 录制 ====================

    @JavascriptInterface
    public boolean ddiCheckNativeMicrophonePermission() {
        boolean hasPermission = hasMicPermission();
        evaluateJs(String.format("javascript:ddiOnPermissionChanged(%s)", hasPermission));
        return hasPermission;
    }

    @JavascriptInterface
    public boolean ddiStartNativeRecord(int amplitudeInterval, int maxDurationSec, String fileName) {
        // Refuses a second session while one is running and returns false without touching the
        // current recorder.
        if (recording) {
            return false;
        }
        // 设置参数
        configure(amplitudeInterval, maxDurationSec, fileName);
        // Recorded so that a stop failing within the first second can be reported with its own
        // code.
        startTime = System.currentTimeMillis();
        boolean succeed = false;
        try {
            // 释放资源
            ddiStopNativeRecord();
            if (filePath == null) {
                throw new FileNotFoundException(fileName);
            }
            // 创建录制器并设置文件地址
            prepareRecorder();
            // 初始化录音
            recorder.prepare();
            // 开始录音
            recorder.start();
            // Set only after start() succeeds, so a failure in prepare or start leaves the bridge
            // idle and lets stop calls return at once.
            recording = true;
            handler.postDelayed(beatRunnable, beatIntervalMs);
            // The first beat comes after one interval and the first timer tick after one second.
            handler.postDelayed(timerRunnable, 1000);
            // 成功
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Reports failure code -1 along with the exception text, releases any half-built
            // recorder, and the method returns false.
            evaluateJs(String.format("javascript:ddiRecordFail(-1, %s)", e.toString()));
            if (recorder != null) {
                recorder.release();
            }
        }
        return succeed;
    }

    @JavascriptInterface
    public void ddiStopNativeRecord() {
        // Returns at once when idle. Repeated stop calls from the error listener, the timer,
        // onPause or release therefore act only once.
        if (!recording)
            return;

        long now = System.currentTimeMillis();

        // Cancels both runnables before clearing the flag, so neither posts again after the
        // session ends.
        handler.removeCallbacks(beatRunnable);
        handler.removeCallbacks(timerRunnable);

        recording = false;

        try {
            recorder.stop();
            // Builds the page array by putting a comma before every byte and then dropping the
            // first comma. Bytes {1, -2} become "[,1,-2]" and then "[1,-2]"; values are signed,
            // from -128 to 127.
            StringBuffer sb = new StringBuffer("[");
            byte[] buffer = readFileBytes(filePath);
            for (byte b : buffer) {
                sb.append(",").append(b);
            }
            sb.append("]");
            String jsArray = sb.toString();
            evaluateJs(String.format("javascript:ddiTransferLocalFile(%s)", jsArray.replaceFirst(",", "")));
        } catch (Exception e) {
            // Any failure while stopping or reading deletes the file. The page receives code 1 if
            // the session lasted under one second, and code -1 otherwise.
            deleteFile();
            if (now - startTime < 1000) {
                evaluateJs(String.format("javascript:ddiRecordFail(1)"));
            } else {
                evaluateJs(String.format("javascript:ddiRecordFail(-1)"));
            }
        }

        // Runs after both the success and the failure paths, so every stopped session frees its
        // recorder.
        recorder.release();
        recorder = null;
    }

// ==================== 播放 ====================

    @JavascriptInterface
    public void ddiPlayNativeRecord(String fileName) {
        // Only one player exists at a time; starting a new playback first stops and frees the
        // previous one.
        releasePlayer();
        String file = cacheFilePath(fileName);
        // Stored before the path is checked, so a later stop call naming this file still matches
        // even if playback failed.
        playingName = fileName;
        try {
            if (file == null) {
                throw new FileNotFoundException(fileName);
            }
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    evaluateJs("javascript:ddiOnPlayingFinished(1)");
                }
            });
            player.setDataSource(file);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Playback failures use code -2, kept apart from the recording failure codes.
            evaluateJs(String.format("javascript:ddiRecordFail(-2)"));
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    @JavascriptInterface
    public void ddiStopPlayingNativeRecord(String fileName) {
        // Stops only when the page names the file that is currently playing; other names are
        // ignored.
        if (fileName.equals(playingName)) {
            releasePlayer();
        }
    }

    public void release() {
        ddiStopNativeRecord();
        releasePlayer();
    }

    /**
     * Recording always stops on pause, and playback is paused rather than freed so onResume can
     * continue it.
     */
    public void onPause() {
        ddiStopNativeRecord();
        if (player != null && player.isPlaying()) {
            pausedByUser = true;
            player.pause();
        }
    }

    public void onResume() {
        if (player != null && pausedByUser) {
            pausedByUser = false;
            player.start();
        }
    }
}
