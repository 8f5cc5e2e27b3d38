/*
 * Records microphone audio as raw 16 kHz mono 16-bit PCM into a cache file on a background thread,
 * passes that file to WavConverter for WAV wrapping, and separately plays audio files through
 * MediaPlayer. startRecording runs initRecorder when needed, which sizes the buffer and picks a
 * new timestamp file name, then starts capture and spawns the thread running recordToFile.
 * stopRecording stops and releases the recorder while holding the same monitor the read loop
 * takes, and that loop then exits, converts and reports. Every outcome reaches the registered
 * RecordListeners through dispatchAction, on whichever thread produced it. setContext must be
 * called before recording, because recordToFile dereferences the context field.
 */
package audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioRecorder {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static AudioRecorder instance;

    /**
     * Non-null from initRecorder until releaseRecorder; the read loop compares this field with its
     * own snapshot to notice that a stop happened.
     */
    private AudioRecord audioRecord;
    private MediaPlayer mediaPlayer;

    /**
     * Listeners are called synchronously in registration order; addListener uses equals to keep
     * out duplicates.
     */
    private List<RecordListener> listeners;

    /**
     * Held weakly; once the Context is collected, recordToFile and convertRecordingToWav return
     * early and nothing is written or converted.
     */
    private WeakReference<Context> context;
    /**
     * Timestamp base name from initRecorder that AudioFileUtil turns into the PCM and WAV paths;
     * the conversion callback resets it to empty only while it still names the converted
     * recording.
     */
    private String filePath;

    /**
     * Minimum buffer size from getMinBufferSize, used both as the AudioRecord buffer and as the
     * size of each read chunk.
     */
    private int bufferSize = 0;

    private AudioRecorder() {
        this.bufferSize = 0;
        this.listeners = new ArrayList<>();
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Receives the path snapshot taken when recording began, so the converter works on the
     * finished file even if filePath has since moved on.
     */
    private void convertRecordingToWav(final String path) {
        if (context.get() == null) {
            return;
        }

        WavConverter.convertToWav(context.get(), path, new WavConverter.ConvertCallback() {
            @Override
            public void onSuccess(long time, String wavfilePath) {
                StringBuilder fileNameBuilder = new StringBuilder();
                fileNameBuilder.append("文件格式转换成功: ").append(AudioFileUtil.getWavFilePath(context.get(), path));
                // filePath is cleared on both outcomes unless a newer recording has replaced it. This
                // runs on the converter's own thread.
                if (path.equals(filePath)) {
                    filePath = "";
                }
            }

            @Override
            public void onError(String errorInfo) {
                StringBuilder fileNameBuilder = new StringBuilder();
                fileNameBuilder.append("转wav失败:").append(errorInfo);
                if (path.equals(filePath)) {
                    filePath = "";
                }
            }
        });
    }

    /**
     * Runs the action on each listener in turn on the calling thread, so for recording errors and
     * onRecordFinished, listener code runs on the recording thread.
     */
    private void dispatchAction(RecorderAction action) {
        for (RecordListener listener : listeners) {
            action.perform(listener);
        }
    }

    /**
     * Nulling the field makes the read loop's identity check fail and makes the next
     * startRecording call initRecorder, which picks a fresh file name.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void recordToFile() {

        if (context.get() == null) {
            return;
        }
        // Both fields are snapshotted so that a later stop and restart, which replace them, cannot
        // redirect this thread's reads or writes.
        final String path = filePath;
        final AudioRecord recorder = audioRecord;
        byte[] data = new byte[bufferSize];

        FileOutputStream fileOutputStream;
        try {
            // Any leftover PCM file with this name is deleted first, so the append-mode stream
            // below starts from an empty file.
            wavFile = new File(AudioFileUtil.getPcmFilePath(context.get(), path));
            if (wavFile.exists()) {
                wavFile.delete();
            }
            fileOutputStream = new FileOutputStream(wavFile, true);
        } catch (IllegalStateException e) {
            e.getMessage();
            // On either failure, listeners get error code 2 and the thread ends before any read,
            // so no conversion or onRecordFinished follows.
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onRecordError(2);
                }
            });
            return;
        } catch (FileNotFoundException e) {
            e.getMessage();
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onRecordError(2);
                }
            });
            return;
        }

        while (true) {
            int len;
            synchronized (this) {
                // Checked under the lock that stopRecording also holds, so a stop and release
                // never happen during a read. The loop ends when the snapshot is null, when the
                // field no longer points at it, or when capture has stopped.
                if (recorder == null || audioRecord != recorder
                        || recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    break;
                }
                // 读取音频输入进来的数据，并写入到文件中去
                len = recorder.read(data, 0, bufferSize);
            }
            // Only a positive read count is written, and only that many bytes.
            if (len > 0) {
                // A write failure reports error code 2 and ends the thread without conversion or
                // onRecordFinished.
                try {
                    fileOutputStream.write(data, 0, len);
                } catch (IOException e) {
                    e.getMessage();
                    dispatchAction(new RecorderAction() {
                        @Override
                        public void perform(RecordListener listener) {
                            listener.onRecordError(2);
                        }
                    });
                    return;
                }
            }
        }
        // Conversion runs on its own thread, so the WAV path given to onRecordFinished may not
        // exist yet when listeners receive it.
        convertRecordingToWav(path);
        dispatchAction(new RecorderAction() {
            @Override
            public void perform(RecordListener listener) {
                listener.onRecordFinished(AudioFileUtil.getWavFilePath(context.get(), path));
            }
        });
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.getMessage();
        }
    }
    File wavFile = null;//pcm文件

    public void addListener(RecordListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The capture format is fixed at 16000 samples per second, one channel and 2 bytes per sample,
     * which is 32000 bytes per second: a 10-second recording yields a 320000-byte PCM file.
     * WavConverter writes header values for exactly this format.
     */
    public void initRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // Each call picks a new name, so each recording after a release goes to a new file.
        filePath = AudioFileUtil.createTimestamp();
    }


    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    /**
     * True only while a recorder exists, is initialized and is actively capturing.
     */
    public boolean isRecording() {
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public void removeListener(RecordListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * An empty path reports play state 3, and a player that is still playing reports 6; in both
     * cases nothing new starts. Otherwise onPlayStart is sent before a fresh player is created.
     * Completion stops and releases that player and reports 0, and an IOException while loading
     * reports 2.
     */
    public void play(final String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("播放：").append(filePath);
        if (TextUtils.isEmpty(filePath)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("播放路径为空：").append(filePath);
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onPlayState(3);
                }
            });
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onPlayState(6);
                }
            });
            return;
        }

        dispatchAction(new RecorderAction() {
            @Override
            public void perform(RecordListener listener) {
                listener.onPlayStart();
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                dispatchAction(new RecorderAction() {
                    @Override
                    public void perform(RecordListener listener) {
                        listener.onPlayState(0);
                    }
                });
            }
        });
        try {
            mediaPlayer.setDataSource(new FileInputStream(new File(filePath)).getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onPlayState(2);
                }
            });
        }
    }

    /**
     * Error code 1 is sent when the recorder failed to initialize, and 4 when it is already
     * capturing.
     */
    public void startRecording() {
        if (audioRecord == null) {
            initRecorder();// 初始化
        }

        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onRecordError(1);
                }
            });
            return;
        }
        // 已经开始录制
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            dispatchAction(new RecorderAction() {
                @Override
                public void perform(RecordListener listener) {
                    listener.onRecordError(4);
                }
            });
            return;
        }

        // onRecordStart goes out before capture begins. Capture starts before the thread does, so
        // the loop's first state check already sees RECORDSTATE_RECORDING; starting the thread
        // first could let it exit at once.
        dispatchAction(new RecorderAction() {
            @Override
            public void perform(RecordListener listener) {
                listener.onRecordStart();
            }
        });
        // 开始录制
        audioRecord.startRecording();

        // 创建录制线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordToFile();
            }
        }).start();
    }

    /**
     * onPlayStop is dispatched on every call, even when nothing was playing.
     */
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        dispatchAction(new RecorderAction() {
            @Override
            public void perform(RecordListener listener) {
                listener.onPlayStop();
            }
        });
    }

    /**
     * Does nothing unless capture is active. onRecordStop is sent before the recorder stops. The
     * stop and release run under the lock the read loop takes, and afterwards that loop exits and
     * triggers conversion and onRecordFinished.
     */
    public void stopRecording() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED
                || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return;
        }

        dispatchAction(new RecorderAction() {
            @Override
            public void perform(RecordListener listener) {
                listener.onRecordStop();
            }

        });
        synchronized (this) {
            // 停止录制
            audioRecord.stop();
            releaseRecorder();
        }
    }

    /**
     * One listener callback, applied by dispatchAction to each registered listener.
     */
    public interface RecorderAction {
        void perform(RecordListener listener);
    }
}
