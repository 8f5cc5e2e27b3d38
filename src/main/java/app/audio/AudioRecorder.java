/*
 * Holds a lazily created single instance with 16 kHz, mono, 16-bit PCM capture settings and a
 * single-thread executor. copyFileAsync hands a file copy to that executor and returns at once, so
 * copies run off the caller's thread, one at a time in submission order.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    /**
     * Set once by getInstance and returned unchanged on every later call.
     */
    private static AudioRecorder instance;

    private int frequency = 16000;
    private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * One worker thread, so queued copies never overlap and finish in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AudioRecorder(int bufferSizeInBytes) {
        //获得缓冲区字节大小
        int bufferSizeInBytes0 = AudioRecord.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);

    }

    /**
     * Only the first call builds the instance; the bufferSizeInBytes given on any later call has
     * no effect.
     */
    public final static AudioRecorder getInstance(int bufferSizeInBytes) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(bufferSizeInBytes);
                }
            }
        }
        return instance;
    }

    public void copyFileAsync(final String sourcePath, final String destPath) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    FileCopier.copy(new File(sourcePath), new File(destPath), true);
                } catch (IOException e) {
                    // An IOException is only printed here; the caller gets no signal that the copy
                    // failed.
                    e.printStackTrace();
                }
            }
        };
        executor.submit(task);
    }

}
